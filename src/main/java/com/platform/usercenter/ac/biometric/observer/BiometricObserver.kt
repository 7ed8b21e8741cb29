/*
 * Runs an AndroidX BiometricPrompt tied to a keystore cipher and reports outcomes through a
 * LiveData. create asks CryptographyManager for a cipher, then shows the prompt with that cipher
 * in a CryptoObject and posts the result to dispatch. When IV bytes are given, the cipher is set
 * up for decryption; otherwise it is set up for encryption. A successful authentication stores the
 * unlocked cipher in cipher, which encryptData and decryptData need, so they belong after a
 * success. Subclasses only decide which host builds the prompt.
 */
package com.platform.usercenter.ac.biometric.observer

import android.content.Context
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.platform.usercenter.ac.biometric.BiometricChange
import com.platform.usercenter.ac.biometric.BiometricOtherError
import com.platform.usercenter.ac.biometric.BiometricSuccess
import com.platform.usercenter.ac.biometric.CryptoResult
import com.platform.usercenter.ac.biometric.CryptographyManager
import com.platform.usercenter.ac.biometric.data.BiometricEncryptData
import com.platform.usercenter.ac.biometric.data.BiometricVerification
import com.platform.usercenter.ac.biometric.data.BiometricVerificationFailed
import com.platform.usercenter.ac.biometric.data.BiometricVerificationSuccess
import com.platform.usercenter.ac.biometric.data.PromptInfo

import javax.crypto.Cipher

abstract class BiometricObserver(private val context: Context, private val keyName: String) : LiveData<BiometricVerification>() {
    /**
     * Null until a prompt succeeds with a CryptoObject; the device-credential-only path leaves it
     * null.
     */
    var cipher: Cipher? = null

    /**
     * Custom negative codes are posted in BiometricVerificationFailed or returned by
     * checkBiometricChange, so they stay apart from BiometricPrompt's own non-negative error
     * codes.
     */
    private val biometricChange = -1000
    private val biometricOtherError = -1001
    private val biometricIvError = -1002
    private val biometricAndroidN = -1003
    private val biometricAndroidR = -1004
    internal val biometricVerifyFail = -1005
    private val biometricNotSupport = -1006
    private val biometricNotChange = -1007

    fun supportBiometric(i: Int): Boolean {
        // Always false below API 24. Otherwise true only when canAuthenticate returns
        // BIOMETRIC_SUCCESS (0) for the given authenticator mask.
        return if (Build.VERSION.SDK_INT < 24) false else BiometricManager.from(context.applicationContext).canAuthenticate(i) == 0
    }

    fun hasEnrolledFingerprints(): Boolean {
        return FingerprintManagerCompat.from(context.applicationContext).hasEnrolledFingerprints()
    }

