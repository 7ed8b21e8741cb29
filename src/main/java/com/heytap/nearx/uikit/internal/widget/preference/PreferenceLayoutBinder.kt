/*
 * Declares an abstract hook for applying four padding values to a preference row's holder.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import androidx.preference.PreferenceViewHolder

/**
 * Description: Preference 样式绑定
 */
abstract class PreferenceLayoutBinder {

    abstract fun bindPadding(holder: PreferenceViewHolder, paddingStart: Int, paddingTop:Int, paddingEnd:Int, paddingBottom:Int)
}
