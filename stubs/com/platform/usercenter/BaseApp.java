// Stand-in for the usercenter basic library's BaseApp: holds the application context.
package com.platform.usercenter;

import android.content.Context;

public final class BaseApp {
    public static Context mContext;

    private BaseApp() {
    }

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
