/*
 * Abstract helper that binds category header views held in a PreferenceViewHolder. Subclasses
 * supply spacing, padding and text color, while the shared methods toggle the top divider, set the
 * top padding and adjust start and end margins.
 */
package com.heytap.nearx.uikit.internal.widget.spinner

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R

/**
 * 用来托管类别标题的虚拟类
 *
 */
internal abstract class PreferenceCategoryDelegate {
    abstract fun getCategoryTopSpacingRes(): Int

    abstract fun setAllNeedPadding(allNeedPadding: Boolean)

    abstract fun bindPadding(view: PreferenceViewHolder, paddingStart: Int, paddingTop: Int, paddingEnd: Int, paddingBottom: Int)

    abstract fun bindTextColor(view: PreferenceViewHolder, textColor: ColorStateList?)

    /**
     * The divider is hidden when visible is true and shown otherwise.
     */
    fun bindFirstCategory(viewHolder: PreferenceViewHolder, visible: Boolean, index: Int) {
        viewHolder.findViewById(
            R.id.theme1_category_top_divider)?.visibility = if (visible) View.GONE else View.VISIBLE
    }

    /**
     * When apply is true, the item view's padding becomes the given top value alone, and its
     * start, end and bottom padding are set to 0; when apply is false nothing changes.
     */
    fun bindPaddingTop(viewHolder: PreferenceViewHolder, paddingTop: Int, apply: Boolean) {
        if (apply) {
            viewHolder.itemView.run {
                setPaddingRelative(0, paddingTop, 0, 0)
            }
        }
    }

    /**
     * 设置margins
     * @param viewHolder 视图持有器
     * @param dividerLeftMargin 分割线左margin
     * @param dividerRightMargin 分割线右margin
     * @param titleLeftMargin 标题左margin
     * @param titleRightMargin 标题右margin
     */
    fun bindMargins(
        viewHolder: PreferenceViewHolder,
        dividerLeftMargin: Int,
        dividerRightMargin: Int,
        titleLeftMargin: Int,
        titleRightMargin: Int
    ) {
        // Each view is skipped if it is missing or its layout params are not
        // LinearLayout.LayoutParams. The margins are set as start and end, so they swap sides in
        // right-to-left layouts.
        val lineView =
            viewHolder.findViewById(R.id.theme1_category_top_divider_view)
        val titleView = viewHolder.findViewById(android.R.id.title)

        lineView?.run {
            val params = layoutParams as? LinearLayout.LayoutParams
            params?.run {
                marginStart = dividerLeftMargin
                marginEnd = dividerRightMargin
            }
        }

        titleView?.run {
            val params = layoutParams as? LinearLayout.LayoutParams
            params?.run {
                marginStart = titleLeftMargin
                marginEnd = titleRightMargin
            }
        }
    }
}
