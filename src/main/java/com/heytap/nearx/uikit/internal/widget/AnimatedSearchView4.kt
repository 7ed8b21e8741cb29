/*
 * Inflates a themed search layout into the given parent, styles its search field, hint, icon,
 * cancel button and divider from NearSearchView attributes, and switches between a collapsed state
 * (icon and hint shown) and an expanded state (search field, cancel button and divider shown).
 * initAttributes must run first, since every view field is lateinit and filled there. The state
 * lives in the inherited animationState, where 1 means expanded and 0 means collapsed.
 * changeStateImmediately sets view properties directly, while changeStateWithAnimation goes
 * through expand or collapse. Those two run their view animations only when the inherited
 * animating flag can be switched from false to true. The cancel button's fade drives the inherited
 * start and end runnables in the animated path.
 */
package com.heytap.nearx.uikit.internal.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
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
import java.util.ArrayList

/**
 * Search animator that turns the search icon away (or fades it) and fades in the
 * search field and the cancel button when expanding, and reverses this when collapsing.
 */
internal class AnimatedSearchView4 : SearchAnimator() {
    /**
     * Assigned in initAttributes along with the other lateinit views, so any other method called
     * before it throws UninitializedPropertyAccessException.
     */
    override lateinit var searchView: InnerSearchView
    private lateinit var searchIcon: ImageView
    private lateinit var hintTextView: TextView
    private lateinit var cancelButton: Button
    private lateinit var cancelDivider: ImageView
    /**
     * X pivot for the icon's Y rotation, in icon coordinates; 0 means not yet computed, and the
     * first rotation computes it and caches it. In LTR, an icon with left 48 gives -48, the left
     * edge of its parent. If left is 0, the result is 0 again and is recomputed on every rotation.
     */
    private var pivotOffset = 0
    /**
     * Chooses between rotating the icon and fading it, in both expand and collapse.
     */
    private var rotationEnabled = true

    override fun <T : ViewGroup> initAttributes(context: Context,
                                                attrs: AttributeSet?,
                                                defStyleAttr: Int,
                                                parent: T) {
        // A non-null root makes View.inflate attach the layout to parent. Each lookup below uses
        // !!, so a layout without one of these ids throws here.
        val searchLayout = View.inflate(context, R.layout.nx_search_view_layout_theme1, parent)
        searchView = searchLayout.findViewById(R.id.animated_search_view)!!
        searchIcon = searchLayout.findViewById(R.id.animated_search_icon)!!
        hintTextView = searchLayout.findViewById(R.id.animated_hint)!!
        cancelButton = searchLayout.findViewById(R.id.animated_cancel_button)!!
        cancelDivider = searchLayout.findViewById(R.id.cancel_divider)!!
        // Theme values come through defStyleAttr only, because defStyleRes is 0. The array is
        // recycled at the end of this method.
        val attributes: TypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.NearSearchView,
                defStyleAttr,
                0)

        if (attributes.hasValue(R.styleable.NearSearchView_nxSearchBackground)) {
            searchView.background = DrawableUtils.getDrawable(context, attributes,
                    R.styleable.NearSearchView_nxSearchBackground)
        } else {
            // With no custom search background, a flat theme colour is used instead of a drawable.
            searchView.setBackgroundColor(context.resources.getColor(R.color.NXcolor_search_view_search_background))
        }

