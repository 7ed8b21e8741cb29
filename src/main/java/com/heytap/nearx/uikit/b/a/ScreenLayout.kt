package com.heytap.nearx.uikit.b.a

/**
 * The screen layouts a fold-aware UI tells apart.
 */
class ScreenLayout {

    /** Fold state: UNFOLD is a large (unfolded or tablet) screen, FOLD a phone-sized one. */
    enum class FoldState {
        FOLD,
        UNFOLD
    }
}
