package com.platform.usercenter.sdk.verifysystembasic.data.request

import com.platform.usercenter.basic.annotation.Keep

/**
 * Asks for the countries and calling codes, in the device's language.
 */
@Keep
class VerifyGetCountryBean {
    @Keep
    class Request(val language: String = java.util.Locale.getDefault().toLanguageTag())
}
