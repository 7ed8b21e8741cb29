package com.oplus.findphone.client.util;

import com.oplus.os.OplusBuild;

public class AndroidVersionUtils {
    /**
     * The vendor OS version code of OS 12.1.
     */
    private static final int OPLUS_OS_12_1 = 23;

    public static boolean isOplusOs12_1OrLater() {
        return OplusBuild.getOplusOSVERSION() >= OPLUS_OS_12_1;
    }
}
