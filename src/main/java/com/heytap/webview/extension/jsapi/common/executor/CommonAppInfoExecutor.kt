/*
 * Answers the calling app's package name, version name and version code as a JSON object. With no
 * uiThread flag it runs on the bridge's thread. A failed package lookup throws, and dispatch turns
 * that into a -1 answer.
 */
package com.heytap.webview.extension.jsapi.common.executor

import androidx.core.content.pm.PackageInfoCompat
import org.json.JSONObject

import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

@JsApi(method = "app_info")
class CommonAppInfoExecutor : IJsApiExecutor {
    override fun execute(fragment: IJsApiFragmentInterface, apiArguments: JsApiObject, callback: IJsApiCallback) {
        val activity = fragment.activity
        // Looks up the app's own package with flags 0; no extra package data is needed for these
        // fields.
        val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
        val result = JSONObject()
        result.put("packageName", activity.packageName)
        result.put("versionName", packageInfo.versionName)
        // PackageInfoCompat gives the long version code on every API level, so older devices
        // answer with the same field type.
        result.put("versionCode", PackageInfoCompat.getLongVersionCode(packageInfo))
        callback.success(result)
    }
}
