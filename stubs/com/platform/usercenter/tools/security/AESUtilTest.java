// Stand-in for the usercenter tools library's AESUtilTest: AES/CBC/PKCS5 with a key derived from a pass key.
package com.platform.usercenter.tools.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESUtilTest {
    private AESUtilTest() {
    }

    /**
     * The content encrypted with the first 16 bytes of SHA-256(passKey) and the 16-byte iv, as
     * Base64 (no wrap); null when any input is missing or the cipher fails.
     */
    public static String aesEncryptWithPassKey(String content, String passKey, byte[] iv) {
        if (content == null || passKey == null || iv == null) {
            return null;
        }
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(passKey.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
