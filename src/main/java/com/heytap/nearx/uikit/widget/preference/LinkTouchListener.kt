/*
 * Gives a TextView pressed feedback while a touch lands inside its current selection, and always
 * returns false so the touch still reaches the view's own handling.
 */
package com.heytap.nearx.uikit.widget.preference

import android.view.MotionEvent
import android.view.View
import android.widget.TextView

internal class LinkTouchListener(private val textView: TextView) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        val action = event.actionMasked
        val selectionStart = textView.selectionStart
        val selectionEnd = textView.selectionEnd
        val x = event.x
        val y = event.y
        val position = textView.getOffsetForPosition(x, y)
        // The touch counts only when a selection exists and the offset lies strictly inside it;
        // for example, selection 5..10 accepts offsets 6 to 9.
        val onText = selectionStart != selectionEnd && position > selectionStart && position < selectionEnd
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                if (onText) {
                    textView.isPressed = true
                    textView.invalidate()
                } else {
                    return false
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                textView.isPressed = false
                textView.postInvalidateDelayed(70)
            }
        }
        return false
    }
}
