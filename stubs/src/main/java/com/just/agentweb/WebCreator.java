// Stand-in for AgentWeb 4.x (com.just.agentweb), which no registry here serves: only the members
// this app calls, written from those calls.
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {
    WebView getWebView();
}
