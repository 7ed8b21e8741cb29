package com.heytap.webview.extension.activity;

import android.webkit.WebView;

import com.heytap.webview.extension.fragment.WebExtFragment;

/**
 * The "debug" style: a plain web page whose contents can be inspected from a desktop browser.
 */
public class DebugStyleFragment extends WebExtFragment {
    @Override
    protected void onConfigWebView(WebView webView) {
        super.onConfigWebView(webView);
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
