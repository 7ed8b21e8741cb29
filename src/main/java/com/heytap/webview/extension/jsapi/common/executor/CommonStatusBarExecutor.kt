package com.heytap.webview.extension.jsapi.common.executor

import android.graphics.Color

import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

/**
 * Colours the status bar with "color", a colour string such as "#FFFFFF"; a missing or unreadable
 * colour fails with code 2.
 */
@JsApi(method = "status_bar", uiThread = true)
class CommonStatusBarExecutor : IJsApiExecutor {
    override fun execute(fragment: IJsApiFragmentInterface, apiArguments: JsApiObject, callback: IJsApiCallback) {
        val color = try {
            Color.parseColor(apiArguments.getString("color", ""))
        } catch (e: RuntimeException) {
            callback.fail(2, "color is invalid")
            return
        }
        fragment.activity.window.statusBarColor = color
        callback.success()
    }
}
