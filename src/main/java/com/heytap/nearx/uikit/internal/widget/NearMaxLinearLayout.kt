/*
 * A LinearLayout that limits its measured width and height. The height limit is taken from the
 * portrait or landscape setting, chosen by how the display is currently oriented. onMeasure
 * measures once and, only if a limit is exceeded, measures again with an exact size at that limit.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.heytap.nearx.uikit.R

class NearMaxLinearLayout : LinearLayout {

    private var mContext: Context? = null

    /**
     * Maximum width of this view.
     */
    private var maxWidth: Int = 0

    private var portraitMaxHeight: Int = 0

    private var landscapeMaxHeight: Int = 0

    /**
     * Without attributes every limit stays 0, which means no limit until setMaxWidth is called.
     */
    constructor(context: Context) : super(context) {
        mContext = context

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.NearMaxLinearLayout
        )
        maxWidth =
            a.getDimensionPixelSize(R.styleable.NearMaxLinearLayout_nearMaxWidth, 0)
        portraitMaxHeight =
            a.getDimensionPixelSize(R.styleable.NearMaxLinearLayout_nxPortraitMaxHeight, 0)
        landscapeMaxHeight =
            a.getDimensionPixelSize(R.styleable.NearMaxLinearLayout_nxLandscapeMaxHeight, 0)
        a.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        val height = measuredHeight
        var newWidthMeasureSpec = widthMeasureSpec
        var newHeightMeasureSpec = heightMeasureSpec
        var measure = false
        // A width of 0 means no limit. Content at 1200 with a limit of 800 is measured again at
        // exactly 800.
        if (maxWidth != 0 && width > maxWidth) {
            newWidthMeasureSpec =
                MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY)
            measure = true
        }
        // A measured size above a set cap (0 means none) is remeasured at exactly the cap. For example, content
        // measured at 900 with a cap of 600 ends up exactly 600 tall.
        val maxHeight = maxHeight
        if (maxHeight != 0 && height > maxHeight) {
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY)
            measure = true
        }
        // The second pass runs only when a limit was hit. The other dimension is passed through
        // with its original spec.
        if (measure) {
            super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec)
        }
    }

    private val maxHeight: Int
        get() {
            val metrics = context.resources.displayMetrics
            // The display is portrait only when it is narrower than it is tall; a square display
            // uses the landscape limit.
            return if (metrics.widthPixels < metrics.heightPixels) portraitMaxHeight else landscapeMaxHeight
        }

    /**
     * Requests no layout, so the new limit only takes effect at the next measure pass.
     */
    fun setMaxWidth(maxWidth: Int) {
        this.maxWidth = maxWidth
    }
}
