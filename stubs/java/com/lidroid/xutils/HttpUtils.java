// Stand-in for xUtils 2's HttpUtils (not served by any registry): sends requests with OkHttp and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpBodies;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Unlike xUtils 2's HttpUtils, which can also set timeouts, retry counts, cookies and the user
 * agent, and can download files, this stub can only set the GET cache expiry, and its timeouts are
 * fixed.
 */
public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** GET bodies by URL: {expiry time (elapsed ms), body}. */
    private static final Map<String, Object[]> GET_CACHE = new HashMap<>();

    private long currentCacheExpiry = 60 * 1000;

    /** How long (ms) a GET response of this HttpUtils is reused for the same URL. */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        this.currentCacheExpiry = currRequestExpiry;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, final String url, RequestParams params,
                                   final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<>();
        final boolean get = method == HttpRequest.HttpMethod.GET;
        MAIN.post(() -> {
            if (!handler.isCancelled()) callBack.onStart();
        });
        if (get) {
            String cached = cached(url);
            if (cached != null) {
                deliver(handler, () -> callBack.onSuccess(new ResponseInfo<>((T) cached, 200)), callBack);
                return handler;
            }
        }
        Request request;
        try {
            request = HttpBodies.build(method, url, params);
        } catch (RuntimeException e) {
            deliver(handler, () -> callBack.onFailure(new HttpException(e), e.getMessage()), callBack);
            return handler;
        }
        final long expiry = currentCacheExpiry;
        Call call = CLIENT.newCall(request);
        handler.setCall(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(handler, () -> callBack.onFailure(new HttpException(e), e.getMessage()), callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                if (code < 300) {
                    if (get && expiry > 0) {
                        synchronized (GET_CACHE) {
                            GET_CACHE.put(url, new Object[]{SystemClock.elapsedRealtime() + expiry, body});
                        }
                    }
                    deliver(handler, () -> callBack.onSuccess(new ResponseInfo<>((T) body, code)), callBack);
                } else {
                    final HttpException error = new HttpException(code, response.message());
                    deliver(handler, () -> callBack.onFailure(error, error.getMessage()), callBack);
                }
            }
        });
        return handler;
    }

    private static String cached(String url) {
        synchronized (GET_CACHE) {
            Object[] entry = GET_CACHE.get(url);
            if (entry == null) return null;
            if ((Long) entry[0] < SystemClock.elapsedRealtime()) {
                GET_CACHE.remove(url);
                return null;
            }
            return (String) entry[1];
        }
    }

    /** Runs the outcome on the main thread, or onCancelled when the request was cancelled first. */
    private static void deliver(final HttpHandler<?> handler, final Runnable outcome, final RequestCallBack<?> callBack) {
        MAIN.post(() -> {
            if (handler.isCancelled()) callBack.onCancelled();
            else outcome.run();
        });
    }
}
