/*
 * Passes each JS API call on to a subclass together with an optional message Handler. The handler
 * is taken from the fragment only when the fragment is a BaseWebExtFragment; any other fragment
 * gets null.
 */
package com.heytap.cloud.webext.js

import android.os.Handler
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApiObject
import com.oplus.findphone.client.web.BaseWebExtFragment

abstract class BaseJsApiExecutor : IJsApiExecutor {

    protected val tag = "BaseJsApiExecutor"

    override fun execute(
        iJsApiFragmentInterface: IJsApiFragmentInterface,
        jsApiObject: JsApiObject,
        iJsApiCallback: IJsApiCallback
    ) {
        val handler = if (iJsApiFragmentInterface is BaseWebExtFragment) iJsApiFragmentInterface.messageHandler else null
        executeOnHandler(handler, iJsApiFragmentInterface, jsApiObject, iJsApiCallback)
    }

    /**
     * Implementations must cope with a null handler, because execute passes null for any fragment
     * that is not a BaseWebExtFragment.
     */
    abstract fun executeOnHandler(
        handler: Handler?,
        jsApi: IJsApiFragmentInterface,
        jsApiObject: JsApiObject,
        callback: IJsApiCallback
    )

}
