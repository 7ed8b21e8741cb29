/*
 * Answers the device's brand, model and Android release string as a JSON object. It reads only
 * Build fields, so it runs on the bridge's thread without touching the activity.
 */
package com.heytap.webview.extension.jsapi.common.executor

import android.os.Build
import org.json.JSONObject

import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

@JsApi(method = "device_info")
class CommonDeviceInfoExecutor : IJsApiExecutor {
    override fun execute(fragment: IJsApiFragmentInterface, apiArguments: JsApiObject, callback: IJsApiCallback) {
        val result = JSONObject()
        result.put("brand", Build.BRAND)
        result.put("model", Build.MODEL)
        result.put("osVersion", Build.VERSION.RELEASE)
        callback.success(result)
    }
}
