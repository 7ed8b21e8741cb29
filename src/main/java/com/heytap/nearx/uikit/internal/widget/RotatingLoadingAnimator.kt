/*
 * Animates a switch's loading indicator and draws its drawable from a LoadingBean. prepare creates
 * a show set and a hide set, both bound to one target view through the property names circleScale,
 * loadingScale, loadingAlpha and loadingRotation. show and hide start their own set only after
 * cancelling the other, so the two never run together. draw transforms the canvas by the bean's
 * scale and rotation about the rectangle's center and then paints the drawable with the bean's
 * alpha. prepare must be called before show or hide.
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

class RotatingLoadingAnimator : SwitchLoadingController {
    /**
     * This set holds nothing until prepare runs, and repeated prepare calls keep appending
     * animators to it.
     */
    private val showAnimatorSet: AnimatorSet = AnimatorSet()
    private val hideAnimatorSet: AnimatorSet = AnimatorSet()

    /**
     * 显示转圈菊花的动画
     *
     * @param bean loading对象
     */
    override fun show(bean: LoadingBean) {
        // Any running fade-out is stopped so the fade-in alone drives alpha and circle scale from
        // here on.
        if (hideAnimatorSet.isRunning) {
            hideAnimatorSet.cancel()
        }
        showAnimatorSet.start()
    }

    /**
     * 隐藏转圈菊花的动画
     *
     * @param bean loading对象
     */
    override fun hide(bean: LoadingBean) {
        // Because the rotation never ends, the show set is always still running when hide is
        // called after show, and it is stopped here.
        if (showAnimatorSet.isRunning) {
            showAnimatorSet.cancel()
        }
        hideAnimatorSet.start()
    }

    override fun getStyleResId(): Int {
        return R.style.NearLoadingSwitchStyleTheme1
    }

    /**
     * 动画装载
     *
     * @param target View对象
     */
    override fun <T : View> prepare(target: T) {
        buildShowAnimators(target)
        buildHideAnimators(target)
    }

    /**
     * 绘制转圈菊花
     *
     * @param canvas Canvas对象
     * @param bean loading对象
     * @param circleRectF loading容器Rect
     */
    override fun draw(canvas: Canvas, bean: LoadingBean, circleRectF: RectF) {
        drawBean(canvas, bean, circleRectF)
    }

    private fun <T : View> buildShowAnimators(view: T) {
        val accelerateDecelerateInterpolator =
                PathInterpolatorCompat.create(0.3f, 0.0f, 0.1f, 1.0f)
        // ObjectAnimator reaches each named property through a setter on the view, such as
        // setLoadingRotation(float), which the view must define.
        val circleScaleAnimator = ObjectAnimator.ofFloat(view, "circleScale", 1.0f, 0f)
        circleScaleAnimator.interpolator = accelerateDecelerateInterpolator
        circleScaleAnimator.duration = 433L
        val loadingScaleAnimator = ObjectAnimator.ofFloat(view, "loadingScale", 0.5f, 1.0f)
        loadingScaleAnimator.interpolator = accelerateDecelerateInterpolator
        loadingScaleAnimator.duration = 550L
        val loadingAlphaAnimator = ObjectAnimator.ofFloat(view, "loadingAlpha", 0f, 1.0f)
        loadingAlphaAnimator.interpolator = accelerateDecelerateInterpolator
        loadingAlphaAnimator.duration = 550L
        val loadingRotateAnimator = ObjectAnimator.ofFloat(view, "loadingRotation", 0f, 360f)
        // A repeat count of -1 loops forever, so the rotation restarts at 0 after each 800 ms
        // turn.
        loadingRotateAnimator.repeatCount = -1
        loadingRotateAnimator.duration = 800L
        loadingRotateAnimator.interpolator = LinearInterpolator()
        // Everything starts together: the circle goes from 1 to 0 in 433 ms, and the loading
        // graphic goes from half to full size and from invisible to opaque in 550 ms, eased by the
        // (0.3, 0, 0.1, 1) curve; only the rotation continues after that.
        showAnimatorSet.play(circleScaleAnimator).with(loadingAlphaAnimator)
                .with(loadingScaleAnimator).with(loadingRotateAnimator)
    }

    private fun <T : View> buildHideAnimators(view: T) {
        val accelerateDecelerateInterpolator =
                PathInterpolatorCompat.create(0.3f, 0.0f, 0.1f, 1.0f)
        val loadingAlphaAnimator = ObjectAnimator.ofFloat(view, "loadingAlpha", 1.0f, 0f)
        loadingAlphaAnimator.interpolator = accelerateDecelerateInterpolator
        loadingAlphaAnimator.duration = 100
        val circleScaleAnimator = ObjectAnimator.ofFloat(view, "circleScale", 0f, 1.0f)
        circleScaleAnimator.interpolator = accelerateDecelerateInterpolator
        circleScaleAnimator.startDelay = 50
        circleScaleAnimator.duration = 200
        // The fade to 0 takes 100 ms, and the circle regrows from 0 to 1 starting 50 ms in and
        // lasting 200 ms, so the hide set ends at 250 ms.
        hideAnimatorSet.play(loadingAlphaAnimator).with(circleScaleAnimator)
    }

    private fun drawBean(canvas: Canvas, bean: LoadingBean, rectF: RectF) {
        canvas.save()
        // Scaling before rotating, both about the center, keeps the drawable centered in the
        // rectangle at any scale or angle.
        canvas.scale(bean.scale, bean.scale, rectF.centerX(), rectF.centerY())
        canvas.rotate(bean.rotation, rectF.centerX(), rectF.centerY())
        // With a null drawable, these calls and the draw call are skipped, but the canvas state is
        // still saved and restored.
        bean.drawable?.setBounds(rectF.left.toInt(), rectF.top.toInt(),
                rectF.right.toInt(), rectF.bottom.toInt())
        // Alpha is converted from 0..1 to 0..255 by truncation, so 0.25 gives 63.
        bean.drawable?.alpha = (bean.alpha * 255).toInt()
        bean.drawable?.draw(canvas)
        canvas.restore()
    }
}
