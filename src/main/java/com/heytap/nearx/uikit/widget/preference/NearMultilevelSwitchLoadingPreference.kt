package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R

open class NearMultilevelSwitchLoadingPreference : NearSwitchLoadingPreference {
    var listener: ClickListener? = null

        @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.NearMultilevelSwitchLoadingPreferenceStyle
    ) : super(context, attrs, defStyleAttr) {
    }

    override fun onBindViewHolder(view: PreferenceViewHolder) {
        super.onBindViewHolder(view)
        // This is set after super, so it replaces any row click handler installed there; row
        // clicks go only to the listener's onClick2 and do nothing while none is set.
        view.itemView.setOnClickListener { v -> listener?.onClick2(v) }
    }

    interface ClickListener {
        fun onClick2(view: View)
    }
}
