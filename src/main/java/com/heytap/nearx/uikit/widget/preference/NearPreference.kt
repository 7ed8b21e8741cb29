package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.ComponentFactory
import com.heytap.nearx.uikit.internal.widget.preference.BasePreferenceStyle

/**
 * A basic preference whose styling and binding are handled by a delegate.
 *
 * @see [[BasePreferenceStyle]]
 */
open class NearPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = R.attr.NearPreferenceStyle
) : Preference(context, attrs, defStyleAttrs) {
    companion object

    private var delegate: BasePreferenceStyle

    init {
        // The factory result must be a BasePreferenceStyle, or this cast throws at construction.
        delegate = ComponentFactory.createNearPreferenceDelegate() as BasePreferenceStyle
        delegate.applyDefaultStyle(context, attrs, defStyleAttrs)
        delegate.readStyledAttributes(context, attrs, defStyleAttrs, 0)
        // This passes the summary as already read by the Preference constructor.
        delegate.setSummary(summary)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The delegate runs after super, so its binding wins over the default one.
        delegate.bindPreference(this, holder)
    }
}
