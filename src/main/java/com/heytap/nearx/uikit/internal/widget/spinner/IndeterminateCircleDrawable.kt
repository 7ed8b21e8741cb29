/*
 * Draws a circular progress ring: a full background circle with a coloured arc on top, in one of
 * two modes fixed at construction. In rotating mode, a repeating ValueAnimator advances a rotation
 * angle on each frame and invalidates, and draw passes that angle to the painter. Otherwise, the
 * drawable's level becomes a sweep angle drawn from the top. Every style setter writes into the
 * nested painter, which owns both Paint objects, and then invalidates so the next draw uses the
 * new style.
 */
package com.heytap.nearx.uikit.internal.widget.spinner

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator
import kotlin.math.abs

internal class IndeterminateCircleDrawable(
    context: Context?, private val rotating:
    Boolean
) : Drawable(), Animatable, SpinnerStyle {
    /**
     * Every setter mutates this painter, so each draw reads the latest colours and stroke.
     */
    private val ringPainter: RingPainter = RingPainter()
    /**
     * Stays null in level mode, so start and stop do nothing there and isRunning reports false.
     */
    private var animator: ValueAnimator? = null

    init {
        if (context == null) throw NullPointerException()

        if (rotating) setupAnimator()
    }

    private var rotation = 0f
    private var levelAngle = 0f

    private fun setupAnimator() {
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 480
            interpolator = LinearInterpolator()
            // Repeats forever. The 480 ms duration only sets how often the cycle restarts, because
            // the listener never reads the animated value.
            repeatCount = -1
            repeatMode = ValueAnimator.RESTART
            addUpdateListener {
                // Each frame callback adds a fixed 6 degrees, so the spin speed follows the frame
                // rate. At 60 frames per second, one full turn takes one second.
                rotation = (rotation + 6) % 360
                invalidateSelf()
            }
        }
    }

    override fun setSecondaryColor(color: Int) {
        ringPainter.backgroundColor = color
        invalidateSelf()
    }

    override fun setPrimaryColor(color: Int) {
        ringPainter.foregroundColor = color
        invalidateSelf()
    }

    override fun setStrokeWidth(width: Float) {
        ringPainter.strokeWidth = width
        invalidateSelf()
    }

    override fun start() {
        // Cancels any running cycle before starting again. Rotation keeps its last value, so the
        // ring resumes from the angle where it stopped.
        animator?.cancel()
        animator?.start()
    }

    override fun stop() {
        animator?.cancel()
    }

    override fun isRunning(): Boolean = animator?.isRunning ?: false

    override fun draw(canvas: Canvas) {
        // RingPainter ignores bounds.left and top, so it expects bounds at the origin.
        val x = bounds.width() / 2
        val centerY = bounds.height() / 2

        if (rotating) {
            ringPainter.drawRotating(canvas, x, centerY, rotation)
        } else {
            ringPainter.drawLevel(canvas, x, centerY, levelAngle)
        }
    }

    override fun setAlpha(alpha: Int) {
        ringPainter.setArcAlpha(alpha)
        invalidateSelf()
    }

    override fun setColorFilter(cf: ColorFilter?) {
        ringPainter.setArcColorFilter(cf)
        invalidateSelf()
    }

    override fun onLevelChange(level: Int): Boolean {
        // Rotating mode hands the level to the base Drawable, which reports no visual change.
        if (rotating) return super.onLevelChange(level)
        // Levels 0..10000 map linearly to a 0..360 degree sweep; for example, level 2500 gives 90
        // degrees.
        levelAngle = level * 360f / 10_000f
        invalidateSelf()
        return true
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    private class RingPainter() {
        private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)

        var backgroundColor: Int = 0xFFCCCCCC.toInt()
            set(value) {
                field = value
                circlePaint.color = value
            }
        var foregroundColor: Int = 0xFFFF0000.toInt()
            set(value) {
                field = value
                arcPaint.color = value
            }
        var strokeWidth: Float = 10f
            set(value) {
                field = value
                arcPaint.strokeWidth = value
                circlePaint.strokeWidth = value
            }

        init {
            arcPaint.apply {
                style = Paint.Style.STROKE
                color = foregroundColor
                strokeWidth = this@RingPainter.strokeWidth
                strokeCap = Paint.Cap.ROUND
            }
            circlePaint.apply {
                color = backgroundColor
                style = Paint.Style.STROKE
                strokeWidth = this@RingPainter.strokeWidth
            }
        }

        /**
         * Alpha and the colour filter affect only the arc paint. The background circle keeps its
         * own colour.
         */
        fun setArcAlpha(alpha: Int) {
            arcPaint.alpha = alpha
        }

        fun setArcColorFilter(colorFilter: ColorFilter?) {
            arcPaint.colorFilter = colorFilter
        }

        /**
         * Radius is centerX minus the stroke width. For example, bounds 100 px square with stroke
         * 10 give a centre of 50, a radius of 40 and an arc rectangle from 10 to 90.
         */
        fun drawRotating(canvas: Canvas, centerX: Int, centerY: Int, angle: Float) {
            val padding = strokeWidth
            val radius = centerX - padding
            val left = centerX - radius
            val top = centerY - radius
            val right = centerX + radius
            val bottom = centerY + radius

            val rectF = RectF(left, top, right, bottom)
            canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), radius, circlePaint)
            canvas.save()
            canvas.rotate(-90f, centerX.toFloat(), centerY.toFloat())
            // After the -90 degree rotation, 0 degrees sits at twelve o'clock. The arc is centred
            // on angle, and its sweep grows with distance from 0: 60 degrees at angle 0 or 360,
            // and 120 degrees at 180.
            canvas.drawArc(rectF, angle - 30, 60 * (2 - abs((180 - angle) / 180)), false, arcPaint)
            canvas.restore()
        }

        fun drawLevel(canvas: Canvas, centerX: Int, centerY: Int, angle: Float) {
            val padding = strokeWidth
            val radius = centerX - padding
            val left = centerX - radius
            val top = centerY - radius
            val right = centerX + radius
            val bottom = centerY + radius

            val rectF = RectF(left, top, right, bottom)
            canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), radius, circlePaint)
            canvas.save()
            canvas.rotate(-90f, centerX.toFloat(), centerY.toFloat())
            // Sweeps clockwise from the top by the angle derived from the level.
            canvas.drawArc(rectF, 0f, angle, false, arcPaint)
            canvas.restore()
        }
    }

    companion object IndeterminateCompanion
}
