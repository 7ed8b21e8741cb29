/*
 * Subclass of PreferenceLayoutBinder whose bindPadding ignores its arguments, so this binder
 * leaves the row's padding unchanged.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import androidx.preference.PreferenceViewHolder

class TailPreferenceStyle : PreferenceLayoutBinder() {
    override fun bindPadding(holder: PreferenceViewHolder, start: Int, top: Int, end: Int, bottom: Int) {
    }
}
