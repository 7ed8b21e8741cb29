/*
 * A ListView adapter whose position is both index and id; getView reuses a recycled row or
 * inflates a new one, fills its title and enabled state, then calls bindCheckMark, the hook
 * subclasses override to add a check mark. The base hook removes any mark, so a recycled row never
 * keeps one.
 */
package com.heytap.nearx.uikit.internal.widget.popupwindow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import com.heytap.nearx.uikit.R

/**
 * Lists PopupListItems as single-line rows; a disabled item is greyed out and can't be clicked.
 */
open class DefaultAdapter(protected val context: Context, protected val items: List<PopupListItem>) : BaseAdapter() {

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): PopupListItem = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun isEnabled(position: Int): Boolean = items[position].isEnabled

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused without inflating again; the cast needs the item layout's root
        // to be a CheckedTextView.
        val view = (convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.nx_popup_list_window_item, parent, false)) as CheckedTextView
        val item = items[position]
        view.text = item.title
        view.isEnabled = item.isEnabled
        bindCheckMark(view, position)
        return view
    }

    protected open fun bindCheckMark(view: CheckedTextView, position: Int) {
        view.checkMarkDrawable = null
    }
}
