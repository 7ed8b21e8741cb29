package com.heytap.nearx.uikit.c

import android.content.Context
import android.graphics.Color

/**
 * Resolves the kit's page background colour from a context's theme.
 */
class c_2 private constructor() {

    /** The theme's android:colorBackground; white when the theme has none. */
    fun a(context: Context): Int {
        val a = context.obtainStyledAttributes(intArrayOf(android.R.attr.colorBackground))
        val color = a.getColor(0, Color.WHITE)
        a.recycle()
        return color
    }

    companion object {
        private val instance = c_2()

        @JvmStatic
        fun a(): c_2 = instance
    }
}
