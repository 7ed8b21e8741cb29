package com.platform.usercenter.ac.biometric

import javax.crypto.Cipher

/**
 * The outcome of preparing a key-store cipher for a biometric prompt.
 */
sealed class CryptoResult

/** The cipher is ready; the prompt unlocks it. */
class BiometricSuccess(val cipher: Cipher) : CryptoResult()

/** The key was invalidated by a change of the enrolled biometrics. */
class BiometricChange(val errString: String) : CryptoResult()

/** Any other failure to prepare the cipher. */
class BiometricOtherError(val errString: String) : CryptoResult()
