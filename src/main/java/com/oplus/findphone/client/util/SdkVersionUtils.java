/*
 * True when the device runs Android 6.0 (API 23) or later.
 */
package com.oplus.findphone.client.util;

import android.os.Build;

public class SdkVersionUtils {
    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
