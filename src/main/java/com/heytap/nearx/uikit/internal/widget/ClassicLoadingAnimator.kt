/*
 * Runs a switch's loading indicator through two prebuilt animator sets and draws the indicator's
 * drawable from a LoadingBean. prepare binds both sets to a target view, whose circleScale,
 * loadingScale, loadingAlpha and loadingRotation properties are animated by name. show and hide
 * each cancel the other set before starting their own. draw paints the bean's current scale,
 * rotation and alpha inside a given rectangle. The two AnimatorSet fields are the only state, and
 * prepare must run before show or hide has anything to play.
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

class ClassicLoadingAnimator : SwitchLoadingController {
    /**
     * prepare fills this set, and each prepare call appends another group of animators to it
     * rather than replacing the earlier group.
     */
    private val showAnimatorSet: AnimatorSet = AnimatorSet()
    private val hideAnimatorSet: AnimatorSet = AnimatorSet()

    /**
     * 显示转圈菊花的动画
     *
     * @param bean loading对象
     */
    override fun show(bean: LoadingBean) {
        // Cancelling first stops the fade-out from competing with the fade-in over loadingAlpha
        // and circleScale; cancel leaves those properties at whatever values they had reached.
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
        // The rotation in the show set repeats forever, so that set stays running until it is
        // cancelled here.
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
        // ObjectAnimator resolves each name through a matching setter on the view, such as
        // setCircleScale(float), so the target view must provide one for each of the four names.
        val circleScaleAnim = ObjectAnimator.ofFloat(view, "circleScale", 1.0f, 0f)
        circleScaleAnim.setInterpolator(accelerateDecelerateInterpolator)
        circleScaleAnim.setDuration(433L)
        val loadingScaleAnim = ObjectAnimator.ofFloat(view, "loadingScale", 0.5f, 1.0f)
        loadingScaleAnim.setInterpolator(accelerateDecelerateInterpolator)
        loadingScaleAnim.setDuration(550L)
        val loadingAlphaAnim = ObjectAnimator.ofFloat(view, "loadingAlpha", 0f, 1.0f)
        loadingAlphaAnim.setInterpolator(accelerateDecelerateInterpolator)
        loadingAlphaAnim.setDuration(550L)
        val loadingRotateAnim = ObjectAnimator.ofFloat(view, "loadingRotation", 0f, 360f)
        // A repeat count of -1 loops indefinitely, so the rotation goes from 0 to 360 degrees
        // every 800 ms for as long as the set runs.
        loadingRotateAnim.setRepeatCount(-1)
        loadingRotateAnim.setDuration(800L)
        loadingRotateAnim.setInterpolator(LinearInterpolator())
        // All four start together: the circle shrinks from 1 to 0 in 433 ms while the loading
        // scale grows from 0.5 to 1 and its alpha from 0 to 1 over 550 ms, on a cubic curve with
        // control points (0.3, 0) and (0.1, 1).
        showAnimatorSet.play(circleScaleAnim).with(loadingAlphaAnim).with(loadingScaleAnim).with(loadingRotateAnim)
    }

    private fun <T : View> buildHideAnimators(view: T) {
        val accelerateDecelerateInterpolator =
            PathInterpolatorCompat.create(0.3f, 0.0f, 0.1f, 1.0f)
        val loadingAlphaAnim = ObjectAnimator.ofFloat(view, "loadingAlpha", 1.0f, 0f)
        loadingAlphaAnim.setInterpolator(accelerateDecelerateInterpolator)
        loadingAlphaAnim.setDuration(100)
        val circleScaleAnim = ObjectAnimator.ofFloat(view, "circleScale", 0f, 1.0f)
        circleScaleAnim.setInterpolator(accelerateDecelerateInterpolator)
        circleScaleAnim.setStartDelay(50)
        circleScaleAnim.setDuration(200)
        // Alpha falls from 1 to 0 within 100 ms, while the circle grows back from 0 to 1 between
        // 50 ms and 250 ms, so the set finishes after 250 ms.
        hideAnimatorSet.play(loadingAlphaAnim).with(circleScaleAnim)
    }

    private fun drawBean(canvas: Canvas, bean: LoadingBean, rectF: RectF) {
        canvas.save()
        // Scale and rotation both pivot on the rectangle's center, so the drawable grows and spins
        // in place.
        canvas.scale(bean.scale, bean.scale, rectF.centerX(), rectF.centerY())
        canvas.rotate(bean.rotation, rectF.centerX(), rectF.centerY())
        // With a null drawable nothing is painted, but save and restore still stay paired.
        bean.drawable?.setBounds(rectF.left.toInt(), rectF.top.toInt(),
                rectF.right.toInt(), rectF.bottom.toInt())
        // This maps alpha from 0..1 to 0..255 with truncation, so 0.5 gives 127.
        bean.drawable?.alpha = (bean.alpha * 255).toInt()
        bean.drawable?.draw(canvas)
        // Restoring drops the scale and rotation, so later drawing on this canvas is not
        // transformed.
        canvas.restore()
    }
}
