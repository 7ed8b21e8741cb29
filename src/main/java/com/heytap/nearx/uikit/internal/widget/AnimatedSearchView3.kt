/*
 * Builds and drives a search bar with two states: collapsed, where a search icon and a hint label
 * show, and expanded, where the input box, a cancel button and its divider show. initAttributes
 * inflates the layout into the target, binds the views and applies styled attributes, so it must
 * run before any other member touches the lateinit views. State 1 means expanded and 0 collapsed.
 * changeStateImmediately sets visibilities at once and runs the start and end runnables back to
 * back, while changeStateWithAnimation starts four parallel view animations of equal duration. The
 * animating flag drops an animated request while another is in flight, and the cancel button's
 * animation alone fires the start and end runnables.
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

class AnimatedSearchView3 : SearchAnimator() {


    /**
     * 输入内容的搜索框
     */
    private lateinit var mSearchView: InnerSearchView

    /**
     * 搜索图标按钮
     */
    private lateinit var searchIcon: ImageView

    /**
     * 搜索标题
     */
    private lateinit var hintTextView: TextView

    /**
     * 取消按钮
     */
    private lateinit var cancelButton: Button

    /**
     * 取消按钮分割线
     */
    private lateinit var mCancelDivider: ImageView

    /**
     * Chooses between rotating the icon around pivotOffset and fading it in place; set by
     * setIconCanAnimate and read at the start of each animated change.
     */
    private var useRotateAnimation: Boolean = true

    /**
     * Horizontal pivot for the icon rotation, computed on the first rotation and then reused; 0
     * means not yet computed, so a computed value of 0 is simply worked out again next time.
     */
    private var pivotOffset = 0

    override val searchView: InnerSearchView
        get() {
            return this.mSearchView
        }

    @Suppress("UpdateABITargetApiAnnotation")
    override fun <T : ViewGroup> initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, target: T) {
        // With a non-null root the inflated layout is attached to target and target is returned,
        // so the lookups below search the host view group.
        val view = View.inflate(context, R.layout.nx_search_view_layout_theme3, target)

        // Each lookup is forced non-null with !!, so the layout must contain all five ids or
        // initialization throws.
        mSearchView = view.findViewById(R.id.animated_search_view)!!
        searchIcon = view.findViewById(R.id.animated_search_icon)!!
        hintTextView = view.findViewById(R.id.animated_hint)!!
        cancelButton = view.findViewById(R.id.animated_cancel_button)!!
        mCancelDivider = view.findViewById(R.id.cancel_divider)!!


        // Reads with defStyleAttr and no default style resource; the array is recycled at the end,
        // so every read has to come before that call.
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.NearSearchView, defStyleAttr, 0)
        if (obtainStyledAttributes.hasValue(R.styleable.NearSearchView_nxSearchBackground)) {
            searchView.setBackground(DrawableUtils.getDrawable(context, obtainStyledAttributes, R.styleable.NearSearchView_nxSearchBackground))
        } else {
            searchView.setBackgroundColor(context.resources.getColor(R.color.NXcolor_search_view_search_background))
        }

        val autoText = searchView.searchAutoComplete
        // 设置光标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            autoText?.setTextCursorDrawable(R.drawable.nx_cursor_default)
        }
        val textSize = obtainStyledAttributes.getDimensionPixelSize(R.styleable.NearSearchView_nxInputTextSize, context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_input_text_size))
        // The dimension is already in pixels, hence COMPLEX_UNIT_PX; a scaled unit would scale it
        // a second time.
        autoText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        val paddingEnd = context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_cancel_margin)
        // Only end padding is set, to the cancel margin dimension; start, top and bottom become 0,
        // overriding any padding from the layout.
        autoText?.setPaddingRelative(0, 0, paddingEnd, 0)

        //搜索框颜色
        val inputColor = obtainStyledAttributes.getColor(R.styleable.NearSearchView_nxInputTextColor, context.resources.getColor(R.color.NXcolor_search_view_input_text_color))
        autoText?.setTextColor(inputColor)
        val hintColor = obtainStyledAttributes.getColor(R.styleable.NearSearchView_nxInputHintTextColor, context.resources.getColor(R.color.NXcolor_search_view_hint_color))
        autoText?.setHintTextColor(hintColor)
        //hint颜色
        val hintColor2 = if (obtainStyledAttributes.hasValue(R.styleable.NearSearchView_nxNormalHintColor)) {
            obtainStyledAttributes.getColorStateList(R.styleable.NearSearchView_nxNormalHintColor)
        } else {
            context.resources.getColorStateList(R.color.nx_color_search_view_hint_color_selector)
        }
        // The hint label may show its text as hint or as text, so both get the same colors.
        hintTextView.setHintTextColor(hintColor2)
        hintTextView.setTextColor(hintColor2)

        // 标题大小
        var hintSize = hintTextView.textSize
        // The current pixel size and the configuration font scale go through TextSizeUtils, and
        // the returned size is applied in pixels; the cancel button below does the same.
        hintSize = TextSizeUtils.getSuitableFontSize(hintSize, context.resources.configuration.fontScale, 2)
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize)

        // 标题背景
        if (obtainStyledAttributes.hasValue(R.styleable.NearSearchView_nxNormalBackground)) {
            hintTextView.setBackgroundDrawable(DrawableUtils.getDrawable(context, obtainStyledAttributes, R.styleable.NearSearchView_nxNormalBackground))
        }
        // 标题
        if (obtainStyledAttributes.hasValue(R.styleable.NearSearchView_nxSearchHint)) {
            // Goes through setQueryHint so the hint label and the input box's query hint receive
            // the same text.
            setQueryHint(obtainStyledAttributes.getString(R.styleable.NearSearchView_nxSearchHint))
        }
        // 图标
        if (obtainStyledAttributes.hasValue(R.styleable.NearSearchView_nxColorSearchIcon)) {
            searchIcon.setImageDrawable(DrawableUtils.getDrawable(context, obtainStyledAttributes, R.styleable.NearSearchView_nxColorSearchIcon))
        } else {
            searchIcon.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.nx_ic_search))
        }
        // cancel
        if (obtainStyledAttributes.hasValue(R.styleable.NearSearchView_nxCancelTextColor)) {
            // The 0 default is never used, since hasValue has just confirmed the attribute exists.
            cancelButton.setTextColor(obtainStyledAttributes.getColor(R.styleable.NearSearchView_nxCancelTextColor, 0))
        }
        if (obtainStyledAttributes.hasValue(R.styleable.NearSearchView_nxCancelText)) {
            cancelButton.text = obtainStyledAttributes.getString(R.styleable.NearSearchView_nxCancelText)
        } else {
            cancelButton.setText(R.string.NXcolor_search_view_text)
        }
        // cancel size
        var cancelSize = cancelButton.textSize
        cancelSize = TextSizeUtils.getSuitableFontSize(cancelSize, context.resources.configuration.fontScale, 2)
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, cancelSize)

        if (obtainStyledAttributes.hasValue(R.styleable.NearSearchView_nxCancelDivider)) {
            val divider = DrawableUtils.getDrawable(context, obtainStyledAttributes, R.styleable.NearSearchView_nxCancelDivider)
            // A null drawable leaves the layout's own divider image in place.
            if (divider != null) {
                mCancelDivider.setImageDrawable(divider)
            }
        }
        // The clear button is found inside the search view by id; if it is absent, nothing
        // changes.
        searchView.findViewById<ImageView>(R.id.search_close_btn)?.let {
            it.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.nx_color_edit_text_delete_icon_normal))
        }
        // Frees the typed array; no attribute may be read after this point.
        obtainStyledAttributes.recycle()


    }

    /**
     * Creates the list on first use; adding the same listener twice stores it twice.
     */
    override fun addStateListener(onStateChangeListener: NearSearchView.StateChangeListener) {
        stateListeners?.apply {
            this.add(onStateChangeListener)
        } ?: kotlin.run {
            val listeners = arrayListOf<NearSearchView.StateChangeListener>()
            stateListeners = listeners
            listeners.add(onStateChangeListener)
        }
    }

    override fun setOnAnimationListener(listener: NearSearchView.AnimationListener) {
        animationListener = listener
    }

    /**
     * One listener is shared by the hint label, cancel button and the search view's nav button; it
     * receives the clicked view, which is how a caller can tell the three apart.
     */
    override fun setNavOnClickListener(listener: View.OnClickListener) {
        hintTextView.isClickable = true
        hintTextView.setOnClickListener(listener)
        cancelButton.setOnClickListener(listener)
        searchView.navButton.also {
            it.isClickable = true
            it.setOnClickListener(listener)
        }
    }

    override fun setQueryHint(queryHint: CharSequence?) {
        hintTextView.text = queryHint
        searchView.queryHint = queryHint
    }

    override fun setIconCanAnimate(rotate: Boolean) {
        useRotateAnimation = rotate
    }

    /**
     * Has no effect in this animator.
     */
    override fun setStyle(style: Int) {}

    override fun setCancelButtonColor(cancelTextColor: Int) {
        cancelButton.setTextColor(cancelTextColor)
    }

    override fun setHintTextColor(hintTextColor: Int) {
        hintTextView.setTextColor(hintTextColor)
    }

    override fun setEditHintColor(autoCompleteHintColor: Int) {
        searchView.searchAutoComplete.setHintTextColor(autoCompleteHintColor)
    }

    /**
     * Toggles the icon, hint label and cancel button only; the input box and its nav button keep
     * their enabled state.
     */
    override fun setNavButtonEnabled(enabled: Boolean) {
        searchIcon.setEnabled(enabled)
        hintTextView.setEnabled(enabled)
        cancelButton.setEnabled(enabled)
    }

    /**
     * Ignores style and only calls clearSearchFocus.
     */
    override fun onExpandSearch(style: Int) {
        clearSearchFocus()
    }

    override fun changeStateImmediately(state: Int) {
        // A request for the current state returns before anything is cancelled, so an animation
        // already heading to that state keeps running.
        if (animationState.get() == state) return
        // Stops any animations on the four animated views before their properties are set directly
        // below.
        cancelRunningAnimations(searchIcon, hintTextView, searchView, cancelButton)
        animationState.set(state)

        // Any value other than 1 is handled as collapsed here.
        if (state == 1) {
            searchView.alpha = 1.0f
            cancelButton.alpha = 1.0f
            searchView.visibility = View.VISIBLE
            cancelButton.visibility = View.VISIBLE
            mCancelDivider.visibility = View.VISIBLE
            hintTextView.visibility = View.GONE
            // The icon becomes INVISIBLE and keeps its layout space, whereas the rotating expand
            // leaves it GONE.
            searchIcon.visibility = View.INVISIBLE
            // Both runnables run back to back, so listeners see a start and an end even though
            // nothing animates.
            expandStartRunnable.run()
            expandEndRunnable.run()
        } else {
            searchView.alpha = 1.0f
            // Rotation and alpha are reset so a later animated expand starts from the resting
            // pose, whichever icon effect ran before.
            searchIcon.rotationY = 0f
            searchIcon.alpha = 1.0f
            hintTextView.alpha = 1.0f

            // Clears the typed text without submitting it.
            searchView.setQuery("", false)
            searchView.visibility = View.GONE
            cancelButton.visibility = View.GONE
            mCancelDivider.visibility = View.GONE
            hintTextView.visibility = View.VISIBLE
            searchIcon.visibility = View.VISIBLE
            collapseStartRunnable.run()
            collapseEndRunnable.run()
        }
    }

    override fun changeStateWithAnimation(state: Int) {
        if (animationState.get() == state) return
        // Only 0 and 1 are acted on; other values return with nothing changed.
        if (state == 1) {
            expandSearch()
        } else if (state == 0) {
            collapseSearch()
        }
    }

    private fun expandSearch() {
        // compareAndSet fails while another change is animating, so this request is dropped, not
        // queued.
        if (!animating.compareAndSet(false, true)) return
        // Set at the start so a repeated request for state 1 returns early in both changeState
        // methods.
        animationState.set(1)
        if (useRotateAnimation) {
            rotateIconOut()
        } else {
            fadeIconOut()
        }
        fadeHintOut()
        fadeSearchViewIn()
        fadeCancelIn()
    }

    private fun rotateIconOut() {
        // In LTR the offset is minus the icon's left, putting the pivot on its parent's left edge:
        // left 16 gives -16. In RTL, with search view width 300, icon right 290 and width 24, it
        // is 300 - 290 + 24 = 34, so the pivot sits 266 + 34 = 300 px from the parent's left edge.
        if (pivotOffset == 0) {
            pivotOffset = if (!ViewUtils.isRtl(searchView)) {
                -searchIcon.left
            } else {
                searchView.width - searchIcon.right + searchIcon.width
            }
        }
        searchIcon.pivotX = pivotOffset.toFloat()
        // Turns the icon 80 degrees about its vertical axis, nearly edge-on, then sets it GONE so
        // it frees its layout space.
        searchIcon.animate().setDuration(animationDuration.toLong()).rotationY(80f)
                .setListener(object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        super.onAnimationEnd(animation)
                        searchIcon.visibility = View.GONE
                    }
                }).start()
    }


    private fun fadeIconOut() {
        // Pivot and rotation are reset so a rotation left from the other mode does not show during
        // the fade.
        searchIcon.pivotX = 0f
        searchIcon.rotationY = 0f
        searchIcon.animate().setDuration(animationDuration.toLong()).alpha(0f).setListener(object : android.animation.AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: android.animation.Animator) {
                super.onAnimationEnd(animation)
                searchIcon.visibility = View.INVISIBLE
            }
        }).start()
    }

    private fun fadeHintOut() {
        // This listener stays on the hint's animator until replaced, which is why fadeHintIn
        // passes null.
        hintTextView.animate().alpha(0f).setDuration(animationDuration.toLong())
                .setListener(object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        super.onAnimationEnd(animation)
                        hintTextView.visibility = View.GONE
                    }
                }).start()
    }

    private fun fadeSearchViewIn() {
        // Alpha is set to 0 before the view turns visible so the box does not appear at full
        // opacity for a frame.
        searchView.alpha = 0.0f
        searchView.visibility = View.VISIBLE

        searchView.animate().alpha(1.0f).setDuration(animationDuration.toLong()).start()
    }

    private fun fadeCancelIn() {
        cancelButton.alpha = 0.0f
        cancelButton.visibility = View.VISIBLE
        mCancelDivider.visibility = View.VISIBLE
        // Only this animator reports expand start and end; the other three share its duration.
        // Setting it also replaces fadeCancelOut's listener, which would otherwise hide the button
        // and fire the collapse runnables.
        cancelButton.animate().alpha(1.0f).setDuration(animationDuration.toLong()).setListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                super.onAnimationEnd(animation)
                expandEndRunnable.run()
            }

            override fun onAnimationStart(animation: android.animation.Animator) {
                super.onAnimationStart(animation)
                expandStartRunnable.run()
            }
        }).start()
    }

    private fun collapseSearch() {
        if (!animating.compareAndSet(false, true)) return
        animationState.set(0)
        cancelButton.visibility = View.INVISIBLE
        mCancelDivider.visibility = View.INVISIBLE
        if (useRotateAnimation) {
            rotateIconIn()
        } else {
            fadeIconIn()
        }
        fadeHintIn()
        fadeSearchViewOut()
        fadeCancelOut()
    }

    private fun rotateIconIn() {
        if (pivotOffset == 0) {
            pivotOffset = if (!ViewUtils.isRtl(searchView)) {
                -searchIcon.left
            } else {
                searchView.width - searchIcon.right + searchIcon.width
            }
        }
        searchIcon.visibility = View.VISIBLE
        searchIcon.pivotX = pivotOffset.toFloat()
        // Starting from 80 degrees reverses rotateIconOut, turning the icon back into view about
        // the same pivot.
        searchIcon.rotationY = 80f
        searchIcon.animate().setDuration(animationDuration.toLong()).rotationY(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Pins rotation at exactly 0 once the animation ends.
                        searchIcon.rotationY = 0f
                    }
                }).start()
    }

    private fun fadeIconIn() {
        searchIcon.pivotX = 0f
        searchIcon.rotationY = 0f
        // The icon is shown before its alpha rises; alpha is not reset first, so it animates from
        // whatever value it holds, 0 after fadeIconOut.
        searchIcon.visibility = View.VISIBLE
        searchIcon.animate().setDuration(animationDuration.toLong()).alpha(1f).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                searchIcon.visibility = View.VISIBLE
            }
        }).start()
    }

    private fun fadeHintIn() {
        hintTextView.setAlpha(0.0f)
        hintTextView.setVisibility(View.VISIBLE)

        // Passing null removes fadeHintOut's listener, which would otherwise set the hint GONE
        // when this fade-in ends.
        hintTextView.animate().alpha(1.0f).setDuration(animationDuration.toLong()).setListener(null).start()
    }

    private fun fadeSearchViewOut() {
        searchView.alpha = 1.0f
        searchView.visibility = View.VISIBLE
        // withEndAction runs once, only if the animation ends normally, and leaves no listener on
        // the search view's animator.
        searchView.animate().alpha(0.0f).setDuration(animationDuration.toLong())
            .withEndAction { searchView.visibility = View.GONE }.start()
    }

    private fun fadeCancelOut() {
        cancelButton.alpha = 1.0f
        cancelButton.visibility = View.VISIBLE
        mCancelDivider.visibility = View.VISIBLE
        // Reports collapse start and end; replacing fadeCancelIn's listener keeps
        // expandEndRunnable from firing when this fade-out finishes.
        cancelButton.animate().alpha(0.0f).setDuration(animationDuration.toLong()).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                cancelButton.visibility = View.GONE
                mCancelDivider.visibility = View.GONE
                collapseEndRunnable.run()
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                collapseStartRunnable.run()
            }
        }).start()
    }

}
