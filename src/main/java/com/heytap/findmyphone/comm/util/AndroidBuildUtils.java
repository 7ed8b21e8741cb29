/*
 * Reports whether the device runs Android R (API 30) or later.
 */
package com.heytap.findmyphone.comm.util;

import android.os.Build;

public class AndroidBuildUtils {

    public static boolean isAtLeastAndroidR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
