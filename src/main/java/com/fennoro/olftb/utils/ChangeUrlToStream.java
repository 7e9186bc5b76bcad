/*
 * Fetches a URL over HttpURLConnection into memory and returns it as a stream. It returns null on
 * a status other than 200 or on an I/O error.
 */
package com.fennoro.olftb.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络地址的内容（须在子线程调用）
 */
public class ChangeUrlToStream {

    /**
     * 下载 url 的全部内容，返回内存中的输入流；失败时返回 null
     */
    public static InputStream HandlerData(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting may wait up to 15 s and each read up to 30 s. A timeout surfaces as an
            // IOException and yields null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // Buffering the whole body lets the finally block disconnect while the caller still
            // reads the returned stream.
            return new ByteArrayInputStream(out.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
