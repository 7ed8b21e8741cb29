/*
 * Reads an OS version code by reflectively invoking a static no-argument getColorOSVERSION method
 * on com.color.os.ColorBuild, returning 0 when the class or method is missing or the call fails.
 */
package com.oplus.findphone.client.util;

import android.util.Log;

public class ColorOsVersionUtils {
    public static int getColorOsVersionCode() {
        int speed = 0;
        try {
            Class<?> cls = Class.forName("com.color.os.ColorBuild");
            if (cls == null) {
                return 0;
            }
            speed = ((Integer) cls.getDeclaredMethod("getColorOSVERSION", new Class[0]).invoke(cls, new Object[0])).intValue();
            return speed;
        } catch (Exception e) {
            Log.e("OSVersionUtil", "getOSVersionCode failed. error = " + e.getMessage());
            return speed;
        }
    }
}
