package com.heytap.webview.extension.jsapi;

import org.json.JSONObject;

/**
 * Answers one call of the page.
 */
public interface IJsApiCallback {
    void success();

    void success(JSONObject result);

    void fail(int code, String message);
}
