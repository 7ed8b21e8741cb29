/*
 * Builds a bottom navigation bar that hosts one of three menu views (tool, tab or enlarge), chosen
 * from the nxNavigationType attribute when the view is constructed. Menu items live in a
 * BottomNavigationMenu. A NavigationPresenter links that menu to the chosen menu view. Item clicks
 * come back through menuCallback, which updates the selection and forwards to the selection or
 * reselection listener. Styling attributes are read once in init, with defaults from a styler
 * obtained from ComponentFactory, and presenter state is saved into a Bundle inside SavedState.
 */
package com.heytap.nearx.uikit.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.view.menu.MenuBuilder
import androidx.customview.view.AbsSavedState
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.ComponentFactory
import com.heytap.nearx.uikit.internal.widget.navigation.BottomNavigationMenu
import com.heytap.nearx.uikit.internal.widget.navigation.BottomNavigationMenuView
import com.heytap.nearx.uikit.internal.widget.navigation.EnlargeNavigationMenuView
import com.heytap.nearx.uikit.internal.widget.navigation.NavigationPresenter
import com.heytap.nearx.uikit.internal.widget.navigation.TabNavigationMenuView
import com.heytap.nearx.uikit.internal.widget.navigation.ToolNavigationMenuView
import com.heytap.nearx.uikit.internal.widget.spinner.BottomNavigationStyler

/**
 * Frame container whose children are the divider line (when one is added) and the centred menu
 * view; without an explicit style attribute the constructor falls back to the
 * NearBottomNavigationViewStyle theme attribute.
 */
