/*
 * Evaluates a cubic bezier easing curve whose end points are fixed at (0,0) and (1,1). solveY maps
 * an input x to an output y in two steps: it first inverts x(t) numerically, then samples y at the
 * parameter it found.
 */
package com.heytap.nearx.uikit.internal.widget.interpolator

class CubicBezier constructor(x1: Double, y1: Double, x2: Double, y2: Double) {

    /**
     * Power-basis coefficients, so x(t) = ax*t^3 + bx*t^2 + cx*t. For example, x1=0.25 and x2=0.75
     * give cx=0.75, bx=0.75 and ax=-0.5, and x(1) then equals 1.
     */
    private val cx = 3.0 * x1
    private val bx = 3.0 * (x2 - x1) - cx
    private val ax = 1.0 - cx - bx
    private val cy = 3.0 * y1
    private val by = 3.0 * (y2 - y1) - cy
    private val ay = 1.0 - cy - by

    fun sampleX(t: Double): Double {
        return ((ax * t + bx) * t + cx) * t
    }

    fun sampleY(t: Double): Double {
        return ((ay * t + by) * t + cy) * t
    }

    fun sampleDerivativeX(t: Double): Double {
        return (3.0 * ax * t + 2.0 * bx) * t + cx
    }

    // Newton's method first, then bisection if it does not converge
    fun solveForT(x: Double, epsilon: Double): Double {
        var z = x
        var v: Double

        // Runs up to eight Newton steps, starting from t = x. A slope below 1e-6 stops Newton
        // early so the step never divides by almost zero.
        for (i in 0..7) {
            v = sampleX(z) - x

            if (Math.abs(v) < epsilon) {
                return z
            }

            val derivative = sampleDerivativeX(z)

            if (Math.abs(derivative) < 1.0e-6) {
                break
            }

            z -= v / derivative
        }

        // Bisection on [0,1] restarts from t = x. An input below 0 returns 0 and an input above 1
        // returns 1 without searching.
        var w = 0.0
        v = 1.0
        z = x

        if (z < w)
            return w

        if (z > v)
            return v

        while (w < v) {
            val x2 = sampleX(z)

            if (Math.abs(x2 - x) < epsilon)
                return z

            if (x > x2) {
                w = z
            } else {
                v = z
            }

            z = (v - w) * 0.5 + w
        }

        return z
    }

    fun solveY(x: Double, epsilon: Double): Double {
        return sampleY(solveForT(x, epsilon))
    }
}
