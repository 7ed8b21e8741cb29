/*
 * Keeps the RSA public key as hex text under "public_key" in the default SharedPreferences.
 * apply() writes asynchronously, and reads fall back to the caller's default.
 */
package com.heytap.findmyphone.comm.util;

import android.content.Context;

import androidx.preference.PreferenceManager;

/**
 * @description：公钥存储
 */
public class PublicKeyStore {

    public static void savePublicKey(Context context, String publicKey) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("public_key", publicKey).apply();
    }

    public static String loadPublicKey(Context context, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("public_key", defaultValue);
    }
}
