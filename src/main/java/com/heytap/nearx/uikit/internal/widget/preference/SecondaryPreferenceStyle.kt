/*
 * Styles a preference row's title, summary, sub-summary, padding and trailing end icon, then hands
 * over to the base style for the icon, assignment and red dots. Attribute reading lets the base go
 * first, then obtains the NearPreference styleable a second time for the colour, padding,
 * sub-summary and end-icon fields. Binding works in the opposite order: this class styles its own
 * views and calls the base binding last. Unset colours resolve to library colour resources when
 * the row is bound. A custom end drawable takes priority over the numeric end-icon choice.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.utils.DrawableUtils

/**
 * Behaves the same as PrimaryPreferenceStyle except that the base binding runs at the end of
 * bindPreference instead of the start.
 */
class SecondaryPreferenceStyle : BasePreferenceStyle() {

    /**
     * If set, this is shown as-is and the built-in icon and margin logic is skipped.
     */
    private var customEndIcon: Drawable? = null
    private var subSummary: String? = null
    /**
     * Picks the built-in end drawable: 1 is the next arrow and 2 the more button. Other values
     * leave the image unchanged but still reset the margins.
     */
    private var endIcon = 0

    /**
     * Left null when the attribute is absent, which makes binding fall back to a library colour
     * resource.
     */
    private var titleColor: ColorStateList? = null
    private var summaryColor: ColorStateList? = null
    private var subSummaryColor: ColorStateList? = null

    /**
     * Only the start and end padding are applied at bind; top and bottom keep the layout's own
     * values.
     */
    private var paddingStart = 0
    private var paddingEnd = 0

    /**
     * Applied only on API 29 and later, where View.setForceDarkAllowed exists.
     */
    private var titleForceDarkAllowed = true
    private var summaryForceDarkAllowed = true

    override fun readStyledAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // The base has already read and recycled its own TypedArray before this one is obtained.
        super.readStyledAttributes(context, attrs, defStyleAttr, defStyleRes)
        val typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.NearPreference, defStyleAttr, defStyleRes)
        subSummary = typedArray.getString(R.styleable.NearPreference_nxSubSummary)
        customEndIcon = DrawableUtils.getDrawable(context, typedArray, R.styleable.NearPreference_nxCustomEndIcon)
        endIcon = typedArray.getInt(R.styleable.NearPreference_nxEndIcon, 0)

        titleColor = typedArray.getColorStateList(R.styleable.NearPreference_nxTitleColor)
        titleForceDarkAllowed = typedArray.getBoolean(R.styleable.NearPreference_nxTitleForceDarkAllowed, true)
        summaryForceDarkAllowed = typedArray.getBoolean(R.styleable.NearPreference_nxSummaryForceDarkAllowed, true)
        summaryColor = typedArray.getColorStateList(R.styleable.NearPreference_nxSummaryColor)
        subSummaryColor = typedArray.getColorStateList(R.styleable.NearPreference_nxSubSummaryColor)

        // Used as the default for whichever of android:paddingStart or android:paddingEnd is
        // missing.
        val defaultPadding = context.resources.getDimensionPixelSize(R.dimen.nx_preference_padding_theme1)
        paddingStart = typedArray.getDimensionPixelSize(R.styleable.NearPreference_android_paddingStart, defaultPadding)
        paddingEnd = typedArray.getDimensionPixelSize(R.styleable.NearPreference_android_paddingEnd, defaultPadding)

        typedArray.recycle()
    }

    override fun bindPreference(preference: Preference, view: PreferenceViewHolder) {
        val subSummaryView = view.findViewById(R.id.sub_summary)
        val endIconView = view.findViewById(R.id.double_row_widget)
        val titleView = view.findViewById(android.R.id.title)
        val summaryView = view.findViewById(android.R.id.summary)

        val preferenceItem = view.findViewById(R.id.nx_theme1_preference)
        // Relative padding maps start and end to left and right according to layout direction.
        preferenceItem?.setPaddingRelative(paddingStart, preferenceItem.paddingTop, paddingEnd, preferenceItem.paddingBottom)

        val context = preference.context

        if (titleView is TextView) {
            // Resources.getColorStateList is used below API 23, where the Context overload is
            // unavailable.
            val tempColorStateList = titleColor ?: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context.getColorStateList(R.color.nx_color_preference_title_color)
            } else {
                context.resources.getColorStateList(R.color.nx_color_preference_title_color)
            }

            titleView.setTextColor(tempColorStateList)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                titleView.setForceDarkAllowed(titleForceDarkAllowed)
            }
        }

        if (summaryView is TextView) {
            val tempColorStateList = summaryColor ?: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context.getColorStateList(R.color.nx_preference_secondary_text_color)
            } else {
                context.resources.getColorStateList(R.color.nx_preference_secondary_text_color)
            }

            summaryView.setTextColor(tempColorStateList)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                summaryView.setForceDarkAllowed(summaryForceDarkAllowed)
            }
        }
        if (subSummaryView is TextView) {
            // A null or empty sub-summary hides the view, and no colour is applied in that case.
            if (TextUtils.isEmpty(subSummary)) {
                subSummaryView.visibility = View.GONE
            } else {
                subSummaryView.visibility = View.VISIBLE
                subSummaryView.text = subSummary
                val tempColorStateList = subSummaryColor ?: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    context.getColorStateList(R.color.nx_preference_sub_summary_text_color)
                } else {
                    context.resources.getColorStateList(R.color.nx_preference_sub_summary_text_color)
                }
                subSummaryView.setTextColor(tempColorStateList)
            }
        }
        if (endIconView is ImageView) {
            if (customEndIcon != null) {
                endIconView.setImageDrawable(customEndIcon)
            } else {
                // These margins are applied for each built-in icon code: 16 dp before the icon and
                // none after it, for example 32 px at density 2.
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val resources = context.resources
                params.marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0F, resources.displayMetrics).toInt()
                params.marginStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, resources.displayMetrics).toInt()
                endIconView.layoutParams = params
                if (endIcon == 1) {
                    endIconView.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.nx_color_btn_next))
                } else if (endIcon == 2) {
                    endIconView.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.nx_color_btn_more))
                    // For the more button these params are replaced again: the end margin becomes
                    // -4 dp (-8 px at density 2) and the start margin stays at 16 dp.
                    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    val resources = context.resources
                    //...距离右边的距离
                    params.marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -4f, resources.displayMetrics).toInt()
                    //...距离左边的距离
                    params.marginStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, resources.displayMetrics).toInt()
                    endIconView.layoutParams = params
                }
            }
        }
        // The base binding runs last here. It only touches the icon, assignment and red-dot views,
        // so it does not overwrite the text and end-icon styling above.
        super.bindPreference(preference, view)
    }

}
