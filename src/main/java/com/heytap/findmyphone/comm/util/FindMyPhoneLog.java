/*
 * Wraps android.util.Log and prefixes every tag with tagPrefix, and the message with the thread
 * name when showThreadName is set. Debug and info output is written only when debugEnabled is
 * true; this flag is read once at class load from OplusCompat. Warnings and errors are written
 * unconditionally.
 */
package com.heytap.findmyphone.comm.util;

import android.text.TextUtils;
import android.util.Log;

public class FindMyPhoneLog {
    public static String tagPrefix = "FindMyPhone.";
    private static boolean showThreadName = false;
    /**
     * Declared after tagPrefix and showThreadName, so those are already set if OplusCompat calls
     * logWarn while this class is still initializing. Being final, the flag stays fixed for the
     * life of the process.
     */
    public final static boolean debugEnabled = OplusCompat.isAssertPanicEnabled();


    public static void setTagPrefix(String prefix) {
        // tagPrefix is a shared static read by every log call, so a change applies to all later
        // logs.
        if (!TextUtils.equals(tagPrefix, prefix)) {
            tagPrefix = prefix;
        }
    }

    /**
     * debug日志
     */
    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            if (showThreadName) {
                // Example: tag "AppUtils" on thread main logs under "FindMyPhone.AppUtils" with
                // the message "(main)" followed by msg.
                Log.d(tagPrefix + tag, "(" + Thread.currentThread().getName() + ")" + msg);
            } else {
                Log.d(tagPrefix + tag, msg);
            }
        }
    }


    /**
     * info 日志
     */
    public static void logInfo(String tag, String msg) {
        if (debugEnabled) {
            if (showThreadName) {
                Log.i(tagPrefix + tag, "(" + Thread.currentThread().getName() + ")" + msg);
            } else {
                Log.i(tagPrefix + tag, msg);
            }
        }
    }


    /**
     * warn日志
     */
    public static void logWarn(String tag, String msg) {
        if (showThreadName) {
            Log.w(tagPrefix + tag, "(" + Thread.currentThread().getName() + ")" + msg);
        } else {
            Log.w(tagPrefix + tag, msg);
        }

    }


    /**
     * error日志
     */
    public static void logError(String tag, String msg) {
        if (showThreadName) {
            Log.e(tagPrefix + tag, "(" + Thread.currentThread().getName() + ")" + msg);
        } else {
            Log.e(tagPrefix + tag, msg);
        }
    }


    /**
     * error日志
     */
    public static void logErrorWithThrowable(String tag, String msg, Throwable throwable) {
        if (showThreadName) {
            Log.e(tagPrefix + tag, "(" + Thread.currentThread().getName() + ")" + msg, throwable);
        } else {
            Log.e(tagPrefix + tag, msg, throwable);
        }
    }
}
