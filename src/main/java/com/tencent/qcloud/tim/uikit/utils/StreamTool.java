/*
 * Sends a POST whose body is the given string's bytes and returns the whole response body as a
 * byte array. sendPostRequestByForm writes the body, then reads the response through
 * readInputStream. Its finally block disconnects even when a step throws.
 */
package com.tencent.qcloud.tim.uikit.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StreamTool {
    /**
     * 用户使用表单提交数据
     */
    public static byte[] sendPostRequestByForm(String path, String values) throws Exception{
        HttpURLConnection urlConnection = (HttpURLConnection)new URL(path).openConnection();
        try {
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoOutput(true);//向服务器写数据

        //发送实体数据
        byte[] data = values.toString().getBytes();
        urlConnection.getOutputStream().write(data);

        return StreamTool.readInputStream(urlConnection.getInputStream());
        } finally {
            urlConnection.disconnect();
        }
    }

    /**
     * 从输入流中获取数据
     * @param inStream 输入流
     */
    public static byte[] readInputStream(InputStream inStream) throws Exception{
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // Copies up to 1024 bytes per read until read returns -1, so an empty response yields an
        // empty array.
        while ((len=inStream.read(buffer))!=-1){
            byteArrayOutputStream.write(buffer,0,len);
        }
        byte[] data = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        inStream.close();
        return data;
    }
}
