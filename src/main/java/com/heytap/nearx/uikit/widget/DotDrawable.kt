/*
 * Draws a red hint inside a rectangle that the owner shares by reference, shifted by the
 * drawable's bounds. Mode 1 draws a circle, and mode 2 draws a pill-shaped badge with the number
 * centred in white. The rectangle is read again on every draw, so the owner can change it between
 * draws without telling the drawable.
 */
package com.heytap.nearx.uikit.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.heytap.nearx.uikit.R

/**
 * A red hint drawn in rect (relative to the bounds): mode 1 a dot, mode 2 a badge with number;
 * any other mode draws nothing.
 */
class DotDrawable(
    var pointMode: Int,
    var pointNumber: Int,
    context: Context,
    private val rect: RectF
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.resources.getColor(R.color.nx_hint_red_dot_color)
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.resources.getColor(android.R.color.white)
        textAlign = Paint.Align.CENTER
    }
    private val area = RectF()

    override fun draw(canvas: Canvas) {
        area.set(rect)
        // rect is relative to the bounds. For example, rect (0,0,20,10) with bounds at left 5 and
        // top 3 is drawn in (5,3,25,13).
        area.offset(bounds.left.toFloat(), bounds.top.toFloat())
        when (pointMode) {
            1 -> canvas.drawCircle(area.centerX(), area.centerY(), Math.min(area.width(), area.height()) / 2, paint)
            2 -> {
                val radius = area.height() / 2
                canvas.drawRoundRect(area, radius, radius, paint)
                textPaint.textSize = area.height() * 0.7f
                // Ascent is negative and descent positive. Subtracting their average from centerY
                // moves the baseline down by half the glyph height, which centres the number
                // vertically.
                val baseline = area.centerY() - (textPaint.descent() + textPaint.ascent()) / 2
                canvas.drawText(pointNumber.toString(), area.centerX(), baseline, textPaint)
            }
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        textPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
