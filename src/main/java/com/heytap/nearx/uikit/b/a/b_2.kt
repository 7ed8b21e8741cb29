package com.heytap.nearx.uikit.b.a

/**
 * The screen layouts a fold-aware UI tells apart.
 */
class b_2 {

    /** Fold state: UNFOLD is a large (unfolded or tablet) screen, FOLD a phone-sized one. */
    enum class a_2 {
        FOLD,
        UNFOLD
    }
}
