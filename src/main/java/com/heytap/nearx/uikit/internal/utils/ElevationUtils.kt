/*
 * Sets up elevation behaviour on a view: an outline that follows the view bounds, a state list
 * animator inflated from the stateListAnimator style attribute, or one built in code that animates
 * elevation by view state. Each method assigns the view's outline provider or state list animator,
 * so the last call wins.
 */
package com.heytap.nearx.uikit.internal.utils

import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import com.heytap.nearx.uikit.R

object ElevationUtils {
    private val STATE_LIST_ANIMATOR_ATTRS = intArrayOf(android.R.attr.stateListAnimator)

    fun setOutlineBoundsProvider(view: View) {
        view.outlineProvider = ViewOutlineProvider.BOUNDS
    }

    fun loadStateListAnimator(view: View, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val context = view.context

        val a = context.obtainStyledAttributes(attrs, STATE_LIST_ANIMATOR_ATTRS, defStyleAttr, defStyleRes)
        try {
            // Index 0 is the only attribute in STATE_LIST_ANIMATOR_ATTRS. When it has no value,
            // the view's existing animator is left unchanged.
            if (a.hasValue(0)) {
                val sla = AnimatorInflater.loadStateListAnimator(context, a.getResourceId(0, 0))
                view.stateListAnimator = sla
            }
        } finally {
            // Recycling in finally returns the TypedArray even if inflation throws.
            a.recycle()
        }
    }

    fun applyElevationStates(view: View, appBarElevation: Float) {
        val expandedElevationAnimationDurationRes = R.integer.NXcolorAppBarElevationAnimDuration
        val elevationDuration = view.resources.getInteger(expandedElevationAnimationDurationRes)
        val stateListAnimator = StateListAnimator()
        // States are matched in the order they are added, and the first match wins. The negative
        // attribute means that state must be absent. An enabled, collapsible view that is not
        // collapsed therefore animates to elevation 0.
        val intArray = intArrayOf(
                android.R.attr.enabled, R.attr.NXcolorStateCollapsible, -R.attr.NXcolorStateCollapsed)

        stateListAnimator.addState(intArray, ObjectAnimator.ofFloat(view, "elevation", 0.toFloat()).setDuration(elevationDuration.toLong()))
        val arr = intArrayOf(android.R.attr.enabled)
        // Any other enabled view, such as a collapsed one, animates to appBarElevation.
        stateListAnimator.addState(arr, ObjectAnimator.ofFloat(view, "elevation", appBarElevation).setDuration(elevationDuration.toLong()))
        // The empty set matches everything left, which means disabled views. They snap to 0 with
        // no duration.
        stateListAnimator.addState(intArrayOf(), ObjectAnimator.ofFloat(view, "elevation", 0.0f).setDuration(0.toLong()))
        view.stateListAnimator = stateListAnimator
    }
}
