/*
 * Applies one shared color selector resource to a bottom navigation menu view, as both its item
 * text color and its icon tint, and reports no spacing between an item's icon and its text.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.navigation.BottomNavigationMenuView
import com.heytap.nearx.uikit.internal.widget.spinner.BottomNavigationStyler

class BottomNavigationTintHelper : BottomNavigationStyler {

    override fun applyDefaultTextColor(mMenuView: BottomNavigationMenuView) {
        // The resource is reloaded from the view's resources on every call, so text and icons
        // follow the same per-state colors.
        val textColor = mMenuView.resources.getColorStateList(R.color.nx_color_bottom_tool_navigation_item_selector)
        mMenuView.itemTextColor = textColor
    }

    override fun applyDefaultIconTint(mMenuView: BottomNavigationMenuView) {
        // This uses the same selector as the text, so an item's icon and label change color
        // together between states.
        val tintColorStateList = mMenuView.resources.getColorStateList(R.color.nx_color_bottom_tool_navigation_item_selector)
        mMenuView.iconTintList = tintColorStateList
    }

    /**
     * This style puts no extra space between an item's icon and its text.
     */
    override fun getDefaultIconTextSpace(context: Context): Float {
        return 0f
    }
}
