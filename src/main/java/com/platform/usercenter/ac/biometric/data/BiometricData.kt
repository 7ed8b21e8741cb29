package com.platform.usercenter.ac.biometric.data


/**
 * What a biometric prompt shows; allowedAuthenticators -1 means BIOMETRIC_STRONG.
 */
data class PromptInfo(
    val title: CharSequence,
    val subtitle: CharSequence? = null,
    val description: CharSequence? = null,
    val negativeButtonText: CharSequence? = null,
    val confirmationRequired: Boolean = true,
    val allowedAuthenticators: Int = -1
)

/** Encrypted text (Base64) and the IV it needs to be decrypted. */
class BiometricEncryptData(val ciphertext: String, val initializationVector: ByteArray)

/** A prompt's outcome as BiometricObserver dispatches it. */
sealed class BiometricVerification

class BiometricVerificationSuccess(val authenticationType: Int) : BiometricVerification()

class BiometricVerificationFailed(val errCode: Int, val errString: CharSequence? = null) : BiometricVerification()
