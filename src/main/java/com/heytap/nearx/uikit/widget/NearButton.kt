/*
 * Button whose background tint comes from a single colour: setDrawableColor wraps it in a
 * ColorStateList, so every state shows that same colour.
 */
package com.heytap.nearx.uikit.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatButton

/**
 * The kit's button; its background is tinted with the drawable colour.
 */
open class NearButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    fun setDrawableColor(color: Int) {
        supportBackgroundTintList = ColorStateList.valueOf(color)
    }
}
