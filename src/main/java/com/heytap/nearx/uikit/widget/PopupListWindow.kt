/*
 * Shows a list of PopupListItem rows in a PopupWindow next to an anchor view, sized to its widest
 * and total item height and placed above or below the anchor. setItems (or a custom adapter) must
 * supply an adapter before show, which gathers anchor and screen geometry and then runs
 * computeAnchorOffset, updateSize and computePosition in that order, since each uses the fields
 * the previous one filled. Only when both axes fit does it set the content, compute the scale
 * pivot, start the scale-and-fade-in animation and call showAtLocation. dismiss plays a fade-out
 * whose listener calls dismissNow, while a layout change of the anchor's root view dismisses at
 * once.
 */
package com.heytap.nearx.uikit.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.PopupWindow
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.popupwindow.DefaultAdapter
import com.heytap.nearx.uikit.internal.widget.popupwindow.MultiSelectAdapter
import com.heytap.nearx.uikit.internal.widget.popupwindow.PopupListItem
import com.heytap.nearx.uikit.internal.widget.popupwindow.SingleSelectAdapter

/**
 * Usage:
 * PopupListWindow lw = new PopupListWindow(this);
 * lw.setItems(...);
 * lw.show(anchorView) / lw.dismiss();
 */
open class PopupListWindow(mContext: Context) : PopupWindow(mContext), View.OnLayoutChangeListener {

