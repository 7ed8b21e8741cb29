/*
 * Checks whether a package is installed by asking PackageManager for its info. A null or empty
 * name gives false, and so does NameNotFoundException, which is also logged at error level.
 */
package com.oplus.findphone.client.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static boolean isPackageInstalled(Context context, String packagename) {
        if (packagename == null || packagename.isEmpty()) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            boolean installed = true;
            if (packageManager.getPackageInfo(packagename, 0) == null) {
                installed = false;
            }
            return installed;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError("NoNetworkUtil", e.getMessage());
            return false;
        }
    }
}
