/*
 * True when the view's resolved layout direction is right-to-left.
 */
package com.heytap.nearx.uikit.utils

import android.view.View

object ViewUtils {

    @JvmStatic
    fun isRtl(view: View): Boolean = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
