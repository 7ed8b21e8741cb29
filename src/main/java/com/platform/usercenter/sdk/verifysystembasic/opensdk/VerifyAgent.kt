/*
 * Entry point for the SDK's own verification flow. A lazily created VerifyImpl is initialised with
 * the caller's context on the first startVerifyForResult, and later calls reuse that setup and
 * only launch the verification.
 */
package com.platform.usercenter.sdk.verifysystembasic.opensdk

import android.content.Context
import android.os.Handler
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig
import com.platform.usercenter.sdk.verifysystembasic.opensdk.impl.VerifyImpl
import com.platform.usercenter.tools.log.UCLogUtil

object VerifyAgent {
    @JvmStatic
    private val mAgentDelegate by lazy { VerifyImpl() }

    /**
     * Set only after mAgentDelegate.init returns, so if init throws the flag stays false and the
     * next call tries again.
     */
    private var hasInit = false

    @JvmStatic
    private fun init(context: Context) {
        if (!hasInit) {
            mAgentDelegate.init(context)
            UCLogUtil.i("VerifyAgent", "init () ")
            hasInit = true;
        } else {
            UCLogUtil.i("VerifyAgent", "not init () ")
        }
    }

    @JvmStatic
    fun startVerifyForResult(
        activity: Context, param: VerifyBusinessParamConfig,
        handler: Handler
    ) {
        init(activity)
        mAgentDelegate.startVerifyForResult(activity, param, handler)

    }


}
