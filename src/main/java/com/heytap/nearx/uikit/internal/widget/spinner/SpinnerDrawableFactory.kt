/*
 * Produces a SpinnerStyle for a context, passing along the autoStart choice.
 */
package com.heytap.nearx.uikit.internal.widget.spinner

import android.content.Context

/**
 * Creates the spinner drawable.
 */
internal interface SpinnerDrawableFactory {
    fun create(context: Context, autoStart: Boolean): SpinnerStyle
}
