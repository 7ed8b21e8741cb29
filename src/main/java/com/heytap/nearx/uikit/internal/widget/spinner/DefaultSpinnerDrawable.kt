/*
 * Draws a circular progress ring in one of two modes fixed at construction. With autoStart, an
 * endlessly repeating ValueAnimator drives an arc that grows and shrinks on a rotating canvas.
 * Without it, the arc length follows the drawable level. The animator's update listener feeds each
 * progress value into updateArc, which writes trim and rotation values into the shared RingState
 * and the group rotation field, and draw reads them back. At each repeat the finished cycle is
 * saved into RingState's previous values, so the next cycle continues from where the last one
 * ended. start and stop only animate when autoStart created the animator.
 */
package com.heytap.nearx.uikit.internal.widget.spinner

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import kotlin.math.floor
import kotlin.math.min

/**
 * Default spinner drawable
 *
 * It shows an animated circle arc whose stroke width, primary and secondary color can be customized.
 * When [autoStart] is false, it draws a determinate arc instead,
 * whose sweep follows the drawable level between 0-10000.
 */
internal class DefaultSpinnerDrawable(context: Context?, private val autoStart: Boolean) :
    Drawable(), Animatable, SpinnerStyle {
    companion object {
        /**
         * Interpolator for the ring animator
         */
        private val linearInterpolator = LinearInterpolator()

        /**
         * Interpolator for the arc trim
         */
        private val fastOutSlowInInterpolator = FastOutSlowInInterpolator()
    }

    /**
     * Created only when autoStart is true and null otherwise, so start and stop still update ring
     * state but never animate, and isRunning reports false.
     */
    private var animator: Animator? = null

    /**
     * Canvas rotation in degrees applied by draw in the animated mode; updateArc sets it and stop
     * clears it.
     */
    private var rotation = 0f
    /**
     * Count of completed cycles, added to progress so the group rotation keeps climbing across
     * repeats instead of jumping back; onAnimationStart sets it to zero each time the animator
     * starts.
     */
    private var rotationOffset = 0f

    /**
     * Sweep in degrees for the level-driven mode, derived in onLevelChange.
     */
    private var levelRotation = 0f

    private val ringState = RingState()

    /**
     * Set by start when an arc is still visible; while it is true, updateArc runs the collapse
     * path in advanceRing instead of the normal grow and shrink cycle.
     */
    private var shortSweep = false

    /**
     * A null context is rejected before anything else; the animator is built only for the animated
     * mode.
     */
    init {
        if (context == null) {
            throw NullPointerException()
        }
        if (autoStart) {
            setupAnimator()
        }
    }

    /**
     * Builds a linear 0 to 1 animator that repeats forever with RESTART, so each cycle replays the
     * grow and shrink motion from the state saved at the last repeat.
     */
    private fun setupAnimator() {
        val ringState = ringState
        val ringAnimator = ValueAnimator.ofFloat(0f, 1.0f)
        ringAnimator.addUpdateListener { animation ->
            val progress = animation.animatedValue as Float
            updateArc(progress, ringState, false)
            invalidateSelf()
        }
        ringAnimator.repeatCount = ValueAnimator.INFINITE
        ringAnimator.repeatMode = ValueAnimator.RESTART
        ringAnimator.interpolator = linearInterpolator
        ringAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                rotationOffset = 0f
            }

            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            // updateArc ignores a plain progress of 1 unless repeatReached is set, so the cycle
            // end is applied here and then saved as the base for the next cycle.
            override fun onAnimationRepeat(animation: Animator) {
                updateArc(1f, ringState, true)
                ringState.saveState()
                // After a collapse pass, the animator restarts at the full duration, which also
                // zeroes rotationOffset through onAnimationStart; after a normal cycle the offset
                // simply advances by one.
                if (shortSweep) {
                    shortSweep = false
                    animation.cancel()
                    animation.duration = 1332
                    animation.start()
                } else {
                    rotationOffset += 1
                }
            }
        })

        animator = ringAnimator
    }

    /**
     * @param strokeWidth [strokeWidth] for this drawable
     */
    override fun setStrokeWidth(strokeWidth: Float) {
        ringState.strokeWidth = strokeWidth
        invalidateSelf()
    }

    /**
     * @param color [secondaryColor] for this drawable
     */
    override fun setSecondaryColor(color: Int) {
        ringState.backgroundColor = color
        invalidateSelf()
    }

    /**
     * @param color [primaryColor] for this drawable
     */
    override fun setPrimaryColor(color: Int) {
        ringState.color = color
        invalidateSelf()
    }

    /**
     * The animated mode turns the whole canvas by the group rotation before drawing the trimmed
     * arc. The level mode turns it by -90 degrees, so the sweep starts at the top and grows
     * clockwise.
     */
    override fun draw(canvas: Canvas) {
        val bounds = bounds
        canvas.save()
        if (autoStart) {
            canvas.rotate(rotation, bounds.exactCenterX(), bounds.exactCenterY())
            ringState.drawRing(canvas, bounds)
        } else {
            canvas.rotate(-90f, bounds.exactCenterX(), bounds.exactCenterY())
            ringState.drawRingSegment(canvas, bounds, levelRotation)
        }
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        ringState.alpha = alpha
        invalidateSelf()
    }

    override fun getAlpha(): Int {
        return ringState.alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        ringState.setColorFilter(colorFilter)
        invalidateSelf()
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun isRunning(): Boolean {
        return animator?.isRunning ?: false
    }

    /**
     * Cancelling first discards any cycle already in progress. If a trimmed arc is visible, a
     * first pass runs at the shorter duration with shortSweep set, pulling the arc's tail up to
     * its head. Otherwise the ring state is zeroed and a full cycle starts.
     */
    override fun start() {
        animator?.cancel()
        ringState.saveState()
        if (ringState.endTrim != ringState.startTrim) {
            shortSweep = true
            animator?.duration = 666
            animator?.start()
        } else {
            ringState.reset()
            animator?.duration = 1332
            animator?.start()
        }
    }

    /**
     * Resets the rotation and all trims, so the next draw shows an empty arc at the unrotated
     * position.
     */
    override fun stop() {
        animator?.cancel()
        shortSweep = false
        setRotation(0f)
        ringState.reset()
        invalidateSelf()
    }

    /**
     * In level mode the level maps linearly to degrees: level 2500 gives 2500 * 360 / 10000 = 90,
     * a quarter circle. Returning true reports that the appearance changed; the animated mode
     * keeps the default behavior.
     */
    override fun onLevelChange(level: Int): Boolean {
        return if (autoStart) {
            super.onLevelChange(level)
        } else {
            levelRotation = (level * 360.0f) / 10000.0f
            invalidateSelf()
            true
        }
    }

    private fun setRotation(rotation: Float) {
        this.rotation = rotation
    }

    /**
     * During the collapse pass, startTrim slides from previousStart to just short of previousEnd
     * while endTrim stays fixed, so the arc shrinks onto its head. The rotation moves toward the
     * next whole number above previousRotation / 0.8.
     */
    private fun advanceRing(interpolatedTime: Float, ringState: RingState) {
        val startingRotation = ringState.previousRotation
        val endTarget = ringState.previousEnd - .01f
        val startTarget = ringState.previousStart

        // Example: a previousRotation of 0.5 gives 0.5 / 0.8 = 0.625, which floors to 0, plus 1
        // gives 1, so the rotation moves from 0.5 to 1 over the pass.
        val rawProgress = ringState.previousRotation / 0.8f
        val originalEndTarget = floor(rawProgress.toDouble()).toFloat() + 1f

        ringState.startTrim =
            startTarget + (endTarget - startTarget) * interpolatedTime
        ringState.endTrim = ringState.previousEnd
        ringState.rotation = startingRotation + interpolatedTime * (originalEndTarget - startingRotation)
    }

    /**
     * Turns normalized cycle progress into trims and rotations. In the first half the head
     * (endTrim) grows away from a fixed tail; in the second half the head holds still while the
     * tail catches up.
     */
    private fun updateArc(interpolatedTime: Float, ringState: RingState, repeatReached: Boolean) {
        if (shortSweep) {
            advanceRing(interpolatedTime, ringState)
        } else if (interpolatedTime != 1.0f || repeatReached) {
            val startingRotation = ringState.previousRotation
            val startTrim: Float
            val endTrim: Float
            // Example with previousStart 0: at progress 0 the arc spans 0 to 0.01. Just below 0.5
            // it spans 0 to 0.80, and at 0.5 it spans -0.01 to 0.79, keeping the same 0.80 length.
            // At 1 it spans 0.78 to 0.79.
            if (interpolatedTime < 0.5f) {
                startTrim = ringState.previousStart
                endTrim = 0.79f * fastOutSlowInInterpolator.getInterpolation(interpolatedTime / 0.5f) + 0.01f + startTrim
            } else {
                endTrim = ringState.previousStart + 0.79f
                startTrim = endTrim - (0.01f + 0.79f * (1 - fastOutSlowInInterpolator.getInterpolation(
                    (interpolatedTime - 0.5f) / 0.5f)))
            }
            // The ring's own rotation creeps forward by about 0.21 turns per cycle, while the
            // canvas group rotation adds 216 degrees per cycle on top of completed cycles. For
            // example, a rotationOffset of 1 and progress 0.5 give 216 * 1.5 = 324 degrees.
            val newRotation = startingRotation + 0.20999998f * interpolatedTime
            val groupRotationProgress = interpolatedTime + rotationOffset
            val groupRotation = (216.0f * groupRotationProgress)

            ringState.startTrim = startTrim
            ringState.endTrim = endTrim
            ringState.rotation = newRotation

            setRotation(groupRotation)
        }
    }

    /**
     * Holds the paints, plus the current and saved trim and rotation values that the animation
     * math and both draw paths share; trims and rotation are fractions of a full turn.
     */
    private class RingState {

        private val arcBounds = RectF()
        private val arcPaint = Paint().apply {
            strokeCap = Paint.Cap.SQUARE
            isAntiAlias = true
            style = Paint.Style.STROKE
        }
        private val strokePaint = Paint().apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
        }
        private val clearPaint: Paint = Paint().apply {
            color = Color.TRANSPARENT
        }

        var startTrim = 0.0f
        var endTrim = 0.0f
        var rotation = 0.0f
        /**
         * The initializer sets only the backing field and does not run the setter, so the paints
         * keep their own default width until a value is assigned; the same holds for
         * backgroundColor and strokePaint's color.
         */
        var strokeWidth = 3f
            set(value) {
                field = value
                arcPaint.strokeWidth = value
                strokePaint.strokeWidth = value
            }
        var color = 0xffff0000.toInt()
        var backgroundColor = 0xffcccccc.toInt()
            set(value) {
                field = value
                strokePaint.color = value
            }
        /**
         * Snapshot taken by saveState at each cycle boundary; the next cycle computes its trims
         * and rotation from these values.
         */
        var previousStart = 0.0f
        var previousEnd = 0.0f
        var previousRotation = 0.0f

        var arcInset = 0f

        var alpha = 255

        fun drawRing(canvas: Canvas, bounds: Rect) {
            val arcInset = arcInset
            // The radius is chosen so the stroke fits the shorter side. For 48 by 40 bounds and a
            // stroke width of 4 with no inset, it is 40 / 2 - 4 / 2 = 18.
            val arcRadius = if (arcInset > 0) {
                strokeWidth + arcInset
            } else {
                min(bounds.width(), bounds.height()) / 2.0f - strokeWidth / 2f
            }
            arcBounds.set(
                bounds.centerX() - arcRadius,
                bounds.centerY() - arcRadius,
                bounds.centerX() + arcRadius,
                bounds.centerY() + arcRadius)
            // Trims plus the ring rotation are in turns and are converted to degrees here; a span
            // from 0 to 0.8 turns becomes a 288 degree sweep.
            val startAngle = (startTrim + rotation) * 360f
            val endAngle = (endTrim + rotation) * 360f
            val sweepAngle = endAngle - startAngle
            arcPaint.color = color
            arcPaint.alpha = alpha
            val markerSize = strokeWidth / 2f
            arcBounds.inset(markerSize, markerSize)
            canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), arcBounds.width() / 2f, clearPaint)
            val altMarkerSize = -markerSize
            arcBounds.inset(altMarkerSize, altMarkerSize)
            canvas.drawArc(arcBounds, startAngle, sweepAngle, false, arcPaint)
        }

        /**
         * Level mode draws the full background circle with strokePaint, then the colored arc from
         * angle 0 over the given sweep; alpha is applied to the arc paint only.
         */
        fun drawRingSegment(canvas: Canvas, bounds: Rect, sweepAngle: Float) {
            val arcInset = arcInset
            val arcRadius = if (arcInset > 0) {
                strokeWidth + arcInset
            } else {
                min(bounds.width(), bounds.height()) / 2.0f - strokeWidth / 2f
            }
            arcBounds.set(
                bounds.centerX() - arcRadius,
                bounds.centerY() - arcRadius,
                bounds.centerX() + arcRadius,
                bounds.centerY() + arcRadius)
            canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), arcRadius, strokePaint)
            arcPaint.color = color
            arcPaint.alpha = alpha
            canvas.drawArc(arcBounds, 0f, sweepAngle, false, arcPaint)
        }

        /**
         * The filter reaches only the arc paint, not the background stroke paint.
         */
        fun setColorFilter(colorFilter: ColorFilter?) {
            arcPaint.setColorFilter(colorFilter)
        }

        fun saveState() {
            previousStart = startTrim
            previousEnd = endTrim
            previousRotation = rotation
        }

        /**
         * Zeroes both the current and the saved values, so the next cycle starts from an empty arc
         * at angle 0.
         */
        fun reset() {
            previousStart = 0.0f
            previousEnd = 0.0f
            previousRotation = 0.0f

            startTrim = 0.0f
            endTrim = 0.0f
            rotation = 0.0f
        }
    }
}
