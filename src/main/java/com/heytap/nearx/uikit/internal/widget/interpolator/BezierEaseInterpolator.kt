package com.heytap.nearx.uikit.internal.widget.interpolator

import android.view.animation.Interpolator

/**
 * Cubic bezier interpolator. With [loop] set, the output is held at 1 once it
 * overshoots, until the input comes back near its start or end.
 */
class BezierEaseInterpolator(
    x1: Double, y1: Double,
    x2: Double, y2: Double,
    private val loop: Boolean
) : Interpolator {
    /**
     * Tolerance on x for the curve solver; smaller values cost more iterations per frame.
     */
    private val precision = 1.0 / 16000.0
    private val curve = CubicBezier(x1, y1, x2, y2)

    private val upperBound = 1.0f;
    private val endThreshold = 0.9999f
    private val startThreshold = 0.0001f

    /**
     * Latch state makes the instance stateful, so one instance should drive one animation at a
     * time.
     */
    private var reached = false

    override fun getInterpolation(t: Float): Float {

        var out = curve.solveY(t.toDouble(), precision)

        if (loop) {
            // Only an input near 0 or 1 clears the latch, so each pass starts unclamped.
            if (t < startThreshold || t > endThreshold) {
                reached = false
            }

            if (out > upperBound && !reached) {
                reached = true
                out = 1.0
            }

            if (reached) {
                out = 1.0
            }
        }
        return out.toFloat()
    }
}
