/*
 * Lays out navigation items in one horizontal row. The available width, less an edge padding on
 * each side, is split evenly among the children, and the remainder is given out one pixel at a
 * time. For each visible child, onMeasure resets the icon's top margin, sets icon and title
 * alignment through applyItemAlignment and alignTitle (every case shown uses center), then
 * measures it through setChildPaddingAndMeasure, which reads the shares stored in tempChildWidths.
 * The row's width is the sum of the children's measured widths, and its height is itemHeight,
 * which setItemHeight has to set before measurement.
 */
package com.heytap.nearx.uikit.internal.widget.navigation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.heytap.nearx.uikit.R

class ToolNavigationMenuView : BottomNavigationMenuView {

    companion object {
        private const val ALIGN_CENTER = 0
        private var ALIGN_START = 1
        private var ALIGN_END = 2
    }

    /**
     * Stays 0 until setItemHeight is called; used as the exact height for every child and for this
     * view.
     */
    private var itemHeight: Int = 0
    private var edgeItemPadding: Int = 0
    /**
     * Holds one slot per child position; onMeasure fills it with each child's width share and
     * setChildPaddingAndMeasure reads it back.
     */
    private lateinit var tempChildWidths: IntArray
    private var itemMinWidth: Int = 0
    private var itemIconMarginHorizontal: Int = 0
    private var iconMarginTop: Int = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The init block runs inside every constructor, after the super constructor returns, so these
     * values are still 0 while the superclass is being constructed.
     */
    init {
        edgeItemPadding = resources.getDimensionPixelSize(R.dimen.NXcolor_tool_navigation_edge_item_padding)
        tempChildWidths = IntArray(BottomNavigationMenu.getMaxItemCount())
        itemMinWidth = resources.getDimensionPixelSize(R.dimen.NXcolor_tool_navigation_item_min_width)
        itemIconMarginHorizontal = resources.getDimensionPixelSize(R.dimen.NXcolor_tool_navigation_item_icon_margin_horizontal)
        this.iconMarginTop = resources.getDimensionPixelSize(R.dimen.NXcolor_tool_navigation_icon_margin_top)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val isRtl: Boolean
        get() = layoutDirection == View.LAYOUT_DIRECTION_RTL

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: a 1000 px spec with a 24 px edge padding leaves 952 px to share.
        val width = MeasureSpec.getSize(widthMeasureSpec) - edgeItemPadding * 2

        val childCount = childCount

        val heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY)
        // With no children the divisor is 1, which avoids dividing by zero; extra is then the
        // whole width but the loops do not run.
        val divisor = if (childCount == 0) 1 else childCount
        val itemWidth = width / divisor
        // Continuing the example with 3 children: 952 / 3 = 317, so extra = 952 - 951 = 1, and
        // child 0 gets 318.
        var extra = width - itemWidth * childCount

