/*
 * Draws a switch as a pill-shaped bar with a circle on it and an optional smaller shape inset
 * inside the circle. A toggle is animated by sliding the circle while blending the bar and circle
 * colors over 225 ms. setAnimationTarget or setCallback settle the shared BarState to an end
 * state. The animated attachView drives the view's properties toward that state, and draw turns
 * the state into innerBounds and outerBounds before painting. The single-argument attachView must
 * run before the animated one, because it creates the interpolator that each AnimatorSet uses.
 */
package com.heytap.nearx.uikit.internal.widget

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat
import com.heytap.nearx.uikit.utils.ViewUtils

open class ColorSwitchAnimator : SearchOverlayRenderer {
    /**
     * Kept so that a later toggle or release() can stop the previous animation.
     */
    private var animatorSet: AnimatorSet? = null

    private lateinit var interpolator: Interpolator
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val innerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val outerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Rebuilt on every draw and handed out by getBounds, so callers see the circle position from
     * the most recent draw.
     */
    private val innerBounds = RectF()
    private val outerBounds = RectF()

	override fun reset() {
		barPaint.style = Paint.Style.FILL
	}

	override fun <T : View> attachView(target: T) {
        createInterpolator(target)
    }

	/**
	 * In RTL the checked circle rests at translation 0, and in LTR it rests at maxTranslation. The
	 * slide starts from the current circleTranslation, while both color animators start from the
	 * opposite state's color rather than from the current barColor or circleColor.
	 */
	override fun <T : View> attachView(target: T, checked: Boolean, rtl: Boolean, bean: BarState) {
        val translation = if (rtl) {
            if (checked) 0 else bean.maxTranslation
        } else {
            if (!rtl) {
				if (checked) bean.maxTranslation else 0
            } else {
                throw IllegalStateException()
            }
        }
        // ObjectAnimator sets these values by calling setCircleTranslation, setBarColor and
        // setCircleColor on the target, so the view must expose those setters.
        val translationAnimator =
            ObjectAnimator.ofInt(target, "circleTranslation", bean.circleTranslation, translation)
        translationAnimator.duration = 225
        val barCircleAnimator = ObjectAnimator.ofInt(
            target, "barColor",
            if (checked) bean.barOffColor else bean.barOnColor,
            if (checked) bean.barOnColor else bean.barOffColor
        )
        // Without ArgbEvaluator, ofInt would interpolate the packed color as one integer and mix
        // its channels into unrelated colors.
        barCircleAnimator.setEvaluator(ArgbEvaluator())
        barCircleAnimator.duration = 225
        val outerCircleAnimator = ObjectAnimator.ofInt(
            target, "circleColor",
            if (checked) bean.innerOffColor else bean.innerOnColor,
            if (checked) bean.innerOnColor else bean.innerOffColor
        )
        outerCircleAnimator.setEvaluator(ArgbEvaluator())
        outerCircleAnimator.duration = 225
        // Cancels a running set first so that the old and new animators don't both write the same
        // properties.
        if (animatorSet != null && animatorSet!!.isRunning) {
			animatorSet!!.cancel()
        }
		animatorSet = AnimatorSet()
		// An interpolator set on an AnimatorSet applies to every child animator. If
		// attachView(target) has not run, the lateinit interpolator throws here.
		animatorSet!!.interpolator = interpolator
		animatorSet!!.play(translationAnimator).with(barCircleAnimator).with(outerCircleAnimator)
		animatorSet!!.start()
    }

    
    /**
     * Jumps straight to the end state without animating. Unlike setAnimationTarget, it does not
     * consult layout direction and leaves innerAlpha and margin unchanged.
     */
    override fun setCallback(checked: Boolean, bean: BarState) {
        bean.circleTranslation = if (checked) bean.maxTranslation else 0
        bean.barColor = if (checked) bean.barOnColor else bean.barOffColor
        bean.circleColor = if (checked) bean.innerOnColor else bean.innerOffColor
    }

