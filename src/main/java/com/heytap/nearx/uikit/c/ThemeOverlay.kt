package com.heytap.nearx.uikit.c

import android.app.Activity
import com.heytap.nearx.uikit.R

/**
 * Adds the kit's widget styles (NearThemeOverlay) to an activity's theme; call in onCreate before
 * the kit's views are made.
 */
class ThemeOverlay private constructor() {

    fun applyTo(activity: Activity) {
        activity.theme.applyStyle(R.style.NearThemeOverlay, false)
    }

    companion object {
        private val instance = ThemeOverlay()

        @JvmStatic
        fun getInstance(): ThemeOverlay = instance
    }
}
