// Stand-in for the device-info SDK's brand lookup: the build's brand.
package com.device.info;

import android.os.Build;

public class BrandUtils {
    public static String getBrand() {
        return Build.BRAND;
    }
}
