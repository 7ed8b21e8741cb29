/*
 * Keeps shared interpolator instances and an integer interpolation helper. Only the
 * fast-out-slow-in instance has a getter; the rest are private fields.
 */
package com.heytap.nearx.uikit.internal.utils

import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

internal object InterpolatorUtils {

    private val linearInterpolator: Interpolator = LinearInterpolator()

    private val fastOutSlowInInterpolator: Interpolator = FastOutSlowInInterpolator()

    private val fastOutLinearInInterpolator: Interpolator = FastOutLinearInInterpolator()

    private val linearOutSlowInInterpolator: Interpolator = LinearOutSlowInInterpolator()

    private val decelerateInterpolator: Interpolator = DecelerateInterpolator()

    fun getFastOutSlowInInterpolator(): Interpolator = fastOutSlowInInterpolator

    /**
     * Rounds the scaled distance before adding it to start. For example, start 10, end 20 and
     * progress 0.25 give 10 + round(2.5) = 13. Progress outside 0..1 extrapolates past the ends.
     */
    fun lerp(
        start: Int,
        end: Int,
        progress: Float
    ) = start + Math.round(progress * (end - start))

}
