/*
 * Declares the operations a pluggable text drawer must supply: measuring text width and height
 * within given limits, and drawing text with or without start and end padding. It also draws a
 * background around a centre point, reads styled attributes, and works out width and height for a
 * given orientation.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet

interface TextRenderer {

    fun measureText(maxWidth: Int, text: String): Int

    fun measureTextHeight(height: Int, text: String): Int

    fun drawText(canvas: Canvas, orientation: Int, text: String, rect: RectF)

    fun drawTextWithPadding(
        canvas: Canvas,
        orientation: Int,
        text: String,
        rect: RectF,
        padStart: Int,
        padEnd: Int
    )

    fun drawBackground(
        canvas: Canvas,
        orientation: Int,
        centerX: Int,
        centerY: Int,
        distanceToCenter: Int,
        rect: RectF
    )

    fun initAttributes(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: IntArray,
        attr: Int,
        styles: Int
    )

    fun calculateWidth(orientation: Int, width: Int): Int

    fun calculateHeight(orientation: Int, height: Int): Int
}
