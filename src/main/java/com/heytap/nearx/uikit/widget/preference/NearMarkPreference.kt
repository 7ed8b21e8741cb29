/*
 * A check-box preference that shows its checked state through a trailing or a leading mark view,
 * chosen by a mark-style attribute, plus an optional assignment text. The constructor reads two
 * attribute sets: the mark-specific ones and shared row settings (position, group mode, divider,
 * icon border and radius, clickable summary spans), then starts the preference checked. Each bind
 * syncs the mark views with isChecked, picks the row background, clamps the icon corner radius
 * from the drawable size, and shows or hides the assignment. When summary spans are enabled, the
 * summary gets link handling and PressFeedbackListener adds pressed feedback.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.utils.DrawableUtils
import com.heytap.nearx.uikit.internal.widget.preference.PreferenceBackgrounds
import com.heytap.nearx.uikit.widget.NearRoundImageView

/**
 * An preference with tail mark.
 */
open class NearMarkPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.nxMarkPreferenceStyle, defStyleRes: Int = 0
) : CheckBoxPreference(
        context,
        attrs,
        defStyleAttr
) {
    companion object

    /**
     * Replaced with the current holder's view on every bind, so it only refers to the most
     * recently bound row.
     */
    private var tailMarkView: View? = null

    /**
     * Button Res Id which located at the end of [NearMarkPreference]
     */
    private var buttonDrawableRes:Int = 0
    private var showDivider:Boolean = true
    /**
     * Values 0 to 3 index PreferenceBackgrounds.backgroundResIds in onBindViewHolder; anything
     * outside that range falls back to the group selector.
     */
    private var position:Int = 3
    private var markStyle: Int = 0
    private var assignment: CharSequence? = null
    /**
     * When true, the row always uses the group selector background and position is ignored.
     */
    private var isGroupMode:Boolean = false
    private var dividerDrawable:Drawable? = null
    private val isBorder:Boolean
    /**
     * Starts from the attribute (default 14 px) but is replaced during a bind once the icon has
     * been laid out and has a drawable.
     */
    private var iconRadius:Int = 0
    private val enableClickSpan:Boolean

    /**
     * Both limits are 14 and 36 scaled by density / 3, truncated: at density 3.0 they are 14 and
     * 36 px; at 2.0 they are 9 (from 9.33) and 24 px.
     */
    private val density: Float
    private val minIconRadius: Int
    private val maxIconRadius: Int

    init {

        val array = context.obtainStyledAttributes(attrs, R.styleable.NXColorMarkPreference, defStyleAttr, 0)
        markStyle = array.getInt(R.styleable.NXColorMarkPreference_nxMarkStyle, 0)
        assignment = array.getText(R.styleable.NXColorMarkPreference_nxMarkAssignment)
        array.recycle()

        val rests = context.obtainStyledAttributes(attrs, R.styleable.NXColorPreference, defStyleAttr, 0)
        position = rests.getInt(R.styleable.NXColorPreference_nxPreferencePosition,3)
        showDivider = rests.getBoolean(R.styleable.NXColorPreference_nxShowDivider,true)
        isGroupMode = rests.getBoolean(R.styleable.NXColorPreference_nxIsGroupMode,true)
        dividerDrawable = DrawableUtils.getDrawable(context, rests, R.styleable.NXColorPreference_nxDividerDrawable)
        isBorder = rests.getBoolean(R.styleable.NXColorPreference_nxIsBorder,false)
        iconRadius = rests.getDimensionPixelSize(R.styleable.NXColorPreference_nxIconRadius, 14)
        enableClickSpan = rests.getBoolean(R.styleable.NXColorPreference_nxEnalbeClickSpan, false)
        rests.recycle()

        // Each instance starts checked once its attributes are read.
        isChecked = true

        val res = context.resources
        density = res.displayMetrics.density
        minIconRadius = (14 * density / 3).toInt()
        maxIconRadius = (36 * density / 3).toInt()
    }

    override fun onBindViewHolder(view: PreferenceViewHolder) {
        super.onBindViewHolder(view)

        tailMarkView = view.findViewById(R.id.color_tail_mark)
        if (tailMarkView != null) {
            // markStyle 0 shows the tail mark; the cast assumes the view with this id implements
            // Checkable.
            if (markStyle == 0) {
                tailMarkView?.visibility = View.VISIBLE
                (tailMarkView as Checkable).isChecked = isChecked
            } else {
                tailMarkView?.visibility = View.GONE
            }

            if (buttonDrawableRes != 0 && tailMarkView is AppCompatCheckBox) {
                (tailMarkView as AppCompatCheckBox).setButtonDrawable(buttonDrawableRes)
            }
        }

        val headMark = view.findViewById(R.id.color_head_mark)
        if (headMark is Checkable) {
            // markStyle 1 shows only the head mark, so 0 gives tail only, 1 head only, and any
            // other value hides both.
            if (markStyle == 1) {
                headMark.visibility = View.VISIBLE
                (headMark as Checkable).isChecked = isChecked
            } else {
                headMark.visibility = View.GONE
            }
        }

        val lPosition = position
        // Group mode or an out-of-range position takes the group selector; otherwise, for example,
        // position 0 uses backgroundResIds[0].
        if (isGroupMode || lPosition < 0 || lPosition > 3) {
            view.itemView.setBackgroundResource(R.drawable.nx_group_list_selector_item)
        } else {
            view.itemView.setBackgroundResource(PreferenceBackgrounds.backgroundResIds[lPosition])
        }

        var iconView = view.findViewById(android.R.id.icon)
        if (iconView is NearRoundImageView) {
            // A height of 0 means the icon has not been laid out yet, so the radius from an
            // earlier bind or from the attribute is kept.
            if (iconView.height != 0) {
                val drawable = iconView.drawable
                if (drawable != null) {
                    // One sixth of the drawable height, clamped: at density 3.0, a 144 px drawable
                    // gives 24 (inside 14..36), and a 48 px one gives 8, raised to 14.
                    iconRadius = drawable.intrinsicHeight / 6
                    if (iconRadius < minIconRadius) {
                        iconRadius = minIconRadius
                    } else if (iconRadius > maxIconRadius) {
                        iconRadius = maxIconRadius
                    }
                }
            }
            iconView.hasBorder = isBorder
            iconView.borderRectRadius = iconRadius
        }

        // A transparent highlight hides the link highlight color, LinkMovementMethod lets
        // clickable spans receive taps, and the listener adds pressed-state feedback.
        if (enableClickSpan) {
            val summaryView = view.findViewById(android.R.id.summary)
            if (summaryView is TextView) {
                summaryView.highlightColor = context.resources.getColor(android.R.color.transparent)
                summaryView.movementMethod = LinkMovementMethod.getInstance()
                summaryView.setOnTouchListener(PressFeedbackListener(summaryView))
            }
        }

        val assignmentView = view.findViewById(R.id.assignment) as? TextView
        if (assignmentView != null) {
            // getAssignment maps null to "", so an unset or empty assignment hides the view.
            val assignment = getAssignment()
            if (!TextUtils.isEmpty(assignment)) {
                assignmentView.text = assignment
                assignmentView.visibility = View.VISIBLE
            } else {
                assignmentView.visibility = View.GONE
            }
        }

    }

    /**
     * Never returns null; an unset assignment reads as an empty string.
     */
    fun getAssignment(): CharSequence {
        return assignment ?: ""
    }

    /**
     * Returns false for every event, so the movement method and the view still handle each touch
     * after this listener runs.
     */
    private class PressFeedbackListener(private val textView: TextView) : View.OnTouchListener {

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val action = event.actionMasked
            val start = textView.selectionStart
            val end = textView.selectionEnd
            val x = event.x
            val y = event.y

            // The character offset under the touch point is compared against the current selection
            // bounds.
            val off = textView.getOffsetForPosition(x, y)
            // Press feedback is only shown when the touch lands inside the current selection
            val isInSelection = start != end && off >= start && off < end

            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // A press outside the selection returns early and never sets the pressed
                    // state.
                    if (!isInSelection) return false
                    textView.isPressed = true
                    textView.invalidate()
                }
                // Up and cancel always clear the pressed state; the redraw is posted 70 ms later
                // instead of happening at once.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    textView.isPressed = false
                    textView.postInvalidateDelayed(70L)
                }
            }
            return false
        }
    }
}
