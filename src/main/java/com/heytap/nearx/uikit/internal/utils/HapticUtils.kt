package com.heytap.nearx.uikit.internal.utils

import android.view.View

object HapticUtils {
    // flags is accepted but not passed on to the view
    @JvmStatic
    fun performHaptic(
        view: View?,
        hapticLevel: Int,
        flags: Int
    ): Boolean {
        // A null view gives false and no feedback.
        return view?.performHapticFeedback(hapticLevel) ?: false
    }
}
