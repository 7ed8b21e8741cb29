package com.heytap.nearx.uikit.internal.widget.spinner

import android.content.Context
import com.heytap.nearx.uikit.internal.widget.navigation.BottomNavigationMenuView

internal interface BottomNavigationStyler {

    /**
     * Size derived from the context.
     */
    fun measureSize(context: Context): Float

    /**
     * Called with the menu view being styled.
     */
    fun onAttach(view: BottomNavigationMenuView)

    fun onDetach(view: BottomNavigationMenuView)
}
