/*
 * Defines the biometric checks. Each check answers asynchronously through a LiveData of
 * BiometricResult, while the init and reset calls return nothing.
 */
package com.platform.usercenter.sdk.verifysystembasic.opensdk.impl

import androidx.lifecycle.LiveData
import com.platform.usercenter.sdk.verifysystembasic.biometric.BiometricResult

/**
 * BiometricAgent's delegate.
 */
interface VerifyBiometricAgentInterface {
    fun initBiometricStatus()
    fun checkBiometricSupport(): LiveData<BiometricResult>
    fun checkDeviceCredentialSupport(): LiveData<BiometricResult>
    fun checkBiometricSupportCompat(): LiveData<BiometricResult>
    fun checkBiometricChange(): LiveData<BiometricResult>
    fun resetBiometricStatus()
}
