package com.heytap.nearx.uikit.widget.panel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.heytap.nearx.uikit.R

/**
 * A panel's body: the drag handle on top, then the content.
 */
class NearPanelContentLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    fun getDragView(): View = findViewById(R.id.nx_panel_drag_view)!!
}
