/*
 * Exposes the biometric checks as a singleton backed by a BiometricImpl that is created lazily on
 * first use. The three support checks first call initBiometricStatus. That call is gated by an
 * AtomicBoolean, so only the call that flips it from false to true starts the delegate's status
 * setup, even across threads. VerifyImpl.init also triggers it through the internal entry point.
 */
package com.platform.usercenter.sdk.verifysystembasic.opensdk

import androidx.lifecycle.LiveData
import com.platform.usercenter.basic.annotation.Keep
import com.platform.usercenter.sdk.verifysystembasic.biometric.BiometricResult
import com.platform.usercenter.sdk.verifysystembasic.opensdk.impl.BiometricImpl
import java.util.concurrent.atomic.AtomicBoolean

@Keep
object BiometricAgent {

    @JvmStatic
    private val mAgentDelegate by lazy { BiometricImpl() }
    @JvmField
    internal val hasInit = AtomicBoolean(false)

    @JvmStatic
    internal fun initBiometricStatus() {
        // compareAndSet succeeds for exactly one caller while hasInit is false, and concurrent
        // callers get false and skip the setup.
        if (hasInit.compareAndSet(false, true)) {
            mAgentDelegate.initBiometricStatus()
        }
    }

    /**
     * 生物信息相关状态
     */
    fun checkBiometricSupport(): LiveData<BiometricResult> {
        initBiometricStatus()
        return mAgentDelegate.checkBiometricSupport()
    }

    /**
     * 设备证书信息
     */
    fun checkDeviceCredentialSupport(): LiveData<BiometricResult> {
        initBiometricStatus()
        return mAgentDelegate.checkDeviceCredentialSupport()
    }

    fun checkBiometricSupportCompat(): LiveData<BiometricResult> {
        initBiometricStatus()
        return mAgentDelegate.checkBiometricSupportCompat()
    }

    /**
     * Unlike the support checks, this and resetBiometricStatus do not trigger initBiometricStatus
     * first.
     */
    fun checkBiometricChange(): LiveData<BiometricResult> {
        return mAgentDelegate.checkBiometricChange()
    }

    fun resetBiometricStatus() {
        mAgentDelegate.resetBiometricStatus()
    }
}
