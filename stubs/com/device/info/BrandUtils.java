// Stand-in for the device-info SDK's BrandUtils: the brand from the build.
package com.device.info;

import android.os.Build;

public class BrandUtils {
    public static String getBrand() {
        return Build.BRAND;
    }
}
