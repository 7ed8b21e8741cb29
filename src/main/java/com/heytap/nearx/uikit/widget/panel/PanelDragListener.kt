package com.heytap.nearx.uikit.widget.panel

/**
 * Told when the user starts dragging a panel; returning true keeps the panel where it is.
 */
interface PanelDragListener {
    fun onDragStart(): Boolean
}
