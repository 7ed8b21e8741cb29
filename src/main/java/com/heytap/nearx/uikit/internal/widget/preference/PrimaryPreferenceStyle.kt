/*
 * Adds title, summary and sub-summary colours, row padding and a trailing end icon on top of the
 * base preference style. readStyledAttributes lets the base read its attributes first, then
 * obtains the same styleable again for the extra fields. bindPreference runs the base binding
 * first and then styles its own views. Any colour attribute left unset falls back to a library
 * colour resource at bind time. Force-dark flags take effect only on Android Q and later, and the
 * end icon comes from a custom drawable if one was given, otherwise from the nxEndIcon code.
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
 * Differs from SecondaryPreferenceStyle only in calling the base binding at the start of
 * bindPreference rather than at the end.
 */
class PrimaryPreferenceStyle : BasePreferenceStyle() {

    /**
     * When non-null, this takes precedence over endIcon, and the icon's layout params are left as
     * the layout defined them.
     */
    private var customEndIcon: Drawable? = null
    private var subSummary: String? = null
    /**
     * 1 selects the next arrow and 2 the more button. Any other value sets no drawable but still
     * replaces the icon's margins.
     */
    private var endIcon = 0

    /**
     * Null means the attribute was not set; bindPreference then loads the library default colour
     * for that text.
     */
    private var titleColor: ColorStateList? = null
    private var summaryColor: ColorStateList? = null
    private var subSummaryColor: ColorStateList? = null

    /**
     * Only the start and end padding of the row container are replaced; top and bottom keep the
     * layout's values.
     */
    private var paddingStart = 0
    private var paddingEnd = 0

    /**
     * Passed to setForceDarkAllowed on Q and later; each defaults to true.
     */
    private var titleForceDarkAllowed = true
    private var summaryForceDarkAllowed = true

    override fun readStyledAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // The base reads its attributes from its own TypedArray, which is recycled before this
        // second one is obtained.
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

        // Both sides fall back to this dimension when android:paddingStart or android:paddingEnd
        // is not set on the preference.
        val defaultPadding = context.resources.getDimensionPixelSize(R.dimen.nx_preference_padding_theme1)
        paddingStart = typedArray.getDimensionPixelSize(R.styleable.NearPreference_android_paddingStart, defaultPadding)
        paddingEnd = typedArray.getDimensionPixelSize(R.styleable.NearPreference_android_paddingEnd, defaultPadding)

        typedArray.recycle()
    }

    override fun bindPreference(preference: Preference, view: PreferenceViewHolder) {
        // Running the base first applies icon, assignment and red dots before the text styling
        // below; the two sets of views use different ids.
        super.bindPreference(preference, view)
        val subSummaryView = view.findViewById(R.id.sub_summary)
        val endIconView = view.findViewById(R.id.double_row_widget)
        val titleView = view.findViewById(android.R.id.title)
        val summaryView = view.findViewById(android.R.id.summary)

        val preferenceItem = view.findViewById(R.id.nx_theme1_preference)
        // setPaddingRelative follows layout direction, so start and end swap sides in
        // right-to-left locales.
        preferenceItem?.setPaddingRelative(paddingStart, preferenceItem.paddingTop, paddingEnd, preferenceItem.paddingBottom)

        val context = preference.context

        if (titleView is TextView) {
            // Context.getColorStateList exists only from API 23, so older releases go through
            // Resources instead.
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
            // A null or empty sub-summary hides the line, and its colour is then not set.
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
                // Every built-in end icon gets these margins: 0 dp at the end and 16 dp at the
                // start, which is 48 px at density 3.
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val resources = context.resources
                params.marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0F, resources.displayMetrics).toInt()
                params.marginStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, resources.displayMetrics).toInt()
                endIconView.layoutParams = params
                if (endIcon == 1) {
                    endIconView.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.nx_color_btn_next))
                } else if (endIcon == 2) {
                    endIconView.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.nx_color_btn_more))
                    // The more button replaces those params with a -4 dp end margin (-12 px at
                    // density 3) and keeps the 16 dp start margin.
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
    }
}
