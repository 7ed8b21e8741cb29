/*
 * Opens the dialer with the number the page passes in "number". It runs on the UI thread because
 * it starts an activity.
 */
package com.heytap.webview.extension.jsapi.common.executor

import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

/**
 * Opens the dialer with the number filled in; the user places the call.
 */
@JsApi(method = "call", uiThread = true)
class CommonCallExecutor : IJsApiExecutor {
    override fun execute(fragment: IJsApiFragmentInterface, apiArguments: JsApiObject, callback: IJsApiCallback) {
        val number = apiArguments.getString("number")
        // A missing key gives null and fails with code 2, as does an empty string.
        if (TextUtils.isEmpty(number)) {
            callback.fail(2, "number is nil")
            return
        }
        // For "123" the intent's data is tel:123. ACTION_DIAL only fills in the dialer, so no call
        // permission is needed.
        fragment.activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
        callback.success()
    }
}
