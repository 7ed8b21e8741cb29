package com.heytap.nearx.uikit

/**
 * The kit's theme generation, which picks the delegates ComponentFactory creates: 1 (the default),
 * 2, or 3 (the new theme).
 */
object ThemeUtils {

    const val THEME1 = 1
    const val THEME2 = 2
    const val THEME3 = 3

    @JvmStatic
    var theme = THEME1

    @JvmStatic
    fun isTheme2(): Boolean = theme == THEME2

    @JvmStatic
    fun isNewTheme(): Boolean = theme == THEME3
}
