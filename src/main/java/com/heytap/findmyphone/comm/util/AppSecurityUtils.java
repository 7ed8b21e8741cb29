/*
 * Encrypts outgoing request bodies and decrypts responses with one AES key held in memory, and
 * wraps that key with RSA so it can travel alongside them. The key is generated once when the
 * class loads. encryptBody and decryptBody both use it with the fixed IV in AES/CTR, so
 * decryptBody can only reverse data made with this process's key. encryptAesKey RSA-encrypts the
 * key with the hex public key from PublicKeyStore, which falls back to a built-in default until
 * updatePublicKey has saved one. Crypto failures surface as the unchecked CryptoException.
 */
package com.heytap.findmyphone.comm.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AppSecurityUtils {
    /**
     * Random 128-bit key made at class load; each new process gets a different key, so bodies
     * encrypted before a restart cannot be decrypted after it.
     */
    public static final byte[] aesKey = AesKeyGenerator.generateKey(128);

    /**
     * Sixteen bytes, the AES block size that CTR needs for its counter block; the same value is
     * used for every body.
     */
    private static final byte[] aesIv = "1234567812345678".getBytes(Charset.defaultCharset());

    /**
     * 用公钥 RSA 加密 AES 密钥
     */
    public static final byte[] encryptAesKey(Context context) {
        // A key saved earlier by updatePublicKey takes precedence; the literal is only the default
        // returned when nothing has been saved.
        String publicKey = PublicKeyStore.loadPublicKey(context, "305c300d06092a864886f70d0101010500034b003048024100a323a0d84a9e9aade3b78145d69c7203a5098aa4048bea0732e44536a463cff7073efd118726a5ddcb27ad4aa28ba0a64604193359fe97c48ac5cd2a81beb82f0203010001");
        // fromHex turns the hex text into DER bytes, which rsaEncrypt reads as an X.509 key spec.
        return RsaCipher.rsaEncryptWithHexKey(aesKey, publicKey);
    }


    /**
     *     加密公钥保存
     */
    public static final void updatePublicKey(Context context, byte[] newKey) {
        if (newKey != null) {
            String newPublicKey = toHex(newKey);
            // 188 hex digits are 94 bytes; any other length is logged and dropped, leaving the
            // previous key in place. toHex returns null for an empty array, which also lands here.
            if (newPublicKey != null && newPublicKey.length() == 188) {
                FindMyPhoneLog.logInfo("AppSecurityUtils", "updatePublicKey= sucess");
                PublicKeyStore.savePublicKey(context, newPublicKey);
            } else {
                FindMyPhoneLog.logInfo("AppSecurityUtils", "updatePublicKey= false");
            }
        }
    }


    /**
     * 加密请求体
     */
    public static byte[] encryptBody(String body) {
        // A null body yields an empty array, whereas a failed UTF-8 encoding falls through and
        // yields null.
        if (body == null) {
            FindMyPhoneLog.logWarn("AppSecurityUtils", "encryptBody body is null");
            return new byte[0];
        }
        byte[] bodyBytes = null;
        byte[] encryptedBody = null;
        try {
            bodyBytes = body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            FindMyPhoneLog.logError("AppSecurityUtils", "encryptBody getBytes, e=" + e);
        }
        if (bodyBytes != null) {
            // CTR uses no padding, so the output is exactly as long as the input, e.g. a 20-byte
            // body gives 20 encrypted bytes.
            encryptedBody = AesKeyGenerator.AesCtrCipher.aesCtrEncrypt(bodyBytes, aesKey, aesIv);
        }
        return encryptedBody;
    }


    /**
     *  解密响应体
     */
    public static String decryptBody(byte[] input) {
        String decryptedBody = null;
        // Null input gives null; a cipher failure throws CryptoException rather than returning
        // null.
        if (input != null) {
            byte[] decryptedBytes = AesKeyGenerator.AesCtrCipher.aesCtrDecrypt(input, aesKey, aesIv);
            if (decryptedBytes != null) {
                try {
                    decryptedBody = new String(decryptedBytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    FindMyPhoneLog.logError("AppSecurityUtils", "decryptBody new String, e=" + e);
                }
            }
        }
        return decryptedBody;
    }


    public static String toHex(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        // Each byte becomes exactly two lowercase digits. The & 255 mask first maps negative bytes
        // into 0..255, and values under 16 get a leading zero, e.g. 0x0A gives "0a" and (byte)-1
        // gives "ff".
        StringBuilder sb = new StringBuilder(2 * data.length);
        for (int i = 0; i < data.length; ++i) {
            if ((data[i] & 255) < 16) {
                sb.append("0");
            }
            sb.append(Long.toString(data[i] & 255, 16));
        }
        return sb.toString();
    }


    public static byte[] fromHex(String hex) {
        int length = hex.length();
        // Reverses toHex: an empty string gives an empty array, and a null string throws at
        // length().
        if (length < 1) {
            return new byte[0];
        }
        byte[] bs = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length() / 2; ++i) {
            // Each byte is high digit times 16 plus low digit, e.g. "7f" gives 7*16+15 = 127. An
            // odd trailing digit is dropped by the division by 2, and a non-hex character throws
            // NumberFormatException.
            bs[i] = (byte) (Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16) * 16 + Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16));
        }
        return bs;
    }


    public static class RsaCipher {

        public static byte[] rsaEncrypt(byte[] data, byte[] publicKey) {
            try {
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                PublicKey rsaPublicKey = keyFactory.generatePublic(keySpec);
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                // Mode 1 is Cipher.ENCRYPT_MODE. A bad key spec, or data longer than PKCS#1
                // padding allows for the key size, ends up in the catch below.
                cipher.init(1, rsaPublicKey);
                return cipher.doFinal(data);
            } catch (Exception e) {
                throw new AppSecurityUtils.CryptoException(e);
            }
        }


        public static byte[] rsaEncryptWithHexKey(byte[] data, String hexPublicKey) {
            byte[] publicKey = fromHex(hexPublicKey);
            return rsaEncrypt(data, publicKey);
        }
    }


    public static class AesKeyGenerator {

        public static byte[] generateKey(int keySizeBits) {
            try {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
                // keySizeBits must be a size AES accepts (128, 192 or 256); otherwise init throws
                // and the failure is rethrown as CryptoException.
                keyGenerator.init(keySizeBits);
                SecretKey secretKey = keyGenerator.generateKey();
                return secretKey.getEncoded();
            } catch (Exception e) {
                throw new AppSecurityUtils.CryptoException(e);
            }
        }


        public static class AesCtrCipher {

            public static byte[] aesCtrEncrypt(byte[] data, byte[] key, byte[] iv) {
                try {
                    SecretKey secretKey = new SecretKeySpec(key, "AES");
                    Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                    // Mode 1 is Cipher.ENCRYPT_MODE; init rejects keys that are not 16, 24 or 32
                    // bytes long.
                    cipher.init(1, secretKey, new IvParameterSpec(iv));
                    return cipher.doFinal(data);
                } catch (Exception e) {
                    throw new AppSecurityUtils.CryptoException(e);
                }
            }


            public static byte[] aesCtrDecrypt(byte[] encryptedData, byte[] key, byte[] iv) {
                try {
                    SecretKey secretKey = new SecretKeySpec(key, "AES");
                    IvParameterSpec ivSpec = new IvParameterSpec(iv);
                    Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                    // Mode 2 is Cipher.DECRYPT_MODE. In CTR, decryption applies the same keystream
                    // XOR as encryption, so any input length succeeds, and a wrong key or IV gives
                    // wrong bytes rather than an exception.
                    cipher.init(2, secretKey, ivSpec);
                    return cipher.doFinal(encryptedData);
                } catch (Exception e) {
                    throw new AppSecurityUtils.CryptoException(e);
                }
            }
        }
    }


    /**
     * Unchecked wrapper that lets the cipher helpers skip declaring the checked JCA exceptions;
     * the original exception is kept as the cause.
     */
    public static class CryptoException extends RuntimeException {

        public CryptoException(Throwable cause) {
            super(cause);
        }
    }
}
