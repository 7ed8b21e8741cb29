/*
 * Routes all log output through android.util.Log with a "FINDPHONE.C." tag prefix. Debug, info,
 * debug-only and life-cycle messages appear only when the system property check made once at class
 * load returns true. Warnings, errors and exceptions are always written. Verbose messages depend
 * instead on the server URL not being one of the official ones.
 */
package com.oplus.findphone.client.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtils {
    /**
     * Computed once at class load, so a later change of server URL does not change it.
     */
    private static final boolean verboseEnabled = (!FindServerUtils.isOfficialServer());
    /**
     * Read once at class load; a failing property read leaves debug output off for the life of the
     * process.
     */
    private static boolean debugEnabled = readDebugProperty("persist.sys.assert.panic");
    /**
     * Copies debugEnabled at load, so life-cycle output is on exactly when debug output is.
     */
    private static boolean lifeCycleEnabled = debugEnabled;
    /**
     * When true, messages get the current thread name in parentheses before the text.
     */
    private static boolean threadNameEnabled = false;

    private static boolean readDebugProperty(String key) {
        try {
            return SystemPropertiesUtils.isLogDebug();
        } catch (Exception t) {
            logWarning("FINDPHONE.C.", "getBooleanSysProperties() e: " + t.getMessage());
            return false;
        }
    }

    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            if (threadNameEnabled) {
                Log.d("FINDPHONE.C." + tag, "(" + Thread.currentThread().getName() + ")" + msg);
            } else {
                Log.d("FINDPHONE.C." + tag, msg);
            }
        }
    }

    public static void logLifeCycle(String tag, String msg) {
        if (lifeCycleEnabled) {
            // Goes through logDebug, so debugEnabled must also hold and the final tag is
            // "FINDPHONE.C.LifeCycle." plus the given tag.
            logDebug("LifeCycle." + tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (debugEnabled) {
            if (threadNameEnabled) {
                Log.i("FINDPHONE.C." + tag, "(" + Thread.currentThread().getName() + ")" + msg);
            } else {
                Log.i("FINDPHONE.C." + tag, msg);
            }
        }
    }

    public static void logWarning(String tag, String msg) {
        if (threadNameEnabled) {
            Log.w("FINDPHONE.C." + tag, "(" + Thread.currentThread().getName() + ")" + msg);
        } else {
            Log.w("FINDPHONE.C." + tag, msg);
        }
    }

    public static void logDebugOnly(String tag, String msg) {
        if (debugEnabled) {
            if (threadNameEnabled) {
                Log.d("FINDPHONE.C." + tag, "(" + Thread.currentThread().getName() + ")" + msg);
            } else {
                Log.d("FINDPHONE.C." + tag, msg);
            }
        }
    }

    public static void logVerbose(String tag, String msg) {
        if (verboseEnabled) {
            Log.d("FINDPHONE.C." + tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (threadNameEnabled) {
            Log.e("FINDPHONE.C." + tag, "(" + Thread.currentThread().getName() + ")" + msg);
        } else {
            Log.e("FINDPHONE.C." + tag, msg);
        }
    }

    /**
     * Prints the whole stack trace, including any causes, into one string and writes it as a
     * single error entry.
     */
    public static void logException(String tag, Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.close();
        logError(tag, sw.toString());
    }
}
