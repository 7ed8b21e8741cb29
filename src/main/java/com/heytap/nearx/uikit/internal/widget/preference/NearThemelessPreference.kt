package com.heytap.nearx.uikit.internal.widget.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference

/**
 * A kit preference with no theme delegate: its row is the layout its style gives, bound by the
 * subclass.
 */
open class NearThemelessPreference(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : Preference(context, attrs, defStyleAttr)
