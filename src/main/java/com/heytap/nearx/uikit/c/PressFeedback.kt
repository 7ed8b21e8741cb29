package com.heytap.nearx.uikit.c

import android.util.TypedValue
import android.view.View

/**
 * Press feedback for clickable texts.
 */
object PressFeedback {

    /** Gives the view the theme's borderless press ripple as its background. */
    @JvmStatic
    fun setBorderlessRipple(view: View) {
        val value = TypedValue()
        if (view.context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true)) {
            view.setBackgroundResource(value.resourceId)
        }
    }
}
