/*
 * Bridges MenuBuilder's presenter calls to one BottomNavigationMenuView: setMenuView must come
 * before initForMenu, which hands the menu to the view. A cleared update rebuilds the view's
 * children and any other update rebinds them. Saved state holds only the selected item id, and
 * restoring it selects the item without running its action.
 */
package com.heytap.nearx.uikit.internal.widget.navigation

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.ViewGroup
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.view.menu.MenuPresenter
import androidx.appcompat.view.menu.MenuView
import androidx.appcompat.view.menu.SubMenuBuilder

/**
 * Keeps a BottomNavigationMenuView in step with its menu. While updates are suspended, menu
 * changes don't rebuild the view; the caller forces one update afterwards.
 */
class NavigationPresenter : MenuPresenter {

    private var menu: MenuBuilder? = null
    /**
     * Set by setMenuView; any use before that throws.
     */
    private lateinit var menuView: BottomNavigationMenuView
    private var updateSuspended = false
    private var presenterId = 0

    fun setMenuView(menuView: BottomNavigationMenuView) {
        this.menuView = menuView
    }

    fun setId(id: Int) {
        presenterId = id
    }

    fun setUpdateSuspended(updateSuspended: Boolean) {
        this.updateSuspended = updateSuspended
    }

    override fun initForMenu(context: Context, menu: MenuBuilder) {
        this.menu = menu
        menuView.initialize(menu)
    }

    override fun getMenuView(root: ViewGroup?): MenuView = menuView

    override fun updateMenuView(cleared: Boolean) {
        if (updateSuspended) return
        if (cleared) menuView.buildMenuView() else menuView.updateMenuView()
    }

    /**
     * No callback is kept; the overrides below report no submenu, action-item or action-view
     * handling.
     */
    override fun setCallback(cb: MenuPresenter.Callback?) {}

    override fun onSubMenuSelected(subMenu: SubMenuBuilder?): Boolean = false

    override fun onCloseMenu(menu: MenuBuilder?, allMenusAreClosing: Boolean) {}

    override fun flagActionItems(): Boolean = false

    override fun expandItemActionView(menu: MenuBuilder?, item: MenuItemImpl?): Boolean = false

    override fun collapseItemActionView(menu: MenuBuilder?, item: MenuItemImpl?): Boolean = false

    override fun getId(): Int = presenterId

    override fun onSaveInstanceState(): Parcelable =
        Bundle().apply { putInt(SELECTED_ITEM_ID, menuView.selectedItemId) }

    override fun onRestoreInstanceState(state: Parcelable) {
        // A non-Bundle state, no menu yet or an id the menu lacks ends the restore with nothing
        // changed; a missing key reads as 0.
        val item = (state as? Bundle)?.let { menu?.findItem(it.getInt(SELECTED_ITEM_ID)) } ?: return
        menuView.updateItemSelected(item)
    }

    private companion object {
        const val SELECTED_ITEM_ID = "selectedItemId"
    }
}
