/*
 * Keeps one shared instance that maps key versions to byte keys, with version 1 filled from
 * AppSecurityUtils.aesKey when the instance is built. encrypt turns a JSONObject into UTF-8 bytes,
 * passes them to the aesCtrEncrypt helper with the version's key and the IV, and Base64-encodes
 * the result. decrypt runs the same steps in reverse. getCommonHeaders and the static context and
 * DeviceInfo accessors give callers the per-request identity.
 */
package com.heytap.findmyphone.comm.core;

import android.content.Context;
import android.util.Base64;

import com.device.info.BrandUtils;
import com.heytap.findmyphone.comm.util.AppSecurityUtils;
import com.oplus.findphone.client.FindPhoneApplication;
import com.oplus.findphone.client.util.ClientIdUtils;
import com.oplus.findphone.client.util.LanguageUtils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The transport's keys and identity for the interceptors. Key version 1 is the envelope's session
 * AES key, which reaches the server inside every V1 envelope; keyed texts are its AES-CTR
 * ciphertext in Base64.
 */
public class CryptoManager {
    private static final CryptoManager INSTANCE = new CryptoManager();
    private static final DeviceInfo DEVICE_INFO = new DeviceInfo();
    private static final byte[] IV = "1234567812345678".getBytes(StandardCharsets.UTF_8);

    /**
     * The constructor puts only version 1, so key() throws IllegalArgumentException for any other
     * version and encrypt and decrypt fail with it.
     */
    private final Map<Integer, byte[]> keys = new HashMap<>();

    private CryptoManager() {
        keys.put(1, AppSecurityUtils.aesKey);
    }

    public static CryptoManager getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return FindPhoneApplication.getAppContext();
    }

    public static DeviceInfo getDeviceInfo() {
        return DEVICE_INFO;
    }

    /**
     * NO_WRAP gives one line of Base64 with no newline, and decrypt decodes with the same flag.
     */
    public String encrypt(int keyVersion, JSONObject json) {
        byte[] plain = json.toString().getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = AppSecurityUtils.AesKeyGenerator.AesCtrCipher.aesCtrEncrypt(plain, key(keyVersion), IV);
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public String decrypt(int keyVersion, String cipherText) {
        byte[] encrypted = Base64.decode(cipherText, Base64.NO_WRAP);
        byte[] plain = AppSecurityUtils.AesKeyGenerator.AesCtrCipher.aesCtrDecrypt(encrypted, key(keyVersion), IV);
        return new String(plain, StandardCharsets.UTF_8);
    }

    /**
     * Package, device id and language of every request.
     */
    public Map<String, String> getCommonHeaders() {
        // Without a context, pkg and duid are left out, so the map has only language instead of
        // three entries.
        Context context = getContext();
        Map<String, String> headers = new HashMap<>();
        if (context != null) {
            headers.put("pkg", context.getPackageName());
            headers.put("duid", ClientIdUtils.getDeviceId(context));
        }
        headers.put("language", LanguageUtils.getTargetLanguage());
        return headers;
    }

    private byte[] key(int keyVersion) {
        byte[] key = keys.get(keyVersion);
        if (key == null) {
            throw new IllegalArgumentException("no key of version " + keyVersion);
        }
        return key;
    }

    /**
     * The device facts the headers carry.
     */
    public static class DeviceInfo {
        public String getBrand() {
            return BrandUtils.getBrand();
        }
    }
}
