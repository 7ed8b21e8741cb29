/*
 * Draws the image span so the drawable's vertical middle sits at the midpoint of the font's ascent
 * and descent, not on the baseline.
 */
package com.heytap.nearx.uikit.internal.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * 使ImageSpan和文字垂直居中
 */
class CenteredImageSpan(drawable: Drawable) :
    ImageSpan(drawable) {

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val drawable = drawable
        val fm = paint.fontMetricsInt
        // The ascent is negative, so with baseline y=100, ascent -40 and descent 10 the centre is
        // (110+60)/2 = 85.
        val center: Int = (y + fm.descent + y + fm.ascent) / 2
        // This assumes the bounds start at top 0: with bottom 30, transY is 70, so the image spans
        // 70 to 100 around 85.
        val transY: Int = center - drawable.bounds.bottom / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
