/*
 * Opens the page's "url" argument in whatever app handles it, on the UI thread.
 */
package com.heytap.webview.extension.jsapi.common.executor

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

/**
 * Opens "url" in the app that handles it.
 */
@JsApi(method = "open", uiThread = true)
class CommonOpenExecutor : IJsApiExecutor {
    override fun execute(fragment: IJsApiFragmentInterface, apiArguments: JsApiObject, callback: IJsApiCallback) {
        val url = apiArguments.getString("url")
        if (TextUtils.isEmpty(url)) {
            // A missing or empty url fails with code 2 before any intent is built.
            callback.fail(2, "url is nil")
            return
        }
        try {
            fragment.activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // No app for the address gives code 1; any other exception from startActivity reaches
            // dispatch and answers -1.
            callback.fail(1, "no app opens $url")
            return
        }
        callback.success()
    }
}
