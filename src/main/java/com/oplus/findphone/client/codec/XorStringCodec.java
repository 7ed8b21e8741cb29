/*
 * Obscures a string by XORing each UTF-8 byte with STRING_LOOP and caches each result under its
 * input. XOR with the same value undoes itself, so for ASCII text a second call on the output
 * returns the original. Both encoding and decoding go through toggleBytes.
 */
package com.oplus.findphone.client.codec;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XorStringCodec {
    /**
     * XOR mask applied to every byte.
     */
    private static final int STRING_LOOP = 8;
    /**
     * Concurrent so callers on different threads can share it; entries are never removed.
     */
    private static Map<String, String> cache = new ConcurrentHashMap<>();

    /**
     * 字节异或的加解密方式：<p>
     *     原理:<p>
     *          xor是按位异或运算，如果相同，则为0，如果不同，则为1。<p>
     *          通过xor计算得到的值，如果再与原始数据xor，则会得到原始xor之前的数据。
     * <p>
     *     加密：<p>
     *         将字节数组每个元素与8进行xor计算，将得到的值转化为字符串返回；<p>
     *     解密:<p>
     *         以加密的字符串进行同样的运算
     * @param key    需要加解密的值
     * @return  加/解密后的结果。加密结果与解密结果相同
     */
    public static String toggleBytes(String key) {
        String value = "";
        // Null or empty input returns "" without touching the cache.
        if (TextUtils.isEmpty(key)) {
            return value;
        }

        value = cache.get(key);
        if(TextUtils.isEmpty(value)) {
            try {
                byte[] tmpByte = key.getBytes("UTF-8");
                for (int i = 0, length = tmpByte.length; i < length; ++i) {
                    // Flips bit 3 of each byte; for example 'A' (0x41) becomes 'I' (0x49).
                    tmpByte[i] = (byte) (tmpByte[i] ^ STRING_LOOP);
                }
                value = new String(tmpByte, "UTF-8");
                cache.put(key, value);
            } catch (UnsupportedEncodingException e) {
                return "";
            }
        }
        return value;
    }
}
