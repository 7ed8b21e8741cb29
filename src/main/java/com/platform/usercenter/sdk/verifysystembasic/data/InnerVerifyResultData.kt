package com.platform.usercenter.sdk.verifysystembasic.data

import com.platform.usercenter.basic.annotation.Keep

/**
 * The verify result as the H5 page finishes with it: {"code", "msg", "data": {"ticket", "isCancel"}}.
 */
@Keep
data class InnerVerifyResultData(
    val code: String?,
    val msg: String? = null,
    val data: Data? = null
) {
    @Keep
    data class Data(val ticket: String?, val isCancel: Boolean?)
}
