package com.platform.usercenter.sdk.verifysystembasic.data.request

import com.platform.usercenter.basic.annotation.Keep

/**
 * Asks for the ISO codes of the countries the account server supports.
 */
@Keep
class VerifyGetSupportCountryBean {
    @Keep
    class Request(val timestamp: Long = System.currentTimeMillis())
}
