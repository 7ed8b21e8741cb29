/*
 * Holds process-wide static settings for the UWS library: an application context and a debug flag,
 * which stay null and false until their setters run.
 */
package com.platform.usercenter.uws;

import android.content.Context;

/**
 * The context and debug flag UwsAgent.Builder gives the UWS library.
 */
public final class UwsAppStarter {
    private static Context sContext;
    private static boolean sDebug;

    private UwsAppStarter() {
    }

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
