/*
 * Declares styling hooks for a menu view: a default icon-to-text spacing read from a context, and
 * applying icon tint and text color.
 */
package com.heytap.nearx.uikit.internal.widget.spinner

import android.content.Context
import com.heytap.nearx.uikit.internal.widget.navigation.BottomNavigationMenuView

internal interface BottomNavigationStyler {

    fun getDefaultIconTextSpace(context: Context): Float

    fun applyDefaultIconTint(view: BottomNavigationMenuView)

    fun applyDefaultTextColor(view: BottomNavigationMenuView)
}
