/*
 * Holds shadow settings for a view. It converts fixed dp sizes to pixels with the display density
 * read once at construction, and keeps dark and light colours, a Paint and start/end offset
 * points.
 */
package com.heytap.nearx.uikit.internal.utils

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.view.View

class ShadowHelper(private val mView: View) {
    private val paint: Paint = Paint()

    private var shadowOffset: Int
    private var baseShadowRadius: Int
    private var shadowRadius: Int
    private var cornerRadius: Int

    private var alpha: Float = 0f
    private var offsetStart: Point
    private var offsetEnd: Point
    private var darkShadowColor: Int
    private var lightShadowColor: Int

    companion object {
        /**
         * Both colours use alpha 16 of 255, one black and one white.
         */
        private val DARK_SHADOW_COLOR = Color.argb(16, 0, 0, 0)
        private val LIGHT_SHADOW_COLOR = Color.argb(16, 255, 255, 255)
    }

    init {
        val scale: Float = mView.context.resources.displayMetrics.density
        // At density 1.5 this gives radius round(4.5) = 5, offset round(1.5) = 2 and corner radius
        // 36.
        shadowRadius = Math.round(3.0f * scale)
        shadowOffset = Math.round(1.0f * scale)
        // Keeps the initial radius so shadowRadius can vary without losing it.
        baseShadowRadius = shadowRadius
        darkShadowColor = DARK_SHADOW_COLOR
        lightShadowColor = LIGHT_SHADOW_COLOR
        cornerRadius = Math.round(24.0f * scale)
        offsetStart = Point()
        offsetEnd = Point()
    }
}
