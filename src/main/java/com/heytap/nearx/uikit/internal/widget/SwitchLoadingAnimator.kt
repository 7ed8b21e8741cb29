/*
 * Animates and paints a switch's loading indicator. prepare must run before show or hide, or both
 * sets have nothing to animate. It binds animators by property name to the target view, which
 * needs matching float setters. show and hide each cancel the other's running set. The animators
 * write to the view, never to the LoadingBean; draw only reads the bean it is given.
 */
package com.heytap.nearx.uikit.internal.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.graphics.RectF
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.view.animation.PathInterpolatorCompat

import com.heytap.nearx.uikit.R

class SwitchLoadingAnimator : SwitchLoadingController {

    override fun getStyleResId(): Int { //Style resource for animator
        return R.style.NearLoadingSwitchStyleTheme1
    }

    private val showAnimatorSet: AnimatorSet = AnimatorSet()
    private val hideAnimatorSet: AnimatorSet = AnimatorSet()

    override fun <T : View> prepare(target: T) {
        buildShowAnimators(target)
        buildHideAnimators(target)
    }

    override fun show(bean: LoadingBean) {
        // Both sets drive loadingAlpha and circleScale, so the outgoing set is stopped before the
        // incoming one starts.
        if (hideAnimatorSet.isRunning) {
            hideAnimatorSet.cancel()
        }
        showAnimatorSet.start()
    }

    override fun hide(bean: LoadingBean) {
        if (showAnimatorSet.isRunning) {
            showAnimatorSet.cancel()
        }
        hideAnimatorSet.start()
    }

    override fun draw(canvas: Canvas, bean: LoadingBean, rectF: RectF) {
        drawLoadingBean(canvas, bean, rectF)
    }

    private fun <T : View> buildShowAnimators(view: T) {
        // The same easing is used for the circle, alpha and scale, so those three stay in step.
        val switchCubic = PathInterpolatorCompat.create(0.3f, 0.0f, 0.1f, 1.0f)

        // The circle shrinks from 1 to 0 while the loading drawable fades in and grows from 0.5 to
        // 1.
        val circleScaleAnimator: ObjectAnimator = ObjectAnimator //背景圈圈scale动画
            .ofFloat(view, "circleScale", 1f, 0f)
            .apply {
                interpolator = switchCubic
                duration = 433
            }
        val loadingAlphaAnimator = ObjectAnimator //loading alpha动画
            .ofFloat(view, "loadingAlpha", 0f, 1f)
            .apply {
                interpolator = switchCubic
                duration = 550
            }
        val loadingScaleAnimator = ObjectAnimator //loading scale动画
            .ofFloat(view, "loadingScale", 0.5f, 1f)
            .apply {
                interpolator = switchCubic
                duration = 550
            }
        val loadingRotateAnimator = ObjectAnimator //loading 旋转动画
            .ofFloat(view, "loadingRotation", 0f, 360f)
            .apply {
                duration = 800
                // The rotation repeats forever, so the show set never ends on its own; only hide,
                // through cancel, stops it.
                repeatCount = ObjectAnimator.INFINITE
                interpolator = LinearInterpolator()
            }
        // All four animators start together; the circle finishes at 433 ms, and alpha and scale
        // finish at 550 ms.
        showAnimatorSet.play(circleScaleAnimator)
            .with(loadingAlphaAnimator)
            .with(loadingScaleAnimator)
            .with(loadingRotateAnimator)
    }

    private fun <T : View> buildHideAnimators(view: T) {
        val switchCubic = PathInterpolatorCompat.create(0.3f, 0.0f, 0.1f, 1.0f)
        val loadingAlphaAnimator = ObjectAnimator.ofFloat(view, "loadingAlpha", 1f, 0f).apply {
            interpolator = switchCubic
            duration = 100
        }
        val circleScaleAnimator = ObjectAnimator.ofFloat(view, "circleScale", 0f, 1f).apply {
            interpolator = switchCubic
            // The fade ends at 100 ms, and the circle regrows from 50 ms to 250 ms, so the two
            // overlap briefly.
            startDelay = 50
            duration = 200
        }
        hideAnimatorSet.play(loadingAlphaAnimator).with(circleScaleAnimator)
    }

    private fun drawLoadingBean(
        canvas: Canvas,
        bean: LoadingBean,
        rectF: RectF
    ) {
        canvas.save()
        // Scaling and rotating about the rect's centre keep the drawable centred while it grows
        // and spins.
        canvas.scale(
            bean.scale,
            bean.scale,
            rectF.centerX(),
            rectF.centerY()
        )
        canvas.rotate(
            bean.rotation,
            rectF.centerX(),
            rectF.centerY()
        )
        bean.drawable?.setBounds(
            rectF.left.toInt(),
            rectF.top.toInt(),
            rectF.right.toInt(),
            rectF.bottom.toInt()
        )
        // The 0 to 1 alpha maps to 0 to 255; for example, 0.5 gives 127 after truncation.
        bean.drawable?.alpha = (bean.alpha * 255).toInt()
        bean.drawable?.draw(canvas)
        canvas.restore()
    }
}
