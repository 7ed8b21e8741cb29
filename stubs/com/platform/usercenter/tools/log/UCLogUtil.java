// Stand-in for the usercenter tools library's UCLogUtil: writes to android.util.Log.
package com.platform.usercenter.tools.log;

import android.util.Log;

public final class UCLogUtil {
    private static final String DEFAULT_TAG = "UCLog";

    private UCLogUtil() {
    }

    public static void i(String msg) {
        Log.i(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        Log.e(DEFAULT_TAG, String.valueOf(t), t);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
