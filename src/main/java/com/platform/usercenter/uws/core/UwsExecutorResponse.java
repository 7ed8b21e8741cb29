package com.platform.usercenter.uws.core;

import com.heytap.webview.extension.jsapi.IJsApiCallback;

import org.json.JSONObject;

/**
 * Answers a page's call; a call without a callback wants no answer.
 */
public final class UwsExecutorResponse {
    /** The answer code of a call that could not be done. */
    public static final int CODE_FAIL = 1;

    private UwsExecutorResponse() {
    }

    public static void invokeSuccess(IJsApiCallback callback, JSONObject result) {
        if (callback != null) {
            callback.success(result);
        }
    }

    public static void invokeFail(IJsApiCallback callback, String message) {
        if (callback != null) {
            callback.fail(CODE_FAIL, message);
        }
    }
}
