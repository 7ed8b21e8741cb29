/*
 * Puts the bottom-sheet behavior's touch and nested-scroll entry points behind isDraggable. When
 * it is false, each one returns false without reaching the base class, so the sheet neither
 * intercepts nor handles touches and starts no nested scroll.
 */
package com.heytap.nearx.uikit.widget.panel

import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * BottomSheetBehavior that can be kept from following drags.
 */
class NearBottomSheetBehavior<V : View> : BottomSheetBehavior<V>() {

    /**
     * Read on every event, so a change takes effect from the next touch.
     */
    var isDraggable = true

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean =
        isDraggable && super.onInterceptTouchEvent(parent, child, event)

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean =
        isDraggable && super.onTouchEvent(parent, child, event)

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int
    ): Boolean = isDraggable && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
}
