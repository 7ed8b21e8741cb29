/*
 * Flips the captured view's checked state on any click; that view must implement Checkable, or the
 * cast fails.
 */
package com.heytap.nearx.uikit.widget.preference

import android.view.View
import android.widget.Checkable

internal class CheckableClickListener(private val target: View?) : View.OnClickListener {

    override fun onClick(v: View?) {
        val checkable = target as Checkable
        checkable.isChecked = !checkable.isChecked
    }
}
