/*
 * Routes WebView navigation and page callbacks to the owning BaseWebExtFragment. A link whose host
 * is not in the whitelist gets new_open=true and back_refresh=true appended. Any link that carries
 * new_open=true is then passed to the fragment's openWebActivity instead of loading in place. Page
 * start, page finish, load error, SSL error and HTTP error callbacks first call the superclass,
 * then log, then forward to the matching fragment method. The fragment given to the constructor is
 * shared by all of these callbacks, and only shouldOverrideUrlLoading checks it for null.
 */
package com.oplus.findphone.client.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.heytap.webview.extension.fragment.WebViewClient;
import com.oplus.findphone.client.util.LogUtils;

import java.util.ArrayList;

public class FindWebViewClient extends WebViewClient {
    private static final String TAG = "FindWebViewClient";
    private BaseWebExtFragment fragment;
    /**
     * Hosts compared case-insensitively against link hosts; the constructor adds the single entry.
     */
    private ArrayList<String> whitelistHosts = new ArrayList<>();

    public FindWebViewClient(BaseWebExtFragment fragment2) {
        super(fragment2);
        this.fragment = fragment2;
        this.whitelistHosts.add("www.allaboutcookies.org");
    }

    /**
     * Returns true only when the parsed host equals a whitelist entry ignoring case; empty input,
     * or a URL without a host, gives false.
     */
    private boolean isWhitelisted(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        String host = Uri.parse(str).getHost();
        for (int i = 0; i < this.whitelistHosts.size(); i++) {
            if (this.whitelistHosts.get(i).equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        LogUtils.logDebugOnly(TAG, "shouldOverrideUrlLoading.");
        if (this.fragment == null) {
            return false;
        }
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Links outside the whitelist are marked to open in a new page
        if (!isWhitelisted(str)) {
            str = str + (str.contains("?") ? "&" : "?") + "new_open=true&back_refresh=true";
        }
        // A whitelisted link reaches this check unchanged, so it opens a new page only if it
        // already carries new_open=true; returning true stops the WebView from loading the URL
        // itself.
        if (Uri.parse(str).getBooleanQueryParameter("new_open", false)) {
            this.fragment.openWebActivity(str);
            return true;
        }
        // Only whitelisted URLs without new_open=true reach the base client.
        return super.shouldOverrideUrlLoading(webView, str);
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        LogUtils.logDebugOnly(TAG, "onPageStarted");
        this.fragment.onWebPageStarted(webView, str, bitmap);
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        LogUtils.logDebugOnly(TAG, "onPageFinished");
        this.fragment.onWebPageFinished(webView, str);
    }

    @Override
    public void onPageCommitVisible(WebView webView, String str) {
        super.onPageCommitVisible(webView, str);
        LogUtils.logDebugOnly(TAG, "onPageCommitVisible");
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        LogUtils.logDebugOnly(TAG, "onReceivedError\uff1a");
        LogUtils.logDebugOnly(TAG, "errorCode\uff1a" + webResourceError.getErrorCode() + "errorDescription:" + webResourceError.getDescription());
        this.fragment.onWebReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        LogUtils.logDebugOnly(TAG, "onReceivedSslError");
        LogUtils.logDebugOnly(TAG, "error\uff1a" + sslError);
        this.fragment.onWebReceivedSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        int statusCode = webResourceResponse.getStatusCode();
        // Failed /favicon.ico requests are not logged as errors, but every HTTP error response is
        // still forwarded to the fragment.
        if (!webResourceRequest.getUrl().toString().toLowerCase().contains("/favicon.ico")) {
            LogUtils.logError(TAG, "onReceivedHttpError code = " + statusCode);
        }
        this.fragment.onWebResourceResponse(webView, webResourceRequest, webResourceResponse);
    }

    @Override
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        // Returning true tells the WebView the lost render process was handled, so the app process
        // is not terminated along with it.
        return true;
    }
}
