/*
 * Shows an Android toast for the "toast" JS API call, built from the message and duration
 * arguments, then reports success through the callback.
 */
package com.heytap.webview.extension.jsapi.common.executor

import android.text.TextUtils
import android.widget.Toast

import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

@JsApi(method = "toast")
class CommonToastExecutor : IJsApiExecutor {
    override fun execute(fragment: IJsApiFragmentInterface, apiArguments: JsApiObject, callback: IJsApiCallback) {
        val message = apiArguments.getString("message")
        // A null or empty message fails with code 2, and no toast is shown.
        if (TextUtils.isEmpty(message)) {
            callback.fail(2, "message is nil")
            return
        }

        // Only "LONG" or "1" give a long toast. A missing duration defaults to "SHORT", and any
        // other value is also short.
        val duration = when (apiArguments.getString("duration", "SHORT")) {
            "SHORT" -> Toast.LENGTH_SHORT
            "LONG", "1" -> Toast.LENGTH_LONG
            else -> Toast.LENGTH_SHORT
        }
        Toast.makeText(fragment.activity.applicationContext, message, duration).show()
        callback.success()
    }
}
