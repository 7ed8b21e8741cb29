package com.heytap.webview.extension.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Collects the views a WebExtFragment builds: its root, the layer the state view adapter draws
 * into, and the web view.
 */
public class ViewReceiver {
    private View root;
    private ViewGroup statusLayer;
    private WebView webView;

    public ViewReceiver receiveRoot(View root) {
        this.root = root;
        return this;
    }

    public ViewReceiver receiveStatusLayer(ViewGroup statusLayer) {
        this.statusLayer = statusLayer;
        return this;
    }

    public ViewReceiver receiveWebView(WebView webView) {
        this.webView = webView;
        return this;
    }

    View getRoot() {
        return root;
    }

    ViewGroup getStatusLayer() {
        return statusLayer;
    }

    WebView getWebView() {
        return webView;
    }
}
