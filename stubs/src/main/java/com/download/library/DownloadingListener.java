// Stand-in for Downloader 4.x (com.download.library), which no registry here serves: only the
// members this app calls, written from those calls.
package com.download.library;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface DownloadingListener {
    void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra);

    void onProgress(String url, long downloaded, long length, long usedTime);

    /** Marks a callback that runs on the main thread (this stand-in calls every callback there). */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface MainThread {
    }
}
