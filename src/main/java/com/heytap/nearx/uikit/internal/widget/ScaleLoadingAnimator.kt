/*
 * Controls a switch's loading indicator through a show animator set and a hide animator set, and
 * draws the indicator from a LoadingBean. prepare builds both sets for one target view by property
 * name, and show and hide each cancel the opposite set before starting. draw scales and rotates
 * the canvas about the given rectangle's center using the bean's values, then paints its drawable
 * with the bean's alpha. Without a prior prepare call, show and hide start empty sets.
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

class ScaleLoadingAnimator : SwitchLoadingController {
    /**
     * prepare populates this set; each extra prepare call adds another group of animators
     * alongside the existing ones.
     */
    private val showAnimatorSet: AnimatorSet = AnimatorSet()
    private val hideAnimatorSet: AnimatorSet = AnimatorSet()

    /**
     * 显示转圈菊花的动画
     *
     * @param bean loading对象
     */
    override fun show(bean: LoadingBean) {
        // Cancelling the running fade-out keeps it from overwriting the values the fade-in sets on
        // the same properties.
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
        // The show set includes an infinite rotation and stays running until it is cancelled here.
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
        // Each property name needs a matching float setter on the view, such as setLoadingScale,
        // which ObjectAnimator finds by name.
        val circleScaleAnim = ObjectAnimator.ofFloat(view, "circleScale", 1.0f, 0f)
        circleScaleAnim.interpolator = accelerateDecelerateInterpolator
        circleScaleAnim.duration = 433L
        val loadingScaleAnim = ObjectAnimator.ofFloat(view, "loadingScale", 0.5f, 1.0f)
        loadingScaleAnim.interpolator = accelerateDecelerateInterpolator
        loadingScaleAnim.duration = 550L
        val loadingAlphaAnim = ObjectAnimator.ofFloat(view, "loadingAlpha", 0f, 1.0f)
        loadingAlphaAnim.interpolator = accelerateDecelerateInterpolator
        loadingAlphaAnim.duration = 550L
        val loadingRotateAnim = ObjectAnimator.ofFloat(view, "loadingRotation", 0f, 360f)
        // A repeat count of -1 keeps the rotation looping at one turn per 800 ms until the set is
        // cancelled.
        loadingRotateAnim.repeatCount = -1
        loadingRotateAnim.duration = 800L
        loadingRotateAnim.interpolator = LinearInterpolator()
        // The four animators start at once: the circle shrinks over 433 ms while the graphic grows
        // from 0.5 to 1 and fades in over 550 ms, with all three eased by the (0.3, 0, 0.1, 1)
        // curve.
        showAnimatorSet.play(circleScaleAnim).with(loadingAlphaAnim)
                .with(loadingScaleAnim).with(loadingRotateAnim)
    }

    private fun <T : View> buildHideAnimators(view: T) {
        val accelerateDecelerateInterpolator =
                PathInterpolatorCompat.create(0.3f, 0.0f, 0.1f, 1.0f)
        val loadingAlphaAnim = ObjectAnimator.ofFloat(view, "loadingAlpha", 1.0f, 0f)
        loadingAlphaAnim.interpolator = accelerateDecelerateInterpolator
        loadingAlphaAnim.duration = 100
        val circleScaleAnim = ObjectAnimator.ofFloat(view, "circleScale", 0f, 1.0f)
        circleScaleAnim.interpolator = accelerateDecelerateInterpolator
        circleScaleAnim.startDelay = 50
        circleScaleAnim.duration = 200
        // After a 50 ms delay, the circle returns to full size over 200 ms while the graphic fades
        // out in 100 ms, so the whole set takes 250 ms.
        hideAnimatorSet.play(loadingAlphaAnim).with(circleScaleAnim)
    }

    private fun drawBean(canvas: Canvas, bean: LoadingBean, rectF: RectF) {
        canvas.save()
        // With a bean scale of 0.5, the drawable appears at half size, still centered on the
        // rectangle.
        canvas.scale(bean.scale, bean.scale, rectF.centerX(), rectF.centerY())
        canvas.rotate(bean.rotation, rectF.centerX(), rectF.centerY())
        bean.drawable?.setBounds(rectF.left.toInt(), rectF.top.toInt(),
                rectF.right.toInt(), rectF.bottom.toInt())
        // Alpha is scaled from 0..1 to 0..255 and truncated, so 1.0 gives 255 and 0.5 gives 127.
        bean.drawable?.alpha = (bean.alpha * 255).toInt()
        bean.drawable?.draw(canvas)
        // The restore removes this method's transforms so later canvas drawing is unaffected.
        canvas.restore()
    }
}
