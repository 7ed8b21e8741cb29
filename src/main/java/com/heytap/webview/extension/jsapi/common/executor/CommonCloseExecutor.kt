/*
 * Closes the activity that hosts the calling page.
 */
package com.heytap.webview.extension.jsapi.common.executor

import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

/**
 * Closes the page's activity.
 */
@JsApi(method = "close", uiThread = true)
class CommonCloseExecutor : IJsApiExecutor {
    override fun execute(fragment: IJsApiFragmentInterface, apiArguments: JsApiObject, callback: IJsApiCallback) {
        // Answers first: on the UI thread callJsFunction runs the script at once, so the page gets
        // it before finish begins tearing the activity down.
        callback.success()
        fragment.activity.finish()
    }
}
