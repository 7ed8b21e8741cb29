/*
 * Reads boolean system properties by reflecting into android.os.SystemProperties.getBoolean and
 * caching the Method after the first lookup. LogUtils calls isLogDebug during its class load to
 * decide whether debug output is on.
 */
package com.oplus.findphone.client.util;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemPropertiesUtils {
    private static volatile Method getBooleanMethod;
    private static volatile Method sysPropMethod;

    public static boolean isLogDebug() {
        boolean debugOn = getBooleanProperty("persist.sys.assert.panic", false);
        Log.i("SystemPropertiesUtils", "isLogDebug=" + debugOn);
        return debugOn;
    }

    static boolean getBooleanProperty(String key, boolean defValue) {
        boolean result = defValue;
        try {
            // Double-checked locking on a volatile field: only the first caller pays for the
            // reflective lookup, and other threads see the fully set Method.
            if (getBooleanMethod == null) {
                synchronized (SystemPropertiesUtils.class) {
                    if (getBooleanMethod == null) {
                        getBooleanMethod = Class.forName("android.os.SystemProperties").getDeclaredMethod("getBoolean", new Class[]{String.class, Boolean.TYPE});
                    }
                }
            }
            result = ((Boolean) getBooleanMethod.invoke(null, new Object[]{key, Boolean.valueOf(defValue)})).booleanValue();
        } catch (Throwable e) {
            LogUtils.logError("SystemPropertiesUtils", "getBoolean() happen a e=" + e);
        }
        return result;
    }
}
