/*
 * Forwards every biometric call to a BiometricTaskApi object that is created by reflection when
 * this instance is constructed. If that object is not available, mBiometricTaskApi is null. In
 * that case initBiometricStatus and resetBiometricStatus do nothing, and the four check methods
 * throw NullPointerException from their !! operator. The field is never reassigned, so that state
 * lasts for the life of the instance.
 */
package com.platform.usercenter.sdk.verifysystembasic.opensdk.impl

import androidx.lifecycle.LiveData
import com.platform.usercenter.sdk.verifysystembasic.biometric.BiometricResult
import com.platform.usercenter.sdk.verifysystembasic.biometric.BiometricTaskApi
import com.platform.usercenter.sdk.verifysystembasic.utils.RefInvokeUtil
import com.platform.usercenter.tools.log.UCLogUtil

class BiometricImpl : VerifyBiometricAgentInterface {

    private var mBiometricTaskApi: BiometricTaskApi? = createBiometricTaskApi()

    override fun initBiometricStatus() {
        UCLogUtil.i("initBiometricStatus")
        mBiometricTaskApi?.initBiometricStatus()
    }

    override fun checkBiometricSupport(): LiveData<BiometricResult> {
        return mBiometricTaskApi?.checkBiometricSupport()!!
    }

    override fun checkDeviceCredentialSupport(): LiveData<BiometricResult> {
        return mBiometricTaskApi?.checkDeviceCredentialSupport()!!
    }

    override fun checkBiometricSupportCompat(): LiveData<BiometricResult> {
        return mBiometricTaskApi?.checkBiometricSupportCompat()!!
    }

    override fun checkBiometricChange(): LiveData<BiometricResult> {
        return mBiometricTaskApi?.checkBiometricChange()!!
    }

    override fun resetBiometricStatus() {
        mBiometricTaskApi?.resetBiometricStatus()
    }

    // the biometric task implementation is created by reflection
    private fun createBiometricTaskApi(): BiometricTaskApi? {
        val obj = RefInvokeUtil.createObject("com.platform.usercenter.sdk.verifysystembiometric.BiometricTask")
        // Any result that does not implement BiometricTaskApi, null included, becomes null here.
        return if (obj is BiometricTaskApi) {
            obj
        } else {
            null
        }
    }
}