        for (i in 0 until childCount) {
            tempChildWidths[i] = itemWidth
            if (extra > 0) {
                tempChildWidths[i]++
                extra--
            }
        }
        var visibleItemCount = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The !! throws if a child lacks either view.
            val titleView = child.findViewById<TextView>(R.id.normalLable)!!
            val layoutParams = child.findViewById<View>(R.id.icon)!!.layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = iconMarginTop
            val titleWidth = titleView.paint.measureText(titleView.text.toString()).toInt()
            if (child.visibility != View.GONE) {
                // Cases use childCount and raw index i, so GONE children still count when deciding
                // which item is first or last.
                when (childCount) {
                    1 -> {
                        applyItemAlignment(layoutParams, ALIGN_CENTER)
                        alignTitle(titleWidth, titleView, ALIGN_CENTER)
                        // With one item, dividend 1 halves its share and both edge paddings are
                        // added: 952 / 2 + 48 = 524.
                        setChildPaddingAndMeasure(child, i, edgeItemPadding, edgeItemPadding, heightSpec, 1)
                    }
                    // The first item gets the start edge padding, the last gets the end edge
                    // padding, and middle items get none, so the outer items are wider by
                    // edgeItemPadding.
                    2, 3 -> if (i == 0) {
                        applyItemAlignment(layoutParams, ALIGN_CENTER)
                        alignTitle(titleWidth, titleView, ALIGN_CENTER)
                        setChildPaddingAndMeasure(child, i, edgeItemPadding, 0, heightSpec, 0)
                    } else if (i == childCount - 1) {
                        applyItemAlignment(layoutParams, ALIGN_CENTER)
                        alignTitle(titleWidth, titleView, ALIGN_CENTER)
                        setChildPaddingAndMeasure(child, i, 0, edgeItemPadding, heightSpec, 0)
                    } else {
                        applyItemAlignment(layoutParams, ALIGN_CENTER)
                        alignTitle(titleWidth, titleView, ALIGN_CENTER)
                        setChildPaddingAndMeasure(child, i, 0, 0, heightSpec, 0)
                    }
                    4, 5 -> if (i == 0) {
                        applyItemAlignment(layoutParams, ALIGN_CENTER)
                        alignTitle(titleWidth, titleView, ALIGN_CENTER)
                        setChildPaddingAndMeasure(child, i, edgeItemPadding, 0, heightSpec, 0)
                    } else if (i == childCount - 1) {
                        applyItemAlignment(layoutParams, ALIGN_CENTER)
                        alignTitle(titleWidth, titleView, ALIGN_CENTER)
                        setChildPaddingAndMeasure(child, i, 0, edgeItemPadding, heightSpec, 0)
                    } else {
                        applyItemAlignment(layoutParams, ALIGN_CENTER)
                        alignTitle(titleWidth, titleView, ALIGN_CENTER)
                        setChildPaddingAndMeasure(child, i, 0, 0, heightSpec, 0)
                    }
                    else -> { }
                }

                // Fixing the layout params width to the measured width makes later layout use
                // exactly this size.
                val layoutParams1 = child.layoutParams
                layoutParams1.width = child.measuredWidth
                // Despite its name, this adds up the widths of the visible children.
                visibleItemCount += child.measuredWidth
            }
        }

        // The spec is EXACTLY the same sum, so the sum is returned: 342 + 317 + 341 = 1000 in the
        // three-item example.
        setMeasuredDimension(View.resolveSizeAndState(visibleItemCount, MeasureSpec.makeMeasureSpec(visibleItemCount, MeasureSpec.EXACTLY), 0),
                View.resolveSizeAndState(itemHeight, heightSpec, 0))

    }

    /**
     * Only stores the value for onMeasure; super is not called.
     */
    override fun setItemHeight(itemHeight: Int) {
        this.itemHeight = itemHeight
    }

    /**
     * Maps the alignment to a RelativeLayout rule. addRule leaves any other rule already set on
     * these params in place.
     */
    private fun applyItemAlignment(layoutParams: RelativeLayout.LayoutParams, align: Int) {
        val alignRuleVerb: Int = when (align) {
            ALIGN_START -> {
                RelativeLayout.ALIGN_PARENT_START
            }
            ALIGN_END -> {
                RelativeLayout.ALIGN_PARENT_END
            }
            else -> {
                RelativeLayout.CENTER_HORIZONTAL
            }
        }
        layoutParams.addRule(alignRuleVerb, RelativeLayout.TRUE)
        // Horizontal margins are physical sides: the start-side margin goes on the left in LTR and
        // on the right in RTL.
        if (!isRtl) {
            layoutParams.leftMargin = if (align == ALIGN_START) {
                itemIconMarginHorizontal
            } else {
                0
            }
            layoutParams.rightMargin = if (align == ALIGN_END) {
                itemIconMarginHorizontal
            } else {
                0
            }
        } else {
            layoutParams.rightMargin = if (align == ALIGN_START) {
                itemIconMarginHorizontal
            } else {
                0
            }
            layoutParams.leftMargin = if (align == ALIGN_END) {
                itemIconMarginHorizontal
            } else {
                0
            }
        }
    }

    private fun setChildPaddingAndMeasure(child: View, position: Int, startPadding: Int, endPadding: Int,
                                          heightSpec: Int, dividend: Int) {
        // startPadding and endPadding are logical sides, swapped onto the physical left and right
        // under RTL.
        child.setPadding(if (isRtl) endPadding else startPadding, 0, if (isRtl) startPadding else endPadding, 0)
        // A value of 1 halves the precomputed item width; any other value keeps it whole
        val itemMeasureSpec = MeasureSpec.makeMeasureSpec(tempChildWidths[position] / (if (dividend == 1) 2 else 1) + startPadding + endPadding, MeasureSpec.EXACTLY)
        // The width spec is EXACTLY the share plus both paddings, so padding widens the item
        // instead of eating into its share.
        child.measure(itemMeasureSpec, heightSpec)
    }

    /**
     * Caps the text width at itemMinWidth. For start or end alignment, the title is padded by half
     * the gap: with itemMinWidth 60 and text 40, the padding is 10. Center alignment clears all
     * padding.
     */
    private fun alignTitle(textWidth: Int, titleView: TextView, align: Int) {
        val itemWidth = if (textWidth >= itemMinWidth) {
            itemMinWidth
        } else {
            textWidth
        }
        when (align) {
            ALIGN_START -> {
                titleView.textAlignment = TEXT_ALIGNMENT_VIEW_START
                titleView.setPadding(if (isRtl) 0 else (itemMinWidth - itemWidth) / 2, 0,
                        if (isRtl) (itemMinWidth - itemWidth) / 2 else 0, 0)
            }
            ALIGN_END -> {
                titleView.textAlignment = TEXT_ALIGNMENT_VIEW_END
                titleView.setPadding(if (isRtl) (itemMinWidth - itemWidth) / 2 else 0, 0,
                        if (isRtl) 0 else (itemMinWidth - itemWidth) / 2, 0)
            }
            ALIGN_CENTER -> {
                titleView.textAlignment = TEXT_ALIGNMENT_CENTER
                titleView.setPadding(0, 0, 0, 0)
            }
        }
    }

}
