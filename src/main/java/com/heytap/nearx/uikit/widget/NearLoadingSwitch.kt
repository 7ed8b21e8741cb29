/*
 * Adds a loading phase to the switch. startLoading and stopLoading flip isLoading, ask the
 * controller to show or hide the loading drawable, and notify one listener. The controller is
 * picked from the theme once at construction, and the loading style it names supplies the
 * drawable. The setLoading* setters store values in the shared LoadingBean and invalidate, so each
 * change shows on the next draw. onDraw paints the switch first and then lets the controller draw
 * the bean over the circle's rectangle.
 */
package com.heytap.nearx.uikit.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.ThemeUtils
import com.heytap.nearx.uikit.internal.widget.ClassicLoadingAnimator
import com.heytap.nearx.uikit.internal.widget.FadeLoadingAnimator
import com.heytap.nearx.uikit.internal.widget.LoadingBean
import com.heytap.nearx.uikit.internal.widget.ScaleLoadingAnimator
import com.heytap.nearx.uikit.internal.widget.SwitchLoadingController

/**
 * NearSwitch that can swap its circle for a spinning loading drawable while the caller works.
 * The theme's SwitchLoadingController animates the circleScale and loading* properties below.
 */
open class NearLoadingSwitch
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.NearSwitchStyle
) : NearSwitch(context, attrs, defStyleAttr) {

    interface OnLoadingStateChangedListener {
        fun onLoadingStart()

        fun onLoadingEnd()
    }

    // The theme checks run in order: the new theme wins over theme 2, and any other theme gets the
    // classic animator.
    private val loadingController: SwitchLoadingController = when {
        ThemeUtils.isNewTheme() -> FadeLoadingAnimator()
        ThemeUtils.isTheme2() -> ScaleLoadingAnimator()
        else -> ClassicLoadingAnimator()
    }
    private val loadingBean = LoadingBean()
    private var loadingStateListener: OnLoadingStateChangedListener? = null

    var isLoading = false
        private set

    init {
        // The loading drawable comes from the theme's loading style, not from the switch style.
        val a = context.obtainStyledAttributes(attrs, R.styleable.NearLoadingSwitch, 0,
            loadingController.getStyleResId())
        loadingBean.drawable = a.getDrawable(R.styleable.NearLoadingSwitch_nxLoadingDrawable)
        a.recycle()
        loadingController.prepare(this)
    }

    fun setOnLoadingStateChangedListener(listener: OnLoadingStateChangedListener?) {
        loadingStateListener = listener
    }

    fun startLoading() {
        // Repeated calls are ignored, so the listener hears onLoadingStart once per loading phase.
        if (isLoading) return
        isLoading = true
        loadingController.show(loadingBean)
        loadingStateListener?.onLoadingStart()
    }

    /**
     * Ends the loading; with toggle the checked state flips once the work is done.
     */
    fun stopLoading(toggle: Boolean) {
        // A stop without a start does nothing; in that case the toggle is not applied either.
        if (!isLoading) return
        isLoading = false
        loadingController.hide(loadingBean)
        if (toggle) {
            // The flip comes after hide and before onLoadingEnd, so the listener already sees the
            // new checked state.
            isChecked = !isChecked
        }
        loadingStateListener?.onLoadingEnd()
    }

    fun setLoadingScale(scale: Float) {
        loadingBean.scale = scale
        invalidate()
    }

    fun setLoadingAlpha(alpha: Float) {
        loadingBean.alpha = alpha
        invalidate()
    }

    fun setLoadingRotation(rotation: Float) {
        loadingBean.rotation = rotation
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        loadingController.draw(canvas, loadingBean, getCircleRect())
    }
}