class NearBottomNavigationView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.NearBottomNavigationViewStyle
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Fixed for the life of the view: its concrete class is picked once in init and never
     * replaced, so a different navigation type needs a new view.
     */
    private val menuView: BottomNavigationMenuView
    private val presenter = NavigationPresenter()
    private var itemSelectedListener: OnItemSelectedListener? = null
    private var itemReselectedListener: OnItemReselectedListener? = null
    private var animationStateListener: OnAnimationStateListener? = null
    private var fadeInAnimator: Animator? = null
    private var fadeOutAnimator: Animator? = null

    private var alphaStart = 0.0f
    private val alphaEnd = 1.0f
    private var dividerView: ImageView? = null
    /**
     * Source of the default icon-text spacing and default icon and text colours, used only when
     * the matching attributes are absent.
     */
    private val sizeProvider = ComponentFactory.getBottomNavigationStyler() as BottomNavigationStyler

    /**
     * Read from BottomNavigationMenu rather than from this instance, so the value does not depend
     * on this view's items.
     */
    val maxItemCount: Int
        get() = BottomNavigationMenu.getMaxItemCount()

    private var menuBuilder: MenuBuilder

    val menu: Menu
        get() = menuBuilder

    /**
     * Created on the first inflateMenu call, which happens during init only if nxMenu is set.
     */
    private val menuInflater: MenuInflater by lazy {
        SupportMenuInflater(context)
    }

    var itemIconTintList: ColorStateList?
        get() = menuView.iconTintList
        set(tint) = menuView.setIconTintList(tint)

    var itemTextColor: ColorStateList?
        get() = menuView.itemTextColor
        set(textColor) = menuView.setItemTextColor(textColor)

    var itemBackgroundResource: Int
        @DrawableRes
        get() = menuView.itemBackgroundRes
        set(@DrawableRes background) = menuView.setItemBackgroundRes(background)

    var selectedItemId: Int
        @IdRes
        get() = menuView.selectedItemId
        set(@IdRes itemId) {
            // Unknown ids are ignored. For a known item, performItemAction runs the menu's action
            // path; only when that returns false is the item checked directly.
            val item = menuBuilder.findItem(itemId)
            if (item != null && !menuBuilder.performItemAction(item, presenter, 0)) {
                item.isChecked = true
            }
        }

    /**
     * Assigned at the end of init, after any nxMenu inflation, so items inflated from attributes
     * are added before the callback is attached.
     */
    private val menuCallback: MenuBuilder.Callback

    /** 0: tool navigation, 1: tab navigation, anything else: enlarge navigation */
    private var navigationType: Int? = null

    /**
     * Order matters here: the menu and menu view must exist and be wired to the presenter before
     * any nxMenu inflation, and the typed array is read completely before it is recycled.
     */
    init {
        setWillNotDraw(false)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NearBottomNavigationView, defStyleAttr, 0)

        navigationType = typedArray.getInt(R.styleable.NearBottomNavigationView_nxNavigationType, defaultNavigationType)
        val iconTextSpace = typedArray.getDimension(R.styleable.NearBottomNavigationView_nxNavigationIconTextSpace,
                sizeProvider.getDefaultIconTextSpace(context)).toInt()


        menuBuilder = BottomNavigationMenu(context)
        // With the default type of 1 a tab view is built; an attribute value of 0 builds a tool
        // view, and a value such as 2 or -1 builds an enlarge view.
        menuView = when (navigationType) {
            1 -> {
                TabNavigationMenuView(context)
            }

            0 -> {
                ToolNavigationMenuView(context)
            }
            else -> EnlargeNavigationMenuView(context)
        }
        // Icon-text spacing is read for every type but applied only to the tab view.
        if (menuView is TabNavigationMenuView) {
            (menuView as TabNavigationMenuView).setNavigationIconTextSpace(iconTextSpace)
        }

        val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        menuView.layoutParams = params

        // Presenter and menu view reference each other, and the presenter is registered on the
        // menu and initialised before any items are added.
        presenter.setMenuView(menuView)
        presenter.setId(presenterMenuId)
        menuView.setPresenter(presenter)
        menuBuilder.addMenuPresenter(presenter)
        presenter.initForMenu(getContext(), menuBuilder)

        // Custom attributes

        this.clipChildren = false
        // Lets the menu view and its items draw outside this view's padding and bounds.
        this.clipToPadding = false

        // An explicit nxIconColor wins; otherwise the styler applies its default tint to the menu
        // view. The text colour below follows the same rule.
        if (typedArray.hasValue(R.styleable.NearBottomNavigationView_nxIconColor)) {
            menuView.iconTintList = typedArray.getColorStateList(
                    R.styleable.NearBottomNavigationView_nxIconColor)
        } else {
            sizeProvider.applyDefaultIconTint(menuView)
        }

        if (typedArray.hasValue(R.styleable.NearBottomNavigationView_nxTextColor)) {
            menuView.itemTextColor = typedArray.getColorStateList(R.styleable.NearBottomNavigationView_nxTextColor)
        } else {
            sizeProvider.applyDefaultTextColor(menuView)
        }

        // Tool navigation (type 0) uses the tool item height, while tab and enlarge share the
        // regular item height; updateItemHeight repeats this choice on configuration changes.
        val height = if (navigationType == 0) resources.getDimensionPixelSize(R.dimen.NXcolor_tool_navigation_item_height) else resources.getDimensionPixelSize(R.dimen.NXcolor_navigation_item_height)

        // 获取默认大小
        val minSize = resources.getDimensionPixelSize(R.dimen.NXcolor_navigation_tip_text_size)
        // 获取配置大小
        val size = typedArray.getDimensionPixelSize(R.styleable.NearBottomNavigationView_nxTextSize, minSize)
        // 获取屏幕设置
        val fontScale = resources.configuration.fontScale

        // Only the tool type has a default item background; other types get 0, and the background
        // is applied only for type 0 anyway.
        val defBgResId = if (navigationType == 0) R.drawable.nx_color_bottom_tool_navigation_item_bg else 0

        val background = typedArray.getResourceId(R.styleable.NearBottomNavigationView_nxBackground,
                defBgResId)

        // Tip settings default to type -1 and number 0 and reach the menu view only when a menu is
        // inflated from nxMenu.
        val tipsType = typedArray.getInteger(R.styleable.NearBottomNavigationView_nxTipsType, -1)

        val tagNum = typedArray.getInteger(R.styleable.NearBottomNavigationView_nxTipsNumber, 0)


        menuView.setItemTextSize(size)
        menuView.setItemHeight(height)

        if (navigationType == 0) {
            menuView.setItemBackgroundRes(background)
        }

        // setTips is called after inflateMenu, once the items from the resource are in the menu.
        if (typedArray.hasValue(R.styleable.NearBottomNavigationView_nxMenu)) {
            inflateMenu(typedArray.getResourceId(R.styleable.NearBottomNavigationView_nxMenu, 0))
            menuView.setTips(tagNum, tipsType)
        }
        // When no background came from XML or a style, a type-specific background is set
        // (nxToolNavigationViewBg for type 0, nxTabNavigationViewBg otherwise, each defaulting to
        // 0) and the divider is added. If a background was already present, no divider exists and
        // setDividerColor does nothing.
        val defaultToolStyle = typedArray.getResourceId(R.styleable.NearBottomNavigationView_nxToolNavigationViewBg,
                0)

        //navigation style
        if (this.background == null) {
            if (navigationType == 0) {
                setBackgroundResource(defaultToolStyle)
            } else {
                setBackgroundResource(typedArray.getResourceId(R.styleable.NearBottomNavigationView_nxTabNavigationViewBg, 0))
            }
            addDivider(context)
        }

        typedArray.recycle()
        // Returns true when a reselect listener handled a tap on the current item, or when a
        // selection listener exists and returned false. For example, with no listeners set it
        // updates the selection and returns false.
        menuCallback = object : MenuBuilder.Callback {
            override
            fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
                // A reselect goes only to the reselect listener when one is set; without it, a
                // reselect falls through and is treated like a new selection.
                if (itemReselectedListener != null && item.itemId == selectedItemId) {
                    itemReselectedListener!!.onItemReselected(item)
                    return true
                }

                menuView.updateItemSelected(item)
                return itemSelectedListener != null && !itemSelectedListener!!.onItemSelected(item)
            }

            override
            fun onMenuModeChange(menu: MenuBuilder) {

            }
        }

        menuBuilder.setCallback(menuCallback)

        // Added after the divider, so the menu view is the topmost child. The divider has no
        // gravity, so FrameLayout places it at top-start, spanning the top edge.
        addView(menuView, params)
        // Builds the animators last; setAnimationType relies on them being non-null.
        initAnimators()
    }

    override
    /**
     * Re-resolves the item height because the dimension can differ under the new configuration.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateItemHeight()
    }

    private fun updateItemHeight() {
        val height = if (navigationType != 0) resources.getDimensionPixelSize(R.dimen.NXcolor_navigation_item_height) else resources.getDimensionPixelSize(R.dimen.NXcolor_tool_navigation_item_height)
        menuView.setItemHeight(height)
    }

    /**
     * Set a listener that will be notified when a bottom navigation item is selected. This listener
     * will also be notified when the currently selected item is reselected, unless an
     * [OnItemReselectedListener] has also been set.
     *
     * @param listener The listener to notify
     *
     * @see .setOnNavigationItemReselectedListener
     */
    fun setOnNavigationItemSelectedListener(listener: OnItemSelectedListener?) {
        itemSelectedListener = listener
    }

    /**
     * Set a listener that will be notified when the currently selected bottom navigation item is
     * reselected.
     *
     * @param listener The listener to notify
     */
    fun setOnNavigationItemReselectedListener(listener: OnItemReselectedListener?) {
        itemReselectedListener = listener
    }

    /**
     * Inflate a menu resource into this navigation view, replacing any existing items.
     *
     * @param resId ID of a menu resource to inflate
     */
    fun inflateMenu(resId: Int) {
        // Updates are suspended while old items and item views are cleared and the new resource is
        // inflated. They are then resumed, and updateMenuView(true) rebuilds the menu view once
        // for the final item set.
        presenter.setUpdateSuspended(true)
        if (menuBuilder.size() > 0) {
            menuBuilder.clear()
            menuView.clearItemViews()
        }
        menuInflater.inflate(resId, menuBuilder)
        presenter.setUpdateSuspended(false)
        presenter.updateMenuView(true)
    }

    /** Fades this view in or out */
    fun setAnimationType(type: Int) {
        // Type 1 starts the fade-in and type 2 the fade-out; any other value does nothing.
        when (type) {
            animationTypeFadeIn -> {
                fadeInAnimator!!.start()
            }
            animationTypeFadeOut -> {
                fadeOutAnimator!!.start()
            }
        }
    }

    fun setNeedTextAnim(textAnim: Boolean) {
        menuView.setNeedTextAnim(textAnim)
    }

    fun setOnAnimatorListener(listener: OnAnimationStateListener) {
        this.animationStateListener = listener
    }

    /**
     * Exposes the presenter's suspend switch so callers can batch several menu changes themselves,
     * as inflateMenu does internally.
     */
    fun setUpdateSuspended(suspend: Boolean) {
        presenter.setUpdateSuspended(suspend)
    }

    /** Adds the divider line view */
    private fun addDivider(context: Context) {
        // The line is an ImageView filled with a colour resource, full width and
        // NXcolor_navigation_shadow_height tall.
        dividerView = ImageView(context)
        if (dividerView != null) {
            dividerView!!.setImageResource(R.color.NXcolor_navigation_divider)
            dividerView!!.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerView!!.resources.getDimensionPixelSize(R.dimen.NXcolor_navigation_shadow_height))
            addView(dividerView)
        }
    }

    /**
     * set color of divider line
     */
    fun setDividerColor(color: Int) {
        // The argument goes to setImageResource, so it is read as a resource id, not a packed
        // colour value.
        if (dividerView != null) dividerView!!.setImageResource(color)
    }

    private fun initAnimators() {
        // Fade-in animates this view's alpha linearly from 0 to 1 over the menu view's animation
        // duration; the fade-out below runs from 1 to 0.
        fadeInAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, alphaStart, alphaEnd)
        fadeInAnimator!!.interpolator = LinearInterpolator()
        fadeInAnimator!!.duration = BottomNavigationMenuView.getAnimationDuration()
        fadeInAnimator!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            // Also runs when the animator is cancelled, since Animator calls onAnimationEnd after
            // onAnimationCancel.
            override fun onAnimationEnd(animator: Animator) {
                if (animationStateListener != null) animationStateListener!!.onFadeInEnd()
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationRepeat(animator: Animator) {

            }
        })

        fadeOutAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, alphaEnd, alphaStart)
        fadeOutAnimator!!.interpolator = LinearInterpolator()
        fadeOutAnimator!!.duration = BottomNavigationMenuView.getAnimationDuration()
        fadeOutAnimator!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {
                if (animationStateListener != null) animationStateListener!!.onFadeOutEnd()
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationRepeat(animator: Animator) {

            }
        })
    }

    override
    fun onSaveInstanceState(): Parcelable? {
        // If the superclass has no state, nothing is saved, presenter state included.
        val superState = super.onSaveInstanceState() ?: return null

        val savedState = SavedState(superState)
        savedState.bundle = Bundle()
        // The menu writes the state of each registered presenter into the bundle, which
        // writeToParcel later stores after the parent state.
        menuBuilder.savePresenterStates(savedState.bundle)
        return savedState
    }

    override
    fun onRestoreInstanceState(state: Parcelable) {
        try {
            // A state not produced by onSaveInstanceState is passed straight to the superclass.
            if (state !is SavedState) {
                super.onRestoreInstanceState(state)
                return
            }
            super.onRestoreInstanceState(state.superState)
            menuBuilder.restorePresenterStates(state.bundle!!)
        } catch (exception: Exception) {
            // Any exception during restore is printed and not rethrown to the caller.
            exception.printStackTrace()
        }

    }

    interface OnItemSelectedListener {
        fun onItemSelected(item: MenuItem): Boolean
    }

    /**
     * Listener for handling reselection events on bottom navigation items.
     */
    interface OnItemReselectedListener {
        fun onItemReselected(item: MenuItem)
    }

    interface OnAnimationStateListener {
        fun onFadeInEnd()

        fun onFadeOutEnd()
    }

    /**
     * Holds the parent state plus the presenter bundle; the parcel holds the parent data first and
     * the bundle second, and the reading constructors follow that order.
     */
    class SavedState : AbsSavedState {

        var bundle: Bundle? = null

        constructor(source: Parcel, loader: ClassLoader) : super(source, loader) {
            readBundle(source, loader)
        }

        constructor(superState: Parcelable) : super(superState)

        constructor(superState: Parcel) : super(superState) {
            readBundle(superState, null)
        }

        /**
         * The bundle must follow the parent data to match the read order in the constructors.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeBundle(bundle)
        }

        private fun readBundle(parcel: Parcel, loader: ClassLoader?) {
            // Reads the bundle with this class's own class loader.
            bundle = parcel.readBundle(this::class.java.classLoader)
        }

        companion object {
            /**
             * A ClassLoaderCreator, so the framework can pass a class loader to the two-argument
             * factory.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
                override
                fun createFromParcel(parcel: Parcel, loader: ClassLoader): SavedState {
                    return SavedState(parcel, loader)
                }

                override
                fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override
                fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls<SavedState?>(size)
                }
            }
        }
    }

    companion object {
        /**
         * Animation type codes accepted by setAnimationType, and the id given to the presenter.
         */
        private var animationTypeFadeIn = 1
        private var animationTypeFadeOut = 2
        private var presenterMenuId = 3

        /**
         * Default type 1 means a tab navigation view when nxNavigationType is absent.
         */
        private var defaultNavigationType = 1
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
        private val DISABLED_STATE_SET = intArrayOf(-android.R.attr.state_enabled)

    }

    fun setEnlargeIndex(index: Int) {
        // Only an enlarge-type view reacts, and the index goes to both setEnlargeIndex and
        // setEnlargeItemIndex. For other types the call is ignored.
        if (menuView is EnlargeNavigationMenuView) {
            (menuView as EnlargeNavigationMenuView).setEnlargeIndex(index)
            menuView.setEnlargeItemIndex(index)
        }
    }
}
