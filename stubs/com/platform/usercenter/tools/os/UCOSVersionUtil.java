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

    public static String getCurRegion() {
        return Locale.getDefault().getCountry();
    }
}
