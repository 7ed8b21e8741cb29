package com.platform.usercenter.sdk.verifysystembasic.biometric

import com.platform.usercenter.basic.annotation.Keep

/**
 * The outcome of a biometric prompt, as reported to the H5 page and to BiometricAgent's callers.
 */
@Keep
enum class BiometricResult {
    BIOMETRIC_AUTH_SUCCESS,
    BIOMETRIC_AUTH_FAIL,
    BIOMETRIC_AUTH_CANCEL
}