    /**
     * innerAlpha 0 when checked hides the inset shape in drawOuter. margin is 2 dp in pixels, so
     * at density 3.0 it is 6 px, and it shifts the bar and circle right and down by that amount.
     */
    override fun setAnimationTarget(checked: Boolean, view: View, bean: BarState) {
        val isLayoutRtl = ViewUtils.isRtl(view)
        if (isLayoutRtl) {
            bean.circleTranslation = if (checked) 0 else bean.maxTranslation
        } else {
            bean.circleTranslation = if (checked) bean.maxTranslation else 0
        }
        bean.innerAlpha = if (checked) 0f else 1.0f
        bean.barColor = if (checked) bean.barOnColor else bean.barOffColor
        bean.circleColor = if (checked) bean.innerOnColor else bean.innerOffColor
        val resources = view.resources
        bean.margin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2f, resources.displayMetrics
        ).toInt()
    }

	/**
	 * Bounds are computed first because outerBounds derives from innerBounds and both draw steps
	 * read them. The bar is painted first so the circle lies on top of it.
	 */
	override fun draw(canvas: Canvas, checked: Boolean, enabled: Boolean, rtl: Boolean, bean: BarState) {
        updateInnerBounds(checked, rtl, bean)
        if (bean.drawOuter) {
            updateOuterBounds(bean)
        }
        drawBar(canvas, checked, enabled, bean)
        drawInner(canvas, checked, enabled, bean)
        if (bean.drawOuter) {
            drawOuter(canvas, checked, enabled, bean)
        }
    }

	override fun getBounds(): RectF {
        return innerBounds
    }

	/**
	 * end() jumps each animator to its final value, so the view is left in the end state rather
	 * than midway.
	 */
	override fun release() {
        if (animatorSet != null && animatorSet!!.isStarted) {
            animatorSet!!.end()
        }
    }

    /**
     * Paints a width by height rectangle offset by margin. A corner radius of height/2 turns the
     * short ends into half circles, so a height of 30 gives a radius of 15. When the switch is
     * disabled, the alt colors replace the animated barColor.
     */
    private fun drawBar(canvas: Canvas, checked: Boolean, enabled: Boolean, bean: BarState) {
        canvas.save()
        barPaint.color = bean.barColor
        if (!enabled) {
            barPaint.color = if (checked) bean.barOnAltColor else bean.barOffAltColor
        }
        val radius = bean.height / 2f
        // The float-coordinate overload of drawRoundRect exists only from API 21. Older versions
        // need a RectF, which is allocated on each draw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(
                bean.margin.toFloat(),
                bean.margin.toFloat(),
                (bean.width + bean.margin).toFloat(),
                (bean.height + bean.margin).toFloat(),
                radius,
                radius,
                barPaint
            )
        } else {
            canvas.drawRoundRect(
                RectF(
                    bean.margin.toFloat(),
                    bean.margin.toFloat(),
                    (bean.width + bean.margin).toFloat(),
                    (bean.height + bean.margin).toFloat()
                ),
                radius, radius, barPaint
            )
        }
        canvas.restore()
    }


	/**
     * 画内圆
     * @param canvas    画布
     * @param checked 是否判定为开关
     */
	private fun drawInner(canvas: Canvas, checked: Boolean, enabled: Boolean, bean: BarState) {
        canvas.save()
        // Scales about the circle's center so that bean.scale resizes the circle in place rather
        // than toward the canvas origin. save and restore keep this scale from affecting later
        // drawing.
        canvas.scale(bean.scale, bean.scale, innerBounds.centerX(), innerBounds.centerY())

        innerPaint.color = bean.circleColor
        if (!enabled) {
            innerPaint.color = if (checked) bean.innerOnAltColor else bean.innerOffAltColor
        }
        val radius = bean.circleDiameter / 2f
        canvas.drawRoundRect(innerBounds, radius, radius, innerPaint)
        canvas.restore()
    }


	/**
	 * When checked in LTR, or unchecked in RTL, the circle is placed from the right end; otherwise
	 * it is placed from the left. Example: width 100, startX 4, margin 6, maxTranslation 72,
	 * diameter 20 and scaleX 1. Checked LTR at translation 72 gives right 102 and left 82;
	 * unchecked LTR at translation 0 gives left 10 and right 30.
	 */
	private fun updateInnerBounds(checked: Boolean, rtl: Boolean, bean: BarState) {
        val left: Float
        var right: Float
        if (checked) {
            if (!rtl) {
                right =
                    (bean.width - bean.startX - (bean.maxTranslation - bean.circleTranslation) + bean.margin).toFloat()
                left = right - bean.circleDiameter * bean.scaleX
            } else {
                left = (bean.startX + bean.circleTranslation + bean.margin).toFloat()
                right = left + bean.circleDiameter * bean.scaleX
            }
        } else {
            if (!rtl) {
                left = (bean.startX + bean.circleTranslation + bean.margin).toFloat()
                right = left + bean.circleDiameter * bean.scaleX
            } else {
                right =
                    (bean.width - bean.startX - (bean.maxTranslation - bean.circleTranslation) + bean.margin).toFloat()
                left = right - bean.circleDiameter * bean.scaleX
            }
        }
        // Centers the circle vertically: height 30, diameter 20 and margin 6 give top 11 and
        // bottom 31. Height uses the unscaled diameter, so scaleX only widens the circle.
        val top = (bean.height - bean.circleDiameter) / 2f + bean.margin
        val bottom = top + bean.circleDiameter
        innerBounds.set(left, top, right, bottom)
    }
    /**
     * 画外圆
     * @param canvas    画布
     * @param checked 是否判定为开关
     */
	private fun drawOuter(canvas: Canvas, checked: Boolean, enabled: Boolean, bean: BarState) {
        canvas.save()
		canvas.scale(bean.scale, bean.scale, innerBounds.centerX(), innerBounds.centerY())
        val radius = bean.outerDiameter / 2f
		outerPaint.color = bean.outerOnColor
		if (!enabled) {
			outerPaint.color = if (checked) bean.outerOnAltColor else bean.outerOffColor
        }
		// Alpha is set after the color because setColor also replaces the alpha channel.
		// innerAlpha 1 gives 255, and 0 makes the shape fully transparent.
		outerPaint.alpha = (bean.innerAlpha * 255).toInt()
        canvas.drawRoundRect(outerBounds, radius, radius, outerPaint)
        canvas.restore()
    }


	/**
	 * Insets the circle by padding on every side. Inner bounds 82 to 102 with padding 3 give 85 to
	 * 99.
	 */
	private fun updateOuterBounds(bean: BarState) {
        val left = innerBounds.left + bean.padding
        val right = innerBounds.right - bean.padding
        val top = innerBounds.top + bean.padding
        val bottom = innerBounds.bottom - bean.padding
        outerBounds.set(left, top, right, bottom)
    }


	/**
	 * 创建插值器
	 * @param target    含插值器的动画所有者
	 */
	private fun <T : View> createInterpolator(target: T) {
		// Cubic Bézier easing with control points (0.4, 0) and (0.3, 1).
		interpolator = PathInterpolatorCompat.create(0.4f, 0f, 0.3f, 1f)
	}
}
