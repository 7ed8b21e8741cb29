/*
 * Draws the same pill-shaped bar, circle and inset shape as a switch, but animates a toggle by
 * stretching the circle horizontally while it slides, fading the inset shape and blending the bar
 * color. attachView(target) must come first, since it builds the interpolator and the two
 * circleScaleX animators that every later toggle reuses inside a new AnimatorSet.
 * setAnimationTarget and setCallback settle the shared BarState to an end state, and draw turns
 * that state into bounds and paint on each frame. The circle's own color is chosen from the
 * checked flag at draw time and is not animated.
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

open class ScaleSwitchAnimator : SearchOverlayRenderer {
    private lateinit var interpolator: Interpolator
    /**
     * Created once in createAnimators and reused by each AnimatorSet built in attachView.
     */
    private lateinit var scaleXEnlargeAnimator: Animator
    private lateinit var scaleXShrinkAnimator: Animator
    private var animatorSet: AnimatorSet? = null
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val innerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val outerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val innerBounds = RectF()
    private val outerBounds = RectF()
    override fun reset() {}
    /**
     * The checked circle rests at 0 in RTL and at maxTranslation in LTR. The slide and the alpha
     * fade start from the current BarState values, so an interrupted toggle continues from where
     * it stopped.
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
        val translationAnimator =
            ObjectAnimator.ofInt(target, "circleTranslation", bean.circleTranslation, translation)
        translationAnimator.duration = 383
        val to_Alpha = if (checked) 0f else 1f
        val innerCircleAlphaAnimator =
            ObjectAnimator.ofFloat(target, "innerCircleAlpha", bean.innerAlpha, to_Alpha)
        innerCircleAlphaAnimator.duration = 100
        val to = if (checked) bean.barOnColor else bean.barOffColor
        // Starts from the current barColor. ArgbEvaluator blends channel by channel instead of
        // treating the color as one integer.
        val barColorAnimator = ObjectAnimator.ofInt(target, "barColor", bean.barColor, to)
        barColorAnimator.setEvaluator(ArgbEvaluator())
        barColorAnimator.duration = 450
        // Stops a running set first so that the old and new animators don't both write the same
        // view properties.
        if (animatorSet != null) {
            if (animatorSet!!.isRunning) {
                animatorSet!!.cancel()
                animatorSet!!.end()
            }
        }
        animatorSet = AnimatorSet()
        animatorSet!!.interpolator = interpolator
        // Timeline: the circle stretches from 1 to 1.3 over 0 to 133 ms, shrinks back over 133 to
        // 383 ms, and slides over 0 to 383 ms. The inset shape fades during the first 100 ms and
        // the bar color blends over 450 ms, so a toggle lasts 450 ms.
        animatorSet!!.play(scaleXEnlargeAnimator).with(scaleXShrinkAnimator)
            .with(translationAnimator).with(innerCircleAlphaAnimator).with(barColorAnimator)
        animatorSet!!.start()
    }

    override fun <T : View> attachView(target: T) {
        createAnimators(target)
    }

    private fun <T : View?> createAnimators(target: T) {
        interpolator = PathInterpolatorCompat.create(0.3f, 0f, 0.1f, 1f)
        // ObjectAnimator calls setCircleScaleX on the target, so the view must expose that setter.
        scaleXEnlargeAnimator = ObjectAnimator.ofFloat(target, "circleScaleX", 1f, 1.3f)
        scaleXEnlargeAnimator.setDuration(133.toLong())
        scaleXShrinkAnimator = ObjectAnimator.ofFloat(target, "circleScaleX", 1.3f, 1f)
        // A delay equal to the enlarge duration makes the shrink begin exactly when the enlarge
        // ends.
        scaleXShrinkAnimator.setStartDelay(133.toLong())
        scaleXShrinkAnimator.setDuration(250.toLong())
    }

    /**
     * Jumps to the end state without animating and does not consult layout direction. circleColor
     * is left alone because drawInner does not read it here.
     */
    override fun setCallback(checked: Boolean, bean: BarState) {
        bean.circleTranslation = if (checked) bean.maxTranslation else 0
        bean.innerAlpha = if (checked) 0f else 1f
        bean.barColor = if (checked) bean.barOnColor else bean.barOffColor
    }

    /**
     * Mirrors the circle's rest position under RTL. Unlike setCallback, it does not touch margin.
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

    /**
     * Returns the live innerBounds object, which each draw overwrites.
     */
    override fun getBounds(): RectF {
        return innerBounds
    }

    /**
     * end() jumps each animator to its final value, so the view is left in the end state.
     */
    override fun release() {
        if (animatorSet != null && animatorSet!!.isStarted) {
            animatorSet!!.end()
        }
    }

    /**
     * A corner radius of height/2 rounds the short ends into half circles. When the switch is
     * disabled, the alt colors replace barColor.
     */
    private fun drawBar(canvas: Canvas, checked: Boolean, enabled: Boolean, bean: BarState) {
        canvas.save()
        barPaint.color = bean.barColor
        if (!enabled) {
            barPaint.color = if (checked) bean.barOnAltColor else bean.barOffAltColor
        }
        val radius = bean.height / 2f
        // The float-coordinate overload exists only from API 21. Older versions need a RectF
        // allocated on each draw.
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
     * Because the color is read from checked directly, the circle changes color at once when
     * checked flips, while the bar color blends.
     */
    private fun drawInner(canvas: Canvas, checked: Boolean, enabled: Boolean, bean: BarState) {
        canvas.save()
        canvas.scale(
            bean.scale, bean.scale, innerBounds.centerX(),
            innerBounds.centerY()
        )
        innerPaint.color = if (checked) bean.innerOnColor else bean.innerOffColor
        if (!enabled) {
            innerPaint.color = if (checked) bean.innerOnAltColor else bean.innerOffAltColor
        }
        val radius = bean.circleDiameter / 2f
        canvas.drawRoundRect(innerBounds, radius, radius, innerPaint)
        canvas.restore()
    }

    // Places the circle from its translation; the end it is measured from flips with layout direction.
    private fun updateInnerBounds(checked: Boolean, rtl: Boolean, bean: BarState) {
        var left: Float
        var right: Float
        if (checked) {
            if (!rtl) {
                // Anchoring at one end makes the scaleX stretch grow away from that end. With
                // width 100, startX 4, margin 6, maxTranslation 72, diameter 20 and scaleX 1.3,
                // checked LTR at translation 72 gives right 102 and left 76; unchecked LTR at
                // translation 0 gives left 10 and right 36.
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
        // Uses the unscaled diameter, so the stretch stays horizontal and the circle keeps its
        // height.
        val top = (bean.height - bean.circleDiameter) / 2f + bean.margin
        val bottom = top + bean.circleDiameter
        innerBounds.set(left, top, right, bottom)
    }

    private fun drawOuter(canvas: Canvas, checked: Boolean, enabled: Boolean, bean: BarState) {
        canvas.save()
        canvas.scale(
            bean.scale, bean.scale, innerBounds.centerX(),
            innerBounds.centerY()
        )
        val radius = bean.outerDiameter / 2f
		outerPaint.color = bean.outerOnColor
		if (!enabled) {
			outerPaint.color = if (checked) bean.outerOnAltColor else bean.outerOffColor
		}
        // Alpha is applied only while checked, and after setColor, because setColor replaces the
        // alpha channel. During a check it falls from 255 to 0 as innerAlpha fades. When
        // unchecked, the alpha comes from the color itself.
        if (checked) {
			outerPaint.alpha = (bean.innerAlpha * 255).toInt()
        }

        canvas.drawRoundRect(outerBounds, radius, radius, outerPaint)
        canvas.restore()
    }

    /**
     * Insets the stretched circle by padding on every side. Inner bounds 76 to 102 with padding 3
     * give 79 to 99.
     */
    private fun updateOuterBounds(bean: BarState) {
        val left = innerBounds.left + bean.padding
        val right = innerBounds.right - bean.padding
        val top = innerBounds.top + bean.padding
        val bottom = innerBounds.bottom - bean.padding
        outerBounds.set(left, top, right, bottom)
    }
}
