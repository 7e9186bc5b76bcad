/*
 * Sends form POSTs, GETs and multipart uploads through two HTTP stacks. OkHttp requests go through
 * send, which runs the call on the client's threads and hops to the main thread via deliver.
 * xUtils requests go through sendByXUtils, whose callbacks reach the listener directly. Either way
 * each request ends in at most one OnGetData call, with the body text or null. One listener serves
 * each instance, so overlapping requests report in completion order, not call order.
 */
package com.fennoro.olftb.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求工具：表单 POST、GET 和文件上传。
 * The response text is handed to the OnGetResponseData given to the constructor, on the main
 * thread. A request that fails (no connection, time-out, HTTP error status) hands over null. A
 * request that cannot be sent at all (for example a malformed URL) throws from the calling method
 * and no callback follows.
 */
public class HttpClientUtil {

    /**
     * A single static client, so every instance shares its connection pool and threads. Connects
     * may take 15 s, reads 30 s and writes 60 s before the call fails and null is delivered.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    /**
     * OkHttp calls back on its own threads, and this main-looper handler is what deliver posts to.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private OnGetResponseData onGetResponseData;

    public HttpClientUtil(OnGetResponseData onGetResponseData) {
        this.onGetResponseData = onGetResponseData;
    }

    /**
     * 以表单方式 POST 参数（UTF-8）；null 的参数值按空串发送
     */
    public void postRequest(String url, Map<String, String> params) throws Exception {
        // The explicit UTF-8 charset makes non-ASCII values percent-encode as UTF-8 bytes.
        FormBody.Builder body = new FormBody.Builder(Charset.forName("UTF-8"));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // An entry with a null key is skipped, and a null value is sent empty: {"a": null}
                // posts "a=".
                if (entry.getKey() != null) {
                    body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        // Request.Builder.url throws on an unparseable URL before anything is queued, which is why
        // the method throws and no callback follows.
        send(new Request.Builder().url(url).post(body.build()).build());
    }

    /**
     * POST 一组 xUtils 参数（文本或文件）
     */
    public void postRequest(String url, RequestParams params) throws Exception {
        // A null parameter set becomes an empty one, so xUtils still posts an empty body.
        sendByXUtils(url, params == null ? new RequestParams() : params);
    }

    /**
     * GET 请求，参数追加到地址的查询串后
     */
    public void getRequest(String url, Map<String, String> params) throws Exception {
        // HttpUrl.parse returns null for malformed or non-HTTP(S) URLs, and the explicit throw
        // keeps this method failing the same way as the POST ones.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        send(new Request.Builder().url(builder.build()).get().build());
    }

    /**
     * 通过 xUtils 上传：params 为文本参数，files 为 参数名 -> 本地文件路径
     */
    public void postRequestByXUtils(String url, Map<String, String> params, Map<String, String> files,
                                    Context context) throws Exception {
        RequestParams requestParams = new RequestParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Unlike the OkHttp form, keys here are passed to xUtils unchanged, null ones
                // included.
                requestParams.addBodyParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, String> entry : files.entrySet()) {
                // Entries with a null path are left out, and each other path is wrapped in a File
                // as given.
                if (entry.getValue() != null) {
                    requestParams.addBodyParameter(entry.getKey(), new File(entry.getValue()));
                }
            }
        }
        sendByXUtils(url, requestParams);
    }

    /**
     * 上传文件流：files 为 参数名 -> 文件内容，fileNames 为 参数名 -> 上传的文件名
     */
    public void postRequestByXUtils1(String url, Map<String, String> params, Map<String, InputStream> files,
                                     Map<String, String> fileNames) throws Exception {
        // FORM sets the multipart/form-data content type.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, InputStream> entry : files.entrySet()) {
                // A null stream drops that part entirely.
                if (entry.getValue() == null) {
                    continue;
                }
                // Without a matching entry in fileNames, the part key becomes the file name: key
                // "avatar" yields filename "avatar".
                String fileName = fileNames == null ? null : fileNames.get(entry.getKey());
                if (fileName == null) {
                    fileName = entry.getKey();
                }
                // The MIME type is guessed from the extension ("a.jpg" gives image/jpeg). A name
                // with no known extension, like "avatar", falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(fileName);
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                body.addFormDataPart(entry.getKey(), fileName,
                        RequestBody.create(mediaType, readAll(entry.getValue())));
            }
        }
        send(new Request.Builder().url(url).post(body.build()).build());
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1 and returns all bytes. An empty
     * stream gives an empty array.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private void send(Request request) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Reached for connection errors, time-outs and cancellation, all of which report
                // null.
                e.printStackTrace();
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text = null;
                try {
                    // A non-2xx status is treated like a failure, and its body is discarded.
                    if (response.isSuccessful() && response.body() != null) {
                        // string() consumes the whole body, so it must run before the response is
                        // closed.
                        text = response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the connection even when reading the body
                    // throws.
                    response.close();
                }
                // text is still null here when the status was an error or reading failed.
                deliver(text);
            }
        });
    }

    private void sendByXUtils(String url, RequestParams params) {
        // HttpUtils calls back on the main thread already.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (onGetResponseData != null) {
                    onGetResponseData.OnGetData(responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (onGetResponseData != null) {
                    onGetResponseData.OnGetData(null);
                }
            }
        });
    }

    /**
     * Posts so the listener always runs on the main thread. The null check happens when the
     * runnable runs, not when it is posted.
     */
    private void deliver(final String text) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (onGetResponseData != null) {
                    onGetResponseData.OnGetData(text);
                }
            }
        });
    }
}
