// Stand-in for Downloader 4.x (com.download.library), which no registry here serves: only the
// members this app calls, written from those calls.
package com.download.library;

import android.net.Uri;

/** Callbacks of one download, each called on the main thread. */
public class DownloadListenerAdapter implements DownloadingListener {

    @Override
    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
    }

    @Override
    public void onProgress(String url, long downloaded, long length, long usedTime) {
    }

    /** The file's Uri when the download ended well, else the error that ended it. */
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
