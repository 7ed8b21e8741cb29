/*
 * Controls status bar color and icon contrast for activities and windows, choosing system UI
 * visibility flags by API level and by the night-mode state reported by DarkMode. tintStatusBar
 * first picks the icon contrast through applyStatusBarTheme and then sets the bar color. Each
 * visibility change reads the current bits and ORs in or masks out one flag, leaving the other
 * bits intact.
 */
package com.oplus.findphone.client.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.heytap.nearx.uikit.c.DarkMode;
import com.heytap.webview.extension.R;

public class TranslucentBarUtils {
    public static void setTranslucentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // The window draws the system bar backgrounds, the layout stays stable and extends under
        // the status bar, and the bar is transparent.
        if (SdkVersionUtils.isMarshmallowOrLater()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT > 19) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            LogUtils.logDebugOnly("TranslucentBarUtil", "generateTranslucentBar int = " + Build.VERSION.SDK_INT);
        }
    }

    /**
     * statusBarColor is a color resource id, not a color value; an id of 0 or less falls back to
     * the white resource. A missing resource throws and is logged after the icon flags have
     * already been applied.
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
        // In night mode the light-status-bar bit is cleared; otherwise it is set.
        if (DarkMode.isNightMode(window.getContext())) {
            setStatusBarLightIcons(window);
        } else {
            setStatusBarDarkIcons(window);
        }
    }

    /**
     * Called by applyStatusBarTheme outside night mode. On API level 19 and below, only the
     * bar-background window flag is added, and the level is logged.
     */
    public static void setStatusBarDarkIcons(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT > 23) {
            // The light-status-bar flag draws dark icons. The bar background flag is added first
            // because the icon flag needs it.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT > 19) {
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else {
            LogUtils.logDebugOnly("TranslucentBarUtil", "toStatusbarDark int = " + Build.VERSION.SDK_INT);
        }
    }

    /**
     * Counterpart of setStatusBarDarkIcons: it masks out the same flag that method ORs in, so
     * switching between the two leaves all other visibility bits as they were.
     */
    public static void setStatusBarLightIcons(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT > 23) {
            // Only the light-status-bar bit is cleared; all other visibility flags are kept.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT > 19) {
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else {
            LogUtils.logDebugOnly("TranslucentBarUtil", "toStatusbarLight int = " + Build.VERSION.SDK_INT);
        }
    }

    /**
     * Does nothing for a null window or decor view, and unlike the two icon methods above it
     * checks no API level.
     */
    public static void setWindowTransparentBar(Window window) {
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                // In night mode the light-status-bar bit is cleared and the method returns early.
                // Otherwise the same dark-icon flag as setStatusBarDarkIcons is added.
                if (DarkMode.isNightMode(window.getContext())) {
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                            & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    return;
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }
}
