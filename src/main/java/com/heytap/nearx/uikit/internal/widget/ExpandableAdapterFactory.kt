/*
 * Declares how an ExpandableAdapter is built from a plain ExpandableListAdapter and its owning
 * NearExpandableListView. Each built adapter is a BaseExpandableListAdapter that also reacts to
 * group toggles and reports, per group position, whether it can expand and be selected.
 */
package com.heytap.nearx.uikit.internal.widget

import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListAdapter
import com.heytap.nearx.uikit.widget.NearExpandableListView

interface ExpandableAdapterFactory {

    fun createAdapter(adapter: ExpandableListAdapter, parent: NearExpandableListView): ExpandableAdapter

    abstract class ExpandableAdapter : BaseExpandableListAdapter() {

        abstract fun onGroupToggled(groupPosition: Int)

        abstract fun isGroupExpandable(groupPosition: Int): Boolean

        abstract fun isGroupSelectable(groupPosition: Int): Boolean

    }
}
