/*
 * Builds and animates a search bar with two states: collapsed, showing a search icon and a hint
 * label, and expanded, showing the search field, a cancel button and its divider. initAttributes
 * must run before anything else, because it inflates the layout, fills every lateinit view and
 * applies the styled attributes. Changes of state go either through changeStateImmediately, which
 * writes final visibilities and fires both callbacks at once, or through changeStateWithAnimation,
 * which starts parallel fades and an optional icon rotation. The shared animationState and
 * animating values decide whether a transition may begin.
 */
package com.heytap.nearx.uikit.internal.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.utils.DrawableUtils
import com.heytap.nearx.uikit.utils.ViewUtils
import com.heytap.nearx.uikit.internal.utils.TextSizeUtils
import com.heytap.nearx.uikit.widget.NearSearchView

/**
 * Every lateinit view below is only assigned in initAttributes, so any other override called
 * earlier throws.
 */
class AnimatedSearchBarImpl : SearchAnimator() {


    private lateinit var mSearchView: InnerSearchView
    private lateinit var searchIcon: ImageView
    private lateinit var hintTextView: TextView
    private lateinit var cancelButton: Button
    private lateinit var mCancelDivider: ImageView
    /**
     * Pivot for the icon's Y rotation, computed on first use and then cached; a computed value of
     * 0 counts as not cached and is worked out again next time.
     */
    private var iconOffset: Int = 0
    private var animationEnabled: Boolean = true

    override val searchView: InnerSearchView get() {
        return mSearchView
    }

    override fun <T : ViewGroup> initAttributes(context: Context, ats: AttributeSet?, defStyleAttr: Int, target: T) {
        // View.inflate with a non-null root attaches the layout to target; each !! below throws if
        // an id is missing from that layout.
        val view = View.inflate(context, R.layout.nx_search_view_layout_theme1, target)
        mSearchView = view.findViewById(R.id.animated_search_view)!!
        searchIcon = view.findViewById(R.id.animated_search_icon)!!
        hintTextView = view.findViewById(R.id.animated_hint)!!
        cancelButton = view.findViewById(R.id.animated_cancel_button)!!
        mCancelDivider = view.findViewById(R.id.cancel_divider)!!


        // Read attributes from the NearSearchView styleable; the array must stay open until
        // recycle at the end of this method.
        val typeArray = context.obtainStyledAttributes(ats, R.styleable.NearSearchView, defStyleAttr, 0)

        // A custom drawable replaces the background, otherwise a solid resource color is used.
        if (typeArray.hasValue(R.styleable.NearSearchView_nxSearchBackground)) {
            mSearchView.background = DrawableUtils.getDrawable(
                context,
                typeArray,
                R.styleable.NearSearchView_nxSearchBackground
            )
        } else {
            mSearchView.setBackgroundColor(
                context.resources.getColor(R.color.NXcolor_search_view_search_background)
            )
        }

        val inputSearchView = mSearchView.searchAutoComplete

        // custom text cursor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            inputSearchView?.setTextCursorDrawable(R.drawable.nx_cursor_default)
        }

