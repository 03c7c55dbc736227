// Stand-in for OkGo 3.x (not served by any registry): a form POST (multipart when it carries files),
// executed asynchronously through OkHttp with the callback run on the main thread.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Only onSuccess or onError is ever called on the callback, unlike OkGo's own requests, which also
 * call onStart before sending and onFinish after delivery.
 */
public class PostRequest<T> {
    private final String url;
    private Object tag;
    private final HttpHeaders headers = new HttpHeaders();
    private final List<String[]> params = new ArrayList<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    private boolean multipart;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> headers(HttpHeaders headers) {
        this.headers.getHeaders().putAll(headers.getHeaders());
        return this;
    }

    public PostRequest<T> params(String key, String value) {
        params.add(new String[]{key, value});
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        files.put(key, file);
        return this;
    }

    public PostRequest<T> isMultipart(boolean isMultipart) {
        multipart = isMultipart;
        return this;
    }

    public String getUrl() {
        return url;
    }

    RequestBody body() {
        if (!multipart && files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : params) form.add(p[0], p[1]);
            return form.build();
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String[] p : params) body.addFormDataPart(p[0], p[1]);
        for (Map.Entry<String, File> f : files.entrySet()) {
            // Every file part is sent as application/octet-stream, whereas OkGo guesses the media
            // type from the file name.
            body.addFormDataPart(f.getKey(), f.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), f.getValue()));
        }
        return body.build();
    }

    /** Sends the request; may be called again later to send it once more. */
    public void execute(final Callback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        Request.Builder builder = new Request.Builder().url(url).post(body()).tag(tag);
        for (Map.Entry<String, String> h : headers.getHeaders().entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        okGo.getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, new Response<T>(null, -1, null, e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    T body = callback.convertResponse(raw);
                    Response<T> response = new Response<>(body, raw.code(), raw.message(),
                            raw.isSuccessful() ? null : new IOException("HTTP " + raw.code()));
                    deliver(call, callback, response, raw.isSuccessful());
                } catch (Throwable e) {
                    deliver(call, callback, new Response<T>(null, raw.code(), raw.message(), e), false);
                } finally {
                    raw.close();
                }
            }
        });
    }

    private void deliver(final Call call, final Callback<T> callback, final Response<T> response, final boolean ok) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) return;
                if (ok) callback.onSuccess(response);
                else callback.onError(response);
            }
        });
    }
}
