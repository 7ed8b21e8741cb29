/*
 * Extends the base bind so each rebind also sets the label's top margin in pixels;
 * setNavigationIconTextSpace rebinds at once to apply a new space.
 */
package com.heytap.nearx.uikit.internal.widget.navigation

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.menu.MenuItemImpl
import com.heytap.nearx.uikit.R

/**
 * Tab bar: each item's label sits navigationIconTextSpace below its icon.
 */
class TabNavigationMenuView(context: Context) : BottomNavigationMenuView(context) {

    private var iconTextSpace = 0

    fun setNavigationIconTextSpace(space: Int) {
        iconTextSpace = space
        updateMenuView()
    }

    override fun bindItemView(itemView: View, item: MenuItemImpl, index: Int) {
        // Runs the shared binding first; the margin cast requires the label's params to be margin
        // params.
        super.bindItemView(itemView, item, index)
        (itemView.findViewById<View>(R.id.normalLable)!!.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            iconTextSpace
    }
}
