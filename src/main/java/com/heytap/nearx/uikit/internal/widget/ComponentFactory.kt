package com.heytap.nearx.uikit.internal.widget

import com.heytap.nearx.uikit.ThemeUtils
import com.heytap.nearx.uikit.internal.widget.preference.BasePreferenceStyle
import com.heytap.nearx.uikit.internal.widget.preference.HeadPreferenceStyle
import com.heytap.nearx.uikit.internal.widget.preference.NearPreferenceThemeOne
import com.heytap.nearx.uikit.internal.widget.preference.NearPreferenceThemeThree
import com.heytap.nearx.uikit.internal.widget.preference.NearPreferenceThemeTwo
import com.heytap.nearx.uikit.internal.widget.preference.PreferenceLayoutBinder
import com.heytap.nearx.uikit.internal.widget.preference.PrimaryPreferenceStyle
import com.heytap.nearx.uikit.internal.widget.preference.SecondaryPreferenceStyle
import com.heytap.nearx.uikit.internal.widget.preference.ThemedPreferenceStyle
import com.heytap.nearx.uikit.internal.widget.spinner.BottomNavigationStyler
import com.heytap.nearx.uikit.internal.widget.spinner.NearPreferenceCategoryDelegate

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

    @JvmStatic
    fun createNearPreferenceDelegate(): Any = when {
        ThemeUtils.isNewTheme() -> NearPreferenceThemeThree()
        ThemeUtils.isTheme2() -> NearPreferenceThemeTwo()
        else -> NearPreferenceThemeOne()
    }

    /** The switch preferences' style: theme 2 styles its row before the base bind, the others after. */
    @JvmStatic
    fun createPreferenceStyle(): BasePreferenceStyle =
        if (ThemeUtils.isTheme2()) SecondaryPreferenceStyle() else PrimaryPreferenceStyle()

    /** The new theme pads and colours the row; the others keep the layout's padding. */
    @JvmStatic
    fun createPreferenceLayoutBinder(): PreferenceLayoutBinder =
        if (ThemeUtils.isNewTheme()) ThemedPreferenceStyle() else HeadPreferenceStyle()

    @JvmStatic
    fun createNearPreferenceCategoryDelegate(): Any = NearPreferenceCategoryDelegate()
}
