/*
 * A caller asks for an initialized cipher and gets it back wrapped in a CryptoResult. The caller
 * then unlocks that cipher through a biometric prompt and passes it to encryptData or decryptData.
 * Decryption needs the IV kept from encryption. A key is made the first time its name is
 * requested, and removeKey drops it so the next request makes a fresh one.
 */
package com.platform.usercenter.ac.biometric

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.annotation.RequiresApi
import com.platform.usercenter.ac.biometric.data.BiometricEncryptData
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * AES-GCM keys in the Android key store that only a biometric (or device credential, as the
 * authenticator type says) unlocks, and that enrolling a new biometric invalidates.
 */
class CryptographyManager {
    /**
     * Loaded on first use with no protection parameter, as the Android key store requires; every
     * method here shares this one instance.
     */
    private val keyStore: KeyStore by lazy { KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) } }

    /** True when the key exists but a biometric change has invalidated it; a missing key is made now. */
    fun biometricChange(keyName: String, authenticators: Int): Boolean {
        // Only invalidation is caught here, so any other key store or cipher failure reaches the
        // caller as an exception.
        return try {
            getCipher().init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey(keyName, authenticators))
            false
        } catch (e: KeyPermanentlyInvalidatedException) {
            true
        }
    }

    fun getInitializedCipherForEncryption(keyName: String, authenticators: Int): CryptoResult =
        initCipher { it.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey(keyName, authenticators)) }

    fun getInitializedCipherForDecryption(keyName: String, initializationVector: ByteArray, authenticators: Int): CryptoResult =
        initCipher {
            // The IV must be the one the encrypting cipher chose, and the 128-bit tag length must
            // match, or the GCM check in doFinal fails.
            it.init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(keyName, authenticators),
                GCMParameterSpec(GCM_TAG_BITS, initializationVector))
        }

    fun encryptData(srcData: String, cipher: Cipher, authenticators: Int): BiometricEncryptData {
        val ciphertext = cipher.doFinal(srcData.toByteArray(Charsets.UTF_8))
        // The IV is read from the cipher, which chose it at init, and is kept beside the Base64
        // text so a decrypting cipher can be rebuilt later.
        return BiometricEncryptData(Base64.encodeToString(ciphertext, Base64.NO_WRAP), cipher.iv)
    }

    fun decryptData(encryptData: String, cipher: Cipher, authenticators: Int): String {
        return String(cipher.doFinal(Base64.decode(encryptData, Base64.NO_WRAP)), Charsets.UTF_8)
    }

    fun removeKey(keyName: String) {
        if (keyStore.containsAlias(keyName)) {
            keyStore.deleteEntry(keyName)
        }
    }

    /**
     * Maps invalidation to BiometricChange and every other exception to BiometricOtherError, so
     * callers branch on the result type instead of catching.
     */
    private fun initCipher(init: (Cipher) -> Unit): CryptoResult {
        return try {
            val cipher = getCipher()
            init(cipher)
            BiometricSuccess(cipher)
        } catch (e: KeyPermanentlyInvalidatedException) {
            BiometricChange(e.message ?: "biometric changed")
        } catch (e: Exception) {
            BiometricOtherError(e.message ?: e.toString())
        }
    }

    private fun getCipher(): Cipher = Cipher.getInstance(TRANSFORMATION)

    private fun getOrCreateSecretKey(keyName: String, authenticators: Int): SecretKey {
        (keyStore.getKey(keyName, null) as? SecretKey)?.let { return it }
        val builder = KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(KEY_SIZE)
            .setUserAuthenticationRequired(true)
            .setInvalidatedByBiometricEnrollment(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setAuthenticators(builder, authenticators)
        }
        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE)
        keyGenerator.init(builder.build())
        return keyGenerator.generateKey()
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private fun setAuthenticators(builder: KeyGenParameterSpec.Builder, authenticators: Int) {
        // BiometricManager.Authenticators and KeyProperties.AUTH_* differ: 32768 is a device credential.
        val type = if (authenticators and DEVICE_CREDENTIAL == 0) KeyProperties.AUTH_BIOMETRIC_STRONG
            else if (authenticators and DEVICE_CREDENTIAL.inv() == 0) KeyProperties.AUTH_DEVICE_CREDENTIAL
            else KeyProperties.AUTH_DEVICE_CREDENTIAL or KeyProperties.AUTH_BIOMETRIC_STRONG
        // A timeout of 0 means each cipher operation needs its own authentication rather than a
        // window after an unlock.
        builder.setUserAuthenticationParameters(0, type)
    }

    companion object {
        private const val ANDROID_KEY_STORE = "AndroidKeyStore"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val KEY_SIZE = 256
        private const val GCM_TAG_BITS = 128
        private const val DEVICE_CREDENTIAL = 32768
    }
}
