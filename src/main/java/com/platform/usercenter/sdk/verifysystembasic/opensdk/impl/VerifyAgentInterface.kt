/*
 * Contract that VerifyAgent drives on VerifyImpl: init is called once before startVerifyForResult,
 * which launches a verification with the given param and handler.
 */
package com.platform.usercenter.sdk.verifysystembasic.opensdk.impl

import android.content.Context
import android.os.Handler
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig

interface VerifyAgentInterface {
    public fun init(context: Context)
    public fun startVerifyForResult(
        activity: Context, param: VerifyBusinessParamConfig,
        handler: Handler
    )
}
