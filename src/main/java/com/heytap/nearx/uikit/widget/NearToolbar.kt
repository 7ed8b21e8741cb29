package com.heytap.nearx.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.R
import androidx.appcompat.widget.Toolbar

/**
 * The kit's Toolbar; a NearSearchView attaches itself to it through addSearchView.
 */
open class NearToolbar
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.toolbarStyle
) : Toolbar(context, attrs, defStyleAttr) {

    class LayoutParams(width: Int, height: Int) : Toolbar.LayoutParams(width, height)

    /** With true the title is centred across the toolbar instead of following the navigation icon. */
    fun setIsTitleCenterStyle(center: Boolean) {
        isTitleCenterStyle = center
        requestLayout()
    }

    private var isTitleCenterStyle = false

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (!isTitleCenterStyle) return
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is android.widget.TextView && child.text == title) {
                val left = (width - child.measuredWidth) / 2
                child.layout(left, child.top, left + child.measuredWidth, child.bottom)
            }
        }
    }

    fun addSearchView(searchView: View, params: LayoutParams) {
        addView(searchView, params)
    }
}
