package com.heytap.nearx.uikit.internal.widget.popupwindow

/**
 * One row of a PopupListWindow: its title and whether it can be picked.
 */
class PopupListItem(val title: String?, val isEnabled: Boolean)
