/*
 * Tests the favourites web tab and WebActivity on Robolectric's web view, shadowed so every loaded
 * url is recorded, scripts included. Each test launches the app and reaches the tab's web view as
 * the first child of its container. It then drives the web view and chrome clients directly: page
 * loads, resource loads, intercepted requests, new windows, downloads and back presses. Expected
 * addresses come from the backend settings through setting().
 */
package com.solrinix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrinix.app.activity.WebActivity;
import com.solrinix.app.fragment.HomeFragment;
import com.solrinix.app.fragment.WebFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Applies RecordingWebView to every WebView created in this class's tests; loaded() depends on it.
 */
@Config(shadows = WebFragmentTest.RecordingWebView.class)
public class WebFragmentTest extends AppTest {

    /** Robolectric's WebView, keeping every url it is asked to load (scripts too). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Kept in call order, so the last element is the newest load.
         */
        final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loaded.add(url);
            // Calling super keeps the shadow's own bookkeeping that getLastLoadedUrl reads.
            super.loadUrl(url);
        }
    }

    private ViewGroup webParent() {
        return fragment(WebFragment.class).requireView().findViewById(R.id.ll_webview);
    }

    private WebView webView() {
        // Assumes the web view is the container's first child; after a reload, a test below checks
        // that there is exactly one.
        return (WebView) webParent().getChildAt(0);
    }

    private static List<String> loaded(WebView webView) {
        return ((RecordingWebView) Shadow.extract(webView)).loaded;
    }

    private WebViewClient client() {
        return shadowOf(webView()).getWebViewClient();
    }

    /**
     * A bare request with only url, method and headers set; it reports neither main frame,
     * redirect nor gesture.
     */
    private static WebResourceRequest request(String url, String method, Map<String, String> headers) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return headers; }
        };
    }

    /**
     * Creation loads favourites once while the tab is hidden, and each later show loads again, so
     * creation plus two shows gives three loads.
     */
    @Test
    public void loadsTheFavouritesPageWhenCreatedAndEachTimeShown() {
        launch();
        String favourites = setting("收藏");
        assertEquals(Collections.singletonList(favourites), loaded(webView()));
        activity.setCurrentTab(2);
        activity.setCurrentTab(0);
        activity.setCurrentTab(2);
        assertEquals(3, Collections.frequency(loaded(webView()), favourites));
    }

    @Test
    public void offlineShowsTheErrorViewThatLoadsAgainInPlace() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The network is cleared before launch so the fragment starts on its error view; the
        // earlier info is kept so it can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        View error = fragment(WebFragment.class).requireView().findViewById(R.id.ll_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        WebView offline = webView();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Tapping the error view with the network back must hide it, destroy the old web view and
        // leave one new one loading favourites.
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(1, webParent().getChildCount());
        assertTrue(shadowOf(offline).wasDestroyCalled());
        assertEquals(setting("收藏"), shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void logoutClearsCookiesAndShowsHomeAndIndexLoadsFavourites() {
        launch();
        activity.setCurrentTab(2);
        // A logout resource load must wipe cookies, blank the page and return to home; an index
        // load then brings favourites back.
        CookieManager.getInstance().setCookie("https://app.example", "token=1");
        client().onLoadResource(webView(), "https://app.example/api/user/logout");
        assertNull(CookieManager.getInstance().getCookie("https://app.example"));
        assertTrue(loaded(webView()).contains("about:blank"));
        assertTrue(fragment(HomeFragment.class).isVisible());

        client().onLoadResource(webView(), "https://app.example/api/index");
        assertEquals(setting("收藏"), shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void agreementAndPrivacyRequestsGetMockedAnswers() throws Exception {
        launch();
        // A CORS preflight gets 204, with any origin allowed and the requested headers echoed
        // back.
        WebResourceResponse preflight = client().shouldInterceptRequest(webView(), request(
                "https://app.example/api/notice/detail/1584", "OPTIONS",
                Collections.singletonMap("Access-Control-Request-Headers", "content-type")));
        assertEquals(204, preflight.getStatusCode());
        assertEquals("*", preflight.getResponseHeaders().get("Access-Control-Allow-Origin"));
        assertEquals("content-type", preflight.getResponseHeaders().get("Access-Control-Allow-Headers"));

        // Each row holds a notice id, the expected title, and the local file whose content,
        // newlines removed, must match the answer's content.
        String[][] pages = {{"1584", "用户协议", "agreement.html"}, {"1585", "隐私政策", "privacy.html"}};
        for (String[] page : pages) {
            WebResourceResponse answer = client().shouldInterceptRequest(webView(), request(
                    "https://app.example/api/notice/detail/" + page[0], "POST", Collections.emptyMap()));
            JsonObject json = new Gson().fromJson(new String(answer.getData().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
            assertTrue(json.get("success").getAsBoolean());
            JsonObject object = json.getAsJsonObject("object");
            assertEquals(page[1], object.get("title").getAsString());
            // Read relative to the working directory, so that directory must contain the backend's
            // page files.
            String file = new String(Files.readAllBytes(Paths.get("stubs/backend/files/pages", page[2])), StandardCharsets.UTF_8);
            assertEquals(file.replace("\n", ""), object.get("content").getAsString());
        }
    }

    @Test
    public void newWindowLinkOpensWebActivity() {
        launch();
        // The message carries a WebViewTransport for onCreateWindow to fill with a new web view.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = webView().new WebViewTransport();
        assertTrue(shadowOf(webView()).getWebChromeClient().onCreateWindow(webView(), false, true, message));
        WebView window = ((WebView.WebViewTransport) message.obj).getWebView();
        // The new window's client must take over the load and hand its url to WebActivity.
        assertTrue(shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, "https://app.example/#/pages/pay"));
        assertEquals("https://app.example/#/pages/pay", startedUrl());
    }

    @Test
    public void pageDownloadGoesIntoTheAppsFiles() throws Exception {
        launch();
        shadowOf(webView()).getDownloadListener().onDownloadStart(
                "http://service.example/download/app.txt", "test", null, "text/plain", -1);
        File file = new File(activity.getFilesDir(), "download/app.txt");
        byte[] expected = Files.readAllBytes(Paths.get("stubs/backend/files/download/app.txt"));
        // The file is polled by length until it matches the source, then compared in full as text.
        waitFor(() -> file.length() == expected.length);
        waitFor(() -> "正在下载，请从通知栏查看进度".equals(toast()));
        assertEquals(new String(expected, StandardCharsets.UTF_8), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void backGoesBackInThePageThenAsksBeforeClosing() {
        launch();
        activity.setCurrentTab(2);
        shadowOf(webView()).pushEntryToHistory(setting("收藏"));
        // With two history entries, one goBack leaves the page with nowhere further back.
        shadowOf(webView()).pushEntryToHistory("https://app.example/#/pages/order");
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView()).getGoBackInvocations());

        // Moves the main looper clock three seconds on before the next press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onBackPressed();
        waitFor(() -> "再按一次退出程序".equals(toast()));
        // The first press with no history only shows the exit prompt; a second press finishes.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadedPageGetsTheHidingScripts() {
        launch();
        // Finishing a page injects a hideBottom function built from WEB_JS and a script naming the
        // uni-tabbar-bottom class, and its last load is the hideBottom call.
        client().onPageFinished(webView(), setting("收藏"));
        // Idled so any injection posted to the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> loaded = loaded(webView());
        assertTrue(loaded.contains("javascript:function hideBottom() {" + Constants.WEB_JS + "}"));
        assertEquals("javascript:hideBottom();", loaded.get(loaded.size() - 1));
        assertTrue(loaded.stream().anyMatch(url -> url.contains("\"uni-tabbar-bottom\"")));
    }

    @Test
    public void webActivityOpensItsUrlAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", "https://app.example/#/pages/help");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        ViewGroup content = web.findViewById(android.R.id.content);
        // WebActivity's runtime FrameLayout is the content's first child, with the web view inside
        // it.
        WebView webView = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("https://app.example/#/pages/help", shadowOf(webView).getLastLoadedUrl());
        // With no page history, back closes the activity.
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}
