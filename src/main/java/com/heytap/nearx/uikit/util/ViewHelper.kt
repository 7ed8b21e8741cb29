package com.heytap.nearx.uikit.util

import android.os.Build
import android.view.View

object ViewHelper {

    /**
     * Sets whether the system may recolour the view in force-dark mode (API 29 and above); kit
     * widgets that draw their own colours opt out.
     */
    @JvmStatic
    fun setup(view: View, forceDarkAllowed: Boolean) {
        if (Build.VERSION.SDK_INT >= 29) {
            view.isForceDarkAllowed = forceDarkAllowed
        }
    }
}
