package com.platform.usercenter.sdk.verifysystembasic.utils;

/**
 * Package facts of the verify request. reqPkgName (the requesting package, "" when none) is read
 * both as a field and through its getter.
 */
public final class ApkInfoUtil {
    public static String reqPkgName = "";

    private ApkInfoUtil() {
    }

    public static String getReqPkgName() {
        return reqPkgName;
    }

    public static void setReqPkgName(String pkgName) {
        reqPkgName = pkgName;
    }
}
