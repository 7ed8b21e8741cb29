/*
 * Extends the switch preference with link-capable summary text, an optional info icon or red dot
 * after the title, and a NearSwitch set up with tactile feedback and a bar color. On each bind it
 * detaches the checked listener, copies the preference's checked value into the switch and
 * configures it. It then reattaches a listener that runs the change listener and persists accepted
 * values through setCheckedExp. The init block reads the red-dot flag and the dot sizes before the
 * style delegate reads its own attributes, and logs any exception instead of throwing. Clicks
 * anywhere on the row toggle the switch.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.content.res.TypedArray
import android.graphics.RectF
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreference
import androidx.preference.TwoStatePreference
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.log.NearLogger
import com.heytap.nearx.uikit.utils.DrawableUtils
import com.heytap.nearx.uikit.internal.widget.ComponentFactory
import com.heytap.nearx.uikit.internal.widget.CenteredImageSpan
import com.heytap.nearx.uikit.internal.widget.preference.BasePreferenceStyle
import com.heytap.nearx.uikit.widget.DotDrawable
import com.heytap.nearx.uikit.widget.NearSwitch

open class NearSwitchPreference @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.NearSwitchPreferenceStyle
) : SwitchPreference(context, attrs, defStyleAttr) {

    private var checkedChangeCallback: CheckedChangeCallback? = null

    private var nearSwitch: NearSwitch? = null

    private var tactileFeedbackEnabled = false

    private var checkedInitialized = false

    interface CheckedChangeCallback {
        fun onCheckedChange(buttonView: CompoundButton, isChecked: Boolean)
    }

    private val delegate: BasePreferenceStyle =
        ComponentFactory.createPreferenceStyle()
    private val checkedChangeListener = CheckedChangeListener()

    /**
     * The value -0x1 marks an unset color: bind pushes a bar color to the switch only when this
     * field holds a different value.
     */
    private var barCheckedColor = -0x1

    private var hasTitleRedDot = false
    private var dotDiameter = 0
    private var dotMarginStart = 0
    private var mTitle : CharSequence? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        val view = holder.findViewById(android.R.id.summary)
        if (view is TextView) {
            // Asks the parent not to intercept touches from down through move, so scrolling
            // containers leave link taps in the summary alone, and releases that request on up;
            // returning false leaves the event to the TextView.
            view.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    val res = false
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        v.parent.requestDisallowInterceptTouchEvent(true)
                    }
                    if (event.action == MotionEvent.ACTION_MOVE) {
                        v.parent.requestDisallowInterceptTouchEvent(true)
                    }
                    if (event.action == MotionEvent.ACTION_UP) {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                    // 当我们拦截触摸事件的时候 应该在 ACTION_DOWN 里面请求不拦截
                    // 这样保证 MOVE CANCEL UP 事件 父控件不会拦截执行 onTouch
                    return res
                }
            })
        }
        (view as? TextView)?.run {
            movementMethod = LinkMovementMethod.getInstance()
        }
        val autoSwitch = holder.findViewById(R.id.switchWidget)
        val hasSwitch = autoSwitch is Checkable
        if (hasSwitch) {
            val isCompoundButton = autoSwitch is CompoundButton
            // Detaching the listener first keeps the isChecked copy below from running the change
            // listener and persisting again.
            if (isCompoundButton) {
                (autoSwitch as CompoundButton).setOnCheckedChangeListener(null)
            }
            (autoSwitch as Checkable).isChecked = isChecked

            if (isCompoundButton) {
                if (autoSwitch is NearSwitch) {
                    nearSwitch = autoSwitch
                    nearSwitch?.markLayoutPending()
                    nearSwitch?.setTactileFeedbackEnabled(tactileFeedbackEnabled)
                    if (barCheckedColor != -0x1) {
                        nearSwitch?.barCheckedColor = barCheckedColor
                    }
                }
                (autoSwitch as CompoundButton).setOnCheckedChangeListener(checkedChangeListener)
            }
        }
        delegate.bindPreference(this, holder)
        super.onBindViewHolder(holder)
        if (delegate.hasTitleIcon()) {
            val title = holder.findViewById(android.R.id.title)
            if (title is TextView) {
                // The centered icon span covers the second of two appended spaces, so one space
                // separates the title and the icon.
                val point = "${title.text}  "
                val span = SpannableString(point)
                DrawableUtils.getDrawable(context, R.drawable.nx_ic_info)?.run {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                    span.setSpan(
                        CenteredImageSpan(this),
                        point.length - 1,
                        point.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                title.text = span
            }
        }
        if (hasSwitch) {
            // A row click flips the switch, which then reaches the checked listener attached
            // above.
            holder.itemView.setOnClickListener(CheckableClickListener(autoSwitch))
        }

        val titleView = holder.findViewById(android.R.id.title)
        // Reads the preference's title, whose length places the dot span right after the title
        // text.
        mTitle = title
        if (hasTitleRedDot && titleView is TextView) {
                // A space is inserted right after the title text to hold the dot; a title of
                // length 5 puts the span on index 5 to 6. The preference title must be non-null
                // here.
                val span = SpannableStringBuilder(titleView.text).insert(mTitle!!.length, " ")
                DotDrawable(1, 0,
                    context, RectF(dotMarginStart.toFloat(), 0F,
                        (dotMarginStart + dotDiameter).toFloat(), dotDiameter.toFloat())).let {
                    // The bounds width covers the margin plus the diameter; the height is half the
                    // dot plus half the line height, so a 6 px dot with 40 px lines gives 3 + 20 =
                    // 23 px.
                    it.setBounds(0, 0, dotMarginStart + dotDiameter, (dotDiameter / 2) + (titleView.lineHeight / 2))
                    val imageSpan = ImageSpan(it)
                    span.setSpan(imageSpan, mTitle!!.length, mTitle!!.length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    titleView.text = span
                }
           }
        else if (titleView is TextView && !delegate.hasTitleIcon()) {
            // Without the red dot or title icon, the view shows the plain preference title.
            titleView.text = mTitle
        }
    }


    private inner class CheckedChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // A rejected value is undone on the switch and reported to the callback as the
            // restored state; an accepted value is stored through setCheckedExp.
            if (!callChangeListener(isChecked)) {
                buttonView.isChecked = !isChecked
                checkedChangeCallback?.onCheckedChange(buttonView, !isChecked)
                return
            }
            setCheckedExp(isChecked)
            checkedChangeCallback?.onCheckedChange(buttonView, isChecked)
        }
    }

    // Stores and persists the checked state; dependents are notified only when it changes
    fun TwoStatePreference.setCheckedExp(checked: Boolean) {
        // The first call after construction always persists, even when the value matches mChecked,
        // because checkedInitialized starts false; later calls persist only real changes.
        val changed = this@NearSwitchPreference.mChecked != checked
        if (changed || !checkedInitialized) {
            this@NearSwitchPreference.mChecked = checked
            checkedInitialized = true
            this@NearSwitchPreference.persistBoolean(checked)
            if (changed) {
                notifyDependencyChange(shouldDisableDependents())
            }
        }
    }

    init {
        val a: TypedArray
        if(context != null) {
            try {
                // dotDiameter and dotMarginStart come from fixed dimension resources, not from the
                // styled attributes; only the red-dot flag is read from the style.
                a = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.NearPreference,
                    defStyleAttr,
                    0
                )
                hasTitleRedDot =
                a.getBoolean(R.styleable.NearPreference_nxHasTitleRedDot, false)
                dotDiameter =
                    context.resources.getDimensionPixelOffset(R.dimen.nx_dot_diameter_small)
                dotMarginStart =
                    context.resources.getDimensionPixelOffset(R.dimen.nx_switch_preference_dot_margin_start)
                a.recycle()
                delegate.readStyledAttributes(context, attrs, defStyleAttr, 0)
                // mTitle holds the title seen at construction; bind overwrites it with the current
                // title before using it.
                mTitle = title
                delegate.setSummary(summary)
            }catch (e : Exception){
                // A failure while reading attributes is logged and construction continues, so
                // fields not yet assigned keep their defaults.
                NearLogger.logError("NearSwitchPreference",e)
            }
        }
    }
}
