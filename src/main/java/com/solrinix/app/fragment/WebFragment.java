/*
 * Hosts a web page inside an AgentWeb view and adjusts the page from the app side. Its start
 * address comes from the preference key "收藏". After each resource load and page finish,
 * hideHtmlContent injects JavaScript to hide listed CSS classes, once at once and again 200 ms
 * after the last event. shouldInterceptRequest answers two notice endpoints itself: it returns a
 * CORS preflight reply, or a JSON wrapper around a page fetched from a stored address. Tapping a
 * logout URL clears cookies and switches MainActivity to tab 0. Popup windows open in WebActivity,
 * and back presses walk the page history before two quick presses finish the activity.
 */
package com.solrinix.app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadingListener;
import com.download.library.Extra;
import com.download.library.ResourceRequest;
import com.google.gson.Gson;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultDownloadImpl;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.WebViewClient;
import com.solrinix.app.Constants;
import com.solrinix.app.R;
import com.solrinix.app.activity.MainActivity;
import com.solrinix.app.activity.WebActivity;
import com.solrinix.app.bean.MockBean;
import com.solrinix.app.utils.PrefUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class WebFragment extends Fragment {

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * at the start of history always shows the toast.
     */
    private long mExitTime;

    private LinearLayout ll_webview;
    private LinearLayout ll_error;
    private AgentWeb mAgentWeb;

    /**
     * Created while the fragment is constructed, so it posts to that thread's looper; it only
     * carries the delayed second hiding pass.
     */
    private Handler handler = new Handler();

    /**
     * A single shared instance so that removeCallbacks in hideHtmlContent and onDestroyView can
     * cancel the pass still pending.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            hideWebContent();
        }
    };



    //创建新窗口回调函数，在新页面中打开链接
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // This WebView is never added to a layout; it only catches the first navigation of the
            // new window.
            WebView newWebView = new WebView(requireContext());

            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true stops the throwaway view from loading anything; the address
                    // is opened in a separate WebActivity instead.
                    System.out.println("onCreateWindow:" + url);
                    Intent intent = new Intent(requireContext(), WebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    return true;
                }
            });

            // 把这个新建的WebView对象设为老WebView对象的Transport对象
            // 相当于给这个新建的WebView重新分配了一个Transport对象，
            // 让它承接后面的操作，相当于接替老WebView，跟老WebView承载同样的行为功能
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            // Hands the new view back through the transport object that the requesting WebView
            // supplied in resultMsg.obj.
            transport.setWebView(newWebView);
            // 这个必须要加，因为要让系统知道WebView对象传递已经发生了变化
            resultMsg.sendToTarget();
            // Returning true tells WebView that a window was created for this request.
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // Only defers to the default handling; nothing is cleaned up here.
            super.onCloseWindow(window);
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Logs every page start under the tag "D_TAG".
            Log.e("D_TAG", "onPageStarted: " + url);
        }


        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Runs on every resource load, so the class hiding is reapplied while a single-page
            // app keeps changing its DOM without a full page load.
            hideHtmlContent(view);

            // Detected by URL prefix on any loaded resource, not only on page navigations.
            if (url.startsWith("https://app.example/api/user/logout")) {//退出
                //清除cookie
                CookieSyncManager.createInstance(requireContext());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();

                // Clearing history keeps back presses from returning to pages loaded before
                // logout, and the blank page replaces the current content before the tab switch.
                view.clearHistory();
                view.clearCache(true);
                view.loadUrl("about:blank");
                goHomeTab();
            } else if (url.startsWith("https://app.example/api/index")) {//首页
                // A request to the site's index is answered by loading the stored start address
                // again, which keeps this tab on that page.
                view.loadUrl(PrefUtils.getPref(requireContext(), "收藏"));
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A final hiding pass after the page finishes, since elements may be created after the
            // last resource load.
            hideHtmlContent(view);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // WebView calls this off the main thread, which is why mockJsonResponse can make a
            // blocking HTTP call here.
            String url = request.getUrl().toString();
            String method = request.getMethod();

            //mock用户协议和隐私政策的接口响应：1585 隐私政策，1584 用户协议
            if ((url.contains("api/notice/detail/1584") || url.contains("api/notice/detail/1585"))) {
                // The preflight must be answered as well, or the page's cross-origin POST would
                // never be sent to the mocked handler.
                if ("OPTIONS".equalsIgnoreCase(method)) {
                    return mockPreflightResponse(request);
                } else if ("POST".equalsIgnoreCase(method)) {
                    // Any other method, or a null result from the mock, goes on to the normal
                    // network request.
                    return mockJsonResponse(url);
                }
            }

            return super.shouldInterceptRequest(view, request);
        }

        // Builds a 204 reply with an empty body that allows the browser's pending request to go
        // ahead.
        private WebResourceResponse mockPreflightResponse(WebResourceRequest request) {

            // 获取前端请求的头
            String requestedHeaders = request.getRequestHeaders().get("Access-Control-Request-Headers");

            Map<String, String> headers = new HashMap<>();
            headers.put("Access-Control-Allow-Origin", "*");
            headers.put("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
            // Echoes exactly the headers the page asked for, and omits the field when the request
            // named none.
            if (requestedHeaders != null) {
                headers.put("Access-Control-Allow-Headers", requestedHeaders);
            }
            headers.put("Access-Control-Allow-Credentials", "true");
            // 86400 seconds is one day, so the browser may reuse this preflight answer instead of
            // repeating it.
            headers.put("Access-Control-Max-Age", "86400");

            // 对于OPTIONS请求，返回204状态码，空body
            return new WebResourceResponse(
                    "text/plain",
                    "utf-8",
                    HttpURLConnection.HTTP_NO_CONTENT,
                    "No Content",
                    headers,
                    new ByteArrayInputStream(new byte[0])
            );
        }

        // Matches the last characters of the URL, so ".../detail/1585" gets the privacy key, while
        // ".../detail/1585?x=1" matches neither branch, leaves url_new "" and returns null.
        private WebResourceResponse mockJsonResponse(String url) {
            String title = "";
            String url_new = "";
            if (url.endsWith("1585")) {//隐私政策
                title = "隐私政策";
                url_new = PrefUtils.getPref(requireContext(), "隐私政策");
            } else if (url.endsWith("1584")) {//用户协议
                title = "用户协议";
                url_new = PrefUtils.getPref(requireContext(), "用户协议");
            }
            if (!TextUtils.isEmpty(url_new)) {
                try {
                    // A plain GET to the stored address; the request's own headers and body are
                    // not forwarded.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url_new).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Accept", "*/*");

                    int responseCode = connection.getResponseCode();
                    // Follows at most one 301 or 302 hop; a second redirect leaves a non-200 code
                    // and falls to the failure branch.
                    if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                        String newUrl = connection.getHeaderField("Location");
                        if (newUrl != null) {
                            connection.disconnect();
                            connection = (HttpURLConnection) new URL(newUrl).openConnection();
                            connection.setRequestMethod("GET");
                            connection.setRequestProperty("Accept", "*/*");
                            responseCode = connection.getResponseCode();
                        }
                    }

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        StringBuilder response = new StringBuilder();
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                            String line;
                            // readLine drops line terminators, so the fetched text is joined into
                            // one string without line breaks.
                            while ((line = reader.readLine()) != null) {
                                response.append(line);
                            }
                        }

                        // 模拟响应结构
                        MockBean mockBean = new MockBean();
                        // The fetched body becomes the content field next to the title, in the
                        // envelope shape the page expects from this endpoint.
                        mockBean.setObject(new MockBean.ObjectBean(title, response.toString()));
                        mockBean.setResponseCode("0000");
                        mockBean.setResponseMsg("success");
                        mockBean.setSuccess(true);

                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("Access-Control-Allow-Origin", "*");
                        headers.put("Access-Control-Allow-Credentials", "true");

                        // The wrapper is serialized with Gson and sent as UTF-8 JSON with status
                        // 200.
                        String json = new Gson().toJson(mockBean);
                        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);

                        return new WebResourceResponse(
                                "application/json",
                                "utf-8",
                                HttpURLConnection.HTTP_OK,
                                "OK",
                                headers,
                                new ByteArrayInputStream(bytes)
                        );
                    } else {
                        System.err.println("HTTP请求失败，状态码: " + responseCode);
                        // Returning null lets WebView send the original request to the network as
                        // normal.
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);

        ll_webview = view.findViewById(R.id.ll_webview);
        ll_error = view.findViewById(R.id.ll_error);
        // Loads the stored start address; the clients passed here carry the hiding, logout and
        // mock logic above.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(ll_webview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams ,第一个参数和第二个参数应该对应。
                .useDefaultIndicator()// 使用默认进度条
                .setAgentWebWebSettings(getSettings())
                .setWebViewClient(mWebViewClient)//WebViewClient ， 与 WebView 使用一致 ，但是请勿获取WebView调用setWebViewClient(xx)方法了,会覆盖AgentWeb自带的WebViewClient
                .setWebChromeClient(mWebChromeClient) //WebChromeClient
                .createAgentWeb()//
                .ready()//
                .go(PrefUtils.getPref(requireContext(), "收藏"));
        // Enables multiple windows so that window-opening requests reach onCreateWindow in
        // mWebChromeClient.
        mAgentWeb.getWebCreator().getWebView().getSettings().setSupportMultipleWindows(true);

        //断网处理
        if (!NetworkUtils.isConnected()) {
            ll_error.setVisibility(View.VISIBLE);
            ll_error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A retry tears down the old WebView and builds a new AgentWeb with the same
                    // settings, clients and start address.
                    ll_error.setVisibility(View.GONE);
                    ll_webview.removeAllViews();
                    mAgentWeb.getWebCreator().getWebView().destroy();
                    mAgentWeb = AgentWeb.with(getActivity())
                            .setAgentWebParent(ll_webview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams ,第一个参数和第二个参数应该对应。
                            .useDefaultIndicator()// 使用默认进度条
                            .setAgentWebWebSettings(getSettings())
                            .setWebViewClient(mWebViewClient)//WebViewClient ， 与 WebView 使用一致 ，但是请勿获取WebView调用setWebViewClient(xx)方法了,会覆盖AgentWeb自带的WebViewClient
                            .setWebChromeClient(mWebChromeClient) //WebChromeClient
                            .createAgentWeb()//
                            .ready()//
                            .go(PrefUtils.getPref(requireContext(), "收藏"));
                    mAgentWeb.getWebCreator().getWebView().getSettings().setSupportMultipleWindows(true);
                }
            });
        }

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {//收藏
        super.onHiddenChanged(hidden);
        Log.e("hel", "onHiddenChanged: " + hidden);
        // The null checks cover calls that arrive before onCreateView has created mAgentWeb.
        if (mAgentWeb != null && mAgentWeb.getWebCreator() != null) {
            WebView webView = mAgentWeb.getWebCreator().getWebView();
            if (webView != null) {
                if (!hidden) {
                    webView.loadUrl(PrefUtils.getPref(requireContext(), "收藏"));
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {//收藏
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("hel", "setUserVisibleHint: " + isVisibleToUser);
        if (mAgentWeb != null && mAgentWeb.getWebCreator() != null) {
            WebView webView = mAgentWeb.getWebCreator().getWebView();
            if (webView != null) {
                if (isVisibleToUser) {
                    webView.loadUrl(PrefUtils.getPref(requireContext(), "收藏"));
                }
            }
        }
    }

    /**
     * 设置Setting：字体大小与下载处理
     */
    public IAgentWebSettings getSettings() {
        // Returns settings that set the font sizes and route page downloads through the download
        // library.
        return new AbsAgentWebSettings() {
            private AgentWeb mAgentWeb;

            @Override
            public IAgentWebSettings toSetting(WebView webView) {
                super.toSetting(webView);
                // Default font size 10 and minimum 8 apply to every page loaded in this WebView.
                getWebSettings().setDefaultFontSize(10);
                getWebSettings().setMinimumFontSize(8);
                return this;
            }

            @Override
            protected void bindAgentWebSupport(AgentWeb aw) {
                // Saves the AgentWeb instance so setDownloader can reach its permission
                // interceptor.
                this.mAgentWeb = aw;
            }

            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                // Replaces the downloadListener argument with one built here, so the page's
                // downloads use the request settings below.
                return super.setDownloader(webView, new DefaultDownloadImpl(getActivity(), webView, mAgentWeb.getPermissionInterceptor()) {

                    @Override
                    protected ResourceRequest createResourceRequest(String url) {
                        // Forces the download, shows the progress indicator, opens the file when
                        // done without an MD5 check, retries up to 5 times and sets the block max
                        // time to 100 * 1000 = 100000.
                        return DownloadImpl.getInstance(getActivity())
                                .url(url)
                                .quickProgress()
                                .setForceDownload(true)
                                .addHeader("", "")
                                .setEnableIndicator(true)
                                .autoOpenIgnoreMD5()//自动打开，忽略MD5
                                .setRetry(5)
                                .setBlockMaxTime(100 * 1000);
                    }

                    @Override
                    protected void taskEnqueue(ResourceRequest resourceRequest) {
                        resourceRequest.enqueue(new DownloadListenerAdapter() {
                            @Override
                            public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                                super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                                // The only user-visible feedback on start; progress is shown by
                                // the library's indicator.
                                ToastUtils.showLong("正在下载，请从通知栏查看进度");
                            }

                            @DownloadingListener.MainThread
                            @Override
                            public void onProgress(String url, long downloaded, long length, long usedTime) {
                                // Only defers to the adapter; no progress handling is added here.
                                super.onProgress(url, downloaded, length, usedTime);
                            }

                            @Override
                            public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                                // The adapter's result is returned unchanged.
                                return super.onResult(throwable, path, url, extra);
                            }
                        });
                    }
                });
            }
        };
    }

    private void goHomeTab() {
        // The host activity must be a MainActivity, because the cast happens before the null
        // check.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null)
            activity.setCurrentTab(0);
    }

    /**
     * 隐藏多余的html内容
     */
    private void hideHtmlContent(WebView webView) {
        // Hides right away, then cancels any pending pass and schedules one 200 ms later, so a
        // burst of load events leaves only one delayed pass after the last one.
        hideWebContent();

        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 200);

        // Constants.WEB_JS becomes the body of hideBottom, which is defined first and then called.
        String javascriptString = "javascript:function hideBottom() {" +
                Constants.WEB_JS +
                "}";

        // Posted to the WebView's own thread so the two loadUrl calls run in order, the definition
        // before the call.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(javascriptString);
                webView.loadUrl("javascript:hideBottom();");
            }
        });
    }

    /**
     * 返回键响应：网页能后退则后退，否则两次返回退出程序。
     */
    public boolean onBackClick() {
        // back() returns false when there is no page history left; only then does the exit logic
        // run, and true is always returned so the caller treats the press as handled.
        if (!mAgentWeb.back()) {
            // Example: a press at 10000 ms with mExitTime 0 shows the toast and stores 10000; a
            // press at 11500 is 1500 ms later, not over 2000, so the activity finishes.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                ToastUtils.showShort("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                getActivity().finish();
            }
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending delayed pass so hideWebContent does not run after the view is gone.
        handler.removeCallbacks(runnable);
    }

    /**
     * 隐藏HTML内容
     */
    private void hideWebContent() {
        // Each class is hidden by its own injected script; none of them removes elements or
        // changes layout space.
        WebView webView = mAgentWeb.getWebCreator().getWebView();

        // 按class名隐藏网页中的多余元素
        hideByClassName(webView, "common-nav-bar-box-left");
        hideByClassName(webView, "black-left-icong");
        hideByClassName(webView, "uni-tabbar-bottom");
        hideByClassName(webView, "rentOrderList-back");
        hideByClassName(webView, "left-arrow");
        hideByClassName(webView, "uni-page-head-btn");
        hideByClassName(webView, "u-icon u-icon--right");
        hideByClassName(webView, "navBar_nav_bar_left");
        hideByClassName(webView, "van-hairline--top-bottom van-tabbar van-tabbar--fixed");

        String url = webView.getUrl();
        // On the two notice-detail pages, the page header is hidden as well.
        if (url != null && (url.contains("notice-detail?id=1585") || url.contains("notice-detail?id=1584")))//隐私政策、用户协议
            hideByClassName(webView, "uni-page-head");
    }

    private void hideByClassName(WebView webView, String className) {
        // Sets visibility to hidden on every element getElementsByClassName returns; a string with
        // spaces, such as "u-icon u-icon--right", matches only elements that have all the listed
        // classes.
        webView.loadUrl(" " +
                "javascript: (function() { " +
                "var x = document.getElementsByClassName(\"" + className + "\"); " +
                "for (let i = 0; i < x.length; i++) {  " +
                " x[i].style.visibility = 'hidden'; " +
                "} " +
                "})()");
    }
}
