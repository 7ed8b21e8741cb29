// Stand-in for the usercenter tools library's UCDeviceInfoUtil: device facts from android.os.Build and Locale.
package com.platform.usercenter.tools.device;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public final class UCDeviceInfoUtil {
    private UCDeviceInfoUtil() {
    }

    /** Apps cannot read the IMEI; the stand-in has none. */
    public static String getOSIMEI(Context context) {
        return "";
    }

    public static String getOsVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersionSDK() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getRegionMark() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }
}
