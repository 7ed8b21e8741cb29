/*
 * Draws a circular spinner in one of two modes fixed at construction. One is a level-driven arc
 * over a background ring; the other is an indeterminate arc whose two ends chase each other while
 * the whole canvas turns. In indeterminate mode, a repeating ValueAnimator passes each frame's
 * fraction to applyAnimationFrame, which writes start, end and rotation offset into the nested
 * RingState and sets the canvas rotation; draw then reads that state. At each repeat, the finished
 * arc is saved as the base for the next cycle. start either begins a fresh cycle or, if an arc is
 * still visible, first runs a shorter transition that shrinks it.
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

internal class MaterialSpinnerDrawable(context: Context?, private val indeterminate: Boolean) : Drawable(),
        Animatable, SpinnerStyle {
    /**
     * Canvas rotation in degrees for indeterminate draws, set on each regular frame to 216 times
     * (fraction + baseRotation).
     */
    private var rotation = 0.0f
    /**
     * Number of regular cycles completed since the animator last started. It keeps the canvas
     * rotation continuous across repeats.
     */
    private var baseRotation = 0.0f
    private var levelAngle = 0f
    private var animator: Animator? = null
    /**
     * True while the shorter catch-up cycle launched by start is running; cleared at that cycle's
     * first repeat.
     */
    private var transitioning: Boolean = false
    private val ringState: RingState = RingState()

    /**
     * A null context is rejected. Level mode builds no animator, so start and stop there only
     * reset the ring state.
     */
    init {
        if (context == null) {
            throw NullPointerException()
        } else {
            if (indeterminate) {
                this.setupAnimator()
            }

        }
    }

    private fun setupAnimator() {
        val that = this
        val animator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
            addUpdateListener {
                that.applyAnimationFrame(it.animatedValue as Float, that.ringState, false)
                that.invalidateSelf()
            }

            repeatCount = -1
            repeatMode = 1
            interpolator = LINEAR_INTERPOLATOR
            addListener(object : Animator.AnimatorListener {
                // Every start, including the restart after a transition, counts rotation from zero
                // again.
                override fun onAnimationStart(animation: Animator) {
                    baseRotation = 0.0f
                }

                // Outside a transition, regular frames skip fraction 1, so the cycle's last step
                // is applied here and then saved as the base the next cycle grows from.
                override fun onAnimationRepeat(animation: Animator) {
                    that.applyAnimationFrame(1.0f, that.ringState, true)
                    that.ringState.saveState()
                    if (that.transitioning) {
                        that.transitioning = false
                        animation.apply {
                            // Restarting at the regular 1332 ms duration ends the transition, and
                            // the start callback zeroes baseRotation again.
                            cancel()
                            setDuration(1332L)
                            start()
                        }
                    } else {
                        // Adding one cycle keeps the canvas angle continuous: fraction 0 of the
                        // next cycle gives the same rotation as fraction 1 of the previous one.
                        that.baseRotation = that.baseRotation + 1.0f
                    }

                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {}
            })
        }

        this.animator = animator
    }

    override fun setStrokeWidth(width: Float) {
        this.ringState.setStrokeWidth(width)
        this.invalidateSelf()
    }

    override fun setSecondaryColor(color: Int) {
        this.ringState.setSecondaryColor(color)
        this.invalidateSelf()
    }

    override fun setPrimaryColor(color: Int) {
        this.ringState.setPrimaryColor(color)
        this.invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val bounds = this.bounds
        canvas.save()
        if (indeterminate) {
            // Turns the whole canvas about its exact centre; the angles stored in RingState are
            // then added on top of that turn.
            canvas.rotate(this.rotation, bounds.exactCenterX(), bounds.exactCenterY())
            ringState.drawIndeterminate(canvas, bounds)

        } else {
            canvas.rotate(-90.0f, bounds.exactCenterX(), bounds.exactCenterY())
            ringState.drawDeterminate(canvas, bounds, levelAngle)
        }
        canvas.restore()

    }

    override fun setAlpha(alpha: Int) {
        ringState.setArcAlpha(alpha)
        invalidateSelf()
    }

    override fun getAlpha(): Int {
        return this.ringState.getArcAlpha()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        ringState.setArcColorFilter(colorFilter)
        invalidateSelf()
    }

    override fun isRunning(): Boolean = this.animator?.isRunning ?: false

    override fun start() {
        // Snapshots the visible arc so that a transition can animate from it.
        this.animator?.cancel()
        this.ringState.saveState()
        // Equal angles mean no arc is showing, as before the first start or after stop, so the
        // ring is fully reset instead.
        if (this.ringState.getEndAngle() != this.ringState.getStartAngle()) {
            // finish the current arc quickly before the regular cycle resumes
            this.transitioning = true
            this.animator?.duration = 666
            this.animator?.start()
        } else {
            // Clearing both the current and saved values makes the new cycle grow from angle 0
            // with no offset.
            this.ringState.reset()
            this.animator?.duration = 1332
            this.animator?.start()
        }
    }

    /**
     * Zeroing the rotation and the ring state makes the next start take the reset branch.
     */
    override fun stop() {
        this.animator?.cancel()
        this.setRotation(0.0f)
        this.ringState.reset()
        this.invalidateSelf()
    }

    public override fun onLevelChange(level: Int): Boolean {
        if (indeterminate) return super.onLevelChange(level)
        // Levels 0..10000 map to 0..360 degrees; for example, 5000 draws a half circle.
        levelAngle = level * 360f / 10_000f
        invalidateSelf()
        return true
    }

    private fun setRotation(rotation: Float) {
        this.rotation = rotation
    }

    /**
     * Transition step: the end stays at the saved end while the start moves to 0.01 turn short of
     * it. For example, saved start 0.2 and saved end 0.6 give a start of 0.395 at fraction 0.5.
     * The rotation offset moves from its saved value toward floor(offset / 0.8) + 1, so 0.5 heads
     * to 1.0.
     */
    private fun advanceRing(interpolatedTime: Float, ringState: RingState) {
        val minProgressArc = 0.01f
        val startStartTrim = ringState.getSavedStartAngle()
        val endStartTrim = ringState.getSavedEndAngle() - minProgressArc
        val newEndTrim = startStartTrim + (endStartTrim - startStartTrim) * interpolatedTime
        val currentEndTrim = ringState.getSavedRotationOffset()
        val endEndTrim = (Math.floor((currentEndTrim / 0.8f).toDouble()) + 1.0f).toFloat()
        val newStartTrim = currentEndTrim + (endEndTrim - currentEndTrim) * interpolatedTime
        ringState.setStartAngle(newEndTrim)
        ringState.setEndAngle(ringState.getSavedEndAngle())
        ringState.setRotationOffset(newStartTrim)
    }

    private fun applyAnimationFrame(
        interpolatedTime: Float,
        ringState: RingState,
        infiniteLooping: Boolean
    ) {
        // A transition frame leaves the canvas rotation unchanged. Outside a transition, fraction
        // 1 is applied only when the repeat callback asks for it, so each cycle's final step runs
        // once, just before saveState.
        if (transitioning) {
            this.advanceRing(interpolatedTime, ringState)
        } else if (interpolatedTime != 1.0f || infiniteLooping) {
            val minProgressArc = 0.01f
            val minArc: Float = 0.79f
            val rotShiftPerCycle = 216.0f
            val originalRotationOffset = ringState.getSavedRotationOffset()
            var startTrim: Float
            var endTrim: Float
            // First half: the start holds while the end grows by up to 0.79 turn plus a 0.01
            // minimum, reaching an arc of 0.8 turn at fraction 0.5.
            if (interpolatedTime < 0.5f) {
                startTrim =  ringState.getSavedStartAngle()
                endTrim = startTrim + (FAST_OUT_SLOW_IN_INTERPOLATOR.getInterpolation(interpolatedTime / 0.5f) * minArc + minProgressArc)
            } else {
                endTrim = ringState.getSavedStartAngle() + minArc
                startTrim = endTrim - (minArc * (1.0f - FAST_OUT_SLOW_IN_INTERPOLATOR.getInterpolation((interpolatedTime - 0.5f) / 0.5f)) + minProgressArc)
            }
            // The offset rises by 0.21 turn per cycle, and the canvas turns 216 degrees per cycle.
            val rotation = originalRotationOffset + 0.20999998f * interpolatedTime
            val startingRotation = rotShiftPerCycle * (interpolatedTime + baseRotation)
            ringState.setStartAngle(startTrim)
            ringState.setEndAngle(endTrim)
            ringState.setRotationOffset(rotation)
            this.setRotation(startingRotation)
        }
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Angles here are fractions of a turn and become degrees only in drawIndeterminate. The saved
     * values are the base each cycle interpolates from.
     */
    private class RingState() {
        private var startAngle: Float = 0.0f
        private var endAngle: Float = 0.0f
        private var rotationOffset: Float = 0.0f
        private var savedStartAngle: Float = 0.0f
        private var savedEndAngle: Float = 0.0f
        private var savedRotationOffset: Float = 0.0f
        private var radiusOffset: Float = 0.0f
        private val arcBounds: RectF = RectF()
        private val strokePaint: Paint = Paint()
        private val backgroundPaint: Paint = Paint()
        private val clearPaint: Paint = Paint()
        private var strokeWidth: Float = 3.0f
        private var primaryColor: Int = Color.RED
        private var secondaryColor: Int = 0xFFCCCCCC.toInt()
        private var alpha = 255

        init {
            strokePaint.strokeCap = Paint.Cap.SQUARE
            strokePaint.isAntiAlias = true
            strokePaint.style = Paint.Style.STROKE
            backgroundPaint.style = Paint.Style.STROKE
            backgroundPaint.isAntiAlias = true
            backgroundPaint.color = secondaryColor
            clearPaint.color = 0x00000000
        }

        fun getStartAngle(): Float {
            return this.startAngle
        }

        fun setStartAngle(startAngle: Float) {
            this.startAngle = startAngle
        }

        fun getEndAngle(): Float {
            return this.endAngle
        }

        fun setEndAngle(endAngle: Float) {
            this.endAngle = endAngle
        }

        fun getSavedStartAngle(): Float {
            return this.savedStartAngle
        }

        fun getSavedEndAngle(): Float {
            return this.savedEndAngle
        }

        fun getSavedRotationOffset(): Float {
            return this.savedRotationOffset
        }

        fun setArcAlpha(alpha: Int) {
            this.alpha = alpha
        }

        fun getArcAlpha(): Int {
            return this.alpha
        }

        fun drawIndeterminate(canvas: Canvas, bounds: Rect) {
            var arcRadius = this.radiusOffset + this.strokeWidth
            // When radiusOffset is not positive, the ring fits the smaller side of the bounds. For
            // example, 100 by 80 bounds with stroke 4 give a radius of 38, which keeps the stroke
            // inside the bounds.
            if (this.radiusOffset <= 0.0f) {
                arcRadius = Math.min(bounds.width(), bounds.height()).toFloat() / 2.0f - this.strokeWidth / 2.0f
            }

            this.arcBounds[bounds.centerX().toFloat() - arcRadius, bounds.centerY().toFloat() - arcRadius, bounds.centerX().toFloat() + arcRadius] = bounds.centerY().toFloat() + arcRadius
            // Both ends shift by the rotation offset before conversion; for example, start 0.1
            // with offset 0.2 draws from 108 degrees.
            val startAngle = (this.startAngle + this.rotationOffset) * 360.0f
            val endAngle = (this.endAngle + this.rotationOffset) * 360.0f
            val sweepAngle = endAngle - startAngle
            // Alpha is set after the colour because setting a colour also replaces the paint's
            // alpha.
            this.strokePaint.color = this.primaryColor
            this.strokePaint.alpha = this.alpha
            var inset = this.strokeWidth / 2.0f
            // The half-stroke inset is undone before drawing, so the arc uses the full radius.
            this.arcBounds.inset(inset, inset)
            canvas.drawCircle(this.arcBounds.centerX(), this.arcBounds.centerY(), this.arcBounds.width() / 2.0f, this.clearPaint)
            inset = -inset
            this.arcBounds.inset(inset, inset)
            canvas.drawArc(this.arcBounds, startAngle, sweepAngle, false, this.strokePaint)
        }

        /**
         * Unlike the indeterminate path, this draws a background ring in the secondary colour
         * under the arc.
         */
        fun drawDeterminate(canvas: Canvas, bounds: Rect, levelAngle: Float) {
            var arcRadius = this.radiusOffset + this.strokeWidth
            if (this.radiusOffset <= 0.0f) {
                arcRadius = Math.min(bounds.width(), bounds.height()).toFloat() / 2.0f - this.strokeWidth / 2.0f
            }

            this.arcBounds.set(bounds.centerX().toFloat() - arcRadius, bounds.centerY().toFloat() - arcRadius, bounds.centerX().toFloat() + arcRadius, bounds.centerY().toFloat() + arcRadius)
            canvas.drawCircle(this.arcBounds.centerX(), this.arcBounds.centerY(),
                arcRadius, this.backgroundPaint)
            this.strokePaint.color = this.primaryColor
            this.strokePaint.alpha = this.alpha
            canvas.drawArc(this.arcBounds, 0.0f, levelAngle, false, this.strokePaint)
        }

        fun setPrimaryColor(primaryColor: Int) {
            this.primaryColor = primaryColor
        }

        fun setSecondaryColor(secondaryColor: Int) {
            this.secondaryColor = secondaryColor
            this.backgroundPaint.color = secondaryColor
        }

        fun setArcColorFilter(colorFilter: ColorFilter?) {
            this.strokePaint.colorFilter = colorFilter
        }

        fun setStrokeWidth(strokeWidth: Float) {
            this.strokeWidth = strokeWidth
            this.strokePaint.strokeWidth = strokeWidth
            this.backgroundPaint.strokeWidth = strokeWidth
        }

        fun setRotationOffset(rotationOffset: Float) {
            this.rotationOffset = rotationOffset
        }

        fun saveState() {
            this.savedStartAngle = this.startAngle
            this.savedEndAngle = this.endAngle
            this.savedRotationOffset = this.rotationOffset
        }

        fun reset() {
            this.savedStartAngle = 0.0f
            this.savedEndAngle = 0.0f
            this.savedRotationOffset = 0.0f
            this.startAngle = 0.0f
            this.endAngle = 0.0f
            this.setRotationOffset(0.0f)
        }
    }

    companion object MaterialCompanion {

        private val LINEAR_INTERPOLATOR = LinearInterpolator()

        private val FAST_OUT_SLOW_IN_INTERPOLATOR = FastOutSlowInInterpolator() }
}
