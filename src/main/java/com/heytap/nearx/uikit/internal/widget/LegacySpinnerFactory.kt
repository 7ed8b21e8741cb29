/*
 * Spinner factory that returns a DefaultSpinnerDrawable, passing the context and the indeterminate
 * flag through unchanged.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import com.heytap.nearx.uikit.internal.widget.spinner.DefaultSpinnerDrawable
import com.heytap.nearx.uikit.internal.widget.spinner.SpinnerDrawableFactory
import com.heytap.nearx.uikit.internal.widget.spinner.SpinnerStyle

internal class LegacySpinnerFactory : SpinnerDrawableFactory {
    override fun create(context: Context, indeterminate: Boolean): SpinnerStyle = DefaultSpinnerDrawable(context, indeterminate)
}
