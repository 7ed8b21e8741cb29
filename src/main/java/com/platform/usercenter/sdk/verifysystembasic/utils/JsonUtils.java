/*
 * Converts between JSON text and objects with one shared Gson instance. Parsing failures are
 * logged and turned into null instead of being thrown.
 */
package com.platform.usercenter.sdk.verifysystembasic.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.platform.usercenter.tools.log.UCLogUtil;

public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /** Null for empty or unparsable text. */
    public static <T> T stringToClass(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            UCLogUtil.e("JsonUtils", e);
            return null;
        }
    }

    public static String toJson(Object obj) {
        // toJson catches nothing, so a serialization error reaches the caller.
        return GSON.toJson(obj);
    }
}
