/*
 * Passes the web view's page start, page finish and main-frame error events to the state view
 * adapter of the fragment it was built with. It reads the adapter from the fragment at each event
 * and does nothing when there is none.
 */
package com.heytap.webview.extension.fragment;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * Reports the page's load events to the fragment's state view adapter.
 */
public class WebViewClient extends android.webkit.WebViewClient {
    /**
     * onCreateWebViewClient builds this with the hosting fragment.
     */
    private final WebExtFragment fragment;

    public WebViewClient(WebExtFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Fetched per event, so it sees the adapter that onCreateView stored.
        IStateViewAdapter adapter = fragment.getStateViewAdapter();
        if (adapter != null) {
            adapter.onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        IStateViewAdapter adapter = fragment.getStateViewAdapter();
        if (adapter != null) {
            adapter.onPageFinished();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only a failed page counts; a failed image or script leaves the page shown.
        IStateViewAdapter adapter = fragment.getStateViewAdapter();
        if (adapter != null && request != null && request.isForMainFrame()) {
            // The code is one of the platform's WebViewClient ERROR_ constants, passed through
            // unchanged.
            adapter.onReceivedError(error.getErrorCode(), error.getDescription());
        }
    }
}
