/*
 * Answers questions about the OS build: its version string, whether it counts as an Oplus ROM (OS
 * version code 22 or above), and the persist.sys.assert.panic flag that FindMyPhoneLog uses to
 * gate debug output. romVersionProperty is fixed at class load from isOplusRom. Below Android R,
 * it is the name getOsVersion passes to a_2.a.
 */
package com.heytap.findmyphone.comm.util;

import android.util.Log;

import com.oplus.os.OplusBuild;

public class OplusCompat {
    /**
     * Evaluated once at class load; isOplusRom catches any Throwable, so when OplusBuild is
     * unavailable the opporom name is used.
     */
    static final String romVersionProperty = isOplusRom()? "ro.build.version.oplusrom" : "ro.build.version.opporom";
    private static int cachedOsVersion = 0;


    /**
     * 获取OS版本号
     *
     * @return osVersion
     */
    public static String getOsVersion() {
        String osVersion = null;
        try {
            //R及以上系统使用新API获取OsVersion，其他旧版本读取ROM版本属性
            if (AndroidBuildUtils.isAtLeastAndroidR()) {
                FindMyPhoneLog.logDebug("OplusApiAdapterUtil", "getOSVersion in at least R");
                osVersion = OplusBuild.VERSION.RELEASE;
            } else {
                osVersion = com.oplus.compat.a.a_2.a(romVersionProperty);
            }
        } catch (Exception ex) {
            FindMyPhoneLog.logError("OplusApiAdapterUtil", "getOSVersion Exception had happen e = " + ex);
        }

        // A null or empty result, including one left behind by a caught exception, becomes
        // "V1.0.0".
        if (osVersion == null || osVersion.length() == 0) {
            osVersion = "V1.0.0";
        }
        return osVersion;
    }



    /**
     * 是否是Oplus ROM
     *
     * @return true/false
     */
    public static boolean isOplusRom() {
        try {
            // Catching Throwable rather than Exception also turns errors such as a missing class
            // or method into false.
            return OplusBuild.getOplusOSVERSION() >=22 ? true : false;
        } catch (Throwable e) {
            Log.d("VersionUtils", "Get OsVersion Exception : ", e);
            return false;
        }
    }


    /**
     * 获取 persist.sys.assert.panic 值，日志是否启动
     *
     * @return true-启动 false-禁止
     */
    public static boolean isAssertPanicEnabled() {
        try {
            return com.oplus.compat.a.a_2.a("persist.sys.assert.panic", false);
        } catch (Exception ee) {
            // Any exception reads as false, which keeps FindMyPhoneLog debug and info output off.
            FindMyPhoneLog.logWarn("OplusApiAdapterUtil", "getBooleanSysProperties() e: " + ee.getMessage());
        }
        return false;
    }

}
