// Stand-in for Downloader 4.x (com.download.library), which no registry here serves: only the
// members this app calls, written from those calls.
// The download really goes out through OkHttp into the app's files (files/download/). The
// notification indicator, forced download and opening the file when done are device UI that this
// stand-in accepts and leaves out.
package com.download.library;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResourceRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;
    private final Extra extra;

    ResourceRequest(Context context, String url) {
        this.context = context;
        this.extra = new Extra(url);
    }

    public ResourceRequest quickProgress() {
        extra.quickProgress = true;
        return this;
    }

    public ResourceRequest setForceDownload(boolean force) {
        return this;
    }

    public ResourceRequest addHeader(String name, String value) {
        extra.headers.put(name, value);
        return this;
    }

    public ResourceRequest setEnableIndicator(boolean enabled) {
        return this;
    }

    public ResourceRequest autoOpenIgnoreMD5() {
        return this;
    }

    public ResourceRequest setRetry(int retry) {
        extra.retry = retry;
        return this;
    }

    public ResourceRequest setBlockMaxTime(long blockMaxTime) {
        extra.blockMaxTime = blockMaxTime;
        return this;
    }

    /** Downloads on a worker thread, trying again up to the retry count, and reports to the listener. */
    public void enqueue(DownloadListenerAdapter listener) {
        new Thread(() -> {
            IOException error = null;
            for (int attempt = 0; attempt <= extra.retry; attempt++) {
                try {
                    File file = download(listener);
                    MAIN.post(() -> listener.onResult(null, Uri.fromFile(file), extra.url, extra));
                    return;
                } catch (IOException e) {
                    error = e;
                }
            }
            IOException failure = error;
            MAIN.post(() -> listener.onResult(failure, null, extra.url, extra));
        }, "Downloader").start();
    }

    private File download(DownloadListenerAdapter listener) throws IOException {
        Request.Builder request = new Request.Builder().url(extra.url);
        for (Map.Entry<String, String> header : extra.headers.entrySet()) {
            if (!header.getKey().isEmpty()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        OkHttpClient client = CLIENT.newBuilder().readTimeout(extra.blockMaxTime, TimeUnit.MILLISECONDS).build();
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + extra.url);
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            String mimetype = body.contentType() == null ? null : body.contentType().toString();
            String disposition = response.header("Content-Disposition");
            MAIN.post(() -> listener.onStart(extra.url, null, disposition, mimetype, length, extra));
            String name = response.request().url().pathSegments().get(response.request().url().pathSize() - 1);
            File file = new File(new File(context.getFilesDir(), "download"), name.isEmpty() ? "download" : name);
            file.getParentFile().mkdirs();
            long start = SystemClock.elapsedRealtime();
            long reported = 0;
            long downloaded = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    long now = SystemClock.elapsedRealtime();
                    if (extra.quickProgress || now - reported >= 1000) {
                        reported = now;
                        long done = downloaded;
                        MAIN.post(() -> listener.onProgress(extra.url, done, length, now - start));
                    }
                }
            }
            return file;
        }
    }
}
