package com.heytap.nearx.uikit.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.AppBarLayout

/**
 * The kit's app bar, holding a NearToolbar and optionally a NearSearchView.
 */
open class NearAppBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppBarLayout(context, attrs)
