/*
 * A preference row that shows an optional trailing mark drawable and up to three status texts, all
 * read from XML attributes at construction and changeable later through setters. Each setter
 * stores a value only when it differs from the current one and then calls notifyChanged so the row
 * is bound again. onBindViewHolder then shows or hides each view from the stored values. A
 * click-style attribute can also force the themed row container to be clickable or not clickable.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.utils.DrawableUtils
import com.heytap.nearx.uikit.internal.widget.preference.NearThemelessPreference

open class NearJumpThemelessPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = R.attr.nxJumpPreferenceStyle, defStyleRes: Int = 0
) : NearThemelessPreference(
    context,
    attrs,
    defStyleAttrs
) {
    /**
     * When null, the mark view is hidden (GONE) on bind instead of showing an empty background.
     */
    private var mark: Drawable? = null

    private var status1: CharSequence? = null
    private var status2: CharSequence? = null
    private var status3: CharSequence? = null

    private var clickStyle: Int = 0

    /**
     * Values go through the public setters, so each value that differs from the field's initial
     * null also calls notifyChanged, exactly as a runtime change would.
     */
    init {

        val array = context.obtainStyledAttributes(
            attrs, R.styleable.NXColorJumpPreference, defStyleAttrs, 0
        )
        setMark(DrawableUtils.getDrawable(context, array, R.styleable.NXColorJumpPreference_nxJumpMark))
        setStatus1(array.getText(R.styleable.NXColorJumpPreference_nxJumpStatus1))
        setStatus2(array.getText(R.styleable.NXColorJumpPreference_nxJumpStatus2))
        setStatus3(array.getText(R.styleable.NXColorJumpPreference_nxJumpStatus3))
        // 0 is the default and matches neither branch in onBindViewHolder, so the container keeps
        // whatever clickability its layout gives it.
        clickStyle = array.getInt(R.styleable.NXColorJumpPreference_nxClickStyle, 0)
        // Every attribute is read before recycle, because the array must not be used after it is
        // recycled.
        array.recycle()
    }

    fun setStatus1(status1: CharSequence?) {
        // Comparison uses equals, so setting the same string again causes no rebind.
        if (status1 != this.status1) {
            this.status1 = status1
            notifyChanged()
        }
    }

    fun setStatus2(status2: CharSequence?) {
        if (status2 != this.status2) {
            this.status2 = status2
            notifyChanged()
        }
    }

    fun setStatus3(status3: CharSequence?) {
        if (status3 != this.status3) {
            this.status3 = status3
            notifyChanged()
        }
    }

    fun setMark(mark: Drawable?) {
        // Unlike the status setters, this compares by identity, so a different Drawable instance
        // always triggers a rebind even if it looks the same.
        if (this.mark !== mark) {
            this.mark = mark
            notifyChanged()
        }
    }

    override fun onBindViewHolder(view: PreferenceViewHolder) {
        super.onBindViewHolder(view)

        // The view is null when the bound layout lacks this id; the whole block is then skipped
        // and nothing else breaks.
        val markView = view.findViewById(R.id.nx_color_preference_widget_jump)
        if (markView != null) {
            val mark = mark
            if (mark != null) {
                markView.setBackgroundDrawable(mark)
                markView.visibility = View.VISIBLE
            } else {
                markView.visibility = View.GONE
            }
        }

        val themeView = view.findViewById(R.id.nx_theme1_preference)
        if (themeView != null) {
            // 1 makes the container not clickable and 2 makes it clickable; any other value leaves
            // it untouched.
            when (clickStyle) {
                1 -> {
                    themeView!!.isClickable = false
                }
                2 -> {
                    themeView!!.isClickable = true
                }
            }
        }


        val statusText1 = view.findViewById(R.id.color_statusText1) as? TextView
        if (statusText1 != null) {
            val status1 = status1
            // isEmpty treats null and "" the same, so clearing a status with either hides its
            // view; GONE also removes the space it took.
            if (!TextUtils.isEmpty(status1)) {
                statusText1.text = status1
                statusText1.visibility = View.VISIBLE
            } else {
                statusText1.visibility = View.GONE
            }
        }
        val statusText2 = view.findViewById(R.id.color_statusText2) as? TextView
        if (statusText2 != null) {
            val status2 = status2
            if (!TextUtils.isEmpty(status2)) {
                statusText2.text = status2
                statusText2.visibility = View.VISIBLE
            } else {
                statusText2.visibility = View.GONE
            }
        }
        val statusText3 = view.findViewById(R.id.color_statusText3) as? TextView
        if (statusText3 != null) {
            val status3 = status3
            if (!TextUtils.isEmpty(status3)) {
                statusText3.text = status3
                statusText3.visibility = View.VISIBLE
            } else {
                statusText3.visibility = View.GONE
            }
        }
    }
}
