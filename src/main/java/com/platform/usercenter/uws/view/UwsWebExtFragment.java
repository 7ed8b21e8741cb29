package com.platform.usercenter.uws.view;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.heytap.webview.extension.fragment.WebExtFragment;
import com.heytap.webview.extension.fragment.WebViewClient;
import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.view.web_client.UwsWebViewClient;

/**
 * A web page of the UWS library on the web container's fragment: the UWS executors serve it, the
 * subclass reads its arguments in {@link #dealParam()} (from onCreate) and sets up the web view in
 * {@link #setWebViewSettings()}. The page ends itself with "uws.finish" and opens a new page with
 * "uws.openWebView"; a subclass takes either by returning true from its hook.
 */
public abstract class UwsWebExtFragment extends WebExtFragment implements IUwsFragmentInterface {
    protected WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dealParam();
    }

    protected void dealParam() {
    }

    @Override
    protected void onConfigWebView(WebView webView) {
        mWebView = webView;
        super.onConfigWebView(webView);
        setWebViewSettings();
    }

    protected void setWebViewSettings() {
    }

    @Override
    protected final WebViewClient onCreateWebViewClient() {
        return onCreateUcWebViewClient();
    }

    protected UwsWebViewClient onCreateUcWebViewClient() {
        return new UwsWebViewClient(this);
    }

    /**
     * Loads the page again; the subclass knows its URL.
     */
    protected void startLoad() {
    }

    /**
     * The product the page's calls are served for.
     */
    public abstract String getProductId();

    /**
     * Lets the page be drawn dark or not whatever the system's force-dark setting (Android 10+).
     */
    protected void setForkDark(boolean isDark) {
        if (mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mWebView.getSettings().setForceDark(isDark ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
        }
    }

    /**
     * True when the subclass took the page's finish; otherwise the page's activity closes.
     */
    public boolean onJsFinish(JsApiObject argumentJsonObject, IJsApiCallback jsApiCallback) {
        return false;
    }

    /**
     * True when the subclass opened the page; otherwise the call fails.
     */
    public boolean onOpenWebView(JsApiObject jsObject, IJsApiCallback jsApiCallback) {
        return false;
    }

    @JsApi(product = "uws", method = "finish", uiThread = true)
    public final void finishPage(JsApiObject arguments, IJsApiCallback callback) {
        if (!onJsFinish(arguments, callback)) {
            callback.success();
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @JsApi(product = "uws", method = "openWebView", uiThread = true)
    public final void openWebView(JsApiObject arguments, IJsApiCallback callback) {
        if (!onOpenWebView(arguments, callback)) {
            callback.fail(1, "no page opener");
        }
    }
}
