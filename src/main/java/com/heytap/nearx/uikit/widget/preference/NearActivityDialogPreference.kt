/*
 * A list preference whose row can show three status texts, an assignment text and a jump-mark
 * drawable, with its own padding and position-based background. The init block reads these values
 * from two styleables through the same setters that client code uses. Each setter calls
 * notifyChanged only when the value differs, which asks the preference to rebind its row.
 * onBindViewHolder then copies the stored values into whichever views the row layout contains. It
 * hides a view when its text is empty or its drawable is null, and under the new theme it also
 * fixes sizes, margins and text colours.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.ListPreference
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.ThemeUtils
import com.heytap.nearx.uikit.utils.DrawableUtils
import com.heytap.nearx.uikit.internal.widget.preference.PreferenceBackgrounds

open class NearActivityDialogPreference constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.NearActivityDialogPreferenceStyle,
                                                                  defStyleRes: Int = 0) : ListPreference(context, attrs, defStyleAttr, defStyleRes) {

    private var mStatusText1: CharSequence? = null
    private var mStatusText2: CharSequence? = null
    private var mStatusText3: CharSequence? = null
    private var mAssignment: CharSequence? = null
    private var mJumpMark: Drawable? = null
    private var mDividerDrawable: Drawable? = null

    /**
     * Positions 0 to 3 index PreferenceBackgrounds.backgroundResIds. Any other value falls back
     * to the default selector.
     */
    private var mPosition = 3
    private var mShowDivider = true
    /**
     * Padding values are resolved once in init and reapplied to the row root on every bind.
     */
    private var mPaddingStart: Int = 0
    private var mPaddingEnd: Int = 0
    private var mPaddingTop: Int = 0
    private var mPaddingBottom: Int = 0
    /**
     * When true, onBindViewHolder ignores mPosition and always uses the default selector
     * background.
     */
    private var mIsGroupMode: Boolean = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.NearActivityDialogPreferenceStyle, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
            context,
            attrs,
            defStyleAttr,
            0
    )

    /**
     * 用于设置跳转项前面的状态文字1
     */
    var statusText1: CharSequence?
        get() = mStatusText1
        set(statusText1) {
            // Compared with !=, meaning equals, so assigning equal text does not trigger a rebind.
            if (statusText1 != mStatusText1) {
                mStatusText1 = statusText1
                notifyChanged()
            }
        }

    /**
     * 用于设置跳转项前面的状态文字2
     */
    var statusText2: CharSequence?
        get() = mStatusText2
        set(statusText2) {
            if (statusText2 != mStatusText2) {
                mStatusText2 = statusText2
                notifyChanged()
            }
        }

    /**
     * 用于设置跳转项前面的状态文字3
     */
    var statusText3: CharSequence?
        get() = mStatusText3
        set(statusText3) {
            if (statusText3 != mStatusText3) {
                mStatusText3 = statusText3
                notifyChanged()
            }
        }

    /**
     * 文字说明
     */
    var assignment: CharSequence?
        get() = mAssignment
        set(assignment) {
            if (assignment != mAssignment) {
                mAssignment = assignment
                notifyChanged()
            }
        }


    /**
     * 用于设置跳转项后面的跳转标志
     */
    var jumpMark: Drawable?
        get() = mJumpMark
        set(jumpMark) {
            // Drawables are compared by identity, so assigning a different but equivalent drawable
            // still triggers a rebind.
            if (mJumpMark !== jumpMark) {
                mJumpMark = jumpMark
                notifyChanged()
            }
        }

    /**
     * This block must stay below the field declarations: initializers and init blocks run in
     * source order, so a field initializer placed after it would overwrite the values read here.
     */
    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.NXColorJumpPreference,
                defStyleAttr, 0)
        jumpMark = DrawableUtils.getDrawable(context, a, R.styleable.NXColorJumpPreference_nxJumpMark)
        statusText1 = a.getText(R.styleable.NXColorJumpPreference_nxJumpStatus1)
        statusText2 = a.getText(R.styleable.NXColorJumpPreference_nxJumpStatus2)
        statusText3 = a.getText(R.styleable.NXColorJumpPreference_nxJumpStatus3)

        // An explicit paddingStart attribute wins; otherwise the default depends on the theme,
        // theme1 padding for the old theme and theme2 padding for the new one.
        mPaddingStart = a.getDimensionPixelSize(R.styleable.NXColorJumpPreference_android_paddingStart,
                if (!ThemeUtils.isNewTheme())
                    context.resources.getDimensionPixelSize(R.dimen.nx_preference_padding_theme1)
                else
                    context.resources.getDimensionPixelSize(R.dimen.nx_preference_padding_theme2))

        mPaddingEnd = a.getDimensionPixelSize(R.styleable.NXColorJumpPreference_android_paddingEnd,
                if (!ThemeUtils.isNewTheme())
                    context.resources.getDimensionPixelSize(R.dimen.nx_preference_padding_theme1)
                else
                    context.resources.getDimensionPixelSize(R.dimen.nx_preference_padding_theme2))

        // Vertical padding has no theme default and falls back to 0.
        mPaddingTop = a.getDimensionPixelSize(R.styleable.NXColorJumpPreference_android_paddingTop, 0)

        mPaddingBottom = a.getDimensionPixelSize(R.styleable.NXColorJumpPreference_android_paddingBottom,
                0)
        a.recycle()

        val jumpA = context.obtainStyledAttributes(attrs, R.styleable.NXColorPreference,
                defStyleAttr, 0)
        //获得position
        mPosition = jumpA.getInt(R.styleable.NXColorPreference_nxPreferencePosition,
                3)
        // The current mShowDivider, true, is passed as the default, so when the attribute is
        // absent the value is unchanged and no notifyChanged is issued.
        setShowDivider(jumpA.getBoolean(R.styleable.NXColorPreference_nxShowDivider, mShowDivider))
        // Group mode defaults to true here, unlike the field's false, so position-based
        // backgrounds apply only when nxIsGroupMode is set to false.
        mIsGroupMode = jumpA.getBoolean(R.styleable.NXColorPreference_nxIsGroupMode, true)
        assignment = jumpA.getText(R.styleable.NXColorPreference_nxAssignment)
        setDividerDrawable(DrawableUtils.getDrawable(context, jumpA,
                R.styleable.NXColorPreference_nxDividerDrawable))
        jumpA.recycle()

    }

    fun setShowDivider(showDivider: Boolean) {
        if (mShowDivider != showDivider) {
            mShowDivider = showDivider
            notifyChanged()
        }
    }

    /**
     * A null argument is ignored, so the divider drawable cannot be cleared through this method.
     */
    fun setDividerDrawable(d: Drawable?) {
        if (d != null) {
            this.mDividerDrawable = d
            notifyChanged()
        }
    }

    override fun getDialogLayoutResource(): Int {
        return R.layout.nx_color_preference_listview
    }


    override fun onBindViewHolder(view: PreferenceViewHolder) {
        super.onBindViewHolder(view)
        val preferenceView: View? = view.findViewById(R.id.nx_theme1_preference) //item根View
        // Padding is applied only if the row layout contains a root view with this id.
        preferenceView?.setPaddingRelative(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom)

        // as? yields null for a missing view or one of another type, and the block is then
        // skipped.
        val jumpIcon = view.findViewById(R.id.nx_color_preference_widget_jump) as? ImageView //跳转图标
        if (jumpIcon != null) {
            if (mJumpMark != null) {
                jumpIcon.setImageDrawable(mJumpMark)
                jumpIcon.visibility = View.VISIBLE
            } else {
                jumpIcon.visibility = View.GONE
            }
        }

        val statusText1 = view.findViewById(R.id.color_statusText1) as? TextView//状态提示文字1
        if (statusText1 != null) {
            val text = mStatusText1
            // TextUtils.isEmpty treats both null and "" as empty, so an unset status text
            // collapses its view with GONE.
            if (!TextUtils.isEmpty(text)) {
                statusText1.text = text
                statusText1.visibility = View.VISIBLE
            } else {
                statusText1.visibility = View.GONE
            }
        }

        val statusText2 = view.findViewById(R.id.color_statusText2) as? TextView//状态提示文字2
        if (statusText2 != null) {
            val text = mStatusText2
            if (!TextUtils.isEmpty(text)) {
                statusText2.text = text
                statusText2.visibility = View.VISIBLE
            } else {
                statusText2.visibility = View.GONE
            }
        }

        val statusText3 = view.findViewById(R.id.color_statusText3) as? TextView//状态提示文字3
        if (statusText3 != null) {
            val text = mStatusText3
            if (!TextUtils.isEmpty(text)) {
                statusText3.text = text
                statusText3.visibility = View.VISIBLE
            } else {
                statusText3.visibility = View.GONE
            }
        }

        val assignment = view.findViewById(R.id.assignment) as? TextView//assignment
        if (assignment != null) {
            val text = mAssignment
            if (!TextUtils.isEmpty(text)) {
                assignment.text = text
                assignment.visibility = View.VISIBLE
            } else {
                assignment.visibility = View.GONE
            }
        }

        //判断是否为seprated
        val position = mPosition
        // For example, with group mode off, position 2 uses backgroundResIds[2], while position 5
        // or -1 uses the default selector.
        if (mIsGroupMode || position < 0 || position > 3) {
            view.itemView.setBackgroundResource(R.drawable.nx_color_preference_bg_selector)
        } else {
            view.itemView.setBackgroundResource(PreferenceBackgrounds.backgroundResIds[position])
        }


        // New-theme styling is applied on every bind, after the content above is set.
        if (ThemeUtils.isNewTheme()) {
            val widgetFrame = view.findViewById(android.R.id.widget_frame)
            if (widgetFrame is LinearLayout) {
                // Only a non-empty widget frame is resized: 8dp margins on both sides and a 45dp
                // minimum in each dimension.
                if (widgetFrame.childCount > 0) {
                    if (widgetFrame.layoutParams is LinearLayout.LayoutParams) {
                        (widgetFrame.layoutParams as LinearLayout.LayoutParams).marginStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8F, widgetFrame.resources.displayMetrics).toInt()
                        (widgetFrame.layoutParams as LinearLayout.LayoutParams).marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8F, widgetFrame.resources.displayMetrics).toInt()
                    }
                    widgetFrame.minimumWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45F, widgetFrame.resources.displayMetrics).toInt()
                    widgetFrame.minimumHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45F, widgetFrame.resources.displayMetrics).toInt()
                    widgetFrame.gravity = Gravity.CENTER
                    // A single child is centred and its own start and end margins are zeroed so
                    // the 8dp frame margins alone set the spacing.
                    if (widgetFrame.childCount == 1) {
                        (widgetFrame.getChildAt(0).layoutParams as LinearLayout.LayoutParams).gravity = Gravity.CENTER
                        (widgetFrame.getChildAt(0).layoutParams as LinearLayout.LayoutParams).marginStart = 0
                        (widgetFrame.getChildAt(0).layoutParams as LinearLayout.LayoutParams).marginEnd = 0
                        if (widgetFrame.getChildAt(0) is LinearLayout) {
                            (widgetFrame.getChildAt(0) as LinearLayout).gravity = Gravity.CENTER
                        }
                    }
                }
            }
            // Jump icon margins are cleared so that, under the new theme, only the row padding
            // spaces it.
            if (jumpIcon != null) {
                if (jumpIcon.layoutParams is LinearLayout.LayoutParams) {
                    (jumpIcon.layoutParams as LinearLayout.LayoutParams).marginStart = 0
                    (jumpIcon.layoutParams as LinearLayout.LayoutParams).marginEnd = 0
                }
            }

            if (preferenceView != null) {
                // At density 3, for example, 64dp gives a minimum row height of 192px.
                preferenceView.minimumHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64F, preferenceView.resources.displayMetrics).toInt()

            }
            val title = view.findViewById(android.R.id.title)

            if (title is TextView) {
                // Context.getColorStateList exists from API 23; older versions use the Resources
                // overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    title.setTextColor(context.getColorStateList(R.color.nx_color_preference_title_color_theme2))
                } else {
                    title.setTextColor(context.resources.getColorStateList(R.color.nx_color_preference_title_color_theme2))
                }
            }

            // The summary gets the same version branching with the secondary text colour list.
            val summary = view.findViewById(android.R.id.summary)
            if (summary is TextView) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    summary.setTextColor(context.getColorStateList(R.color.nx_preference_secondary_text_color_theme2))
                } else {
                    summary.setTextColor(context.resources.getColorStateList(R.color.nx_preference_secondary_text_color_theme2))
                }
            }


        }
    }


}
