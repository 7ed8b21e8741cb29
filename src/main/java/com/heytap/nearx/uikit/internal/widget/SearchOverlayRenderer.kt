/*
 * Declares what a search bar overlay drawer must do: attach views, take a callback and animation
 * target for each BarState, draw onto a Canvas, report its RectF bounds, reset and release.
 */
package com.heytap.nearx.uikit.internal.widget

import android.graphics.Canvas
import android.graphics.RectF
import android.view.View

interface SearchOverlayRenderer {
    fun <T : View> attachView(view: T)

    fun <T : View> attachView(view: T, animating: Boolean, apply: Boolean, state: BarState)

    fun setCallback(apply: Boolean, state: BarState)

    fun setAnimationTarget(apply: Boolean, searchBar: View, state: BarState)

    fun release()

    fun reset()

    /**
     * The drawing target is the Canvas named dy, and the Boolean named dx is passed along with the
     * animation flags.
     */
    fun draw(dy: Canvas, dx: Boolean, animating: Boolean, apply: Boolean, state: BarState)

    fun getBounds(): RectF
}
