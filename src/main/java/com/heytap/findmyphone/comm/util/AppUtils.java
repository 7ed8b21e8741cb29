/*
 * Reads the app's own version code from PackageManager: the long form from Android P onward and
 * the int field before that. Returns -1 when the context is null or the package lookup fails.
 */
package com.heytap.findmyphone.comm.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public class AppUtils {

    public static String getAppVersionCodeString(Context context) {
        // Failures come back as the text "-1".
        return Long.toString(getAppVersionCode(context));
    }

    public static long getAppVersionCode(Context context) {
        if (context == null) {
            Log.d("AppUtils", "getAPPVersionCode context = null");
            return -1;
        }
        // Stays -1 if getPackageInfo throws NameNotFoundException.
        long versionCode = -1;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packInfo.getLongVersionCode();
            } else {
                versionCode = packInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            FindMyPhoneLog.logErrorWithThrowable("AppUtils", "getAPPVersionCode" , e);
        }
        return versionCode;
    }
}
