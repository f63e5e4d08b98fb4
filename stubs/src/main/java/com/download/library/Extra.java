// Stand-in for Downloader 4.x (com.download.library), which no registry here serves: only the
// members this app calls, written from those calls.
package com.download.library;

import java.util.LinkedHashMap;
import java.util.Map;

/** What a download was asked for: its url, headers, retries and the longest wait for data. */
public class Extra {
    final String url;
    final Map<String, String> headers = new LinkedHashMap<>();
    int retry;
    long blockMaxTime = 10 * 60 * 1000;
    boolean quickProgress;

    Extra(String url) {
        this.url = url;
    }
}
