package com.oplus.findphone.client.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.heytap.nearx.uikit.c.DarkMode;
import com.heytap.webview.extension.R;

public class TranslucentBarUtils {
    public static void setTranslucentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // Integer.MIN_VALUE lets the window draw the system bar backgrounds. 256 and 1024 keep the
        // layout stable and extend it under the status bar, and colour 0 makes the bar
        // transparent.
        if (SdkVersionUtils.isMarshmallowOrLater()) {
            window.addFlags(Integer.MIN_VALUE);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | 256 | 1024);
            window.setStatusBarColor(0);
        } else if (Build.VERSION.SDK_INT > 19) {
            // On API 20 to 22 the translucent-status window flag is used instead, since a
            // transparent colour needs the branch above.
            window.setFlags(67108864, 67108864);
        } else {
            LogUtils.logDebugOnly("TranslucentBarUtil", "generateTranslucentBar int = " + Build.VERSION.SDK_INT);
        }
    }

    /**
     * statusBarColor is a colour resource id. Zero or a negative value falls back to white. Icon
     * tint is applied before the colour.
     */
    public static void tintStatusBar(Activity activity, int statusBarColor) {
        try {
            Window window = activity.getWindow();
            applyStatusBarTheme(activity, window);
            if (statusBarColor > 0) {
                window.setStatusBarColor(activity.getResources().getColor(statusBarColor));
            } else {
                window.setStatusBarColor(activity.getResources().getColor(R.color.nx_color_white));
            }
        } catch (Exception e) {
            LogUtils.logError("TranslucentBarUtil", "generateTintBar e=" + e);
        }
    }

    private static void applyStatusBarTheme(Activity activity, Window window) {
        // When DarkMode.isNightMode returns true, the light-status-bar bit is cleared; otherwise it is set.
        if (DarkMode.isNightMode(window.getContext())) {
            setStatusBarLightIcons(window);
        } else {
            setStatusBarDarkIcons(window);
        }
    }

    public static void setStatusBarDarkIcons(Window window) {
        window.addFlags(Integer.MIN_VALUE);
        if (Build.VERSION.SDK_INT > 23) {
            // 8192 is the light-status-bar flag, which draws dark icons. The bar background flag
            // is added first because the icon flag needs it.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | 8192);
        } else if (Build.VERSION.SDK_INT > 19) {
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | 16);
        } else {
            LogUtils.logDebugOnly("TranslucentBarUtil", "toStatusbarDark int = " + Build.VERSION.SDK_INT);
        }
    }

    public static void setStatusBarLightIcons(Window window) {
        window.addFlags(Integer.MIN_VALUE);
        if (Build.VERSION.SDK_INT > 23) {
            // -8193 equals ~8192, so only that one bit is cleared and all other visibility flags
            // are kept.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & (-8193));
        } else if (Build.VERSION.SDK_INT > 19) {
            // -17 equals ~16 and clears only that bit.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & -17);
        } else {
            LogUtils.logDebugOnly("TranslucentBarUtil", "toStatusbarLight int = " + Build.VERSION.SDK_INT);
        }
    }

    public static void setWindowTransparentBar(Window window) {
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                // When DarkMode.isNightMode returns true the visibility flags are left as they are and the method
                // returns early. Otherwise the same dark-icon flag as setStatusBarDarkIcons is
                // added.
                if (DarkMode.isNightMode(window.getContext())) {
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0);
                    return;
                }
                window.addFlags(Integer.MIN_VALUE);
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 8192);
            }
        }
    }
}
