/*
 * Builds a new path interpolator on each call, with control points (0.133, 0) and (0.3, 1).
 */
package com.heytap.nearx.uikit.internal.widget.interpolator

import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat

object InterpolatorProvider {

    fun getInterpolator(): Interpolator {
        return PathInterpolatorCompat.create(0.133f, 0f, 0.3f, 1f)
    }
}
