package com.platform.usercenter.sdk.verifysystembasic.data.request

import com.platform.usercenter.basic.annotation.Keep

/**
 * Asks the verify server how this business action must be verified. The answer is an H5 verify
 * page (verifyUrl), or a ticket when nothing more is needed; an error may carry a captcha page.
 */
@Keep
class VerifyConfigBean {
    @Keep
    class Request(
        val mk: String?,
        val ms: String?,
        val appId: String?,
        val ssoId: String?,
        val businessId: String?,
        val deviceId: String?,
        val userToken: String?,
        val processToken: String?,
        val captchaCode: String?,
        val checkEnvStr: String?,
        val isBiometricClear: Boolean?,
        val isLockScreenClear: Boolean?,
        val validateSdkVersion: String?
    )

    @Keep
    class Result {
        var verifyUrl: String? = null
        var ticket: String? = null
        var errorData: ErrorData? = null
    }

    @Keep
    class ErrorData {
        var captchaHtml: String? = null
    }
}
