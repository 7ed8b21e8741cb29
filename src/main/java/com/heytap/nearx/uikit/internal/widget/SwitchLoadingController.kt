/*
 * Contract a switch uses to bind, show, hide and paint a loading indicator described by a
 * LoadingBean.
 */
package com.heytap.nearx.uikit.internal.widget

import android.graphics.Canvas
import android.graphics.RectF
import android.view.View

interface SwitchLoadingController {
    fun getStyleResId(): Int
    fun <T: View> prepare(target: T)
    fun show(bean: LoadingBean)
    fun hide(bean: LoadingBean)
    fun draw(canvas: Canvas, bean: LoadingBean, rectF: RectF)
}
