package com.heytap.nearx.uikit.internal.widget

import com.heytap.nearx.uikit.ThemeUtils
import com.heytap.nearx.uikit.internal.widget.spinner.BottomNavigationStyler

/**
 * Creates the delegate each kit widget draws and animates with, one implementation per theme.
 * Every call gives a new instance, since delegates keep per-view state.
 */
internal object ComponentFactory {

    @JvmStatic
    fun getSearchOverlayRenderer(): SearchOverlayRenderer = when {
        ThemeUtils.isNewTheme() -> ColorSwitchAnimator()
        ThemeUtils.isTheme2() -> ScaleSwitchAnimator()
        else -> ClassicBarStyle()
    }

    @JvmStatic
    fun getSearchAnimator(): SearchAnimator = when {
        ThemeUtils.isNewTheme() -> AnimatedSearchView3()
        ThemeUtils.isTheme2() -> AnimatedSearchBarImpl()
        else -> AnimatedSearchView()
    }

    @JvmStatic
    fun getBottomNavigationStyler(): BottomNavigationStyler = BottomNavigationTintHelper()
}
