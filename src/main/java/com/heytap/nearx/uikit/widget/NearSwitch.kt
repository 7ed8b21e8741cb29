/*
 * Draws a switch whose geometry, colours and knob position live in a BarState (rect) that a
 * SearchOverlayRenderer paints and animates. The init block fills rect from styled attributes and
 * works out how far the knob can travel. Each public property writes one rect field and
 * invalidates, so the next onDraw uses the new value. setChecked either hands rect to the renderer
 * for an animated move or sets the end state at once, depending on layout and window attachment.
 * onMeasure sizes the view from rect rather than from the measure specs.
 */
package com.heytap.nearx.uikit.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.CompoundButton
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.util.ViewHelper
import com.heytap.nearx.uikit.utils.ViewUtils
import com.heytap.nearx.uikit.internal.utils.HapticUtils
import com.heytap.nearx.uikit.internal.widget.BarState
import com.heytap.nearx.uikit.internal.widget.ComponentFactory
import com.heytap.nearx.uikit.internal.widget.SearchOverlayRenderer

open class NearSwitch
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.NearSwitchStyle
) : CompoundButton(context, attrs, defStyleAttr), Checkable {

    /** 动画控制器 */
    private val renderer = ComponentFactory.getSearchOverlayRenderer() as SearchOverlayRenderer
    // Mutable state shared with the renderer; every draw, measure and check-state change passes it
    // in.
    private val rect = BarState()
    private var tactileFeedbackEnabled = false
    private var layoutPending = false

    fun setTactileFeedbackEnabled(enabled: Boolean) {
        tactileFeedbackEnabled = enabled
    }

    // Each setter below only stores into rect and calls invalidate, so nothing is repainted until
    // the next frame, and no value is range-checked here.
    var circleTranslation: Int
        get() = rect.circleTranslation
        set(value) {
            rect.circleTranslation = value
            invalidate()
        }

    var circleScaleX: Float
        get() = rect.scaleX
        set(value) {
            rect.scaleX = value
            invalidate()
        }

    var innerCircleAlpha: Float
        get() = rect.innerAlpha
        set(value) {
            rect.innerAlpha = value
            invalidate()
        }

    var barColor: Int
        get() = rect.barColor
        set(value) {
            rect.barColor = value
            invalidate()
        }

    var circleColor: Int
        get() = rect.circleColor
        set(value) {
            rect.circleColor = value
            invalidate()
        }

    var outerCircleColor: Int
        get() = rect.innerOnColor
        set(value) {
            rect.innerOnColor = value
            invalidate()
        }

    var outerCircleUncheckedColor: Int
        get() = rect.innerOffColor
        set(value) {
            rect.innerOffColor = value
            invalidate()
        }

    var innerCircleColor: Int
        get() = rect.outerOnColor
        set(value) {
            rect.outerOnColor = value
            invalidate()
        }

    // Besides storing the checked colour, this recomputes the current barColor from isChecked, so
    // a new colour for the active state shows on the next draw; barUnCheckedColor does the same
    // for the unchecked colour.
    var barCheckedColor: Int
        get() = rect.barOnColor
        set(value) {
            rect.barOnColor = value
            rect.barColor = (
                if (isChecked) {
                    rect.barOnColor } else {
                    rect.barOffColor }
            )
            invalidate()
        }

    var barUnCheckedColor: Int
        get() = rect.barOffColor
        set(value) {
            rect.barOffColor = value
            rect.barColor = (
                if (isChecked) {
                    rect.barOnColor } else {
                    rect.barOffColor }
            )
            invalidate()
        }

    var barUncheckedDisabledColor: Int
        get() = rect.barOffAltColor
        set(value) {
            rect.barOffAltColor = value
            invalidate()
        }

    var barCheckedDisabledColor: Int
        get() = rect.barOnAltColor
        set(value) {
            rect.barOnAltColor = value
            invalidate()
        }

    var innerCircleCheckedDisabledColor: Int
        get() = rect.outerOnAltColor
        set(value) {
            rect.outerOnAltColor = value
            invalidate()
        }

    var innerCircleUncheckedDisabledColor: Int
        get() = rect.outerOffColor
        set(value) {
            rect.outerOffColor = value
            invalidate()
        }

    var outerCircleCheckedDisabledColor: Int
        get() = rect.innerOnAltColor
        set(value) {
            rect.innerOnAltColor = value
            invalidate()
        }

    var outerCircleUncheckedDisabledColor: Int
        get() = rect.innerOffAltColor
        set(value) {
            rect.innerOffAltColor = value
            invalidate()
        }

    var circleScale: Float
        get() = rect.scale
        set(value) {
            rect.scale = value
            invalidate()
        }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.NearSwitch, defStyleAttr, 0)
        // Every attribute falls back to 0, or to true for nxIsDrawInner, so a style that lacks
        // them gives a bar of zero width and height.
        rect.width = a.getDimensionPixelSize(R.styleable.NearSwitch_nxBarWidth, 0)
        rect.height = a.getDimensionPixelSize(R.styleable.NearSwitch_nxBarHeight, 0)
        rect.padding = a.getDimensionPixelSize(R.styleable.NearSwitch_nxOuterCircleStrokeWidth, 0)
        rect.barOffColor = a.getColor(R.styleable.NearSwitch_nxBarUncheckedColor, 0)
        rect.barOnColor = a.getColor(R.styleable.NearSwitch_nxBarCheckedColor, 0)
        rect.circleDiameter = a.getDimensionPixelOffset(R.styleable.NearSwitch_nxOuterCircleWidth, 0)
        rect.innerOnColor = a.getColor(R.styleable.NearSwitch_nxOuterCircleColor, 0)
        rect.innerOffColor = a.getColor(R.styleable.NearSwitch_nxOuterCircleUncheckedColor, 0)
        rect.outerDiameter = a.getDimensionPixelSize(R.styleable.NearSwitch_nxInnerCircleWidth, 0)
        rect.outerOnColor = a.getColor(R.styleable.NearSwitch_nxInnerCircleColor, 0)
        rect.startX = a.getDimensionPixelSize(R.styleable.NearSwitch_nxCirclePadding, 0)
        rect.barOffAltColor = a.getColor(R.styleable.NearSwitch_nxBarUncheckedDisabledColor, 0)
        rect.barOnAltColor = a.getColor(R.styleable.NearSwitch_nxBarCheckedDisabledColor, 0)
        rect.outerOffColor = a.getColor(R.styleable.NearSwitch_nxInnerCircleUncheckedDisabledColor, 0)
        rect.outerOnAltColor = a.getColor(R.styleable.NearSwitch_nxInnerCircleCheckedDisabledColor, 0)
        rect.innerOffAltColor = a.getColor(R.styleable.NearSwitch_nxOuterCircleUncheckedDisabledColor, 0)
        rect.innerOnAltColor = a.getColor(R.styleable.NearSwitch_nxOuterCircleCheckedDisabledColor, 0)
        rect.drawOuter = a.getBoolean(R.styleable.NearSwitch_nxIsDrawInner, true)
        // Knob travel is the bar width less startX on both sides and the knob diameter: width 40,
        // startX 2 and circleDiameter 20 give 40 - 4 - 20 = 16 px, and a knob wider than the bar
        // makes it negative.
        rect.maxTranslation = rect.width - (rect.startX * 2) - rect.circleDiameter

        a.recycle()
        refreshDrawable()
    }

    private  fun refreshDrawable() {
        ViewHelper.setup(this, false)
        renderer.reset()
        renderer.attachView(this)
    }

    // Haptics run only on this path, not when setChecked is called directly, and only after
    // setTactileFeedbackEnabled(true).
    override fun toggle() {
        setChecked(!isChecked)
        performTactileFeedback()
    }

    private fun performTactileFeedback() {
        if (tactileFeedbackEnabled) {
            HapticUtils.performHaptic(this, 302, 0)
        }
    }

    override fun setChecked(checked: Boolean) {
        // Setting the current value returns before super.setChecked, so no listener call,
        // animation or redraw follows.
        if (checked == isChecked) return

        super.setChecked(checked)
        // 父类构造期间会调用本方法，此时 renderer 尚未初始化
        if (renderer == null) return

        // markLayoutPending lets a switch animate before its first layout, but it must also be
        // attached to a window; otherwise setCallback puts the knob at its end state at once.
        val canAnimate = layoutPending || isLaidOut
        val newState = isChecked

        if (canAnimate && isAttachedToWindow) {
            animateToChecked(newState)
        } else {
            setCircleStateImmediate(newState)
        }

        invalidate()
    }

    private fun animateToChecked(newState: Boolean) {
        renderer.attachView(this, newState, ViewUtils.isRtl(this), rect)
    }

    private fun setCircleStateImmediate(newState: Boolean) {
        renderer.setCallback(newState, rect)
    }


    override fun onDraw(canvas: Canvas) {
        // super.onDraw is not called, so only the renderer paints; it receives the checked,
        // enabled and RTL flags along with rect.
        renderer.draw(canvas, isChecked, isEnabled, ViewUtils.isRtl(this), rect)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        renderer.setAnimationTarget(isChecked, this, rect)
        // Extra room when the knob is taller than the bar, clamped to 0 otherwise. With width 40,
        // height 16, circleDiameter 20 and margin 2, overflow is 4, so the view measures 40 + 4 +
        // 8 = 52 by max(20, 16) + 4 + 4 = 28.
        var overflowHeight = rect.circleDiameter - rect.height
        if (overflowHeight < 0) {
            overflowHeight = 0
        }
        // The incoming measure specs are not consulted, so the parent's constraints do not limit
        // this size.
        setMeasuredDimension(
            rect.width + (rect.margin * 2) + (overflowHeight * 2),
            Math.max(rect.circleDiameter, rect.height) + (rect.margin * 2) + overflowHeight
        )
    }

    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
        // After the framework jumps drawables to their current state, the renderer is released as
        // well.
        if (renderer != null) {
            renderer.release()
        }
    }

    // The bounds are read from the renderer, not from rect.
    public fun getCircleRect(): RectF = renderer.getBounds()

    // This class only ever sets the flag to true, so once it is set, later setChecked calls can
    // animate even before layout.
    fun markLayoutPending() {
        layoutPending = true
    }
}
