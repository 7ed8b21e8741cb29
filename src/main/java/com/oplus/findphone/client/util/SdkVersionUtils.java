package com.oplus.findphone.client.util;

import android.os.Build;

public class SdkVersionUtils {
    /**
     * Android 6.0 (API 23) or later.
     */
    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