    /**
     * Returns -1006 when strong biometrics are unavailable, -1000 when CryptographyManager reports
     * a change for the key, and -1007 otherwise. The keyName parameter shadows the constructor's
     * key name.
     */
    fun checkBiometricChange(keyName: String, i: Int): Int {
        return if (!supportBiometric(BIOMETRIC_STRONG))
            biometricNotSupport
        else if (cryptographyManager.biometricChange(keyName, i)) biometricChange else biometricNotChange
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    fun encryptData(
        biometricInputData: String,
        biometricCode: Int
    ): BiometricEncryptData? {
        // Yields null when no authenticated cipher is held yet.
        return cipher?.let {
            cryptographyManager.encryptData(biometricInputData, it, biometricCode)
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    fun decryptData(
        encryptData: String,
        i: Int
    ): String? {
        return cipher?.let {
            cryptographyManager.decryptData(encryptData, it, i)
        }
    }

    /**
     * The default name is used regardless of the key name this observer was built with.
     */
    fun removeKey(keyName: String = "account_biometric") {
        cryptographyManager.removeKey(keyName)
    }

    private val cryptographyManager: CryptographyManager by lazy {
        CryptographyManager()
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    fun create(
        promptInfo: PromptInfo,
        bs: ByteArray? = null,
        biometricCode: Int
    ): MutableLiveData<BiometricVerification> {
        // Below N the failure (-1003) is posted and returned at once, without showing any prompt.
        if (Build.VERSION.SDK_INT < 24) {
            dispatch.postValue(BiometricVerificationFailed(biometricAndroidN, "android sdk < N"))
            return dispatch
        }
        // The presence of IV bytes selects decryption. For example, bs = null leads to launch(0,
        // …), which builds an encryption cipher.
        val bool = bs != null
        // On API 24–29 only, a credential-only prompt uses setDeviceCredentialAllowed, because
        // setAllowedAuthenticators rejects DEVICE_CREDENTIAL alone below API 30. No CryptoObject
        // is passed, so cipher becomes null on success.
        if (promptInfo.allowedAuthenticators == DEVICE_CREDENTIAL
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.R && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
        ) {
            launchDeviceResult(promptInfo)
        } else {
            launch(if (bool) 1 else 0, promptInfo, bs, biometricCode, ::launchReal)
        }
        // The same dispatch instance is returned on every call, so all launches share one result
        // stream.
        return dispatch
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private fun launchDeviceResult(info: PromptInfo) {
        val builder = BiometricPrompt.PromptInfo.Builder()
        builder.setTitle(info.title)
        info.subtitle?.let {
            builder.setSubtitle(it)
        }
        info.description?.let {
            builder.setDescription(it)
        }
        info.negativeButtonText?.let {
            builder.setNegativeButtonText(it)
        }
        builder.setConfirmationRequired(info.confirmationRequired)
        // No CryptoObject is attached here, so a success sets cipher to null.
        builder.setDeviceCredentialAllowed(true)
        val promptInfo = builder.build()
        biometric.authenticate(promptInfo)
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private fun launchReal(info: PromptInfo, result: CryptoResult?) {
        // A null crypto result, such as a decryption request without IV bytes, is reported as
        // -1002 and no prompt is shown.
        if (result == null) dispatch.postValue(BiometricVerificationFailed(biometricIvError,
            "initializationVector is null"))
        else if (result is BiometricSuccess) {
            val builder = BiometricPrompt.PromptInfo.Builder()
            builder.setTitle(info.title)
            info.subtitle?.let {
                builder.setSubtitle(it)
            }
            info.description?.let {
                builder.setDescription(it)
            }
            info.negativeButtonText?.let {
                builder.setNegativeButtonText(it)
            }
            builder.setConfirmationRequired(info.confirmationRequired)
            // An allowedAuthenticators value of -1 means "unset" and falls back to
            // BIOMETRIC_STRONG.
            builder.setAllowedAuthenticators(if (info.allowedAuthenticators == -1) BIOMETRIC_STRONG else info.allowedAuthenticators)
            val promptInfo = builder.build()
            biometric.authenticate(promptInfo, BiometricPrompt.CryptoObject(result.cipher))
        } else if (result is BiometricChange) {
            dispatch.postValue(BiometricVerificationFailed(biometricChange, result.errString))
        } else if (result is BiometricOtherError) {
            dispatch.postValue(BiometricVerificationFailed(biometricOtherError, result.errString))
        }
    }

    // i == 0 prepares a cipher for encryption, otherwise a cipher for decryption with the given IV
    @RequiresApi(api = Build.VERSION_CODES.N)
    private fun launch(
        i: Int,
        info: PromptInfo,
        bs: ByteArray? = null,
        i1: Int,
        m1: (PromptInfo, CryptoResult?) -> Unit
    ) {
        // Example: i = 1 and bs = null skips the manager and passes null to m1, which launchReal
        // reports as -1002.
        val cryptoResult =
            if (i == 0) cryptographyManager.getInitializedCipherForEncryption(keyName, i1)
            else if (bs == null) null
            else cryptographyManager.getInitializedCipherForDecryption(keyName, bs, i1)
        m1.invoke(info, cryptoResult)
    }

    /**
     * Built lazily on the first launch, so getBiometricPrompt is not called during construction,
     * before subclass fields are set. Callbacks arrive off the main thread, which is why every
     * result uses postValue.
     */
    private val biometric: BiometricPrompt by lazy {
        getBiometricPrompt(object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                dispatch.postValue(BiometricVerificationFailed(errorCode, errString))
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                cipher = result.cryptoObject?.cipher
                dispatch.postValue(BiometricVerificationSuccess(result.authenticationType))
            }

            override fun onAuthenticationFailed() {
                // Each rejected attempt posts -1005 while the prompt stays open, so observers can
                // see several failures before a final error or success.
                dispatch.postValue(BiometricVerificationFailed(biometricVerifyFail))
            }
        })
    }

    internal abstract fun getBiometricPrompt(authCallback: BiometricPrompt.AuthenticationCallback): BiometricPrompt

    /**
     * Carries every verification result. create returns it so callers can observe it.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    val dispatch = MutableLiveData<BiometricVerification>()
}
