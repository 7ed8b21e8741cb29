package com.heytap.nearx.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ExpandableListView

/**
 * The kit's expandable list; an ExpandableAdapterFactory wraps the adapters it shows.
 */
open class NearExpandableListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.expandableListViewStyle
) : ExpandableListView(context, attrs, defStyleAttr)
