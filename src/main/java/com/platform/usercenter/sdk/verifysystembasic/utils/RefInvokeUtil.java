package com.platform.usercenter.sdk.verifysystembasic.utils;

import com.platform.usercenter.tools.log.UCLogUtil;

/**
 * Creates optional modules by class name.
 */
public final class RefInvokeUtil {
    private RefInvokeUtil() {
    }

    /** A new instance by the no-argument constructor, or null when the class is absent or fails. */
    public static Object createObject(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            UCLogUtil.w("RefInvokeUtil", "createObject " + className + ": " + e);
            return null;
        }
    }
}
