package com.heytap.nearx.uikit.c

import android.content.Context
import android.graphics.Color

/**
 * Resolves the kit's page background colour from a context's theme.
 */
class PageBackground private constructor() {

    /** The theme's android:colorBackground; white when the theme has none. */
    fun getColor(context: Context): Int {
        val a = context.obtainStyledAttributes(intArrayOf(android.R.attr.colorBackground))
        val color = a.getColor(0, Color.WHITE)
        a.recycle()
        return color
    }

    companion object {
        private val instance = PageBackground()

        @JvmStatic
        fun getInstance(): PageBackground = instance
    }
}
