/*
 * Holds one shared array of four drawable resource ids used as list item backgrounds.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import com.heytap.nearx.uikit.R

class PreferenceBackgrounds {
    companion object {
        @JvmField
        val backgroundResIds = intArrayOf(
            R.drawable.nx_listitem_backgroud_head,
            R.drawable.nx_listitem_backgroud_middle,
            R.drawable.nx_listitem_backgroud_tail,
            R.drawable.nx_listitem_backgroud_full
        )
    }
}
