// Stand-in for xUtils 2's request building (not served by any registry): turns RequestParams into an OkHttp request.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.net.URLConnection;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class HttpBodies {

    private HttpBodies() {
    }

    /** GET sends no body; POST sends the fields as a form, or as multipart when a field is a file. */
    public static Request build(HttpRequest.HttpMethod method, String url, RequestParams params) {
        Request.Builder builder = new Request.Builder().url(url);
        if (params != null) {
            for (String[] header : params.headers) builder.addHeader(header[0], header[1]);
        }
        if (method == HttpRequest.HttpMethod.GET) return builder.get().build();
        RequestBody body;
        if (params != null && params.hasFiles()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (int i = 0; i < params.bodyNames.size(); i++) {
                Object value = params.bodyValues.get(i);
                if (value instanceof File) {
                    File file = (File) value;
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    multipart.addFormDataPart(params.bodyNames.get(i), file.getName(),
                            RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
                } else {
                    multipart.addFormDataPart(params.bodyNames.get(i), value == null ? "" : (String) value);
                }
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (int i = 0; i < params.bodyNames.size(); i++) {
                    Object value = params.bodyValues.get(i);
                    form.add(params.bodyNames.get(i), value == null ? "" : (String) value);
                }
            }
            body = form.build();
        }
        return builder.post(body).build();
    }
}
