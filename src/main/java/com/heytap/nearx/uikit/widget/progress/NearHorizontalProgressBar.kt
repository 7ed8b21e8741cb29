/*
 * Sets the progress and track tints of a horizontal ProgressBar, each from a single colour wrapped
 * in a ColorStateList so every state draws it.
 */
package com.heytap.nearx.uikit.widget.progress

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Horizontal progress bar whose track (bar) and progress colours can be set.
 */
open class NearHorizontalProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal
) : ProgressBar(context, attrs, defStyleAttr) {

    /**
     * The initial 0 is never applied; the tint changes only when this property is assigned.
     */
    var progressColor: Int = 0
        set(value) {
            field = value
            progressTintList = ColorStateList.valueOf(value)
        }

    /**
     * The colour is not stored, so nothing reads it back.
     */
    fun setBarColor(color: Int) {
        progressBackgroundTintList = ColorStateList.valueOf(color)
    }
}
