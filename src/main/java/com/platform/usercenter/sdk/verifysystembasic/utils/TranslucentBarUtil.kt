/*
 * Reads the activity's night-mode bits and sets or clears only the light-status-bar flag on the
 * window's decor view, keeping every other system UI flag as it was.
 */
package com.platform.usercenter.sdk.verifysystembasic.utils

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import android.view.Window

/**
 * Dark status-bar icons on the SDK's light screens; light icons in night mode.
 */
object TranslucentBarUtil {
    @Suppress("DEPRECATION")
    fun toStatusbarLight(window: Window, activity: Activity) {
        // Masking first drops the other uiMode bits, and an undefined night mode counts as day.
        val night = activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
            Configuration.UI_MODE_NIGHT_YES
        val decor = window.decorView
        decor.systemUiVisibility = if (night) {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        } else {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}
