package com.platform.usercenter.sdk.verifysystembasic.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView whose text grows with the system font scale only up to MAX_FONT_SCALE, so dialog
 * tips keep fitting.
 */
class VerifySysSuitableFontTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        val fontScale = resources.configuration.fontScale
        if (fontScale > MAX_FONT_SCALE) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize / fontScale * MAX_FONT_SCALE)
        }
    }

    companion object {
        private const val MAX_FONT_SCALE = 1.3f
    }
}
