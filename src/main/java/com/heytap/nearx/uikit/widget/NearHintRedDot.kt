package com.heytap.nearx.uikit.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.heytap.nearx.uikit.R

/**
 * A red hint beside an icon or at a row's end: pointMode 0 none, 1 a dot, 2 a badge showing
 * pointNumber. Callers reset() it before setting a new mode.
 */
class NearHintRedDot @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val area = RectF()
    private val dot = DotDrawable(0, 0, context, area)

    var pointMode: Int
        get() = dot.pointMode
        set(value) {
            dot.pointMode = value
            requestLayout()
        }

    var pointNumber: Int
        get() = dot.pointNumber
        set(value) {
            dot.pointNumber = value
            requestLayout()
        }

    /** Clears the mode and number. */
    fun reset() {
        pointMode = 0
        pointNumber = 0
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val diameter = resources.getDimensionPixelSize(R.dimen.nx_dot_diameter_small)
        val badge = resources.getDimensionPixelSize(R.dimen.nx_hint_red_dot_badge_height)
        when (pointMode) {
            1 -> setMeasuredDimension(diameter, diameter)
            2 -> setMeasuredDimension(badge * Math.max(1, pointNumber.toString().length), badge)
            else -> setMeasuredDimension(0, 0)
        }
    }

    override fun onDraw(canvas: Canvas) {
        area.set(0f, 0f, width.toFloat(), height.toFloat())
        dot.setBounds(0, 0, width, height)
        dot.draw(canvas)
    }
}
