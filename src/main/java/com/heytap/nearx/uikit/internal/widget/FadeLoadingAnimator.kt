/*
 * Drives a switch's loading indicator with one show and one hide animator set, and paints the
 * indicator's drawable from a LoadingBean. prepare builds both sets against a target view and
 * animates its circleScale, loadingScale, loadingAlpha and loadingRotation properties by name.
 * show and hide are mutually exclusive: each cancels the other's set before starting its own. draw
 * applies the bean's scale, rotation and alpha around the center of the supplied rectangle.
 * Nothing plays until prepare has populated the sets.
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

class FadeLoadingAnimator : SwitchLoadingController {
    /**
     * This set stays empty until prepare runs, and every later prepare call adds another group of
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
        // Stopping the fade-out first keeps two animators from writing the same properties; the
        // values it reached are kept as the starting point.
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
        // The show set contains an endlessly repeating rotation, so it never finishes by itself
        // and has to be cancelled here.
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
        // Each property name must match a float setter on the view, such as setLoadingAlpha, for
        // ObjectAnimator to drive it.
        val circleScaleAnim = ObjectAnimator.ofFloat(view, "circleScale",
                1.0f, 0f)
        circleScaleAnim.interpolator = accelerateDecelerateInterpolator
        circleScaleAnim.duration = 433L
        val loadingScaleAnim = ObjectAnimator.ofFloat(view, "loadingScale",
                0.5f, 1.0f)
        loadingScaleAnim.interpolator = accelerateDecelerateInterpolator
        loadingScaleAnim.duration = 550L
        val loadingAlphaAnim = ObjectAnimator.ofFloat(view, "loadingAlpha",
                0f, 1.0f)
        loadingAlphaAnim.interpolator = accelerateDecelerateInterpolator
        loadingAlphaAnim.duration = 550L
        val loadingRotateAnim = ObjectAnimator.ofFloat(view, "loadingRotation",
                0f, 360f)
        // A repeat count of -1 means the rotation repeats without end, one full turn per 800 ms.
        loadingRotateAnim.repeatCount = -1
        loadingRotateAnim.duration = 800L
        loadingRotateAnim.interpolator = LinearInterpolator()
        // The circle collapses from 1 to 0 over 433 ms while the loading graphic scales from 0.5
        // to 1 and fades in over 550 ms, all starting at once and eased by the (0.3, 0, 0.1, 1)
        // cubic curve; the spin keeps going after the others end.
        showAnimatorSet.play(circleScaleAnim).with(loadingAlphaAnim).with(loadingScaleAnim)
                .with(loadingRotateAnim)
    }

    private fun <T : View> buildHideAnimators(view: T) {
        val accelerateDecelerateInterpolator =
                PathInterpolatorCompat.create(0.3f, 0.0f, 0.1f, 1.0f)
        val loadingAlphaAnim = ObjectAnimator.ofFloat(view, "loadingAlpha",
                1.0f, 0f)
        loadingAlphaAnim.interpolator = accelerateDecelerateInterpolator
        loadingAlphaAnim.duration = 100L
        val circleScaleAnim = ObjectAnimator.ofFloat(view, "circleScale",
                0f, 1.0f)
        circleScaleAnim.interpolator = accelerateDecelerateInterpolator
        circleScaleAnim.startDelay = 50L
        circleScaleAnim.duration = 200L
        // The loading graphic fades out within 100 ms, and the circle, delayed 50 ms, regrows over
        // 200 ms, so hiding completes at 250 ms.
        hideAnimatorSet.play(loadingAlphaAnim).with(circleScaleAnim)
    }

    private fun drawBean(canvas: Canvas, bean: LoadingBean, rectF: RectF) {
        canvas.save()
        // Both transforms pivot on the rectangle's center; for a rect spanning 0..40 that pivot is
        // (20, 20).
        canvas.scale(bean.scale, bean.scale, rectF.centerX(), rectF.centerY())
        canvas.rotate(bean.rotation, rectF.centerX(), rectF.centerY())
        // Bounds truncate to whole pixels, so a left edge of 3.7 becomes 3.
        bean.drawable?.setBounds(rectF.left.toInt(), rectF.top.toInt(),
                rectF.right.toInt(), rectF.bottom.toInt())
        // Truncation maps alpha 1.0 to 255 and 0.5 to 127.
        bean.drawable?.alpha = (bean.alpha * 255).toInt()
        bean.drawable?.draw(canvas)
        // The restore undoes the scale and rotation for whatever is drawn next.
        canvas.restore()
    }
}
