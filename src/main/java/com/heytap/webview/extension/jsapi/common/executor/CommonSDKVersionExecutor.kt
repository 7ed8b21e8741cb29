/*
 * Answers the device's API level as "sdkVersion"; it reads no arguments.
 */
package com.heytap.webview.extension.jsapi.common.executor

import android.os.Build
import org.json.JSONObject

import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

/**
 * Answers the device's Android API level.
 */
@JsApi(method = "sdk_version")
class CommonSDKVersionExecutor : IJsApiExecutor {
    override fun execute(fragment: IJsApiFragmentInterface, apiArguments: JsApiObject, callback: IJsApiCallback) {
        // For a device on API 29 the page gets
        // {"code":0,"msg":"success","data":{"sdkVersion":29}}.
        callback.success(JSONObject().put("sdkVersion", Build.VERSION.SDK_INT))
    }
}
