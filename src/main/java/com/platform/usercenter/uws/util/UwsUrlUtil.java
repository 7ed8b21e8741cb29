package com.platform.usercenter.uws.util;

/**
 * URL settings of the UWS library: the gray-release config value pages are loaded with.
 */
public final class UwsUrlUtil {
    private static volatile String sGrayConfigValue = "";

    private UwsUrlUtil() {
    }

    public static void setGrayConfigValue(String value) {
        sGrayConfigValue = value == null ? "" : value;
    }
}
