/*
 * Contract that a NearEditText delegates pluggable behaviour to: setup from XML attributes, icon
 * and enabled-state switches, and a minimum height computed from a context.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.util.AttributeSet
import com.heytap.nearx.uikit.widget.NearEditText

internal interface EditTextDelegate {
    fun setIconVisible(isVisible: Boolean)
    fun reset()
    fun initAttributes(editText: NearEditText, attrs: AttributeSet?, defStyleAttr: Int)
    fun setEnabledState(enable: Boolean)
    fun getMinHeight(context: Context): Int
}