        val inputTextSize = typeArray.getDimensionPixelSize(
            R.styleable.NearSearchView_nxInputTextSize,
            context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_input_text_size)
        )
        inputSearchView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize.toFloat())

        val imeDrawableSize = context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_cancel_margin)
        // Only the end padding is set, leaving room at the end of the text field.
        inputSearchView?.setPaddingRelative(0,0,imeDrawableSize,0)

        val inputTextColor = typeArray.getColor(
            R.styleable.NearSearchView_nxInputTextColor,
            context.resources.getColor(R.color.NXcolor_search_view_input_text_color)
        )
        inputSearchView?.setTextColor(inputTextColor)

        val hintTextColor = typeArray.getColor(
            R.styleable.NearSearchView_nxInputHintTextColor,
            context.resources.getColor(R.color.NXcolor_search_view_hint_color)
        )
        inputSearchView?.setHintTextColor(hintTextColor)

        // One color state list drives both the hint color and the text color of the collapsed
        // label, so the label looks the same whether or not it has text.
        val hintColorStateList = when {
            typeArray.hasValue(R.styleable.NearSearchView_nxNormalHintColor) ->
                typeArray.getColorStateList(R.styleable.NearSearchView_nxNormalHintColor)
            else -> context.resources.getColorStateList(R.color.nx_color_search_view_hint_color_selector)
        }
        hintTextView.setHintTextColor(hintColorStateList)
        hintTextView.setTextColor(hintColorStateList)
        // The label size is worked out again from its current size and the system font scale.
        hintTextView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            TextSizeUtils.getSuitableFontSize(
                hintTextView.textSize,
                context.resources.configuration.fontScale,
                2
            )
        )

        when {
            typeArray.hasValue(R.styleable.NearSearchView_nxNormalBackground) ->
                hintTextView.background = DrawableUtils.getDrawable(
                    context,
                    typeArray,
                    R.styleable.NearSearchView_nxNormalBackground
                )
            else -> hintTextView.setBackgroundResource(R.drawable.nx_color_searchview_ex_background)
        }

        // search view hint
        if (typeArray.hasValue(R.styleable.NearSearchView_nxSearchHint)) {
            // setQueryHint writes the same hint to the collapsed label and to the expanded field.
            setQueryHint(typeArray.getString(R.styleable.NearSearchView_nxSearchHint))
        }


        if (typeArray.hasValue(R.styleable.NearSearchView_nxColorSearchIcon)) {
            // custom magnifier icon
            searchIcon.setImageDrawable(
                DrawableUtils.getDrawable(
                    context,
                    typeArray,
                    R.styleable.NearSearchView_nxColorSearchIcon
                )
            )
        } else {
            searchIcon.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.nx_ic_search))
        }

        // With no attribute the cancel button keeps the color from the layout; the 0 default is
        // never used because hasValue was checked first.
        if (typeArray.hasValue(R.styleable.NearSearchView_nxCancelTextColor)) {
            cancelButton.setTextColor(
                typeArray.getColor(
                    R.styleable.NearSearchView_nxCancelTextColor,
                    0
                )
            )
        }


        if (typeArray.hasValue(R.styleable.NearSearchView_nxCancelText)) {

            cancelButton.text = typeArray.getString(R.styleable.NearSearchView_nxCancelText)
        } else {

            cancelButton.setText(R.string.NXcolor_search_view_text)
        }

        cancelButton.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            TextSizeUtils.getSuitableFontSize(
                cancelButton.textSize,
                context.resources.configuration.fontScale,
                2
            )
        )

        if (typeArray.hasValue(R.styleable.NearSearchView_nxCancelDivider)) {
            val drawable = DrawableUtils.getDrawable(
                context,
                typeArray,
                R.styleable.NearSearchView_nxCancelDivider
            )
            // A null drawable leaves the layout's divider image in place.
            if (null != drawable) {
                mCancelDivider.setImageDrawable(drawable)
            }
        }

        mSearchView.findViewById<ImageView>(R.id.search_close_btn)?.setImageDrawable(
            DrawableUtils.getDrawable(
                context,
                R.drawable.nx_search_clear_selector
            )
        )
        // Must stay after the last typeArray read.
        typeArray.recycle()


    }

    /**
     * When no list exists yet, a new one is created, stored through setStateListeners and then
     * given the listener; otherwise the listener is appended to the existing list, so adding it
     * twice stores it twice.
     */
    override fun addStateListener(onStateChangeListener: NearSearchView.StateChangeListener) {
        getStateListeners()?.add(onStateChangeListener)
            ?: ArrayList<NearSearchView.StateChangeListener>().also {
                setStateListeners(it)
                it.add(onStateChangeListener)
            }

    }

    override fun setOnAnimationListener(listener: NearSearchView.AnimationListener) {
        setAnimationListener(listener)
    }

    /**
     * The hint label, the cancel button and the field's nav button all share one listener, so it
     * must tell them apart by the clicked view if they need different handling.
     */
    override fun setNavOnClickListener(listener: View.OnClickListener) {
        hintTextView.isClickable = true
        hintTextView.setOnClickListener(listener)
        cancelButton.setOnClickListener(listener)
        mSearchView.navButton.let {
            it.isClickable = true
            it.setOnClickListener(listener)
        }
    }

    override fun setQueryHint(queryHint: CharSequence?) {
        hintTextView.text = queryHint
        mSearchView.queryHint = queryHint
    }

    override fun setCancelButtonColor(color: Int) {
        cancelButton.setTextColor(color)
    }

    override fun setHintTextColor(color: Int) {
        hintTextView.setTextColor(color)
    }

    override fun setEditHintColor(color: Int) {
        mSearchView.searchAutoComplete.setHintTextColor(color)
    }


    override fun setIconCanAnimate(canAnimate: Boolean) {
        animationEnabled = canAnimate
    }

    /**
     * The nav button inside mSearchView is not changed here.
     */
    override fun setNavButtonEnabled(field: Boolean) {
        searchIcon.isEnabled = field
        hintTextView.isEnabled = field
        cancelButton.isEnabled = field
    }


    /**
     * The style argument is ignored; expanding here only clears search focus.
     */
    override fun onExpandSearch(style: Int) {
        clearSearchFocus()
    }

    /**
     * Sets the target state with no animation, and returns at once if that state is already
     * current. Value 1 expands; every other value takes the collapsed branch.
     */
    override fun changeStateImmediately(expandState: Int) {
        val start = animationState.get()
        if (start == expandState) {
            return
        }
        // Any running animations on these four views are cancelled before their final values are
        // written below.
        cancelRunningAnimations(searchIcon, hintTextView, mSearchView, cancelButton)
        animationState.set(expandState)
        if (expandState == 1) {
            mSearchView.visibility = View.VISIBLE
            mSearchView.alpha = 1f
            cancelButton.visibility = View.VISIBLE
            cancelButton.alpha = 1f
            mCancelDivider.visibility = View.VISIBLE
            hintTextView.visibility = View.GONE
            searchIcon.visibility = View.INVISIBLE
            // Both runnables run one after the other, so listeners see the same start-then-end
            // order that fadeInCancel gives during an animated expand.
            expandStartRunnable.run()
            expandEndRunnable.run()
        } else {
            mSearchView.visibility = View.GONE
            mSearchView.alpha = 1f
            cancelButton.visibility = View.GONE
            mCancelDivider.visibility = View.GONE
            hintTextView.let {
                searchIcon.rotationY = 0f
                searchIcon.alpha = 1f
                it.visibility = View.VISIBLE
                it.alpha = 1f
            }
            mSearchView.visibility = View.GONE
            // The collapsed state never keeps typed text; false passes the same argument that
            // fadeOutSearchView uses when it clears the query.
            mSearchView.setQuery("", false)
            searchIcon.visibility = View.VISIBLE

            collapseStartRunnable.run()
            collapseEndRunnable.run()
        }
    }

    override fun changeStateWithAnimation(expandState: Int) {
        val field = animationState.get()
        // State 1 expands and state 0 collapses; any other value does nothing.
        if (field == expandState) return
        // 1 is the expanded state, 0 the collapsed one
        if (expandState == 1) {
            expandSearch()
        } else if (expandState == 0) {
            collapseSearch()
        }
    }


    private fun expandSearch() {
        // compareAndSet lets a transition begin only while animating is false; while it is true
        // the call returns without changing anything.
        if (!animating.compareAndSet(false, true)) return
        // The state is stored before the animations start, so a repeated call with the same target
        // returns early in changeStateWithAnimation.
        animationState.set(1)
        if (animationEnabled) {
            animateIconExpand()
        } else {
            fadeOutIcon()
        }
        fadeOutHint()
        fadeInSearchView()
        fadeInCancel()
    }

    private fun animateIconExpand() {
        // Pivot worked example: in LTR with searchIcon.left = 24, iconOffset = -24, so the axis
        // sits 24 px left of the icon at the parent's left edge. In RTL with width 1080, right
        // 1056 and icon width 48, iconOffset = 1080 - 1056 + 48 = 72, and 1008 + 72 = 1080 places
        // it at the right edge.
        if (iconOffset == 0) {
            if (ViewUtils.isRtl(mSearchView)) {
                iconOffset = mSearchView.width - searchIcon.right + searchIcon.width
            } else {
                iconOffset = -searchIcon.left
            }
        }
        searchIcon.pivotX = iconOffset.toFloat()
        // Turns the icon 80 degrees about that axis, almost edge-on, and then removes it from
        // layout with GONE.
        searchIcon.animate()
            .setDuration((animationDuration).toLong())
            .rotationY(80f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    super.onAnimationEnd(animator)
                    searchIcon.visibility = View.GONE
                }
            })
            .start()
    }

    /**
     * Path taken when icon animation is off: pivot and rotation are reset so the icon fades in
     * place, and it ends INVISIBLE, so it still keeps its layout space.
     */
    private fun fadeOutIcon() {
        searchIcon.pivotX = 0f
        searchIcon.rotationY = 0f
        searchIcon.animate()
            .setDuration((animationDuration).toLong())
            .alpha(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    super.onAnimationEnd(animator)
                    searchIcon.visibility = View.INVISIBLE
                }
            })
            .start()
    }

    private fun fadeOutHint() {
        hintTextView.animate().alpha(0f)
            .setDuration((animationDuration).toLong())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    super.onAnimationEnd(animator)
                    hintTextView.visibility = View.GONE
                }
            })
            .start()
    }

    /**
     * Alpha is set to 0 before the view becomes visible, so it does not flash at full opacity for
     * one frame.
     */
    private fun fadeInSearchView() {
        mSearchView.alpha = 0f
        mSearchView.visibility = View.VISIBLE
        mSearchView.animate().alpha(1f)
            .setDuration((animationDuration).toLong())
            .setListener(null)
            .start()
    }

    /**
     * The cancel button's fade carries the expand callbacks: start fires when the fade begins and
     * end when it finishes.
     */
    private fun fadeInCancel() {
        cancelButton.alpha = 0f
        cancelButton.visibility = View.VISIBLE
        mCancelDivider.visibility = View.VISIBLE
        cancelButton.animate().alpha(1f)
            .setDuration((animationDuration).toLong())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    super.onAnimationEnd(animator)
                    expandEndRunnable.run()
                }

                override fun onAnimationStart(animator: Animator) {
                    super.onAnimationStart(animator)
                    expandStartRunnable.run()
                }
            })
            .start()
    }


    private fun collapseSearch() {
        if (!animating.compareAndSet(false, true)) return
        animationState.set(0)
        // Hidden here, but fadeOutCancel right after sets both views visible again for its fade.
        cancelButton.visibility = View.INVISIBLE
        mCancelDivider.visibility = View.INVISIBLE
        if (animationEnabled) {
            animateIconCollapse()
        } else {
            fadeInIcon()
        }
        fadeInHint()
        fadeOutSearchView()
        fadeOutCancel()
    }

    /**
     * Reverses animateIconExpand. The icon is made visible, because expanding left it GONE, and
     * then turns from 80 degrees back to 0 about the same cached pivot.
     */
    private fun animateIconCollapse() {
        if (iconOffset == 0) {
            iconOffset = if (ViewUtils.isRtl(mSearchView)) {
                mSearchView.width - searchIcon.right + searchIcon.width
            } else {
                -searchIcon.left
            }
        }
        searchIcon.visibility = View.VISIBLE
        searchIcon.pivotX = iconOffset.toFloat()
        searchIcon.rotationY = 80f

        searchIcon.animate()
            .setDuration((animationDuration).toLong())
            .rotationY(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    super.onAnimationEnd(animator)
                    searchIcon.rotationY = 0f
                }
            })
            .start()
    }

    /**
     * Reverses fadeOutIcon. Visibility is set before the fade, because the icon was left
     * INVISIBLE.
     */
    private fun fadeInIcon() {
        searchIcon.pivotX = 0f
        searchIcon.rotationY = 0f
        searchIcon.visibility = View.VISIBLE
        searchIcon.animate()
            .setDuration((animationDuration).toLong())
            .alpha(1f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    super.onAnimationEnd(animator)
                    searchIcon.visibility = View.VISIBLE
                }
            })
            .start()
    }

    private fun fadeInHint() {
        hintTextView.alpha = 0f
        hintTextView.visibility = View.VISIBLE
        hintTextView.animate().alpha(1f)
            .setDuration((animationDuration).toLong())
            .setListener(null)
            .start()
    }

    /**
     * Starting values are forced to fully visible, so the fade always runs from 1 to 0.
     */
    private fun fadeOutSearchView() {
        mSearchView.alpha = 1f
        mSearchView.visibility = View.VISIBLE
        mSearchView.animate().alpha(0f)
            .setDuration((animationDuration).toLong())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    super.onAnimationEnd(animator)
                    mSearchView.visibility = View.GONE
                    mSearchView.setQuery("", false)
                }
            })
            .start()
    }

    /**
     * The cancel button's fade carries the collapse callbacks, and the button and divider leave
     * layout only when the fade ends.
     */
    private fun fadeOutCancel() {
        cancelButton.alpha = 1f
        cancelButton.visibility = View.VISIBLE
        mCancelDivider.visibility = View.VISIBLE
        cancelButton.animate().alpha(0f)
            .setDuration((animationDuration).toLong())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    super.onAnimationEnd(animator)
                    cancelButton.visibility = View.GONE
                    mCancelDivider.visibility = View.GONE
                    collapseEndRunnable.run()
                }

                override fun onAnimationStart(animator: Animator) {
                    super.onAnimationStart(animator)
                    collapseStartRunnable.run()
                }
            })
            .start()
    }


    /**
     * Has no effect for this bar.
     */
    override fun setStyle(style: Int) {

    }

}
