package com.platform.usercenter.sdk.verifysystembasic.data.request

import com.platform.usercenter.basic.annotation.Keep

/**
 * Asks the verify server for the page that completes the account's verify information; the answer
 * and its errors have the shapes of VerifyConfigBean's.
 */
@Keep
class VerifyCompleteBean {
    @Keep
    class Request(
        val mk: String?,
        val ms: String?,
        val appId: String?,
        val businessId: String?,
        val deviceId: String?,
        val userToken: String?,
        val processToken: String?,
        val captchaCode: String?,
        val checkEnvStr: String?
    )

    @Keep
    class Result {
        var completeUrl: String? = null
        var ticket: String? = null
        var errorData: ErrorData? = null
    }

    @Keep
    class ErrorData {
        var captchaHtml: String? = null
    }
}
