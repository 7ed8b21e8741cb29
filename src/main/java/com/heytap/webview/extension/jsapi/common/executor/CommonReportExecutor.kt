package com.heytap.webview.extension.jsapi.common.executor

import android.text.TextUtils
import android.util.Log

import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

/**
 * Takes a statistics event from the page. The container has no statistics channel of its own, so
 * the event goes to the log.
 */
@JsApi(method = "report")
class CommonReportExecutor : IJsApiExecutor {
    override fun execute(fragment: IJsApiFragmentInterface, apiArguments: JsApiObject, callback: IJsApiCallback) {
        val event = apiArguments.getString("event")
        if (TextUtils.isEmpty(event)) {
            callback.fail(2, "event is nil")
            return
        }
        Log.i("CommonReportExecutor", "report $event: $apiArguments")
        callback.success()
    }
}