        val searchAutoComplete = searchView.searchAutoComplete
        // The resource-id overload of setTextCursorDrawable exists only from API 29, so older
        // devices keep the default cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            searchAutoComplete?.setTextCursorDrawable(R.drawable.nx_cursor_default)
        }
        val textSize = attributes.getDimensionPixelSize(R.styleable.NearSearchView_nxInputTextSize,
                context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_input_text_size))

        searchAutoComplete?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())

        // The input text gets an end padding equal to the cancel margin dimension and no padding
        // on the other sides.
        val paddingEnd = context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_cancel_margin)
        searchAutoComplete?.setPaddingRelative(0, 0, paddingEnd, 0)
        searchAutoComplete?.setTextColor(attributes.getColor(R.styleable.NearSearchView_nxInputTextColor,
                context.resources.getColor(R.color.NXcolor_search_view_input_text_color)))
        searchAutoComplete?.setHintTextColor(attributes.getColor(R.styleable.NearSearchView_nxInputHintTextColor,
                context.resources.getColor(R.color.NXcolor_search_view_hint_color)))

        // A single colour list is applied to both the hint colour and the text colour of the
        // collapsed hint view, so both look the same whatever text it shows.
        val hintColor: ColorStateList? = if (attributes.hasValue(R.styleable.NearSearchView_nxNormalHintColor)) {
            attributes.getColorStateList(
                    R.styleable.NearSearchView_nxNormalHintColor)
        } else {
            context.resources.getColorStateList(
                    R.color.nx_color_search_view_hint_color_selector)
        }
        hintTextView.setHintTextColor(hintColor)
        hintTextView.setTextColor(hintColor)
        // The size is recomputed from the view's current pixel size and the system font scale by
        // TextSizeUtils. It is set in px so that it is not scaled a second time.
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeUtils.getSuitableFontSize(hintTextView.textSize,
                context.resources.configuration.fontScale,
                2))
        if (attributes.hasValue(R.styleable.NearSearchView_nxNormalBackground)) {
            hintTextView.setBackgroundDrawable(DrawableUtils.getDrawable(context, attributes,
                    R.styleable.NearSearchView_nxNormalBackground))
        }
        if (attributes.hasValue(R.styleable.NearSearchView_nxSearchHint)) {
            // Goes through setQueryHint, so the collapsed hint view and the search field get the
            // same hint.
            setQueryHint(attributes.getString(R.styleable.NearSearchView_nxSearchHint))
        }
        if (attributes.hasValue(R.styleable.NearSearchView_nxColorSearchIcon)) {
            searchIcon.setImageDrawable(DrawableUtils.getDrawable(context, attributes,
                    R.styleable.NearSearchView_nxColorSearchIcon))
        } else {
            searchIcon.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.nx_ic_search))
        }
        if (attributes.hasValue(R.styleable.NearSearchView_nxCancelTextColor)) {
            // The fallback of 0 is never used, because hasValue was checked first.
            cancelButton.setTextColor(attributes.getColor(R.styleable.NearSearchView_nxCancelTextColor,
                    0))
        }
        if (attributes.hasValue(R.styleable.NearSearchView_nxCancelText)) {
            cancelButton.text = attributes.getString(R.styleable.NearSearchView_nxCancelText)
        } else {
            cancelButton.setText(R.string.NXcolor_search_view_text)
        }
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeUtils.getSuitableFontSize(cancelButton.textSize,
                context.resources.configuration.fontScale,
                2))
        if (attributes.hasValue(R.styleable.NearSearchView_nxCancelDivider)) {
            val cancelDividerDrawable = DrawableUtils.getDrawable(context, attributes,
                    R.styleable.NearSearchView_nxCancelDivider)
            // If the drawable cannot be resolved, the divider keeps the image from the layout.
            cancelDividerDrawable?.let {
                cancelDivider.setImageDrawable(cancelDividerDrawable)
            }
        }

        // The clear-text button is looked up inside the search view; if it is missing, the icon
        // change is skipped.
        val searchCloseButton = searchView.findViewById<ImageView>(R.id.search_close_btn)
        searchCloseButton?.setImageDrawable(DrawableUtils.getDrawable(context,
                R.drawable.nx_color_edit_text_delete_icon_normal))
        // Every attribute read happens above this line; the TypedArray must not be used after it
        // is recycled.
        attributes.recycle()
    }

    override fun addStateListener(onStateChangeListener: NearSearchView.StateChangeListener) {
        // The listener list is created on the first add. Adding the same listener twice stores it
        // twice.
        stateListeners?.add(onStateChangeListener) ?: run {
            stateListeners = ArrayList()
            stateListeners?.add(onStateChangeListener)
        }
    }

    override fun setOnAnimationListener(listener: NearSearchView.AnimationListener) {
        animationListener = listener
    }

    /**
     * One listener serves the hint view, the cancel button and the search view's nav button, so it
     * must tell them apart by the view it receives.
     */
    override fun setNavOnClickListener(listener: View.OnClickListener) {
        hintTextView.isClickable = true
        hintTextView.setOnClickListener(listener)
        cancelButton.setOnClickListener(listener)
        val keycodeUpButton = searchView.navButton
        keycodeUpButton.isClickable = true
        keycodeUpButton.setOnClickListener(listener)
    }

    override fun setQueryHint(queryHint: CharSequence?) {
        hintTextView.text = queryHint
        searchView.queryHint = queryHint
    }

    override fun setCancelButtonColor(color: Int) {
        cancelButton.setTextColor(color)
    }

    /**
     * Style changes have no effect on this animator.
     */
    override fun setStyle(style: Int) {
    }

    override fun setHintTextColor(color: Int) {
        hintTextView.setTextColor(color)
    }

    override fun setEditHintColor(color: Int) {
        searchView.searchAutoComplete.setHintTextColor(color)
    }

    override fun setIconCanAnimate(enabled: Boolean) {
        this.rotationEnabled = enabled
    }

    override fun setNavButtonEnabled(enabled: Boolean) {
        searchIcon.isEnabled = enabled
        hintTextView.isEnabled = enabled
        cancelButton.isEnabled = enabled
    }

    /**
     * Expanding here only clears the search focus; the style argument is not used.
     */
    override fun onExpandSearch(style: Int) {
        clearSearchFocus()
    }

    override fun changeStateImmediately(state: Int) {
        // Requesting the current state returns at once, so no properties are reset and no
        // runnables run.
        if (animationState.get() == state) {
            return
        }

        // Called with the four animated views before their properties are set directly below.
        cancelRunningAnimations(searchIcon, hintTextView, searchView, cancelButton)
        animationState.set(state)
        // 1 is the expanded state; any other value is treated as collapsed. The start and end
        // runnables then run back to back, in the same order as in the animated path.
        if (state == 1) {
            searchView.alpha = 1f
            cancelButton.alpha = 1f
            searchView.visibility = View.VISIBLE
            cancelButton.visibility = View.VISIBLE
            cancelDivider.visibility = View.VISIBLE
            hintTextView.visibility = View.GONE
            // Here the icon is left INVISIBLE, while rotateIconOut leaves it GONE.
            searchIcon.visibility = View.INVISIBLE
            expandStartRunnable.run()
            expandEndRunnable.run()
        } else {
            searchView.alpha = 1f
            // Undoes both the rotation and the fade, so the collapsed icon is upright and opaque
            // whichever expand path ran before.
            searchIcon.rotationY = 0f
            searchIcon.alpha = 1f
            hintTextView.alpha = 1f
            // Clears the typed text without submitting it.
            searchView.setQuery("", false)
            searchView.visibility = View.GONE
            cancelButton.visibility = View.GONE
            cancelDivider.visibility = View.GONE
            hintTextView.visibility = View.VISIBLE
            searchIcon.visibility = View.VISIBLE
            collapseStartRunnable.run()
            collapseEndRunnable.run()
        }
    }

    override fun changeStateWithAnimation(state: Int) {
        if (animationState.get() == state) {
            return
        }

        // Only 1 and 0 are acted on; any other value does nothing.
        if (state == 1) {
            expand()
        } else if (state == 0) {
            collapse()
        }
    }

    private fun expand() {
        // Returns without changing the state if animating is already true, so an expand cannot
        // start on top of another transition.
        if (!animating.compareAndSet(false, true)) {
            return
        }
        // The state is set before the animations start, so a repeated request for state 1 returns
        // early in changeStateWithAnimation.
        animationState.set(1)
        if (rotationEnabled) {
            rotateIconOut()
        } else {
            fadeIconOut()
        }

        fadeHintOut()
        fadeSearchViewIn()
        fadeCancelIn()
    }

    private fun rotateIconOut() {
        val rightOffset: Int
        if (pivotOffset == 0) {
            if (!ViewUtils.isRtl(searchView)) {
                pivotOffset = -searchIcon.left
            } else {
                val width = searchView.width
                val right = searchIcon.getRight()
                // RTL example: search view width 1000, icon right 980 and width 24 give 20 + 24 =
                // 44, a pivot 44 px right of the icon's left edge (x 956), which is x 1000, the
                // search view's right edge.
                rightOffset = width - right
                pivotOffset = rightOffset + searchIcon.width
            }
        }
        searchIcon.pivotX = pivotOffset.toFloat()
        // A ViewPropertyAnimator keeps its listener across animate() calls, so each icon animation
        // sets its own listener to replace the one left by the last.
        searchIcon.animate()
                .setDuration(animationDuration.toLong())
                .rotationY(80f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        searchIcon.visibility = View.GONE
                    }
                }).start()
    }

    private fun fadeIconOut() {
        // Resets pivot and rotation so that a fade never shows the icon still turned from an
        // earlier rotation.
        searchIcon.pivotX = 0f
        searchIcon.rotationY = 0f
        searchIcon.animate()
                .setDuration(animationDuration.toLong())
                .alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        searchIcon.visibility = View.INVISIBLE
                    }
                }).start()
    }

    private fun fadeHintOut() {
        hintTextView.animate()
                .alpha(0f)
                .setDuration(animationDuration.toLong())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        hintTextView.visibility = View.GONE
                    }
                }).start()
    }

    private fun fadeSearchViewIn() {
        // Starts from alpha 0 so the search field always fades in fully, even if a collapse left
        // it partly visible.
        searchView.alpha = 0f
        searchView.visibility = View.VISIBLE
        searchView.animate().alpha(1f).setDuration(animationDuration.toLong()).start()
    }

    private fun fadeCancelIn() {
        cancelButton.alpha = 0f
        cancelButton.visibility = View.VISIBLE
        cancelDivider.visibility = View.VISIBLE
        // This fade drives the expand callbacks: expandStartRunnable runs when it starts and
        // expandEndRunnable when it ends, after animationDuration.
        cancelButton.animate()
                .alpha(1f)
                .setDuration(animationDuration.toLong())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        expandStartRunnable.run()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        expandEndRunnable.run()
                    }
                }).start()
    }

    private fun collapse() {
        if (!animating.compareAndSet(false, true)) {
            return
        }
        animationState.set(0)
        // The cancel button and divider are hidden as soon as the collapse starts.
        cancelButton.visibility = View.INVISIBLE
        cancelDivider.visibility = View.INVISIBLE
        if (rotationEnabled) {
            rotateIconIn()
        } else {
            fadeIconIn()
        }
        fadeHintIn()
        fadeSearchViewOut()
        fadeCancelOut()
    }

    private fun rotateIconIn() {
        val rightOffset: Int
        if (pivotOffset == 0) {
            if (!ViewUtils.isRtl(searchView)) {
                pivotOffset = -searchIcon.left
            } else {
                val width = searchView.width
                val right = searchIcon.getRight()
                rightOffset = width - right
                pivotOffset = rightOffset + searchIcon.width
            }
        }
        // rotateIconOut leaves the icon GONE, so it is made visible again before turning back from
        // 80° to 0°.
        searchIcon.visibility = View.VISIBLE
        searchIcon.pivotX = pivotOffset.toFloat()
        searchIcon.rotationY = 80f
        searchIcon.animate()
                .setDuration(animationDuration.toLong())
                .rotationY(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Sets the final angle to exactly 0.
                        searchIcon.rotationY = 0f
                    }
                })
                .start()
    }

    private fun fadeIconIn() {
        searchIcon.pivotX = 0f
        searchIcon.rotationY = 0f
        searchIcon.visibility = View.VISIBLE
        // The fade starts from the icon's current alpha, so an icon that is already opaque shows
        // no visible change.
        searchIcon.animate()
                .setDuration(animationDuration.toLong())
                .alpha(1f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        searchIcon.visibility = View.VISIBLE
                    }
                })
                .start()
    }

    private fun fadeHintIn() {
        hintTextView.alpha = 0f
        hintTextView.visibility = View.VISIBLE
        // The null listener is needed because the animator still holds the listener from
        // fadeHintOut, which would set the hint to GONE when this fade-in ends.
        hintTextView.animate()
                .setDuration(animationDuration.toLong())
                .alpha(1f)
                .setListener(null)
                .start()
    }

    private fun fadeSearchViewOut() {
        searchView.alpha = 1f
        searchView.visibility = View.VISIBLE
        searchView.animate()
                .alpha(0f)
                .setDuration(animationDuration.toLong())
                .withEndAction { searchView.visibility = View.GONE }
                .start()
    }

    private fun fadeCancelOut() {
        cancelButton.alpha = 1f
        cancelButton.visibility = View.VISIBLE
        cancelDivider.visibility = View.VISIBLE
        // This fade drives the collapse callbacks. At its end it hides the cancel button and the
        // divider with GONE, before collapseEndRunnable runs.
        cancelButton.animate()
                .alpha(0f)
                .setDuration(animationDuration.toLong())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        collapseStartRunnable.run()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        cancelButton.visibility = View.GONE
                        cancelDivider.visibility = View.GONE
                        collapseEndRunnable.run()
                    }
                })
                .start()
    }
}
