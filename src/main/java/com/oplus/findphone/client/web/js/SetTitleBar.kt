/*
 * Handles the setTitleBar call from page JavaScript by passing its payload to the hosting page's
 * Handler as a message with code 1106, which that handler must recognise.
 */
package com.oplus.findphone.client.web.js

import android.os.Handler
import android.os.Message
import com.heytap.cloud.webext.js.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import com.oplus.findphone.client.util.LogUtils

/**
 * Registers this executor for the setTitleBar method under the find_phone_client product, with
 * uiThread set to true.
 */
@JsApi(product = "find_phone_client", method = "setTitleBar", uiThread = true)
class SetTitleBar : BaseJsApiExecutor() {

    companion object {}

    override fun executeOnHandler(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        LogUtils.logInfo(tag, "setTitleBar call: $data")

        // Without a handler, the callback fails with code 1 and nothing is posted.
        handler ?: let {
            callback.fail(1, "handler == null")
            LogUtils.logError(tag, "handler == null")
            return
        }

        // hand the title bar settings over to the page's handler
        val message = Message.obtain(handler, 1106)
        // The message carries the payload as converted by asObject.
        message.obj = data.asObject()

        handler.sendMessage(message)

        // Success is reported once the message is queued, before the handler has applied it.
        callback.success()
    }
}
