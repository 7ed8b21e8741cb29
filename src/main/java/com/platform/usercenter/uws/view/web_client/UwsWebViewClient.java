package com.platform.usercenter.uws.view.web_client;

import com.platform.usercenter.uws.view.UwsWebExtFragment;

/**
 * The web view client of a UWS page; it reports the page's load events like the container's.
 */
public class UwsWebViewClient extends com.heytap.webview.extension.fragment.WebViewClient {
    public UwsWebViewClient(UwsWebExtFragment fragment) {
        super(fragment);
    }
}
