/*
 * Builds the whole multipart/form-data POST body in memory when Volley asks for it, and hands the
 * server's reply to the listener as a string. getBody writes every text parameter first, then the
 * first file list, then the second, and last the closing boundary. Every part begins with the same
 * boundary that getBodyContentType announces, so both read the one field. File contents are copied
 * fully into a byte array, so the body has to fit in memory.
 */
package com.fennoro.olftb.constant;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * Volley 多文件上传请求（multipart/form-data）。
 * Files of the first list go under fileKeys[0], files of the second list under fileKeys[1]. A
 * parameter value that is a String[] is sent as one part per element under the same name. The
 * response body is delivered as text.
 */
public class MultipartRequest extends Request<String> {

    private static final String CHARSET = "UTF-8";
    /**
     * Fixed once per request object at construction; the content type and every part read it, so
     * the two always agree.
     */
    private final String boundary = "----olftb" + System.currentTimeMillis();
    private final Response.Listener<String> mListener;
    private final String[] fileKeys;
    private final List<File> files;
    private final List<File> files2;
    private final Map<String, ?> params;

    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
                            String[] fileKeys, List<File> files, Map<String, ?> params) {
        // Passes no second list; if fileKeys also names a second key, that key's list is null and
        // writeFiles skips it.
        this(url, errorListener, listener, fileKeys, files, null, params);
    }

    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
                            String[] fileKeys, List<File> files, List<File> files2, Map<String, ?> params) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.fileKeys = fileKeys;
        this.files = files;
        this.files2 = files2;
        this.params = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    Object value = entry.getValue();
                    // For example, {"ids": {"1","2"}, "name": "x"} gives three parts: ids=1, ids=2
                    // and name=x. A null value becomes an empty part, and the map's iteration
                    // order sets the order of the parts.
                    if (value instanceof String[]) {
                        for (String item : (String[]) value) {
                            writeText(out, entry.getKey(), item);
                        }
                    } else {
                        writeText(out, entry.getKey(), value == null ? "" : String.valueOf(value));
                    }
                }
            }
            // Only the first two keys are used; a file list without a matching key is not sent.
            if (fileKeys != null && fileKeys.length > 0) {
                writeFiles(out, fileKeys[0], files);
                if (fileKeys.length > 1) {
                    writeFiles(out, fileKeys[1], files2);
                }
            }
            // The closing delimiter carries two trailing dashes, which mark the end of the form
            // for the server.
            out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a failure to read a file surfaces as
            // that Volley error instead of an IOException.
            throw new AuthFailureError("multipart body: " + e.getMessage(), e);
        }
        return out.toByteArray();
    }

    private void writeText(ByteArrayOutputStream out, String name, String value) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("--").append(boundary).append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n");
        sb.append("Content-Type: text/plain; charset=").append(CHARSET).append("\r\n\r\n");
        sb.append(value == null ? "" : value).append("\r\n");
        out.write(sb.toString().getBytes(CHARSET));
    }

    private void writeFiles(ByteArrayOutputStream out, String name, List<File> list) throws IOException {
        if (list == null) {
            return;
        }
        for (File file : list) {
            // Null entries and paths that are not regular files, such as missing files or
            // directories, are skipped without failing the upload.
            if (file == null || !file.isFile()) {
                continue;
            }
            // The type is guessed from the file name alone: photo.jpg gives image/jpeg, and an
            // unknown extension falls back to application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            StringBuilder sb = new StringBuilder();
            sb.append("--").append(boundary).append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"").append(name)
                    .append("\"; filename=\"").append(file.getName()).append("\"\r\n");
            sb.append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append("\r\n\r\n");
            out.write(sb.toString().getBytes(CHARSET));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // The CRLF closes the file data so that the next boundary starts on its own line.
            out.write("\r\n".getBytes(CHARSET));
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            // Uses the charset named in the Content-Type header, or UTF-8 when the header names
            // none; an unknown charset name drops to the platform default.
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, CHARSET));
        } catch (UnsupportedEncodingException e) {
            text = new String(response.data);
        }
        // A post's answer is not cached, so its headers are not parsed for a cache entry (the
        // parser needs org.apache.http's DateUtils, which the platform no longer ships).
        return Response.success(text, null);
    }

    @Override
    protected void deliverResponse(String response) {
        // With no listener the reply is dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