    /**
     * Reassigned on every show. windowFrame is the visible display frame clipped to the root
     * bounds, and anchorRect is the anchor's visible bounds; both are in screen coordinates.
     */
    private var windowFrame = Rect()
    private var anchorRect = Rect()
    private var rootRect = Rect()
    private val context = mContext
    /**
     * Final x/y passed to showAtLocation, in the frame reached by subtracting anchorOffset from
     * screen coordinates.
     */
    private val location = Point()
    /**
     * Scratch array, overwritten by several getLocation calls in a row.
     */
    private val rootLocation = intArrayOf(0, 0)
    /**
     * Root view's screen location minus its in-window location.
     */
    private val anchorOffset = intArrayOf(0, 0)
    /**
     * Left, top, right, bottom amounts by which the anchor rect is grown before placement.
     */
    private val anchorMargins = intArrayOf(0, 0, 0, 0)
    /** 缩放动效时长 */
    private val scaleDuration = context.resources.getInteger(R.integer.NXtheme1_animation_time_move_veryfast)
    /** 透明度动效时长 */
    private val alphaDuration = context.resources.getInteger(R.integer.NXtheme1_animation_time_move_veryfast)
    /** 缩放动效插值器 */
    private var scaleInterpolator: Interpolator =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop a linear interpolator is used; alphaInterpolator reuses this same
            // instance.
            AnimationUtils.loadInterpolator(context, R.anim.nx_curve_opacity_inout)
        } else {
            LinearInterpolator()
        }
    /** 消失动画事件监听器 */
    private val animationListener: Animation.AnimationListener = object : Animation.AnimationListener {
        // Attached only to the dismiss fade, so isAnimating is true only while fading out.
        override fun onAnimationStart(animation: Animation) {
            isAnimating = true
        }

        // When the fade finishes, the window is really closed.
        override fun onAnimationEnd(animation: Animation) {
            dismissNow()
            isAnimating = false
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }
    /** PopupListWindow内部item数据 */
    private var items: List<PopupListItem> = ArrayList()
    /** 透明度动效插值器 */
    private val alphaInterpolator: Interpolator = scaleInterpolator
    /** PopupListWindow最小宽度 */
    private val minWidth = context.resources.getDimensionPixelSize(R.dimen.nx_popup_list_window_min_width)
    /** ListWindow */
    var listView: ListView? = null
        private set
    /** 父布局 */
    private val contentView: ViewGroup
    /** 临时用来测量的ListView */
    private val tempListView = ListView(context)
    /** ListWindow内边距 */
    private var padding: Rect? = null
    /** 是否向上展开 */
    private var isDropUp = false
    /** 动画状态 */
    private var isAnimating: Boolean = false
    /**
     * Picks the adapter class in createAdapter.
     */
    private var selectMode = NORMAL_MODE
    /** 默认选中位置 */
    private var selectedPosition: Int = 0
    private var showListener: OnShowListener? = null
    /**
     * Built by setItems; customAdapter, when set, takes precedence over it in show.
     */
    private var listAdapter: BaseAdapter? = null
    private var customAdapter: BaseAdapter? = null
    /**
     * Assigned in show; updateSize reads it, so calling updateSize before the first successful
     * show throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: BaseAdapter
    private var anchorView: View? = null
    private var onItemClickListener: AdapterView.OnItemClickListener? = null
    /** 缩放动效的x轴基准点，相对于自身的比例 */
    private var pivotX: Float = 0.toFloat()
    /** 缩放动效的y轴基准点，相对于自身的比例 */
    private var pivotY: Float = 0.toFloat()
    /** 竖直方向能否放下ListWindow */
    private var fitsVertically: Boolean = false
    /** 水平方向能否放下ListWindow */
    private var fitsHorizontally: Boolean = false

    /**
     * tempListView serves only as the parent passed to getView while measuring, so dividers are
     * cleared.
     */
    init {
        tempListView.divider = null
        tempListView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        contentView = createContentView(context) as FrameLayout
        // A transparent window background lets the content view's own themed background and
        // padding show.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Without clipping, the window may be placed partly outside the screen bounds.
        setClippingEnabled(false)
        // Platform enter/exit transitions are removed on M+ so only the view animations below
        // play.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            exitTransition = null
            enterTransition = null
        }
    }

    /** PopupListWindow选项 */
    fun setItems(items: List<PopupListItem>?) {
        // A null list is ignored and the previous items and adapter stay.
        if (items == null) return
        this.items = items
        // A new adapter is built on every call, using the current selectMode.
        listAdapter = createAdapter(items) as BaseAdapter
    }

    fun setOnShowListener(listener: OnShowListener?) {
        // Null leaves the existing listener in place; it cannot be cleared here.
        if (listener == null) return
        this.showListener = listener
    }

    /** 创建PopupListWindow内容布局 */
    private fun createContentView(context: Context): ViewGroup {
        val view = LayoutInflater.from(context).inflate(R.layout.nx_popup_list_window_layout, null)
        val contentView = view as FrameLayout
        listView = contentView.findViewById(R.id.popup_list_view)
        // The theme attribute wins; the packaged drawable is used only if the theme gives none.
        val ta = context.theme.obtainStyledAttributes(intArrayOf(R.attr.nxPopupListWindowBackground))
        var background = ta.getDrawable(0)
        if (background == null) {
            background = context.resources.getDrawable(R.drawable.nx_popup_list_window_bg)
        }

        // The background's padding is kept for updateSize and getAvailableWidth, which add or
        // subtract it.
        padding = Rect()
        background?.getPadding(padding!!)
        contentView.background = background

        ta.recycle()
        return contentView
    }

    /** 显示PopupListWindow */
    fun show(anchor: View?) {
        // 防止重复弹出
        if (anchor == null || (listAdapter == null && customAdapter == null) || isShowing
                || anchor.windowToken == null) {
            return
        }

        // Removing before adding keeps exactly one registration on the root view across repeated
        // shows.
        this.anchorView = anchor
        anchorView?.rootView?.removeOnLayoutChangeListener(this)
        anchorView?.rootView?.addOnLayoutChangeListener(this)

        // The guard above ensures at least one adapter is non-null here.
        val newAdapter = customAdapter ?: listAdapter
        if (newAdapter != null) {
            adapter = newAdapter
        }
        // A single-select adapter with no selection (-1) gets selectedPosition, which is 0 unless
        // changed.
        if (adapter is SingleSelectAdapter) {
            if ((adapter as SingleSelectAdapter).getSelectedPosition() == -1) {
                (adapter as SingleSelectAdapter).setSelectedPosition(selectedPosition)
            }
        }
        listView?.adapter = adapter
        // A null listener does not replace one set on an earlier show.
        if (onItemClickListener != null) {
            listView?.onItemClickListener = onItemClickListener
        }

        windowFrame = Rect()
        anchorRect = Rect()
        rootRect = Rect()
        anchorView?.getWindowVisibleDisplayFrame(windowFrame)
        anchorView?.getGlobalVisibleRect(anchorRect)
        anchorView?.rootView?.getGlobalVisibleRect(rootRect)
        // Growing the anchor rect by the margins makes the popup keep that distance from the
        // anchor.
        anchorRect.left -= anchorMargins[0]
        anchorRect.top -= anchorMargins[1]
        anchorRect.right += anchorMargins[2]
        anchorRect.bottom += anchorMargins[3]
        anchorView?.rootView?.getLocationOnScreen(rootLocation)
        // Global visible rects are relative to the root's window; adding the root's screen
        // location makes them screen coordinates like windowFrame.
        anchorRect.offset(rootLocation[0], rootLocation[1])
        rootRect.offset(rootLocation[0], rootLocation[1])
        // 将可见区域限制在根布局范围内
        windowFrame.left = Math.max(windowFrame.left, rootRect.left)
        windowFrame.top = Math.max(windowFrame.top, rootRect.top)
        windowFrame.right = Math.min(windowFrame.right, rootRect.right)
        windowFrame.bottom = Math.min(windowFrame.bottom, rootRect.bottom)

        // Order matters: updateSize needs windowFrame and padding, computePosition needs the new
        // width and height.
        computeAnchorOffset()
        updateSize()
        computePosition()

        // If either axis does not fit, nothing is shown and the show listener is not called.
        if (fitsVertically && fitsHorizontally) {
            setContentView(contentView)
            computePivot()
            startShowAnimation()
            showAtLocation(anchorView, Gravity.NO_GRAVITY, location.x, location.y)
            showListener?.onShow()
        }
    }

    /** 获取锚点距离屏幕坐标 */
    private fun computeAnchorOffset() {
        // Example: root at screen (0, 80) and in window (0, 0) gives anchorOffset (0, 80).
        anchorView?.rootView?.getLocationOnScreen(rootLocation)
        anchorOffset[0] = rootLocation[0]
        anchorOffset[1] = rootLocation[1]
        anchorView?.rootView?.getLocationInWindow(rootLocation)
        anchorOffset[0] -= rootLocation[0]
        anchorOffset[1] -= rootLocation[1]
    }

    /** 更新平行弹窗长宽 */
    fun updateSize() {
        val width = getAvailableWidth()
        val desiredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
        var desiredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        var actualWidth = 0
        var actualHeight = 0
        // Every item is inflated and measured once, so cost grows with the item count.
        val count = adapter.count
        for (i in 0 until count) {
            val itemView = adapter.getView(i, null, tempListView)
            val lp = itemView.layoutParams as AbsListView.LayoutParams
            // A fixed item height is measured exactly; WRAP_CONTENT items measure freely.
            if (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                desiredHeight = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
            } else {
                desiredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            }
            itemView.measure(desiredWidth, desiredHeight)
            val itemWidth = itemView.measuredWidth
            val itemHeight = itemView.measuredHeight
            if (itemWidth > actualWidth) {
                actualWidth = itemWidth
            }
            actualHeight += itemHeight
        }
        // Example: item widths 120, 200, 150 and minWidth 160 give 200; with padding 10 per side
        // the window is 220 wide, and three 48px items give height 144 + 20 = 164.
        actualWidth = Math.max(actualWidth, minWidth)
        setWidth(actualWidth + padding!!.left + padding!!.right)
        setHeight(actualHeight + padding!!.top + padding!!.bottom)
    }

    /**
     * 获取可用屏幕宽度
     * @return 可用屏幕宽度
     */
    private fun getAvailableWidth(): Int {
        // Horizontal background padding is taken off so the measured content plus padding stays
        // within the frame.
        val offsetsX = padding!!.left + padding!!.right
        return windowFrame.right - windowFrame.left - offsetsX
    }

    /** 计算popupWindow显示位置 */
    private fun computePosition() {
        // Both flags start true and are cleared only by the early returns below.
        fitsHorizontally = true
        fitsVertically = true

        val spaceAbove = anchorRect.top - windowFrame.top
        val spaceBelow = windowFrame.bottom - anchorRect.bottom
        val popupHeight = height
        val fitsAbove = spaceAbove >= popupHeight
        // popupHeight is read before any shrinking below, so the fit tests use the full measured
        // height.
        val fitsBelow = spaceBelow >= popupHeight

        // 判断水平方向能否放下
        if (windowFrame.right - windowFrame.left < this.width) {
            fitsHorizontally = false
            return
        }
        // 水平对齐锚点中心位置
        var xOffset = Math.min(anchorRect.centerX() - this.width / 2, windowFrame.right - this.width)
        // Centers on the anchor, then clamps into the frame. Example: frame 0..1080, anchor
        // centerX 1000, width 300: min(850, 780) = 780, max(0, 780) = 780.
        xOffset = Math.max(windowFrame.left, xOffset)
        // Converted from screen to the showAtLocation frame.
        xOffset -= anchorOffset[0]

        // 判断竖直方向能否放下
        val marginTop: Int = anchorRect.top
        val marginBottom: Int = anchorRect.bottom
        // Default is directly above the anchor, kept when the preferred side is up and fits.
        var dropDown = marginTop - popupHeight
        // Only when there is no room on either side is the popup rejected; partial room is handled
        // by shrinking below.
        if (spaceBelow <= 0 && spaceAbove <= 0) {
            fitsVertically = false
            return
        }

        // The preferred side is up when isDropUp, otherwise down; going down places the top at the
        // anchor bottom.
        if (if (isDropUp) fitsAbove else fitsBelow) {
            if (!isDropUp) {
                dropDown = marginBottom
            }
        } else if (spaceAbove >= popupHeight) {
            // Preferred side failed but the space above holds the full height.
            dropDown = anchorRect.top - anchorMargins[1] - popupHeight
        } else if (!(if (isDropUp) fitsBelow else fitsAbove)) {
            // 当上下都无法完全展开时巧补位置
            if (spaceAbove > spaceBelow) {
                // Neither side holds it, so the larger side is filled and the window shrunk.
                // Example: 300 above, 200 below, height 500: top at frame top, height 300, ending
                // at the anchor top.
                dropDown = windowFrame.top
                setHeight(spaceAbove)
            } else {
                dropDown = anchorRect.bottom
                setHeight(spaceBelow)
            }
        } else if (isDropUp) {
            // Reached only when up is preferred, does not fit, and below fits.
            dropDown = marginBottom
        }

        // The y value is converted like x.
        location.set(xOffset, dropDown - anchorOffset[1])
    }

    /** 计算缩放基准点 */
    private fun computePivot() {
        // Anchor center relative to the popup's left edge. Example: center 1000, offset 0, x 780,
        // width 300 gives 220, so pivotX is about 0.73.
        val pivotOffsetX = anchorRect.centerX() - anchorOffset[0] - location.x
        pivotX = if (pivotOffsetX >= width) 1f else pivotOffsetX.toFloat() / width
        // A popup starting at or below the anchor top grows from its top edge (0), one above grows
        // from its bottom (1).
        pivotY = if (location.y >= anchorRect.top - anchorOffset[1]) 0f else 1f
    }

    /** 显示动画 */
    private fun startShowAnimation() {
        // Grows from 90% to full size around the pivot while fading in.
        val scaleAnimation = ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY)
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        scaleAnimation.duration = scaleDuration.toLong()
        scaleAnimation.interpolator = scaleInterpolator
        alphaAnimation.duration = alphaDuration.toLong()
        alphaAnimation.interpolator = alphaInterpolator

        // false lets each child keep its own interpolator.
        val set = AnimationSet(false)
        set.addAnimation(scaleAnimation)
        set.addAnimation(alphaAnimation)
        contentView.startAnimation(set)
    }

    /** 消失动画 */
    private fun startDismissAnimation() {
        // Dismiss only fades; the window is closed in the listener's onAnimationEnd.
        val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
        alphaAnimation.duration = alphaDuration.toLong()
        alphaAnimation.interpolator = alphaInterpolator
        alphaAnimation.setAnimationListener(animationListener)

        contentView.startAnimation(alphaAnimation)
    }

    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val newRect = Rect(left, top, right, bottom)
        val oldRect = Rect(oldLeft, oldTop, oldRight, oldBottom)
        // Any change in the root's bounds while showing closes the popup immediately, with no
        // fade, since its position would be stale.
        if (isShowing && newRect != oldRect) {
            dismissNow()
        }
    }

    /**
     * super.dismiss is called directly so the fade in dismiss is skipped.
     */
    private fun dismissNow() {
        super.dismiss()
        isAnimating = false
        anchorView?.rootView?.removeOnLayoutChangeListener(this)
        // Cleared here and set again by the next show.
        setContentView(null)
    }

    override fun dismiss() {
        // A second dismiss during the fade closes at once instead of restarting the animation.
        if (!isAnimating) {
            startDismissAnimation()
        } else {
            dismissNow()
        }
    }

    /**
     * Stored and applied to the list view on the next show.
     */
    fun onItemClick(onItemClickListener: AdapterView.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun interactive(needInteractive: Boolean) {
        // Enables touches, focus and outside-touch dismissal; disabling leaves isTouchable as it
        // was. update() applies the change to a window already showing.
        if (needInteractive) {
            isTouchable = true
            isFocusable = true
            isOutsideTouchable = true
        } else {
            isFocusable = false
            isOutsideTouchable = false
        }
        update()
    }

    private fun createAdapter(items: List<PopupListItem>): DefaultAdapter {
        // Any selectMode other than the two choice modes yields the plain DefaultAdapter.
        return when (selectMode) {
            SINGLE_CHOICE_MODE -> SingleSelectAdapter(context, items)
            MULTIPLE_CHOICE_MODE -> MultiSelectAdapter(context, items)
            else -> DefaultAdapter(context, items)
        }
    }

    /**
     * Called after showAtLocation on a show that fitted.
     */
    interface OnShowListener {
        fun onShow()
    }

    interface OnItemSelectedListener {
        fun onItemSelected(adapter: DefaultAdapter, position: Int)
    }

    /**
     * Values for selectMode.
     */
    companion object {
        private const val NORMAL_MODE = 0
        private const val SINGLE_CHOICE_MODE = 1
        private const val MULTIPLE_CHOICE_MODE = 2
    }

}
