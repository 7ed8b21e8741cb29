/*
 * The contract each executor class fulfils; dispatch builds one instance per call.
 */
package com.heytap.webview.extension.jsapi;

public interface IJsApiExecutor {
    void execute(IJsApiFragmentInterface fragment, JsApiObject apiArguments, IJsApiCallback callback);
}
