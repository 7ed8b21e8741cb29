/*
 * Rewrites the configuration of the given Resources in place to a font scale of 1, then returns
 * the same object.
 */
package com.platform.usercenter.sdk.verifysystembasic.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Keeps the SDK's screens at font scale 1 whatever the system setting.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    @SuppressWarnings("deprecation")
    public static Resources getFontNoScaleResource(Context context, Resources resources) {
        Configuration config = resources.getConfiguration();
        // A system scale of 1.3 is reset to 1 here, while a scale already at 1 leaves the
        // resources untouched.
        if (config.fontScale != 1f) {
            config.fontScale = 1f;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }
}
