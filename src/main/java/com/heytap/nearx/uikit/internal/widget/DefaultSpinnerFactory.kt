/*
 * Spinner factory that builds the same ring drawable; when indeterminate is false, the arc follows
 * the drawable level instead of spinning.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import com.heytap.nearx.uikit.internal.widget.spinner.IndeterminateCircleDrawable
import com.heytap.nearx.uikit.internal.widget.spinner.SpinnerDrawableFactory
import com.heytap.nearx.uikit.internal.widget.spinner.SpinnerStyle

internal class DefaultSpinnerFactory : SpinnerDrawableFactory {
    override fun create(context: Context, indeterminate: Boolean): SpinnerStyle = IndeterminateCircleDrawable(context, indeterminate)
}
