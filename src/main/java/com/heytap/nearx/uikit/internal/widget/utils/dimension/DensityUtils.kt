package com.heytap.nearx.uikit.internal.widget.utils.dimension

import android.content.res.Resources

object DensityUtils {

    /** Rounds to the nearest pixel: 50dp at density 2.75 gives 138. */
    @JvmStatic
    fun dp2px(dp: Float, resources: Resources): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()
}
