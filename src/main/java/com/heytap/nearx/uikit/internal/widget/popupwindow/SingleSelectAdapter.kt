/*
 * Keeps one selected position; setSelectedPosition redraws the list so the old row loses its mark.
 */
package com.heytap.nearx.uikit.internal.widget.popupwindow

import android.content.Context
import android.widget.CheckedTextView
import com.heytap.nearx.uikit.R

/**
 * Marks one row as selected; -1 means none is selected yet.
 */
class SingleSelectAdapter(context: Context, items: List<PopupListItem>) : DefaultAdapter(context, items) {

    private var selectedPosition = -1

    fun getSelectedPosition(): Int = selectedPosition

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun bindCheckMark(view: CheckedTextView, position: Int) {
        view.setCheckMarkDrawable(R.drawable.nx_popup_list_window_check)
        // Every row carries the mark, checked only at selectedPosition; -1 or a position past the
        // end checks none.
        view.isChecked = position == selectedPosition
    }
}
