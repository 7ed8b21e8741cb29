/*
 * Gives a bound preference row a themed look. The container with id nx_theme1_preference receives
 * the given relative padding and a minimum height of 64dp. The standard title and summary
 * TextViews receive theme color state lists. Colors are read through a helper that uses the
 * Context call on Android M and later and the Resources call on older versions.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.util.TypedValue
import android.widget.TextView

import androidx.preference.PreferenceViewHolder

import com.heytap.nearx.uikit.R

class ThemedPreferenceStyle : PreferenceLayoutBinder() {

    override fun bindPadding(holder: PreferenceViewHolder, start: Int, top: Int, end: Int, bottom: Int) {
        // setPaddingRelative places start and end on the left or right according to the view's
        // layout direction.
        holder.findViewById(R.id.nx_theme1_preference)?.let {
            it.setPaddingRelative(start, top, end, bottom)
            // The 64dp value is converted with the screen density and truncated by toInt. For
            // example, a density of 2.75 gives 176px.
            it.minimumHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                64f,
                it.resources.displayMetrics
            ).toInt()
        }
        val titleView = holder.findViewById(android.R.id.title)
        // The is-check skips a title that is missing or is not a TextView.
        if (titleView is TextView) {
            titleView.setTextColor(titleView.context.resolveColorStateList(R.color.nx_color_preference_title_color_theme))
        }
        val summaryView = holder.findViewById(android.R.id.summary)
        if (summaryView is TextView) {
            summaryView.setTextColor(
                summaryView.context.resolveColorStateList(
                    R.color.nx_preference_secondary_text_color_theme
                )
            )
        }
    }

    private fun Context.resolveColorStateList(colorRes: Int): ColorStateList {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getColorStateList(colorRes)
        } else {
            resources.getColorStateList(colorRes)
        }
    }
}
