/*
 * Builds a preference whose summary text can hold clickable links. Padding read from the style at
 * construction is applied to every bound row through the layout binder. The summary TextView gets
 * link movement, a transparent highlight and LinkTouchListener for pressed feedback.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.ComponentFactory
import com.heytap.nearx.uikit.internal.widget.preference.PreferenceLayoutBinder

class NearSpannablePreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.preferenceStyle
) : Preference(context, attrs, defStyleAttr) {

    private val delegate: PreferenceLayoutBinder =
        ComponentFactory.createPreferenceLayoutBinder()

    private var paddingTop = 0
    private var paddingBottom = 0
    private var paddingStart = 0
    private var paddingEnd = 0

    init {
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.NearSpannablePreference,
            defStyleAttr,
            0
        )
        paddingTop = a.getDimensionPixelSize(R.styleable.NearSpannablePreference_android_paddingTop, 0)
        paddingBottom = a.getDimensionPixelSize(R.styleable.NearSpannablePreference_android_paddingBottom, 0)
        // Start and end padding fall back to 20dp converted to pixels for the current display
        // density, e.g. 60 px at a density of 3.0; top and bottom default to 0.
        paddingStart = a.getDimensionPixelSize(
            R.styleable.NearSpannablePreference_android_paddingStart,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20.0f, context.resources.displayMetrics
            ).toInt()
        )
        paddingEnd = a.getDimensionPixelSize(
            R.styleable.NearSpannablePreference_android_paddingEnd,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20.0f, context.resources.displayMetrics
            ).toInt()
        )
        a.recycle()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        delegate.bindPadding(holder, paddingStart, paddingTop, paddingEnd, paddingBottom)
        (holder.findViewById(android.R.id.summary) as? TextView)?.apply {
            // The transparent highlight hides the selection tint that LinkMovementMethod draws
            // over a tapped link, so LinkTouchListener's pressed state is the visible feedback.
            highlightColor = context.resources.getColor(android.R.color.transparent)
            movementMethod = LinkMovementMethod.getInstance()
            setOnTouchListener(LinkTouchListener(this))
        }
    }
}
