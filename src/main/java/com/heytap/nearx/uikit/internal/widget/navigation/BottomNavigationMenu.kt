/*
 * A menu for bottom navigation that refuses submenus and marks each added item as exclusively
 * checkable, so its items act as a single choice. Change notifications are held back while an item
 * is added, and the callback passed to setCallback is also kept in a private field.
 */
package com.heytap.nearx.uikit.internal.widget.navigation

import android.content.Context
import android.view.MenuItem
import android.view.SubMenu
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuItemImpl

internal class BottomNavigationMenu(context: Context) : MenuBuilder(context) {


    private var menuCallback: MenuBuilder.Callback? = null

    /**
     * @throws UnsupportedOperationException if invoked.
     */

    override fun addSubMenu(groupId: Int, itemId: Int, categoryOrder: Int, title: CharSequence): SubMenu {
        throw UnsupportedOperationException("BottomNavigationView does not support submenus")
    }

    override fun addInternal(groupId: Int, itemId: Int, categoryOrder: Int, title: CharSequence): MenuItem {
        // Pausing dispatch lets the add and the checkable change go out as one items-changed
        // notice once dispatch restarts.
        stopDispatchingItemsChanged()

        val item = super.addInternal(groupId, itemId, categoryOrder, title)

        if (item is MenuItemImpl) {
            item.setExclusiveCheckable(true)
        }
        startDispatchingItemsChanged()


        return item
    }

    override fun setCallback(callback: Callback?) {
        super.setCallback(callback)
        this.menuCallback = callback
    }

    companion object {
        /**
         * Held in the companion, so one value is shared by every instance.
         */
        private var maxItemCount = 5

        internal fun getMaxItemCount(): Int {
            return maxItemCount
        }
    }
}
