package com.heytap.nearx.uikit.internal.widget.spinner

import android.content.res.ColorStateList
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R

/**
 * The category delegate of every theme: the first category's top spacing comes from
 * nx_preference_category_top_spacing, and a category whose nxAllNeedPadding is set takes all four
 * paddings; any other keeps its layout's padding.
 */
internal class NearPreferenceCategoryDelegate : PreferenceCategoryDelegate() {

    private var allNeedPadding = false

    override fun getCategoryTopSpacingRes(): Int = R.dimen.nx_preference_category_top_spacing

    override fun setAllNeedPadding(allNeedPadding: Boolean) {
        this.allNeedPadding = allNeedPadding
    }

    override fun bindPadding(view: PreferenceViewHolder, paddingStart: Int, paddingTop: Int, paddingEnd: Int, paddingBottom: Int) {
        if (allNeedPadding) {
            view.itemView.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)
        }
    }

    override fun bindTextColor(view: PreferenceViewHolder, textColor: ColorStateList?) {
        val title = view.findViewById(android.R.id.title)
        if (title is TextView && textColor != null) {
            title.setTextColor(textColor)
        }
    }
}
