/*
 * Computes the SHA-1 fingerprint of the app's first signing certificate as colon-separated
 * uppercase hex, returning null if any step throws.
 */
package com.oplus.findphone.client.util;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Locale;

public class SignatureUtils {
    public static String getSha1Signature(Context context) {
        try {
            byte[] sign = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures[0].toByteArray();
            byte[] byteSign = MessageDigest.getInstance("SHA1").digest(sign);
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < byteSign.length; i++) {
                // Masking with 255 turns a signed byte such as -1 into 255, giving "FF".
                // Single-digit results get a leading 0, so byte 10 becomes "0A". A 20-byte digest
                // yields 59 characters: 40 hex digits and 19 colons.
                String hex = Integer.toHexString(byteSign[i] & 255).toUpperCase(Locale.US);
                if (hex.length() == 1) {
                    buffer.append("0");
                }
                buffer.append(hex);
                if (i != byteSign.length - 1) {
                    buffer.append(":");
                }
            }
            return buffer.toString();
        } catch (Exception e) {
            LogUtils.logError("SignatureUtils", "getSHA1Signature an e = " + e);
            return null;
        }
    }
}
