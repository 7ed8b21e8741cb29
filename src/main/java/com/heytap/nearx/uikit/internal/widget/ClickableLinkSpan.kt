/*
 * Clickable text span that sends each tap to one optional listener and colours its text from a
 * colour state list. The colour is matched against the paint's current drawable state.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.heytap.nearx.uikit.R

internal open class ClickableLinkSpan(context: Context) : ClickableSpan() {
    /**
     * Stays null until setOnLinkClickListener is called, so taps before that do nothing.
     */
    private var listener: OnLinkClickListener? = null
    private val linkColor: ColorStateList = context.resources.getColorStateList(R.color.nx_color_clickable_text_color)

    override fun onClick(widget: View) {
        listener?.onLinkClick()
    }

    override fun updateDrawState(ds: TextPaint) {
        // If no state in the list matches, the colour falls back to 0, which is fully transparent.
        ds.color = linkColor.getColorForState(ds.drawableState, 0)
    }

    fun setOnLinkClickListener(listener: OnLinkClickListener) {
        this.listener = listener
    }

    internal interface OnLinkClickListener {
        fun onLinkClick()
    }
}
