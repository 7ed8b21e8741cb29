package com.heytap.nearx.uikit.internal.widget.navigation

import android.content.Context

/**
 * Bar with one enlarged item, whose icon may reach above the bar.
 */
class EnlargeNavigationMenuView(context: Context) : BottomNavigationMenuView(context) {

    var enlargeIndex = -1
        private set

    fun setEnlargeIndex(index: Int) {
        enlargeIndex = index
        clipChildren = index < 0
        clipToPadding = index < 0
    }
}
