/*
 * Holds the shared keys that tie the verify_sys web pages to their native JS API handlers and to
 * the result they read back.
 */
package com.platform.usercenter.sdk.verifysystembasic.webview

import com.platform.usercenter.basic.annotation.Keep

@Keep
object VerifySysWebExtConstant {

    /**
     * js提供的方法，用来拉起生物识别
     */
    internal const val CALL_BIOMETRIC_TASK = "call_biometric_task"

    internal const val OPEN = "open"

    /**
     * The method name that GetSupportCountryExecutor is registered under, for the same product.
     */
    internal const val GET_COUNTRY_CALLING_CODE = "getCountryCallingCode"

    /**
     * 网页传过去的 识别 key
     */
    internal const val KEY_VERIFY_RESULT = "key_verifyResult"

    /**
     * webview生物识别的code
     */
    internal const val VERIFY_RESULT_CODE = 145

    /**
     * 产品名
     */
    internal const val PRODUCT = "verify_sys"
}
