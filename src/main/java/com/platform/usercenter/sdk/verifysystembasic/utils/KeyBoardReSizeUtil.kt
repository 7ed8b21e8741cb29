package com.platform.usercenter.sdk.verifysystembasic.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

/**
 * Fits the activity's content above the soft keyboard, which a full-screen window would otherwise
 * cover (H5 input fields): the content's height follows the visible frame while init()..release().
 */
class KeyBoardReSizeUtil(private val activity: Activity?) {
    private var mChild: View? = null
    private var mUsableHeight = 0
    private val mListener = ViewTreeObserver.OnGlobalLayoutListener { resize() }

    fun init() {
        val content = activity?.findViewById<FrameLayout>(android.R.id.content) ?: return
        mChild = content.getChildAt(0)
        mChild?.viewTreeObserver?.addOnGlobalLayoutListener(mListener)
    }

    fun release() {
        mChild?.viewTreeObserver?.removeOnGlobalLayoutListener(mListener)
        mChild = null
    }

    private fun resize() {
        val child = mChild ?: return
        val frame = Rect()
        child.getWindowVisibleDisplayFrame(frame)
        val usableHeight = frame.bottom - frame.top
        if (usableHeight == mUsableHeight) {
            return
        }
        val fullHeight = child.rootView.height
        // A loss of more than a quarter of the screen is the keyboard; otherwise fill the parent.
        child.layoutParams.height = if (fullHeight - usableHeight > fullHeight / 4) usableHeight
            else FrameLayout.LayoutParams.MATCH_PARENT
        child.requestLayout()
        mUsableHeight = usableHeight
    }
}
