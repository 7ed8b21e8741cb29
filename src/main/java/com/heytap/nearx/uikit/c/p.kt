package com.heytap.nearx.uikit.c

import android.app.Activity
import com.heytap.nearx.uikit.R

/**
 * Adds the kit's widget styles (NearThemeOverlay) to an activity's theme; call in onCreate before
 * the kit's views are made.
 */
class p private constructor() {

    fun a(activity: Activity) {
        activity.theme.applyStyle(R.style.NearThemeOverlay, false)
    }

    companion object {
        private val instance = p()

        @JvmStatic
        fun a(): p = instance
    }
}
