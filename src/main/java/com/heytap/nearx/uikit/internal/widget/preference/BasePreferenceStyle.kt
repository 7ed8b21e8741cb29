/*
 * Reads the icon, border, assignment and red-dot attributes of a preference row and applies them
 * when the row is bound. readStyledAttributes obtains the NearPreference styleable and passes it
 * to readAttributes, which copies the values into private fields. bindPreference then looks up
 * views by id in the holder and applies those fields to each view that is present with the
 * expected type. Attributes have to be read before the first bind, or the field defaults are used.
 * The icon radius is the only field that binding also writes, so a value computed on one bind
 * carries over into the next.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.widget.NearHintRedDot
import com.heytap.nearx.uikit.widget.NearRoundImageView

/**
 * Subclasses override readStyledAttributes and bindPreference and call super, so these shared
 * fields are filled and applied.
 */
abstract class BasePreferenceStyle {

    companion object {

    }

    /**
     * Corner radius in pixels given to the round icon. It starts from nxIconRadius and may be
     * replaced on bind by a value taken from the drawable's height.
     */
    private var iconRadius = 0
    private var minIconRadius = 0
    private var maxIconRadius = 0
    private var density = 0f
    private var hasTitleIcon = false
    private var assignmentText: CharSequence? = null

    private var isGroupMode = false
    private var hasBorder = false
    private var iconStyle = 1

    /**
     * Zero hides the matching red dot; any other value is passed to NearHintRedDot as its point
     * mode.
     */
    private var iconRedDotMode = 0
    private var endRedDotMode = 0
    private var endRedDotNumber = 0

    /**
     * Set again on every bind from the current holder, so they refer to the row bound most
     * recently.
     */
    private var iconRedDotView: View? = null
    private var endRedDotView: View? = null

    private var summary: CharSequence? = null

    open fun hasTitleIcon(): Boolean {
        return hasTitleIcon
    }

    open fun setSummary(summary: CharSequence?) {
        this.summary = summary
    }

    open fun applyDefaultStyle(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {

    }

    open fun readAttributes(context: Context, attrs: TypedArray) {
        isGroupMode = attrs.getBoolean(R.styleable.NearPreference_nxIsGroupMode, true)
        hasBorder = attrs.getBoolean(R.styleable.NearPreference_nxIsBorder, false)
        // The fallback 14 is in raw pixels, not dp, because getDimensionPixelSize returns its
        // default unconverted.
        iconRadius = attrs.getDimensionPixelSize(R.styleable.NearPreference_nxIconRadius, 14)

        density = context.resources.displayMetrics.density
        // Clamp bounds for the radius derived from the drawable. At density 3 they are 14 and 36
        // px; at density 2, 28/3 truncates to 9 and 72/3 to 24.
        minIconRadius = (14 * density / 3).toInt()
        maxIconRadius = (36 * density / 3).toInt()

        hasTitleIcon = attrs.getBoolean(R.styleable.NearPreference_nxHasTitleIcon, false)
        assignmentText = attrs.getText(R.styleable.NearPreference_nxAssignment)
        iconStyle = attrs.getInt(R.styleable.NearPreference_nxIconStyle, 1)
        iconRedDotMode = attrs.getInt(R.styleable.NearPreference_nxIconRedDotMode, 0)
        endRedDotMode = attrs.getInt(R.styleable.NearPreference_nxEndRedDotMode, 0)
        endRedDotNumber = attrs.getInt(R.styleable.NearPreference_nxEndRedDotNum, 0)
    }

    /**
     * The TypedArray is recycled as soon as readAttributes returns, so an override of
     * readAttributes must not keep a reference to it.
     */
    open fun readStyledAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.NearPreference, defStyleAttr, defStyleRes)
        readAttributes(context, typedArray)
        typedArray.recycle()
    }

    open fun bindPreference(preference: Preference, view: PreferenceViewHolder) {
        val imgLayout = view.findViewById(R.id.img_layout)
        iconRedDotView = view.findViewById(R.id.img_red_dot)
        endRedDotView = view.findViewById(R.id.jump_icon_red_dot)
        val rivIcon = view.findViewById(android.R.id.icon)
        if (rivIcon is NearRoundImageView) {
            // A view's height is zero until it has been laid out, so on a first bind the radius
            // from attributes, or from an earlier bind, is kept.
            if (rivIcon.height != 0) {
                rivIcon.drawable?.let {
                    // At density 3, a drawable 120 px tall gives 20, which lies inside 14..36; a
                    // 60 px drawable gives 10, which is raised to 14.
                    iconRadius = it.intrinsicHeight / 6
                    if (iconRadius < minIconRadius) {
                        iconRadius = minIconRadius
                    } else if (iconRadius > maxIconRadius) {
                        iconRadius = maxIconRadius
                    }
                }
            }

            rivIcon.setHasBorder(hasBorder)
            rivIcon.setBorderRectRadius(iconRadius)
            rivIcon.setType(iconStyle)
        }

        val assignmentView = view.findViewById(R.id.assignment)
        if (assignmentView is TextView) {
            // isEmpty treats null and "" the same way, so an unset nxAssignment hides the view.
            if (!TextUtils.isEmpty(assignmentText)) {
                assignmentView.text = assignmentText
                assignmentView.visibility = View.VISIBLE
            } else {
                assignmentView.visibility = View.GONE
            }
        }

        // The image container takes the icon's visibility; if the layout has no icon view, the
        // container is hidden.
        imgLayout?.let {
            it.visibility = rivIcon?.visibility ?: View.GONE
        }

        if (iconRedDotView is NearHintRedDot) {
            val hintRedDot = iconRedDotView as NearHintRedDot
            if (iconRedDotMode != 0) {
                // Reset comes before the new mode is set because a recycled holder may still carry
                // another row's dot state.
                hintRedDot.reset()
                hintRedDot.visibility = View.VISIBLE
                hintRedDot.pointMode = iconRedDotMode
                hintRedDot.invalidate()
            } else {
                hintRedDot.visibility = View.GONE
            }
        }

        if (endRedDotView is NearHintRedDot) {
            val hintRedDot = endRedDotView as NearHintRedDot
            if (endRedDotMode != 0) {
                hintRedDot.reset()
                hintRedDot.visibility = View.VISIBLE
                hintRedDot.pointMode = endRedDotMode
                // Only the end dot receives a count; the icon dot receives a mode only.
                hintRedDot.pointNumber = endRedDotNumber
                hintRedDot.invalidate()
            } else {
                hintRedDot.visibility = View.GONE
            }
        }
    }
}
