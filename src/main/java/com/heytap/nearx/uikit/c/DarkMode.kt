package com.heytap.nearx.uikit.c

import android.content.Context
import android.content.res.Configuration
import android.view.View
import com.heytap.nearx.uikit.util.ViewHelper

/**
 * Dark-mode helpers.
 */
object DarkMode {

    /** Whether the context is in night (dark) mode. */
    @JvmStatic
    fun isNightMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /** Whether the system may recolour the view in force-dark mode. */
    @JvmStatic
    fun setForceDarkAllowed(view: View, forceDarkAllowed: Boolean) = ViewHelper.setup(view, forceDarkAllowed)
}
