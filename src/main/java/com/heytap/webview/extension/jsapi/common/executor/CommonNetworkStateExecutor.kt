/*
 * Reports whether the active network is connected and what kind it is.
 */
package com.heytap.webview.extension.jsapi.common.executor

import android.content.Context
import android.net.ConnectivityManager
import org.json.JSONObject

import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

/**
 * Answers "connected" and "type": "wifi", "mobile", "other" or "none".
 */
@JsApi(method = "network_state")
class CommonNetworkStateExecutor : IJsApiExecutor {
    override fun execute(fragment: IJsApiFragmentInterface, apiArguments: JsApiObject, callback: IJsApiCallback) {
        val manager = fragment.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Null when there is no default network; that case answers connected false and type
        // "none".
        val info = manager.activeNetworkInfo
        val connected = info != null && info.isConnected
        val type = when {
            !connected -> "none"
            // connected being true means info is non-null on this branch. A connected network that
            // is neither Wi-Fi nor mobile, such as Ethernet, answers "other".
            info!!.type == ConnectivityManager.TYPE_WIFI -> "wifi"
            info.type == ConnectivityManager.TYPE_MOBILE -> "mobile"
            else -> "other"
        }
        callback.success(JSONObject().put("connected", connected).put("type", type))
    }
}
