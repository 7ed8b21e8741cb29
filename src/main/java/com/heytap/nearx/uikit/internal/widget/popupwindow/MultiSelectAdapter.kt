package com.heytap.nearx.uikit.internal.widget.popupwindow

import android.content.Context
import android.widget.CheckedTextView
import com.heytap.nearx.uikit.R

/**
 * Rows carry a check mark each; the list view's own multiple-choice state checks them.
 */
class MultiSelectAdapter(context: Context, items: List<PopupListItem>) : DefaultAdapter(context, items) {

    override fun bindCheckMark(view: CheckedTextView, position: Int) {
        view.setCheckMarkDrawable(R.drawable.nx_popup_list_window_check)
    }
}
