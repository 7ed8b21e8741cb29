/*
 * Adjusts activity windows and toolbars for the navigation bar on OS 12.1 or later, based on
 * whether the secure setting "hide_navigationbar_enable" reads 0. When it reads 0, the navigation
 * bar gets the app background color. Otherwise the window is laid out under a transparent bar, and
 * toolbars are pushed down by the status bar height. Exceptions are logged, and any changes
 * already made stay in place.
 */
package com.oplus.findphone.client.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import com.coloros.findphone.client2.R;

public class NavigationBarFitUtils {
    public static void fitNavigationBar(Activity activity) {
        Window window;
        try {
            if (AndroidVersionUtils.isOplusOs12_1OrLater()) {
                window = activity.getWindow();
                if (!isVirtualKeyOpen((Context) activity)) {
                    LogUtils.logDebugOnly("BottomNavigationFitUtils", "isNeedTransparent work in transparent");
                    int sysUiVis = window.getDecorView().getSystemUiVisibility();
                    // Existing visibility flags are kept and two more bits are ORed in. Contrast
                    // enforcement is turned off so the system adds no backdrop behind color 0,
                    // which is fully transparent.
                    window.getDecorView().setSystemUiVisibility(sysUiVis | 512 | 1024);
                    window.setNavigationBarContrastEnforced(false);
                    window.setNavigationBarColor(0);
                } else {
                    window.setNavigationBarColor(activity.getResources().getColor(R.color.app_main_bg));
                }
            }
        } catch (Exception e) {
            LogUtils.logError("BottomNavigationFitUtils", "isNeedTransparent e = " + e);
        }
    }

    /**
     * Returns true when the setting is 0 or missing, since 0 is the default; any other value, or a
     * failed read, returns false.
     */
    private static boolean isVirtualKeyOpen(Context context) {
        boolean isOpen = false;
        try {
            int stateValue = Settings.Secure.getInt(context.getContentResolver(), "hide_navigationbar_enable", 0);
            LogUtils.logDebugOnly("BottomNavigationFitUtils", "isVirtualKeyOpen stateValue = " + stateValue);
            if (stateValue == 0) {
                isOpen = true;
            }
        } catch (Exception e) {
            LogUtils.logError("BottomNavigationFitUtils", "isVirtualKeyOpen e = " + e);
        }
        return isOpen;
    }

    public static void resetToolbarTopMargin(Toolbar toolbar) {
        try {
            if (AndroidVersionUtils.isOplusOs12_1OrLater() && !isVirtualKeyOpen(toolbar.getContext())) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
                // The height is added, not assigned, so each call grows the margin: a margin of 0
                // with an 80 px status bar becomes 80, and a second call makes it 160.
                layoutParams.topMargin += AppUtils.getStatusBarHeight2(toolbar.getContext());
                toolbar.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            LogUtils.logError("BottomNavigationFitUtils", "resetToolbarTopMargin e = " + e);
        }
    }
}
