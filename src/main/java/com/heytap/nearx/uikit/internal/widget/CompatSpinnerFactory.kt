/*
 * Spinner factory that builds the ring drawable and passes the indeterminate flag through
 * unchanged. That flag picks between an animated spinning arc and an arc driven by the drawable
 * level.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import com.heytap.nearx.uikit.internal.widget.spinner.IndeterminateCircleDrawable
import com.heytap.nearx.uikit.internal.widget.spinner.SpinnerDrawableFactory
import com.heytap.nearx.uikit.internal.widget.spinner.SpinnerStyle

internal class CompatSpinnerFactory : SpinnerDrawableFactory {
    override fun create(
        context: Context,
        indeterminate: Boolean
    ): SpinnerStyle {
        return IndeterminateCircleDrawable(
            context, indeterminate
        )
    }
}
