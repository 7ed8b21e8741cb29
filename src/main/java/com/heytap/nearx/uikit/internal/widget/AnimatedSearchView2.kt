/*
 * Builds and animates a search bar with two looks: a collapsed one showing a search icon and a
 * hint label, and an expanded one showing the search view with a cancel button and divider.
 * initAttributes must run first, because it inflates the layout and fills every lateinit view
 * field that the other methods use. State changes go through changeStateImmediately or
 * changeStateWithAnimation, which compare the request against the shared animationState. They then
 * either set visibility, alpha and rotation directly, or start parallel view animations that all
 * use animationDuration. The animating flag stops a second animated change from starting while it
 * is set, and the expand and collapse runnables run around each switch.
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
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.utils.DrawableUtils
import com.heytap.nearx.uikit.utils.ViewUtils
import com.heytap.nearx.uikit.internal.utils.TextSizeUtils
import com.heytap.nearx.uikit.widget.NearSearchView

class AnimatedSearchView2 : SearchAnimator() {
    override lateinit var searchView: InnerSearchView
    private lateinit var searchIcon: ImageView
    private lateinit var hintTextView: TextView
    private lateinit var cancelButton: Button
    private lateinit var cancelDivider: ImageView

    /**
     * Pivot for the icon's Y rotation, computed on the first animated icon change and reused after
     * that. Zero means it has not been computed yet, so a computed value of zero is worked out
     * again next time.
     */
    private var iconPivot = 0
    /**
     * Chooses how the icon changes: true rotates it about iconPivot, false fades it.
     * setIconCanAnimate sets it.
     */
    private var animated = true

    override fun <T : ViewGroup> initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, target: T) {
        // Passing target as the root attaches the inflated layout to it, so the view lookups below
        // search inside target's children. Each lookup is forced non-null, so a layout without one
        // of these ids throws here.
        val view = View.inflate(context, R.layout.nx_search_view_layout_theme1, target)
        searchView = view.findViewById(R.id.animated_search_view)!!
        searchIcon = view.findViewById(R.id.animated_search_icon)!!
        hintTextView = view.findViewById(R.id.animated_hint)!!
        cancelButton = view.findViewById(R.id.animated_cancel_button)!!
        cancelDivider = view.findViewById(R.id.cancel_divider)!!
        // Each styled attribute below falls back to a resource default when it is missing, except
        // the cancel text color and the divider, which keep the layout's own values. All reads
        // must happen before ta.recycle() at the end of this method.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.NearSearchView, defStyleAttr, 0)
        if (ta.hasValue(R.styleable.NearSearchView_nxSearchBackground)) {
            this.searchView.setBackground(DrawableUtils.getDrawable(context, ta, R.styleable.NearSearchView_nxSearchBackground))
        } else {
            this.searchView.setBackgroundColor(context.resources.getColor(R.color.NXcolor_search_view_search_background))
        }
        val searchAutoComplete = this.searchView.searchAutoComplete
        // setTextCursorDrawable exists only from API 29, so older devices keep the default cursor.
        if (Build.VERSION.SDK_INT >= 29) {
            searchAutoComplete?.setTextCursorDrawable(R.drawable.nx_cursor_default)
        }

        val mInputTextSize = ta.getDimensionPixelSize(R.styleable.NearSearchView_nxInputTextSize,
                context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_input_text_size))
        // getDimensionPixelSize already returns pixels, so the size is applied with
        // COMPLEX_UNIT_PX to avoid scaling it a second time.
        searchAutoComplete?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mInputTextSize.toFloat())
        val mCancelMargin = context.resources
                .getDimensionPixelSize(R.dimen.NXcolor_search_view_cancel_margin)
        // Only the end side gets padding, equal to the cancel margin dimension; start, top and
        // bottom are set to zero.
        searchAutoComplete?.setPaddingRelative(0, 0, mCancelMargin, 0)

        val mInputTextColor = ta.getColor(R.styleable.NearSearchView_nxInputTextColor,
                context.resources.getColor(R.color.NXcolor_search_view_input_text_color))
        searchAutoComplete?.setTextColor(mInputTextColor)

        val mDefaultInputHintColor = context.resources
                .getColor(R.color.NXcolor_search_view_hint_color)
        val mInputHintTextColor = ta.getColor(R.styleable.NearSearchView_nxInputHintTextColor,
                mDefaultInputHintColor)
        searchAutoComplete?.setHintTextColor(mInputHintTextColor)

        // The same color state list is used for both the hint color and the text color, so the
        // label looks the same whether it shows text set by setQueryHint or no text at all.
        if (ta.hasValue(R.styleable.NearSearchView_nxNormalHintColor)) {
            this.hintTextView.setHintTextColor(ta.getColorStateList(R.styleable.NearSearchView_nxNormalHintColor))
            this.hintTextView.setTextColor(ta.getColorStateList(R.styleable.NearSearchView_nxNormalHintColor))

        } else {
            this.hintTextView.setHintTextColor(context.resources.getColorStateList(R.color.nx_color_search_view_hint_color_selector))
            this.hintTextView.setTextColor(context.resources.getColorStateList(R.color.nx_color_search_view_hint_color_selector))
        }
        // getTextSize returns pixels. TextSizeUtils.getSuitableFontSize adjusts that size for the
        // device font scale, and the result is set back in pixels.
        var paramsTextSize: Float? = this.hintTextView.getTextSize()
        paramsTextSize = TextSizeUtils.getSuitableFontSize(paramsTextSize!!, context.resources.configuration.fontScale, 2)
        this.hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, paramsTextSize)

        if (ta.hasValue(R.styleable.NearSearchView_nxNormalBackground)) {
            this.hintTextView.setBackgroundDrawable(DrawableUtils.getDrawable(context, ta, R.styleable.NearSearchView_nxNormalBackground))
        } else {
            this.hintTextView.setBackgroundResource(R.drawable.nx_color_searchview_ex_background)
        }
        // Routed through setQueryHint so the collapsed label and the search view get the same
        // hint.
        if (ta.hasValue(R.styleable.NearSearchView_nxSearchHint)) {
            this.setQueryHint(ta.getString(R.styleable.NearSearchView_nxSearchHint))
        }
        if (ta.hasValue(R.styleable.NearSearchView_nxColorSearchIcon)) {
            this.searchIcon.setImageDrawable(DrawableUtils.getDrawable(context, ta, R.styleable.NearSearchView_nxColorSearchIcon))
        } else {
            this.searchIcon.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.nx_ic_search))
        }


        if (ta.hasValue(R.styleable.NearSearchView_nxCancelTextColor)) {
            this.cancelButton.setTextColor(ta.getColor(R.styleable.NearSearchView_nxCancelTextColor, 0))
        }


        if (ta.hasValue(R.styleable.NearSearchView_nxCancelText)) {
            this.cancelButton.text = ta.getString(R.styleable.NearSearchView_nxCancelText)
        } else {
            this.cancelButton.setText(R.string.NXcolor_search_view_text)
        }

        // The cancel label gets the same font-scale adjustment as the hint label above.
        var mCancelTextSize: Float? = this.cancelButton.getTextSize()
        mCancelTextSize = TextSizeUtils.getSuitableFontSize(mCancelTextSize!!, context.resources.configuration.fontScale, 2)
        this.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCancelTextSize)

        if (ta.hasValue(R.styleable.NearSearchView_nxCancelDivider)) {
            val dividerDrawable = DrawableUtils.getDrawable(context, ta, R.styleable.NearSearchView_nxCancelDivider)
            // A divider attribute that resolves to no drawable leaves the layout's divider
            // unchanged.
            if (dividerDrawable != null) {
                cancelDivider.setImageDrawable(dividerDrawable)
            }
        }


        val closeButton = this.searchView.findViewById<View>(R.id.search_close_btn)
        // The clear button is looked up inside the search view. If it is not found, the new icon
        // is skipped; if it is found but is not an ImageView, the cast throws.
        val cancelImageView = closeButton?.let { it as ImageView }
        cancelImageView?.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.nx_search_clear_selector))

        ta.recycle()
    }

    /**
     * Creates the listener list on the first add. Adding the same listener twice stores it twice.
     */
    override fun addStateListener(listener: NearSearchView.StateChangeListener) {
        if (stateListeners != null) {
            stateListeners!!.add(listener)
        } else {
            stateListeners = ArrayList()
            stateListeners!!.add(listener)
        }
    }

    override fun setOnAnimationListener(listener: NearSearchView.AnimationListener) {
        animationListener = listener
    }

    /**
     * One listener serves the hint label, the cancel button and the search view's nav button. The
     * hint label and the nav button are marked clickable so they react to taps.
     */
    override fun setNavOnClickListener(listener: View.OnClickListener) {
        this.hintTextView!!.isClickable = true
        this.hintTextView!!.setOnClickListener(listener)
        this.cancelButton!!.setOnClickListener(listener)
        val navButton = this.searchView.navButton
        navButton.isClickable = true
        navButton.setOnClickListener(listener)
    }

    /**
     * Updates both the collapsed label and the expanded search view, so the two looks always show
     * the same hint.
     */
    override fun setQueryHint(hint: CharSequence?) {
        this.hintTextView!!.text = hint
        this.searchView.setQueryHint(hint)
    }

    override fun setCancelButtonColor(color: Int) {
        this.cancelButton!!.setTextColor(color)
    }

    override fun setHintTextColor(color: Int) {
        this.hintTextView!!.setTextColor(color)
    }

    override fun setEditHintColor(hintColor: Int) {
        this.searchView.searchAutoComplete.setHintTextColor(hintColor)
    }

    override fun setStyle(style: Int) {
    }

    override fun setIconCanAnimate(canAnimate: Boolean) {
        animated = canAnimate
    }

    /**
     * Changes only the icon, the hint label and the cancel button.
     */
    override fun setNavButtonEnabled(enabled: Boolean) {
        this.searchIcon!!.isEnabled = enabled
        this.hintTextView!!.isEnabled = enabled
        this.cancelButton!!.isEnabled = enabled
    }

    /**
     * The style argument is not used; the only effect is to call clearSearchFocus.
     */
    override fun onExpandSearch(style: Int) {
        this.clearSearchFocus()
    }

    // State 1 is the expanded search, any other value the collapsed one.
    override fun changeStateImmediately(state: Int) {
        // Asking for the current state does nothing, and the listener runnables below do not run
        // either.
        if (animationState.get() == state) {
            return
        }
        // The four animated views are handed to cancelRunningAnimations before anything is set.
        // This way an animation still in progress does not keep changing them after the values
        // below are fixed.
        cancelRunningAnimations(searchIcon, hintTextView, searchView, cancelButton)
        animationState.set(state)
        if (state == 1) {
            this.searchView.setAlpha(1f)
            this.cancelButton!!.alpha = 1f

            this.searchView.visibility = View.VISIBLE
            this.cancelButton!!.visibility = View.VISIBLE
            this.cancelDivider!!.visibility = View.VISIBLE
            hintTextView!!.visibility = View.GONE
            // INVISIBLE keeps the icon's layout space, while the animated rotation path ends with
            // it GONE.
            searchIcon!!.visibility = View.INVISIBLE

            // Both expand runnables run back to back, so listeners see a full start-and-end pair
            // even though nothing animates.
            expandStartRunnable.run()
            expandEndRunnable.run()

        } else {
            this.searchView.setAlpha(1f)
            // The animated paths can leave the icon rotated to 80 degrees or at alpha 0, and the
            // hint at alpha 0. These values are reset so the collapsed look is fully visible.
            this.searchIcon!!.rotationY = 0f
            this.searchIcon!!.alpha = 1f
            this.hintTextView!!.alpha = 1f
            // Clears the typed query so the next expansion starts empty.
            this.searchView.setQuery("", false)
            this.searchView.visibility = View.GONE
            this.cancelButton!!.visibility = View.GONE
            this.cancelDivider!!.visibility = View.GONE

            hintTextView!!.visibility = View.VISIBLE
            searchIcon!!.visibility = View.VISIBLE

            collapseStartRunnable.run()
            collapseEndRunnable.run()
        }
    }

    // Animated switch: 1 expands the search, 0 collapses it.
    override fun changeStateWithAnimation(state: Int) {
        if (animationState.get() == state) {
            return
        }

        // Only 1 and 0 start anything here; any other value is ignored. By contrast,
        // changeStateImmediately treats every value other than 1 as collapsed.
        if (state == 1) {
            expandSearch()
        } else if (state == 0) {
            collapseSearch()
        }
    }

    private fun expandSearch() {
        // If animating is already true, this call returns without changing animationState or any
        // view.
        if (!animating.compareAndSet(false, true)) {
            return
        }
        // The state is recorded before any animation starts, so a repeated
        // changeStateWithAnimation(1) during the animation returns early.
        animationState.set(1)
        // The icon either rotates or fades, while the hint, search view and cancel button always
        // animate at the same time with the same duration.
        if (animated) {
            animateIconExpand()
        } else {
            fadeIconOut()
        }
        fadeHintOut()
        showSearchView()
        fadeInCancel()
    }

    private fun animateIconExpand() {
        // In LTR the pivot is the negative of the icon's left offset, which places it at the left
        // edge of the icon's parent. In RTL it is the gap to the search view's right edge plus the
        // icon width. For example, with a search view 1080 wide and an icon from 984 to 1032, the
        // pivot is 1080 - 1032 + 48 = 96.
        if (iconPivot == 0) {
            if (!ViewUtils.isRtl(this.searchView)) {
                iconPivot = -searchIcon!!.left
            } else {
                iconPivot = this.searchView.width - searchIcon!!.right + searchIcon!!.width
            }
        }

        searchIcon!!.pivotX = iconPivot.toFloat()
        // Turning 80 degrees about a pivot outside the icon swings it nearly edge-on away from
        // view. The end listener then removes it from layout with GONE.
        searchIcon!!.animate().setDuration(animationDuration.toLong()).rotationY(80f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        searchIcon!!.visibility = View.GONE
                    }
                }).start()
    }

    private fun fadeIconOut() {
        // The pivot and rotation are reset so an icon left turned by an earlier rotation fades out
        // flat.
        searchIcon!!.pivotX = 0f
        searchIcon!!.rotationY = 0f
        searchIcon!!.animate().setDuration(animationDuration.toLong()).alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        searchIcon!!.visibility = View.INVISIBLE
                    }
                }).start()
    }

    private fun fadeHintOut() {
        hintTextView!!.animate().alpha(0f).setDuration(animationDuration.toLong())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // GONE frees the label's space once it is transparent, so it does not take
                        // taps or layout room while the search view shows.
                        hintTextView!!.visibility = View.GONE
                    }
                }).start()
    }

    private fun showSearchView() {

        // The alpha is set to 0 before the view is made visible, so the fade starts from nothing
        // instead of flashing fully opaque.
        this.searchView.setAlpha(0f)
        this.searchView.visibility = View.VISIBLE
        this.searchView.animate().alpha(1f)
                .setDuration(animationDuration.toLong()).start()
    }

    private fun fadeInCancel() {

        cancelButton.alpha = 0f
        cancelButton.visibility = View.VISIBLE
        cancelDivider.visibility = View.VISIBLE
        // All four expand animations share one duration, and this one carries the expand
        // callbacks. expandStartRunnable runs when the fade begins and expandEndRunnable when it
        // ends.
        cancelButton!!.animate().alpha(1f)
                .setDuration(animationDuration.toLong())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        expandEndRunnable.run()
                    }

                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        expandStartRunnable.run()
                    }
                }).start()
    }

    private fun collapseSearch() {
        if (!animating.compareAndSet(false, true)) {
            return
        }
        // As in expandSearch, the new state is recorded first, so a repeated
        // changeStateWithAnimation(0) during the collapse returns early.
        animationState.set(0)

        cancelButton!!.visibility = View.INVISIBLE
        cancelDivider!!.visibility = View.INVISIBLE

        if (animated) {
            animateIconIn()
        } else {
            fadeIconIn()
        }
        fadeHintIn()
        hideSearchView()
        fadeOutCancel()
    }

    private fun animateIconIn() {
        if (iconPivot == 0) {
            if (!ViewUtils.isRtl(this.searchView)) {
                iconPivot = -searchIcon!!.left
            } else {
                iconPivot = this.searchView.width - searchIcon!!.right + searchIcon!!.width
            }
        }
        searchIcon!!.visibility = View.VISIBLE
        searchIcon!!.pivotX = iconPivot.toFloat()
        // The icon is first put at the 80-degree angle the expand rotation ends at, then turned
        // back to flat. This works even if it was hidden by the immediate path with no rotation.
        searchIcon!!.rotationY = 80f
        searchIcon!!.animate().setDuration(animationDuration.toLong()).rotationY(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // The rotation is set to exactly 0 once the animation ends.
                        searchIcon!!.rotationY = 0f
                    }
                }).start()
    }

    private fun fadeIconIn() {
        // A fade-in after the rotation path would otherwise start from an icon still turned 80
        // degrees about the shared pivot.
        searchIcon!!.pivotX = 0f
        searchIcon!!.rotationY = 0f
        searchIcon!!.visibility = View.VISIBLE
        searchIcon!!.animate().setDuration(animationDuration.toLong()).alpha(1f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        searchIcon!!.visibility = View.VISIBLE
                    }
                }).start()
    }

    private fun fadeHintIn() {
        // Starting from alpha 0 with the view already visible gives a clean fade from a GONE
        // label.
        hintTextView!!.alpha = 0f
        hintTextView!!.visibility = View.VISIBLE
        hintTextView!!.animate().alpha(1f).setDuration(animationDuration.toLong())
                .setListener(null).start()
    }

    private fun hideSearchView() {
        // Alpha is forced to 1 and the view to VISIBLE so the fade always starts from the fully
        // shown look. The end action then sets it GONE when the fade completes.
        this.searchView.setAlpha(1f)
        this.searchView.visibility = View.VISIBLE
        this.searchView.animate().alpha(0f)
                .setDuration(animationDuration.toLong())
                .withEndAction { this.searchView.visibility = View.GONE }.start()
    }

    private fun fadeOutCancel() {
        // This resets the INVISIBLE set at the start of collapseSearch, so the button fades out
        // from fully visible. The listener hides the button and divider at the end, then runs
        // collapseEndRunnable; collapseStartRunnable runs when the fade begins.
        cancelButton.alpha = 1f
        cancelButton.visibility = View.VISIBLE
        cancelDivider.visibility = View.VISIBLE
        cancelButton!!.animate().alpha(0f)
                .setDuration(animationDuration.toLong())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        cancelButton!!.visibility = View.GONE
                        cancelDivider!!.visibility = View.GONE
                        collapseEndRunnable.run()
                    }

                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        collapseStartRunnable!!.run()
                    }
                }).start()
    }
}
