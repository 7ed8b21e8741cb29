/*
 * Drives the search field's expand and collapse. It holds an animating flag, a state counter and
 * four protected runnables for the start and end of expanding and collapsing. The start runnables
 * clear focus and tell the state listeners the state pair, 0 to 1 or 1 to 0. The end runnables
 * clear the flag, set or drop focus, and pass the target state to the animation listener. Focus
 * and soft-keyboard helpers act on searchView's searchAutoComplete, and a null listener or list
 * means no callback.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import com.heytap.nearx.uikit.widget.NearSearchView
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * SearchAnimator: 搜索框展开与收起动画的基类，负责输入框焦点、软键盘及状态监听的处理
 */
abstract class SearchAnimator() {

    /**
     * Both end runnables reset this to false.
     */
    protected val animating = AtomicBoolean(false)

    /**
     * 当前的动画状态
     */
    val animationState = AtomicInteger(0)

    /**
     * 动画时长
     */
    val animationDuration = 150L

    /**
     * Focus and keyboard come first, so the end callback sees the field already focused.
     */
    protected val expandEndRunnable: Runnable = Runnable {
        requestSearchFocus()
        animating.set(false)
        animationListener?.onAnimationEnd(1)
    }

    /**
     * State listeners get (1, 0), from expanded to collapsed.
     */
    protected val collapseStartRunnable: Runnable = Runnable {
        animationListener?.onAnimationStart(0)
        notifyStateListeners(1, 0)
    }

    /**
     * Drops focus and hides the keyboard before the start callbacks, then reports (0, 1).
     */
    protected val expandStartRunnable: Runnable = Runnable {
        clearSearchFocus()
        animationListener?.onAnimationStart(1)
        notifyStateListeners(0, 1)
    }

    /**
     * Empties the field with submit false, so clearing it does not submit a query.
     */
    protected val collapseEndRunnable: Runnable = Runnable {
        clearSearchFocus()
        animating.set(false)
        searchView.setQuery("", false)
        animationListener?.onAnimationEnd(0)
    }

    /**
     * 获取 InnerSearchView 对象，以操作输入框
     *
     * @see InnerSearchView
     */
    abstract val searchView: InnerSearchView

    /**
     * 将输入框清除掉焦点
     */
    protected fun clearSearchFocus() {
        searchView.clearFocus()
        // Tells the view its window lost focus, then hides the keyboard.
        searchView.onWindowFocusChanged(false)
        searchView.searchAutoComplete.toggleSoftInput(false)
    }

    /** Cancels the views' running animations without calling their listeners. */
    protected fun cancelRunningAnimations(vararg views: View) {
        for (view in views) {
            // The listener is removed first because cancel() would otherwise call its
            // onAnimationCancel and onAnimationEnd.
            view.animate().setListener(null).cancel()
        }
    }

    /**
     * 将输入框申请焦点
     */
    protected fun requestSearchFocus() {
        searchView.searchAutoComplete.run {
            // requestFocus returns false on a view that can't take focus, so both flags are set
            // first.
            this.isFocusable = true
            this.isFocusableInTouchMode = true
            requestFocus() // 使输入框获取焦点
            searchView.searchAutoComplete.toggleSoftInput(true)  //显示键盘
        }
    }


    /**
     * Takes the search view's style; no animator acts on it.
     */
    abstract fun setStyle(style: Int)

    /**
     * 设置整个状态变化动画的状态变化监听器
     */
    abstract fun setOnAnimationListener(listener: NearSearchView.AnimationListener)

    abstract fun setHintTextColor(color: Int)

    /** Called when the search view attaches to its toolbar; drops the search field's focus. */
    abstract fun onExpandSearch(style: Int)
    /**
     * 设置一个输入框状态变化的监听器
     */
    abstract fun addStateListener(stateChangeListener: NearSearchView.StateChangeListener)
    /**
     * Animates to state 1 (expanded) or 0 (collapsed).
     */
    abstract fun changeStateWithAnimation(state: Int)
    /**
     * 设置返回，搜索 图标的点击事件
     */
    abstract fun setNavOnClickListener(listener: View.OnClickListener)

    /**
     * Sets the hint colour of the search field.
     */
    abstract fun setEditHintColor(color: Int)

    /**
     * True turns the search icon on expand and collapse; false fades it.
     */
    abstract fun setIconCanAnimate(canAnimate: Boolean)

    /**
     * Jumps to state 1 (expanded) or 0 (collapsed) with no animation.
     */
    abstract fun changeStateImmediately(state: Int)

    /**
     * 设置提示符
     */
    abstract fun setQueryHint(hint: CharSequence?)

    /**
     * 根据属性初始化
     */
    abstract fun <T : ViewGroup> initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, parent: T)

    abstract fun setNavButtonEnabled(enabled: Boolean)

    fun getNavButton(): ImageView = searchView.navButton
    fun setNavButtonVisible(visible: Boolean) {
        // GONE takes the button out of the layout rather than leaving a blank space.
        searchView.navButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    abstract fun setCancelButtonColor(color: Int)


    /**
     * Set by reference, so changes the caller makes to its list are seen by notifyStateListeners.
     */
    @JvmField protected var stateListeners: MutableList<NearSearchView.StateChangeListener>? = null
    @JvmField protected var animationListener: NearSearchView.AnimationListener? = null

    fun setAnimationListener(listener: NearSearchView.AnimationListener) {
        this.animationListener = listener
    }

    fun getAnimationListener(): NearSearchView.AnimationListener? {
        return animationListener
    }

    /**
     * 同步状态变化监听器到当前的 SearchAnimator 对象中
     */
    fun setStateListeners(listeners: MutableList<NearSearchView.StateChangeListener>) {
        this.stateListeners = listeners
    }

    fun getStateListeners(): MutableList<NearSearchView.StateChangeListener>? {
        return stateListeners
    }

    /**
     * 切换软件盘显示
     *
     */
    private fun View.toggleSoftInput(visibility: Boolean) {
        val inputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (visibility) {
            inputMethodManager?.showSoftInput(this, 0)
        } else {
            inputMethodManager?.let {
                // Hides only while the input method is active; the window token comes from this
                // view.
                if (it.isActive) {
                    it.hideSoftInputFromWindow(windowToken, 0)
                }
            }
        }
    }

    /**
     * 通知状态变化监听器
     */
    private fun notifyStateListeners(stateFrom: Int, stateTo: Int) {
        // Calls each listener in list order; a null list makes no calls.
        stateListeners?.forEach {
            it.onStateChange(stateFrom, stateTo)
        }
    }
}
