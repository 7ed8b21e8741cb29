package com.platform.usercenter.sdk.verifysystembasic.biometric

import androidx.lifecycle.LiveData

/**
 * What the optional biometric module (created by reflection in BiometricImpl) provides.
 */
interface BiometricTaskApi {
    fun initBiometricStatus()
    fun checkBiometricSupport(): LiveData<BiometricResult>
    fun checkDeviceCredentialSupport(): LiveData<BiometricResult>
    fun checkBiometricSupportCompat(): LiveData<BiometricResult>
    fun checkBiometricChange(): LiveData<BiometricResult>
    fun resetBiometricStatus()
}
