// Stand-in for the usercenter tools library's UCOSVersionUtil: OS version and region of a plain Android device.
package com.platform.usercenter.tools.os;

import android.os.Build;

import java.util.Locale;

public final class UCOSVersionUtil {
    private UCOSVersionUtil() {
    }

    public static String getOsVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    /** The vendor OS version code; 0 on a plain Android device like this one. */
    public static int getOSVersionCode() {
        return 0;
    }

    public static String getCurRegion() {
        return Locale.getDefault().getCountry();
    }
}
