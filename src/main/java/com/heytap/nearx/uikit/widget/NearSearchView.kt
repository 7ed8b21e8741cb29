/*
 * Wraps a search bar whose views, styling and open/close animation all live in a SearchAnimator
 * obtained from ComponentFactory, and most public methods forward straight to it. Clicks on the
 * hint and cancel views reach this class through one listener, which opens or cancels by view id.
 * Cancelling first polls the interceptors. It then either animates back to 0 or, for style 1,
 * moves this view into the toolbar field, hides it, and reveals the toolbar's other children after
 * the animation duration. The move into the toolbar runs at most once per instance, guarded by
 * toolbarAttached.
 */
package com.heytap.nearx.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.ComponentFactory
import com.heytap.nearx.uikit.internal.widget.InnerSearchView
import com.heytap.nearx.uikit.internal.widget.SearchAnimator

open class NearSearchView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface StateChangeListener {
        fun onStateChange(oldState: Int, newState: Int)
    }

    interface InterceptListener {
        fun shouldIntercept(): Boolean
    }

    interface AnimationListener {
        fun onAnimationStart(state: Int)

        fun onAnimationEnd(state: Int)
    }

    interface SearchViewClickListener {
        fun onSearchViewClick()
    }

    private val presenter = ComponentFactory.getSearchAnimator() as SearchAnimator

    /** 搜索框样式，为 1 时取消搜索会隐藏自身并挂到 Toolbar 上 */
    private var style: Int = 0

    /** 藏起来的搜索框是否已经添加了Toolbar */
    private var toolbarAttached: Boolean = false

    // Installed on the presenter's nav views in init; clicks from any id other than the hint and
    // the two cancel ids are ignored.
    private val clickListener = object : OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                R.id.animated_hint -> openSearch()
                R.id.animated_cancel, R.id.animated_cancel_button -> cancelSearch()
            }
        }
    }

    private var interceptors: MutableList<InterceptListener>? = null

    private var toolbar: NearToolbar? = null

    /** 添加到 Toolbar 时使用的 gravity */
    private var gravity = Gravity.TOP

    fun getSearchView(): InnerSearchView = presenter.searchView

    fun setOnSearchViewClickListener(listener: SearchViewClickListener) {
        presenter.searchView.setOnSearchViewClickListener(listener)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        presenter.setNavButtonEnabled(enabled)
    }

    // Reads the presenter's animationState holder through get(), so it reports the presenter's
    // value at the moment of the call.
    val state: Int get() = presenter.animationState.get()

    // Returns post's result, which is true only when the runnable was queued; the state change
    // runs later on the UI thread, so reading state straight after this can still give the old
    // value.
    fun setStatePosted(state: Int): Boolean = post {
        presenter.changeStateImmediately(state)
    }

    /**
     * 设置搜索框 HintText
     *
     * @param queryHint  HintText
     */
    fun setQueryHint(queryHint: CharSequence?) {
        presenter.setQueryHint(queryHint)
    }

    fun setTextHintColor(textColor: Int) {
        presenter.setHintTextColor(textColor)
    }

    fun setEditHintColor(editColor: Int) {
        presenter.setEditHintColor(editColor)
    }

    fun setCancelButtonColor(cancelColor: Int) {
        presenter.setCancelButtonColor(cancelColor)
    }

    val navButton: ImageView
        get() = presenter.getNavButton()

    fun setNavButtonVisible(visible: Boolean) = presenter.setNavButtonVisible(visible)

    fun setIconCanAnimate(canAnimate: Boolean) = presenter.setIconCanAnimate(canAnimate)

    private fun setStyle(style: Int) {
        this.style = style
        presenter.setStyle(style)
    }

    /** Moves to state 1 (open) or 0 (closed) with the animation a hint or cancel click runs. */
    fun changeStateWithAnimation(state: Int) {
        presenter.changeStateWithAnimation(state)
    }

    fun setOnAnimationListener(onAnimationListener: AnimationListener) {
        presenter.setOnAnimationListener(onAnimationListener)
    }

    fun setStateChangeListener(onStateChangeListener: StateChangeListener) {
        presenter.addStateListener(onStateChangeListener)
    }

    // The view is moved into the toolbar before it is hidden, and the toolbar's other children are
    // shown only after presenter.animationDuration milliseconds, once the animation has had that
    // long to run.
    fun expandSearch() {
        attachToToolbar()
        // Only style 1 hides the bar and resets it to state 0 on a later pass of the message loop;
        // other styles stay visible.
        if (style == 1) {
            this.visibility = View.GONE
            setStatePosted(0)
        }

        postDelayed({ setToolBarChildVisibility(View.VISIBLE) }, presenter.animationDuration)
        presenter.onExpandSearch(style)
    }

    init {
        // The presenter reads its own attributes first; this class then applies only the gravity,
        // which defaults to CENTER_VERTICAL, and recycles the TypedArray.
        presenter.initAttributes(context, attrs, defStyleAttr, this)
        val a = context.obtainStyledAttributes(attrs, R.styleable.NearSearchView, defStyleAttr, 0)
        setGravity(a.getInt(R.styleable.NearSearchView_android_gravity, Gravity.CENTER_VERTICAL))
        a.recycle()
        presenter.setNavOnClickListener(clickListener)
    }

    /** 设置 Toolbar 中除自身以外的子 View 的可见性 */
    private fun setToolBarChildVisibility(visibility: Int) {
        // With no toolbar the count is 0 and the loop does nothing; the identity check skips this
        // view, so only its siblings change.
        val lastChildIndex = toolbar?.childCount ?: 0
        for (i in 0 until lastChildIndex) {
            if (toolbar?.getChildAt(i) !== this) {
                toolbar?.getChildAt(i)?.visibility = visibility
            }
        }
    }

    private fun cancelSearch() {
        if (dispatchInterceptors()) return
        // openSearch passes 1 to changeStateWithAnimation; the non-toolbar cancel path passes 0.
        if (style == 1) expandSearch() else presenter.changeStateWithAnimation(0)
    }

    // Uses a non-short-circuit or, so every interceptor is asked even after one returns true; a
    // null or empty list yields false and the cancel goes ahead.
    private fun dispatchInterceptors(): Boolean {
        var intercepted = false
        interceptors?.forEach { intercepted = intercepted or it.shouldIntercept() }
        return intercepted
    }

    private fun removeSelfFromToolbar() {
        val count = toolbar?.childCount ?: 0
        for (i in 0 until count) {
            val child = toolbar?.getChildAt(i)
            // Removes only the first child that is an instance of this view's runtime class, which
            // need not be this instance; break stops the scan because indexes shift after a
            // removal.
            if (javaClass.isInstance(child)) {
                toolbar?.removeViewAt(i)
                break
            }
        }
    }

    private fun openSearch() = presenter.changeStateWithAnimation(1)

    private fun attachToToolbar() {
        // The flag is set before the toolbar is touched, so even when the toolbar is null, later
        // calls skip this block.
        if (!toolbarAttached) {
            toolbarAttached = true
            removeSelfFromToolbar()
            // Full width and content height, with the gravity field (TOP unless reassigned) as the
            // layout gravity inside the toolbar.
            val params = NearToolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = gravity
            toolbar?.addSearchView(this, params)
        }
    }

    companion object
}
