/*
 * Answers the page's getCountryCallingCode call. It passes the parsed argument, the host activity,
 * this executor and the callback to a SupportCountryCallingCodeObserver attached to the activity's
 * lifecycle. The reply is left to that observer, so this method returns without invoking the
 * callback itself.
 */
package com.platform.usercenter.sdk.verifysystembasic.webview.executor

import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import com.platform.usercenter.sdk.verifysystembasic.observer.SupportCountryCallingCodeObserver
import com.platform.usercenter.sdk.verifysystembasic.webview.VerifySysWebExtConstant
import com.platform.usercenter.tools.log.UCLogUtil
import com.platform.usercenter.uws.core.IUwsFragmentInterface
import com.platform.usercenter.uws.core.UwsBaseExecutor
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor

@JsApi(method = VerifySysWebExtConstant.GET_COUNTRY_CALLING_CODE, product = VerifySysWebExtConstant.PRODUCT)
@UwsSecurityExecutor(permissionType = 3, score = 60)
class GetSupportCountryExecutor : UwsBaseExecutor() {

    override fun executeDate(
        iufi: IUwsFragmentInterface?,
        jsApiObject: JsApiObject?,
        callback: IJsApiCallback?
    ) {
        val jsonObject = jsApiObject?.asObject()
        UCLogUtil.i("GetSupportCountryExecutor done setResult ")
        // When the fragment or its activity is null, nothing is registered and the page gets no
        // reply. Each call that gets through adds another new observer to the same lifecycle.
        iufi?.run { this.activity }?.let {
            it.lifecycle.addObserver(
                SupportCountryCallingCodeObserver(
                    jsonObject = jsonObject,
                    activity = it,
                    getSupportCountryExecutor = this,
                    callback = callback,
                )
            )
        }
    }
}
