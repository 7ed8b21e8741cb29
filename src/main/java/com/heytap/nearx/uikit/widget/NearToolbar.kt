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

    fun addSearchView(searchView: View, params: LayoutParams) {
        addView(searchView, params)
    }
}
