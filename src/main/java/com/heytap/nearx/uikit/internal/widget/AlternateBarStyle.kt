/*
 * Draws a switch-like control, a pill-shaped bar with a sliding circle and an optional inner
 * circle, and animates it between on and off. Callers keep the shared values in a BarState.
 * setCallback and setAnimationTarget write resting values into it, and the animated attachView
 * drives named properties on the view from the current state toward the new values. draw reads the
 * state on each frame. The single-argument attachView must run first, because it creates the
 * interpolator and scale animators that every transition reuses.
 */
package com.heytap.nearx.uikit.internal.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.view.View
import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat
import com.heytap.nearx.uikit.utils.ViewUtils

class AlternateBarStyle : SearchOverlayRenderer {

    private var animatorSet: AnimatorSet? = null

    private val barPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val circlePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val innerCirclePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val circleRect: RectF = RectF()
    private val innerCircleRect: RectF = RectF()

    /**
     * These are set only by initScaleAnimators, so reading them before the single-argument
     * attachView throws UninitializedPropertyAccessException.
     */
    private lateinit var interpolator: Interpolator
    private lateinit var enlargeAnimator: Animator
    private lateinit var shrinkAnimator: Animator

    /**
     * Snaps the state to the resting values for isOn, with no animation and no regard to layout
     * direction.
     */
    override fun setCallback(isOn: Boolean, state: BarState) {
        state.circleTranslation = if (isOn) state.maxTranslation else 0
        state.innerAlpha = if (isOn) 0f else 1f
        state.barColor = if (isOn) state.barOnColor else state.barOffColor
    }

    /**
     * Unlike setCallback, this mirrors the position: when ViewUtils.isRtl(view) returns true, off
     * maps to maxTranslation and on maps to 0.
     */
    override fun setAnimationTarget(isOn: Boolean, view: View, state: BarState) {
        val ltr = ViewUtils.isRtl(view)
        state.circleTranslation = if (ltr) {
            if (!isOn) state.maxTranslation else 0
        } else {
            if (isOn) state.maxTranslation else 0
        }
        state.innerAlpha = if (isOn) 0f else 1f
        state.barColor = if (isOn) state.barOnColor else state.barOffColor
    }

    override fun <T> attachView(target: T, isOn: Boolean, ltr: Boolean, state: BarState) where T : View {
        val translationTarget = when (ltr) {
            true -> if (isOn) 0 else state.maxTranslation
            false -> if (isOn) state.maxTranslation else 0
        }
        // Each animator starts from the value already in state, so a toggle that interrupts a
        // running one continues from the current position. The property names resolve to setters
        // on target.
        val translation = ObjectAnimator.ofInt(target, "circleTranslation", state.circleTranslation, translationTarget).apply {
            duration = 383L
        }
        val innerAlpha = ObjectAnimator.ofFloat(target, "innerCircleAlpha", state.innerAlpha, if (isOn) 0f else 1f).apply {
            duration = 100L
        }
        val targetColor = if (isOn) state.barOnColor else state.barOffColor
        val color = ObjectAnimator.ofInt(target, "barColor", state.barColor, targetColor).apply {
            setEvaluator(ArgbEvaluator())
            duration = 450L
        }
        // A still-running set is stopped before the shared enlarge and shrink animators are placed
        // in a new one.
        if (animatorSet?.isRunning == true) {
            animatorSet?.cancel()
            animatorSet?.end()
        }
        animatorSet = AnimatorSet().apply {
            setInterpolator(this@AlternateBarStyle.interpolator)
            // All five start together, but shrinkAnimator waits 133 ms. The circle widens from 1
            // to 1.3 over 133 ms and narrows back over 250 ms, finishing at 383 ms together with
            // the translation. The set's interpolator replaces the interpolator of each child.
            play(enlargeAnimator)?.with(shrinkAnimator)?.with(translation)?.with(innerAlpha)?.with(color)
        }
        animatorSet?.start()
    }

    override fun <T> attachView(target: T) where T : View {
        initScaleAnimators(target)
    }

    private fun <T> initScaleAnimators(view: T) where T : View {
        interpolator = PathInterpolatorCompat.create(0.3f, 0f, 0.1f, 1f)
        enlargeAnimator = ObjectAnimator.ofFloat(view, "circleScaleX", 1f, 1.3f).apply {
            duration = 133L
        }
        shrinkAnimator = ObjectAnimator.ofFloat(view, "circleScaleX", 1.3f, 1f).apply {
            startDelay = 133L
            duration = 250L
        }
    }

    /**
     * The order is needed: the inner bounds are inset from circleRect, so circleRect must be
     * computed first. The bar is painted first so the circles land on top of it.
     */
    override fun draw(canvas: Canvas, isOn: Boolean, isDown: Boolean, ltr: Boolean, state: BarState) {
        setCallbackBounds(isOn, ltr, state)
        if (state.drawOuter) {
            updateInnerCircleBounds(state)
        }
        drawBar(canvas, isDown, isOn, state)
        drawCircle(canvas, isDown, isOn, state)
        if (state.drawOuter) {
            drawInnerCircle(canvas, isDown, isOn, state)
        }
    }

