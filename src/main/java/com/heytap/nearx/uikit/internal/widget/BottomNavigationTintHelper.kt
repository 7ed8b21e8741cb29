package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.navigation.BottomNavigationMenuView
import com.heytap.nearx.uikit.internal.widget.spinner.BottomNavigationStyler

/**
 * Text and icons share one selector, so both change colour together with selection.
 */
class BottomNavigationTintHelper : BottomNavigationStyler {

    override fun applyTextColor(mMenuView: BottomNavigationMenuView) {
        val textColor = mMenuView.resources.getColorStateList(R.color.nx_color_bottom_tool_navigation_item_selector)
        mMenuView.itemTextColor = textColor
    }

    override fun applyIconTint(mMenuView: BottomNavigationMenuView) {
        val tintColorStateList = mMenuView.resources.getColorStateList(R.color.nx_color_bottom_tool_navigation_item_selector)
        mMenuView.iconTintList = tintColorStateList
    }

    /**
     * This style adds no extra height to the navigation bar.
     */
    override fun getExtraHeight(context: Context): Float {
        return 0f
    }
}
