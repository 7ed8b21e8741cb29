/*
 * Styles a preference row. readStyledAttributes copies sub-summary text, the end icon choice, text
 * colors, force-dark flags and start/end padding from the NearPreference styleable into fields,
 * and bindPreference later applies those fields to the views found in the PreferenceViewHolder.
 * The fields are the only state the two methods share, so attributes must be read before any bind.
 * Until then, colors stay null, padding is 0 and the sub-summary is hidden. Any color left unset
 * falls back to a library color resource, resolved through the API-level branch in
 * resolveColorStateList.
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

internal class NearPreferenceThemeOne : BasePreferenceStyle() {

    /**
     * Assigned only from XML in readStyledAttributes. A null or zero-length value hides the
     * sub-summary view on every bind.
     */
    private var subSummary: String? = null

    private var endIcon: Drawable? = null
    /**
     * Defaults to 0 when the attribute is absent. In bindPreference, 1 and 2 select built-in
     * drawables, and the value is ignored whenever endIcon is non-null.
     */
    private var endIconType: Int = 0
    
    /**
     * A null color means the attribute was unset, and bindPreference then uses the matching
     * library default color.
     */
    private var titleColor:ColorStateList? = null
    private var summaryColor:ColorStateList? = null
    private var subSummaryColor:ColorStateList? = null
    private var paddingStart = 0
    private var paddingEnd = 0
    
    /**
     * Both flags default to true when their attributes are absent, and they are applied only on
     * Android Q and later.
     */
    private var titleForceDarkAllowed = true
    private var summaryForceDarkAllowed = true

    override fun readStyledAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        super.readStyledAttributes(context, attrs, defStyleAttr, defStyleRes)

        // Every value is read before ta.recycle() below, because a recycled TypedArray must not be
        // read again.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.NearPreference, defStyleAttr, defStyleRes)

        subSummary = ta.getString(R.styleable.NearPreference_nxSubSummary)
        endIcon = DrawableUtils.getDrawable(context, ta, R.styleable.NearPreference_nxCustomEndIcon)
        endIconType = ta.getInt(R.styleable.NearPreference_nxEndIcon, 0)

        titleColor = ta.getColorStateList(R.styleable.NearPreference_nxTitleColor)
        titleForceDarkAllowed = ta.getBoolean(R.styleable.NearPreference_nxTitleForceDarkAllowed, true)
        summaryForceDarkAllowed = ta.getBoolean(R.styleable.NearPreference_nxSummaryForceDarkAllowed, true)
        summaryColor = ta.getColorStateList(R.styleable.NearPreference_nxSummaryColor)
        subSummaryColor = ta.getColorStateList(R.styleable.NearPreference_nxSubSummaryColor)

        // Without android:paddingStart this falls back to the nx_preference_padding_theme1
        // dimension. paddingEnd uses the same fallback, so both sides match unless overridden.
        paddingStart = ta.getDimensionPixelSize(R.styleable.NearPreference_android_paddingStart,
                context.resources.getDimensionPixelSize(R.dimen.nx_preference_padding_theme1))

        paddingEnd = ta.getDimensionPixelSize(R.styleable.NearPreference_android_paddingEnd,
                context.resources.getDimensionPixelSize(R.dimen.nx_preference_padding_theme1))

        ta.recycle()
    }

    override fun bindPreference(preference: Preference, holder: PreferenceViewHolder) {
        super.bindPreference(preference, holder)

        // findViewById returns null when the layout lacks an id. The is-checks and the safe call
        // below then skip that view.
        val subSummaryView = holder.findViewById(R.id.sub_summary)
        val endIconView: View? = holder.findViewById(R.id.double_row_widget)

        val title = holder.findViewById(android.R.id.title)
        val summary = holder.findViewById(android.R.id.summary)
        val rootLayout = holder.findViewById(R.id.nx_theme1_preference)

        // Only start and end change. Top and bottom are read back from the view, so they keep the
        // layout's values, and relative padding swaps sides in right-to-left layouts.
        rootLayout?.setPaddingRelative(paddingStart, rootLayout.paddingTop, paddingEnd, rootLayout.paddingBottom)
        
        val context = preference.context
        if (title is TextView){
            if(titleColor != null){
                // The !! is needed because Kotlin does not smart-cast a mutable property after its
                // null check.
                title.setTextColor(titleColor!!)
            }else {
                title.setTextColor(resolveColorStateList(context, R.color.nx_color_preference_title_color))
            }
            // setForceDarkAllowed exists only from API 29, hence the guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                title.setForceDarkAllowed(titleForceDarkAllowed)
            }
        }

        if(summary is TextView){
            if(summaryColor != null){
                summary.setTextColor(summaryColor!!)
            }else{
                summary.setTextColor(resolveColorStateList(context, R.color.nx_preference_secondary_text_color))
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                summary.setForceDarkAllowed(summaryForceDarkAllowed)
            }
        }


        if (subSummaryView is TextView) {
            // isEmpty treats null and zero-length alike. Either one makes the view GONE, so it
            // takes no space in the row.
            if (TextUtils.isEmpty(subSummary)) {
                subSummaryView.visibility = View.GONE
            } else {
                subSummaryView.visibility = View.VISIBLE
                subSummaryView.text = subSummary
                if(subSummaryColor != null){
                    subSummaryView.setTextColor(subSummaryColor!!)
                }else{
                    subSummaryView.setTextColor(resolveColorStateList(context, R.color.nx_preference_sub_summary_text_color))
                }
            }
        }

        if (endIconView is ImageView) {
            // A custom drawable takes priority over endIconType and leaves the view's existing
            // layout params untouched.
            if (endIcon != null) {
                endIconView.setImageDrawable(endIcon)
            } else {
                val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val displayMetrics = context.resources.displayMetrics
                // applyDimension multiplies dp by density, and toInt truncates toward zero. At
                // density 2.0 this gives an end margin of 0px and a start margin of 32px; at
                // density 1.33, 16dp becomes 21.28, which truncates to 21.
                params.marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, displayMetrics).toInt()
                params.marginStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, displayMetrics).toInt()
                endIconView.layoutParams = params 

                // For types other than 1 and 2, the margins above are still applied and the
                // drawable is cleared.
                if(endIconType == 1){
                    endIconView.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.nx_color_btn_next))
                }else if (endIconType == 2){
                    endIconView.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.nx_color_btn_more))

                    // These params replace the ones just applied and add a negative end margin. At
                    // density 2.0 that is -4dp, or -8px, which lets the icon reach further toward
                    // the end than type 1.
                    val params2 = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    params2.marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -4f, displayMetrics).toInt()
                    params2.marginStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, displayMetrics).toInt()
                    endIconView.layoutParams = params2
                } else {
                    endIconView.setImageDrawable(null)
                }
            }
        }
    }

    /**
     * Context.getColorStateList exists from API 23. Older devices use the deprecated Resources
     * overload, which resolves the color without a theme.
     */
    private fun resolveColorStateList(context: Context, colorResId: Int): ColorStateList =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context.getColorStateList(colorResId)
            } else @Suppress("DEPRECATION") {
                context.resources.getColorStateList(colorResId)
            }

}
