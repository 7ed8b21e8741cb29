package com.platform.usercenter.sdk.verifysystembiometric

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.platform.usercenter.BaseApp
import com.platform.usercenter.ac.biometric.CryptographyManager
import com.platform.usercenter.sdk.verifysystembasic.biometric.BiometricResult
import com.platform.usercenter.sdk.verifysystembasic.biometric.BiometricTaskApi

/**
 * The biometric module that BiometricImpl creates by name. It answers from the device's state:
 * BIOMETRIC_AUTH_SUCCESS when the check holds (supported, or unchanged), else BIOMETRIC_AUTH_FAIL.
 * A change of the enrolled biometrics shows through the key the verify flow checks too.
 */
class BiometricTask : BiometricTaskApi {
    private val keyName = "account_biometric"

    private val cryptographyManager by lazy { CryptographyManager() }

    /** Makes the key, where strong biometrics can be used, so that a later enrollment shows as a change. */
    override fun initBiometricStatus() {
        if (canAuthenticate(BIOMETRIC_STRONG)) {
            cryptographyManager.biometricChange(keyName, BIOMETRIC_STRONG)
        }
    }

    override fun checkBiometricSupport(): LiveData<BiometricResult> = answer(canAuthenticate(BIOMETRIC_STRONG))

    override fun checkDeviceCredentialSupport(): LiveData<BiometricResult> = answer(canAuthenticate(DEVICE_CREDENTIAL))

    /** Either way the page can verify the user: strong biometrics or the device credential. */
    override fun checkBiometricSupportCompat(): LiveData<BiometricResult> =
        answer(canAuthenticate(BIOMETRIC_STRONG) || canAuthenticate(DEVICE_CREDENTIAL))

    /** Success while the key is still valid; a missing key is made now. Fails without strong biometrics. */
    override fun checkBiometricChange(): LiveData<BiometricResult> =
        answer(canAuthenticate(BIOMETRIC_STRONG) && !cryptographyManager.biometricChange(keyName, BIOMETRIC_STRONG))

    /** Drops the key; the next check makes one for the biometrics enrolled then. */
    override fun resetBiometricStatus() {
        cryptographyManager.removeKey(keyName)
    }

    private fun canAuthenticate(authenticators: Int): Boolean =
        BiometricManager.from(BaseApp.mContext).canAuthenticate(authenticators) == BiometricManager.BIOMETRIC_SUCCESS

    private fun answer(holds: Boolean): LiveData<BiometricResult> =
        MutableLiveData(if (holds) BiometricResult.BIOMETRIC_AUTH_SUCCESS else BiometricResult.BIOMETRIC_AUTH_FAIL)
}
