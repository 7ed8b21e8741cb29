/*
 * A three-state check button (off, partial, all) that draws its own button drawable at the start
 * edge beside the button text. It reserves the drawable's width through compound padding. A click
 * runs toggle, and the state setter then refreshes the drawable state and notifies two listeners.
 * onCreateDrawableState turns partial and all into custom drawable states so a state-list drawable
 * can show each one. The state is kept across recreation through SavedState.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewDebug
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatButton
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.log.NearLogger
import com.heytap.nearx.uikit.utils.DrawableUtils
import com.heytap.nearx.uikit.utils.ViewUtils

class InnerCheckBox @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.NearCheckBoxStyle
) :
    AppCompatButton(context, attrs, defStyleAttr) {

    @get:ViewDebug.ExportedProperty
    var state = 0
        set(state) {
            // Setting the same value does nothing, so listeners only hear about real changes.
            if (field != state) {
                field = state
                refreshDrawableState()
                // Guards against re-entry: if a listener sets the state again, the drawable still
                // refreshes but no listener is called a second time. The general listener runs
                // before the widget listener.
                if (mNotifying) {
                    return
                }
                mNotifying = true
                if (mOnStateChangeListener != null) {
                    mOnStateChangeListener!!.onStateChanged(this, field)
                }
                if (mOnStateChangeWidgetListener != null) {
                    mOnStateChangeWidgetListener!!.onStateChanged(this, field)
                }
                mNotifying = false
            }
        }

    private var mButtonDrawable: Drawable? = null
    private var mButtonResource = 0

    private var mOnStateChangeWidgetListener: OnStateChangeListener? = null
    private var mOnStateChangeListener: OnStateChangeListener? = null

    private var mNotifying = false

    init {
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.NearCheckBox,
            defStyleAttr,
            0
        )
        // Below API 21, vector drawables inside selectors are loaded only if this compat flag is
        // on.
        if (Build.VERSION.SDK_INT < 21) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
        val d: Drawable? =
            DrawableUtils.getDrawable(context, a, R.styleable.NearCheckBox_nxBackground)
        if (d != null) {
            setButtonDrawable(d)
        }
        // Runs after the drawable is set up, so the first refresh already applies the initial
        // state.
        state = a.getInteger(R.styleable.NearCheckBox_nxCheckState, STATE_OFF)
        a.recycle()
    }

    fun toggle() {
        NearLogger.debug(TAG, "toggle: mState" + state)
        // Off and partial both go to all-select, and all-select goes back to off. For example, 1
        // gives 2 and 2 gives 0.
        state = if (state >= TOGGLE_THRESHOLD){
            STATE_OFF
        } else TOGGLE_THRESHOLD
    }

    override fun performClick(): Boolean {
        NearLogger.debug(
            TAG,
            "performClick: "
        )
        // The state is changed before super.performClick, so click listeners already see the new
        // state.
        toggle()
        val handled = super.performClick()
        return handled
    }

    fun setOnStateChangeListener(listener: OnStateChangeListener) {
        mOnStateChangeListener = listener
    }

    fun setOnStateChangeWidgetListener(listener: OnStateChangeListener) {
        mOnStateChangeWidgetListener = listener
    }

    fun setButtonDrawable(resid: Int) {
        // Setting the same nonzero resource again skips a reload. Resource 0 passes null, which
        // keeps the current drawable and only refreshes the state.
        if (resid != 0 && resid == mButtonResource) {
            return
        }
        mButtonResource = resid
        var d: Drawable? = null
        if (mButtonResource != 0) {
            d = DrawableUtils.getDrawable(context, mButtonResource)
        }
        setButtonDrawable(d)
    }

    fun setButtonDrawable(d: Drawable?) {
        if (d != null) {
            // The old drawable is detached and its scheduled frames are dropped, so it can no
            // longer invalidate or animate this view.
            if (mButtonDrawable != null) {
                mButtonDrawable!!.callback = null
                unscheduleDrawable(mButtonDrawable)
            }
            // The new drawable reports invalidations to this view, which accepts them through
            // verifyDrawable. It takes the current state and visibility right away.
            d.callback = this
            d.state = drawableState
            d.setVisible(visibility == View.VISIBLE, false)
            mButtonDrawable = d
            // The view is made at least as tall as the drawable so it never gets clipped.
            minHeight = mButtonDrawable!!.intrinsicHeight
        }
        refreshDrawableState()
    }

    override fun onInitializeAccessibilityEvent(event: AccessibilityEvent) {
        super.onInitializeAccessibilityEvent(event)
        event.className = "com.heytap.nearx.uikit.internal.widget.InnerCheckBox"
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        info.className = "com.heytap.nearx.uikit.internal.widget.InnerCheckBox"
    }

    override fun getCompoundPaddingLeft(): Int {
        var padding = super.getCompoundPaddingLeft()
        // In left-to-right layout the drawable sits on the left, so its width is added here to
        // keep the text clear of it. getCompoundPaddingRight does the same for right-to-left.
        if (!ViewUtils.isRtl(this)) {
            if (mButtonDrawable != null) {
                padding += mButtonDrawable!!.intrinsicWidth
            }
        }
        return padding
    }

    override fun getCompoundPaddingRight(): Int {
        var padding = super.getCompoundPaddingRight()
        if (ViewUtils.isRtl(this)) {
            if (mButtonDrawable != null) {
                padding += mButtonDrawable!!.intrinsicWidth
            }
        }
        return padding
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val buttonDrawable = mButtonDrawable
        if (buttonDrawable != null) {
            // Only vertical gravity matters for the drawable. For example, a height of 60 with a
            // 24-pixel drawable centred gives a top of 18 and a bottom of 42.
            val verticalGravity = gravity and Gravity.VERTICAL_GRAVITY_MASK
            val drawableHeight = buttonDrawable.intrinsicHeight
            val drawableWidth = buttonDrawable.intrinsicWidth
            val top: Int
            when (verticalGravity) {
                Gravity.BOTTOM -> top = height - drawableHeight
                Gravity.CENTER_VERTICAL -> top = (height - drawableHeight) / 2
                else -> top = 0
            }
            val bottom = top + drawableHeight
            // The drawable is pinned to the start edge: from 0 in left-to-right layout, and from
            // width minus drawable width up to width in right-to-left.
            val left = if (ViewUtils.isRtl(this)) width - drawableWidth else 0
            val right = if (ViewUtils.isRtl(this)) width else drawableWidth
            buttonDrawable.setBounds(left, top, right, bottom)
            // Keeps the background's touch feedback lined up with the drawable, not with the whole
            // button.
            if (Build.VERSION.SDK_INT >= 21) {
                val background = background
                background?.setHotspotBounds(left, top, right, bottom)
            }
            buttonDrawable.draw(canvas)
        }
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved because at most one custom state is merged; the two checks
        // below never both match.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        NearLogger.debug(
            TAG,
            "onCreateDrawableState: " + state
        )
        if (state == STATE_PART_SELECT) {
            mergeDrawableStates(drawableState, PART_SELECT_STATE_SET)
        }
        if (state == STATE_ALL_SELECT) {
            mergeDrawableStates(drawableState, ALL_SELECT_STATE_SET)
        }
        return drawableState
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        val buttonDrawable = mButtonDrawable
        if (buttonDrawable != null) {
            // Passes the view's new state, including partial or all, to the button drawable and
            // then redraws it.
            buttonDrawable.state = drawableState
            NearLogger.debug(
                TAG,
                "drawableStateChanged: " + state
            )
            invalidate()
        }
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        return super.verifyDrawable(who) || who == mButtonDrawable
    }

    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
        if (mButtonDrawable != null) {
            mButtonDrawable!!.jumpToCurrentState()
        }
    }


    override fun onSaveInstanceState(): Parcelable? {
        // Makes TextView save its text as well, so super returns a state to wrap.
        freezesText = true
        val superState = super.onSaveInstanceState()
        return if (superState != null) {
            val ss = SavedState(superState)
            ss.state = state
            ss
        } else {
            null
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // The cast expects a Parcelable made by onSaveInstanceState in this class; any other type
        // throws a ClassCastException.
        val ss = state as SavedState
        super.onRestoreInstanceState(ss.superState)
        this.state = ss.state
        requestLayout()
    }

    class SavedState : BaseSavedState {

        var state: Int = 0

        constructor(superState: Parcelable) : super(superState) {
        }

        private constructor(`in`: Parcel) : super(`in`) {
            // Read with readValue to match writeValue, which writes a type tag. If the value is
            // missing, the state falls back to 0 (off).
            state = (`in`.readValue(null) as Int?) ?: 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            // Written after the parent's fields, in the same order the Parcel constructor reads
            // them back.
            out.writeValue(state)
        }

        override fun toString(): String {
            return ("CompoundButton.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " state=" + state + "}")
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(parcel)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }

    }

    interface OnStateChangeListener {
        fun onStateChanged(checkBox: InnerCheckBox, state: Int)
    }

    companion object InnerCheckBoxCompanion {

        private val TAG = "InnerCheckBox"

        private val STATE_OFF = 0

        private val STATE_PART_SELECT = 1

        private val STATE_ALL_SELECT = 2

        /**
         * Equal to STATE_ALL_SELECT, so toggle always lands on all-select or off.
         */
        private val TOGGLE_THRESHOLD = 2

        private val ALL_SELECT_STATE_SET = intArrayOf(R.attr.NXtheme1_state_allSelect)

        private val PART_SELECT_STATE_SET = intArrayOf(R.attr.NXtheme1_state_partSelect)

        fun getOffState(): Int {
            return STATE_OFF
        }

        fun getAllSelectState(): Int {
            return STATE_ALL_SELECT
        }
    }

}
