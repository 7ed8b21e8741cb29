package com.heytap.nearx.uikit.internal.widget.spinner

import android.content.Context

/**
 * Creates the spinner drawable.
 */
internal interface SpinnerDrawableFactory {
    /**
     * DefaultSpinnerDrawable throws NullPointerException when context is null.
     */
    fun create(context: Context?, autoStart: Boolean): SpinnerStyle
}
