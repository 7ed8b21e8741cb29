package com.platform.usercenter.sdk.verifysystembasic.ui

import com.platform.usercenter.sdk.verifysystembasic.data.VerifySysProgressBean

/**
 * A progress dialog already on screen takes a new state in place.
 */
interface IRefreshStatus {
    fun change(status: VerifySysProgressBean)
}
