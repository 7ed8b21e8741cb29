/*
 * Opens BaseWebExtActivity the way the app does, through ImageUrlBuilder and WebJumpHelper, then
 * inspects its WebView through Robolectric's ShadowWebView. The tests check that the loaded URL
 * carries client parameters and that mixed content is refused. They check that a call through the
 * page's JavaScript bridge changes the title bar and answers the page, and that links off the
 * whitelist go to a new activity with extra parameters. They also check that a main-frame load
 * error shows a retry view, which rebuilds the WebView and loads the same URL.
 */
package com.oplus.findphone.client.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.coloros.findphone.client2.R;
import com.heytap.webview.extension.fragment.WebExtFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The app's web page: its URL parameters, the title-bar JS API through the page bridge, links
 * outside the whitelist in a new page.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseWebExtActivityTest {

    /**
     * Lets WebJumpHelper start the activity, then replays the captured Intent through Robolectric
     * so the activity gets exactly the extras the app would send. The final idle runs work posted
     * during setup before any test reads the WebView.
     */
    private BaseWebExtActivity open(String page) {
        Application app = RuntimeEnvironment.getApplication();
        WebJumpHelper.jumpWebActivity(app, BaseWebExtActivity.class, ImageUrlBuilder.buildImageUrl(app, page), "");
        Intent intent = shadowOf(app).getNextStartedActivity();
        BaseWebExtActivity activity = Robolectric.buildActivity(BaseWebExtActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ShadowWebView webView(BaseWebExtActivity activity) {
        return shadowOf(findWebView(activity.getWindow().getDecorView()));
    }

    /**
     * Depth-first search of the view tree that returns the first WebView it meets, or null if the
     * tree holds none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void privacyPageLoadsWithClientParamsAndSetTitleBarAnswers() throws Exception {
        BaseWebExtActivity activity = open("heytapfindprivacystatement.html");
        ShadowWebView web = webView(activity);
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.contains("heytapfindprivacystatement.html") && url.contains("OCLOUD-LANG="));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, findWebView(activity.getWindow().getDecorView()).getSettings().getMixedContentMode());

        // The bridge is looked up under the interface name WebExtFragment registers; the three
        // strings passed to invoke are the method name, its JSON arguments and a callback id.
        Object bridge = web.getJavascriptInterface(WebExtFragment.JS_INTERFACE_NAME);
        java.lang.reflect.Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, "find_phone_client.setTitleBar", "{\"background\":\"#FF0000\"}", "cb");
        shadowOf(Looper.getMainLooper()).idle();
        // The reply reaches the page as evaluated JavaScript carrying "code":0, and #FF0000 from
        // the JSON arrives on the title bar as the opaque ARGB value 0xFFFF0000.
        assertTrue(web.getLastEvaluatedJavascript(), web.getLastEvaluatedJavascript().contains("\"code\":0"));
        assertEquals(0xFFFF0000, ((ColorDrawable) activity.findViewById(R.id.view_title_bar_bg).getBackground()).getColor());
    }

    @Test
    public void linkOutsideTheWhitelistOpensANewPage() {
        BaseWebExtActivity activity = open("heytapfindprivacystatement.html");
        WebView view = findWebView(activity.getWindow().getDecorView());
        // false keeps the load in this WebView, as it should for a host on the whitelist.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.allaboutcookies.org/cookies"));
        // Naming a whitelisted host in the query doesn't make the link whitelisted.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://other.example/page?x=a%26b&ref=www.allaboutcookies.org"));
        // true means the client took the link over and started another BaseWebExtActivity with the
        // link in the extra_url extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebExtActivity.class.getName(), next.getComponent().getClassName());
        // Encoded query values stay encoded when the client params are appended.
        String extraUrl = next.getStringExtra("extra_url");
        // The link's own query comes first, then new_open=true and back_refresh=true, then the
        // client parameters after the trailing &.
        assertTrue(extraUrl, extraUrl.startsWith("https://other.example/page?x=a%26b&ref=www.allaboutcookies.org&new_open=true&back_refresh=true&"));
    }

    @Test
    public void mainFrameErrorShowsRetryWhichLoadsThePageAgain() {
        BaseWebExtActivity activity = open("heytapfindprivacystatement.html");
        WebView view = findWebView(activity.getWindow().getDecorView());
        String url = shadowOf(view).getLastLoadedUrl();
        // Hand-built request and error objects let the test call onReceivedError directly;
        // isForMainFrame answers true because the case under test is a main-frame failure.
        android.webkit.WebResourceRequest request = new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
        android.webkit.WebResourceError error = new android.webkit.WebResourceError() {
            // -2 is WebViewClient.ERROR_HOST_LOOKUP.
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "offline"; }
        };
        shadowOf(view).getWebViewClient().onReceivedError(view, request, error);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View retry = activity.findViewById(R.id.tv_no_network);
        assertTrue(retry.isShown());
        retry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView reloaded = findWebView(activity.getWindow().getDecorView());
        assertEquals(url, shadowOf(reloaded).getLastLoadedUrl());
        // Retry replaces the WebView instead of reloading the old one, so the view must be looked
        // up again after the click.
        assertTrue(reloaded != view);
    }
}
