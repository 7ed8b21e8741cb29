/*
 * A switch preference whose row clicks go to a ClickListener instead of the default handler, and
 * whose selector background moves from the item view onto an inner layout. onBindViewHolder reads
 * the themed container's padding before calling super, then replaces the click handler and the
 * backgrounds.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.ThemeUtils

open class NearMultilevelSwitchPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleattr: Int = R.attr.NearMultilevelSwitchPreferenceStyle
) : NearSwitchPreference(context, attrs, defStyleattr) {

    var listener: ClickListener? = null

    override fun onBindViewHolder(view: PreferenceViewHolder) {
        // The !! calls mean the bound layout must contain both ids; otherwise the bind throws.
        val preference_themeView = view.findViewById(R.id.nx_theme1_preference)!!
        val titleLeft = preference_themeView.paddingStart

        val titleEnd = preference_themeView.paddingEnd

        val titleTop = preference_themeView.paddingTop
        val titleBottom = preference_themeView.paddingBottom

        super.onBindViewHolder(view)

        val headBg = view.findViewById(R.id.nx_multilevel_preference_layout_bg)!!
        if (ThemeUtils.isTheme2()) {
            (headBg as LinearLayout).gravity = Gravity.CENTER_VERTICAL
        }
        // Set after super, so it replaces any click handler installed there; with no listener, a
        // row click does nothing.
        view.itemView.setOnClickListener { view -> listener?.onClick3(view) }
        // The item background is cleared so that only the inner layout's selector shows.
        view.itemView.background = null
        headBg.setBackgroundResource(R.drawable.nx_color_preference_bg_selector)
    }

    interface ClickListener {
        fun onClick3(view: View)
    }
}