    override fun reset() {
    }

    /**
     * end() jumps every animated property to its target value, so the view is left in its final
     * state.
     */
    override fun release() {
        if (animatorSet?.isStarted == true) {
            animatorSet?.end()
        }
    }

    private fun drawBar(canvas: Canvas, isDown: Boolean, isOn: Boolean, state: BarState) {
        canvas.save()
        barPaint.color = state.barColor
        // While isDown is true the bar uses the animated barColor; otherwise the fixed alt colour
        // for the current state replaces it.
        if (!isDown) {
            barPaint.color = if (isOn) state.barOnAltColor else
                state.barOffAltColor
        }
        // A radius of half the height gives fully round ends. Both branches draw the same rect
        // offset by margin; the float overload exists only from API 21.
        val radius = state.height / 2f
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(state.margin.toFloat(), state.margin.toFloat(),
                state.width + state.margin.toFloat(), state.height + state.margin.toFloat(),
                radius, radius, barPaint)
        } else {
            canvas.drawRoundRect(
                RectF(state.margin.toFloat(), state.margin.toFloat(),
                    state.width + state.margin.toFloat(), state.height + state.margin.toFloat()),
                radius, radius, barPaint)
        }
        canvas.restore()
    }

    private fun drawCircle(canvas: Canvas, isDown: Boolean, isOn: Boolean, state: BarState) {
        canvas.save()
        canvas.scale(state.scale, state.scale, circleRect.centerX(), circleRect.centerY())
        circlePaint.color = if (isOn) state.innerOnColor else state.innerOffColor
        if (!isDown) {
            circlePaint.color = if (isOn) state.innerOnAltColor else
                state.innerOffAltColor
        }
        val circleRadius = state.circleDiameter / 2f
        canvas.drawRoundRect(circleRect, circleRadius, circleRadius, circlePaint)
        canvas.restore()
    }

    /**
     * Positions circleRect from the current translation, measured from the right edge in one case
     * and from the left in the mirrored case. Example: width 100, startX 4, margin 2,
     * maxTranslation 40, translation 40, diameter 20. Right-anchored gives right 98 and left 78;
     * left-anchored gives left 46 and right 66.
     */
    private fun setCallbackBounds(isOn: Boolean, ltr: Boolean, state: BarState) {
        val left: Float
        val right: Float
        when (isOn) {
            true -> if (!ltr) {
                right = state.width - state.startX - (state.maxTranslation - state
                    .circleTranslation) + state.margin.toFloat()
                left = right - state.circleDiameter * state.scaleX
            } else {
                left = state.startX + state.circleTranslation + state.margin.toFloat()
                right = left + state.circleDiameter * state.scaleX
            }
            false -> if (ltr) {
                right = state.width - state.startX - (state.maxTranslation - state
                    .circleTranslation) + state.margin.toFloat()
                left = right - state.circleDiameter * state.scaleX
            } else {
                left = state.startX + state.circleTranslation + state.margin.toFloat()
                right = left + state.circleDiameter * state.scaleX
            }
        }
        // Only the width is stretched by scaleX. The unscaled diameter is centred vertically:
        // height 30, diameter 20 and margin 2 give top 7 and bottom 27.
        val top = (state.height - state.circleDiameter) / 2f + state.margin
        val bottom = top + state.circleDiameter
        circleRect.set(left, top, right, bottom)
    }

    private fun drawInnerCircle(canvas: Canvas, isDown: Boolean, isOn: Boolean, state: BarState) {
        canvas.save()
        canvas.scale(state.scale, state.scale, circleRect.centerX(), circleRect.centerY())
        val outerRadius = state.outerDiameter / 2f
        innerCirclePaint.color = state.outerOnColor
        if (!isDown) {
            innerCirclePaint.color = if (isOn) state.outerOnAltColor else state.outerOffColor
        }
        // Assigning color above also resets alpha, so only the on state fades by innerAlpha (0.5
        // gives 127). The off state keeps the colour's own alpha.
        if (isOn) {
            innerCirclePaint.alpha = (255 * state.innerAlpha).toInt()
        }
        canvas.drawRoundRect(innerCircleRect, outerRadius, outerRadius, innerCirclePaint)
        canvas.restore()
    }

    /**
     * Insets circleRect by padding on every side, so a 20-wide circle with padding 3 gives a
     * 14-wide inner circle.
     */
    private fun updateInnerCircleBounds(state: BarState) {
        val left = circleRect.left + state.padding
        val right = circleRect.right - state.padding
        val top = circleRect.top + state.padding
        val bottom = circleRect.bottom - state.padding
        innerCircleRect.set(left, top, right, bottom)
    }

    /**
     * Returns the live rect rather than a copy, so its values change on the next draw.
     */
    override fun getBounds(): RectF {
        return circleRect
    }
}
