/*
 * Opens the system settings screen. It reads no arguments and needs the UI thread to start an
 * activity.
 */
package com.heytap.webview.extension.jsapi.common.executor

import android.content.Intent
import android.provider.Settings

import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

/**
 * Opens the system settings.
 */
@JsApi(method = "system_setting", uiThread = true)
class CommonSystemSettingExecutor : IJsApiExecutor {
    override fun execute(fragment: IJsApiFragmentInterface, apiArguments: JsApiObject, callback: IJsApiCallback) {
        // An exception from startActivity is caught in dispatch and answered with -1.
        fragment.activity.startActivity(Intent(Settings.ACTION_SETTINGS))
        callback.success()
    }
}
