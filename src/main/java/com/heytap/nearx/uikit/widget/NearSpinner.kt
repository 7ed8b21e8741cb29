/*
 * Reports dropdown open and close to a StateChangedListener. A click marks the popup as open and
 * notifies at once, and the next time the window regains focus after that click is taken as the
 * popup closing.
 */
package com.heytap.nearx.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatSpinner

open class NearSpinner : AppCompatSpinner {

    private var mStateListener: StateChangedListener? = null

    /** 在 [performClick] 中置位，在 [onWindowFocusChanged] 重新获得焦点时复位 */
    private var mClick = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun performClick(): Boolean {
        mClick = true
        // The listener hears of the open before super.performClick shows the popup.
        if (mStateListener != null) mStateListener?.onPopupOpened(this)
        return super.performClick()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Regaining focus without a prior click sends nothing; notifyPopupClosed clears the flag,
        // so each click produces at most one close.
        if (mClick && hasWindowFocus) {
            notifyPopupClosed()
        }
    }

    interface StateChangedListener {
        fun onPopupOpened(adapterView: AdapterView<*>)

        fun onPopupClosed(adapterView: AdapterView<*>)
    }

    fun setStateChangedListener(listener: StateChangedListener) {
        mStateListener = listener
    }

    private fun notifyPopupClosed() {
        mClick = false
        if(mStateListener!= null) mStateListener?.onPopupClosed(this)
    }
}
