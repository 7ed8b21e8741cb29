package com.platform.usercenter.sdk.verifysystembasic.biometric;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * The device's biometric and lock-screen state for this verify session, as VerifySysMainFragment
 * found it. isBiometricClear() and isLockScreenClear() compute what goes to the server and keep it
 * in the fields of the same name, so the H5 page reads what the server was sent.
 */
public final class AuthenticateUtil {
    public static String deviceId = "";
    public static boolean supportBiometric = false;
    public static boolean supportLockScreen = false;
    public static boolean notInPutBiometric = false;
    public static boolean isNotChangedBiometric = true;
    public static Boolean isBiometricClear;
    public static Boolean isLockScreenClear;
    private static String randomCode;
    private static String aesSec;

    private AuthenticateUtil() {
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setNotChangedBiometric(boolean notChanged) {
        isNotChangedBiometric = notChanged;
    }

    /** True when the enrolled biometrics changed since the key was made. */
    public static Boolean isBiometricClear() {
        isBiometricClear = !isNotChangedBiometric;
        return isBiometricClear;
    }

    /** True when the device has no secure lock screen. */
    public static Boolean isLockScreenClear() {
        isLockScreenClear = !supportLockScreen;
        return isLockScreenClear;
    }

    /** The code a passed biometric check proves to the page (encrypted); one per process. */
    public static synchronized String getRandomCode() {
        if (randomCode == null) {
            randomCode = randomText();
        }
        return randomCode;
    }

    /** The pass key the proof is encrypted with; one per process. */
    public static synchronized String getAesSec() {
        if (aesSec == null) {
            aesSec = randomText();
        }
        return aesSec;
    }

    private static String randomText() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
