// Stand-in for OkGo 3.x (com.lzy.okgo), which no registry here serves: only the members this app
// calls, written from those calls. Requests go out through OkHttp.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** A GET request with query parameters; the callback is called on the main thread. */
public class GetRequest<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final OkHttpClient client;
    private final HttpUrl.Builder url;

    public GetRequest(OkHttpClient client, String url) {
        this.client = client;
        this.url = HttpUrl.get(url).newBuilder();
    }

    public GetRequest<T> params(String key, String value) {
        url.addQueryParameter(key, value);
        return this;
    }

    public void execute(StringCallback callback) {
        client.newCall(new Request.Builder().url(url.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(new Response<>(null, e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String body = response.body().string();
                if (response.isSuccessful()) {
                    MAIN.post(() -> callback.onSuccess(new Response<>(body, null)));
                } else {
                    IOException e = new IOException("HTTP " + response.code() + " " + call.request().url());
                    MAIN.post(() -> callback.onError(new Response<>(body, e)));
                }
            }
        });
    }
}
