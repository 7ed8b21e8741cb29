/*
 * Builds and animates a search bar that switches between a collapsed row (search icon plus hint
 * text) and an expanded row (the inner search view plus a cancel button and divider).
 * initAttributes inflates the layout, binds the five child views and styles them from
 * NearSearchView attributes with resource fallbacks, so it has to run before any other method
 * touches those lateinit fields. State changes go through changeStateImmediately, which sets final
 * visibility and alpha directly, or changeStateWithAnimation, which runs four parallel
 * ViewPropertyAnimator fades or rotations that all use animationDuration. Both paths fire the same
 * start and end runnables from the base class, so observers see one sequence either way.
 */
package com.heytap.nearx.uikit.internal.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.drawable.Drawable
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
 * State 1 is expanded and state 0 is collapsed throughout. The base class holds animationState,
 * the animating flag and the runnables that this class only reads and triggers.
 */
internal class AnimatedSearchView : SearchAnimator() {

  private lateinit var mSearchView: InnerSearchView
  private lateinit var searchIcon: ImageView
  private lateinit var hintTextView: TextView
  private lateinit var cancelButton: Button
  private lateinit var mCancelDivider: ImageView
  /**
   * Cached pivot for the icon rotation. Zero means not yet computed, so a pivot that really is
   * zero is recomputed on every rotation.
   */
  private var iconPivotX: Int = 0
  /**
   * Chooses between rotating the icon (true) and only fading it (false) in expand and collapse.
   */
  private var animated = true

  override val searchView: InnerSearchView
    get() = mSearchView

  override fun <T : ViewGroup> initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, viewGroup: T) {
    // View.inflate is given viewGroup as root, so the layout's views become children of the host,
    // and every lookup below throws if an id is missing from the layout.
    val view = View.inflate(context, R.layout.nx_search_view_layout_theme1, viewGroup)
    mSearchView = view.findViewById(R.id.animated_search_view)!!
    searchIcon = view.findViewById(R.id.animated_search_icon)!!
    hintTextView = view.findViewById(R.id.animated_hint)!!
    cancelButton = view.findViewById(R.id.animated_cancel_button)!!
    mCancelDivider = view.findViewById(R.id.cancel_divider)!!

    val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.NearSearchView, defStyleAttr, 0)

    if (styledAttributes.hasValue(R.styleable.NearSearchView_nxSearchBackground)) {
      searchView!!.background = DrawableUtils.getDrawable(context, styledAttributes, R.styleable.NearSearchView_nxSearchBackground)
    } else {
      searchView!!.setBackgroundColor(context.resources.getColor(R.color.NXcolor_search_view_search_background))
    }

    val sAutoCompleteTextView = searchView!!.searchAutoComplete

    // The int overload of setTextCursorDrawable exists only from API 29, so older devices keep the
    // default cursor.
    if (Build.VERSION.SDK_INT >= 29 && sAutoCompleteTextView != null) {
      sAutoCompleteTextView.setTextCursorDrawable(R.drawable.nx_cursor_default)
    }

    val textSize = styledAttributes.getDimensionPixelSize(R.styleable.NearSearchView_nxInputTextSize, context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_input_text_size))
    sAutoCompleteTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())

    val end = context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_cancel_margin)
    // Reserves end padding in the input so typed text stops before the cancel area.
    sAutoCompleteTextView?.setPaddingRelative(0, 0, end, 0)

    val normalTextColor = styledAttributes.getColor(R.styleable.NearSearchView_nxInputTextColor, context.resources.getColor(R.color.NXcolor_search_view_input_text_color))
    sAutoCompleteTextView?.setTextColor(normalTextColor)

    val hintTextColor = styledAttributes.getColor(R.styleable.NearSearchView_nxInputHintTextColor, context.resources.getColor(R.color.NXcolor_search_view_hint_color))
    sAutoCompleteTextView?.setHintTextColor(hintTextColor)

    // The same colour state list serves as both hint and text colour of the collapsed hint view,
    // so its look stays the same whether or not it holds text.
    val normalHintColor = if (styledAttributes.hasValue(R.styleable.NearSearchView_nxNormalHintColor)) {
      styledAttributes.getColorStateList(R.styleable.NearSearchView_nxNormalHintColor)
    } else {
      context.resources.getColorStateList(R.color.nx_color_search_view_hint_color_selector)
    }
    hintTextView!!.setHintTextColor(normalHintColor)
    hintTextView!!.setTextColor(normalHintColor)
    val hint = hintTextView!!.textSize
    // Rescales the inflated hint size for the system font scale. The same call is applied to the
    // cancel button below.
    hintTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeUtils.getSuitableFontSize(hint, context.resources.configuration.fontScale, 2))

    if (styledAttributes.hasValue(R.styleable.NearSearchView_nxNormalBackground)) {
      hintTextView!!.setBackgroundDrawable(DrawableUtils.getDrawable(context, styledAttributes, R.styleable.NearSearchView_nxNormalBackground))
    } else {
      hintTextView!!.setBackgroundResource(R.drawable.nx_color_searchview_ex_background)
    }

    if (styledAttributes.hasValue(R.styleable.NearSearchView_nxSearchHint)) {
      setQueryHint(styledAttributes.getString(R.styleable.NearSearchView_nxSearchHint))
    }

    if (styledAttributes.hasValue(R.styleable.NearSearchView_nxColorSearchIcon)) {
      searchIcon!!.setImageDrawable(DrawableUtils.getDrawable(context, styledAttributes, R.styleable.NearSearchView_nxColorSearchIcon))
    } else {
      searchIcon!!.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.nx_ic_search))
    }

    if (styledAttributes.hasValue(R.styleable.NearSearchView_nxCancelTextColor)) {
      cancelButton!!.setTextColor(styledAttributes.getColor(R.styleable.NearSearchView_nxCancelTextColor, 0))
    }

    if (styledAttributes.hasValue(R.styleable.NearSearchView_nxCancelText)) {
      cancelButton!!.text = styledAttributes.getString(R.styleable.NearSearchView_nxCancelText)
    } else {
      cancelButton!!.setText(R.string.NXcolor_search_view_text)
    }
    cancelButton!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeUtils.getSuitableFontSize(cancelButton!!.textSize, context.resources.configuration.fontScale,
      2))

    // The divider keeps its layout image unless the attribute is present and resolves to a
    // non-null drawable.
    var drawable: Drawable?
    if (styledAttributes.hasValue(R.styleable.NearSearchView_nxCancelDivider)) {
      drawable = DrawableUtils.getDrawable(context, styledAttributes, R.styleable.NearSearchView_nxCancelDivider)
    } else {
      drawable = null
    }
    if (drawable != null) {
      mCancelDivider!!.setImageDrawable(drawable)
    }

    var closeBtn = searchView!!.findViewById<ImageView>(R.id.search_close_btn)
    if (null != closeBtn) {
      closeBtn!!.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.nx_search_clear_selector))
    }
    // The typed array is read up to this point and must not be used after it is recycled.
    styledAttributes.recycle()

  }

  /**
   * Creates the listener list lazily on the first add. Duplicate listeners are not filtered out.
   */
  override fun addStateListener(onStateChangeListener: NearSearchView.StateChangeListener) {
    val listeners = stateListeners
    if (listeners != null) {
      listeners.add(onStateChangeListener)
    } else {
      val arrayList = ArrayList<NearSearchView.StateChangeListener>()
      stateListeners = arrayList
      arrayList.add(onStateChangeListener)
    }
  }

  override fun setOnAnimationListener(listener: NearSearchView.AnimationListener) {
    animationListener = listener
  }

  /**
   * The hint, the cancel button and the search view's nav button all get the same listener, so it
   * has to tell them apart by the clicked view.
   */
  override fun setNavOnClickListener(listener: View.OnClickListener) {
    hintTextView!!.isClickable = true
    hintTextView!!.setOnClickListener(listener)
    cancelButton!!.setOnClickListener(listener)
    var btn = searchView.navButton
    btn.setClickable(true)
    btn.setOnClickListener(listener)
  }

  override fun setQueryHint(charSequence: CharSequence?) {
    hintTextView!!.text = charSequence
    searchView!!.queryHint = charSequence
  }

  override fun setCancelButtonColor(color: Int) {
    cancelButton!!.setTextColor(color)
  }

  override fun setHintTextColor(color: Int) {
    hintTextView!!.setTextColor(color)
  }

  override fun setEditHintColor(hintColor: Int) {
    searchView!!.searchAutoComplete!!.setHintTextColor(hintColor)
  }

  override fun setIconCanAnimate(enabled: Boolean) {
    animated = enabled
  }

  /**
   * Enables or disables only the collapsed-row views and the cancel button. The search view's own
   * nav button is left as it is.
   */
  override fun setNavButtonEnabled(enabled: Boolean) {
    searchIcon!!.isEnabled = enabled
    hintTextView!!.isEnabled = enabled
    cancelButton!!.isEnabled = enabled
  }

  override fun onExpandSearch(style: Int) {
    clearSearchFocus()
  }

  /**
   * An unchanged state returns at once. Otherwise running animations on the four views are
   * cancelled first, so the direct assignments below are the final values.
   */
  override fun changeStateImmediately(state: Int) {
    if (animationState.get() == state) {
      return
    }

    cancelRunningAnimations(searchIcon, hintTextView, searchView, cancelButton)
    animationState.set(state)
    if (state == 1) {
      searchView!!.alpha = 1.0f
      cancelButton!!.alpha = 1.0f
      searchView!!.visibility = View.VISIBLE
      cancelButton!!.visibility = View.VISIBLE
      mCancelDivider!!.visibility = View.VISIBLE
      hintTextView!!.visibility = View.GONE
      searchIcon!!.visibility = View.INVISIBLE

      // Runs the expand start and end runnables back to back, the same pair fadeInCancel fires at
      // its animation start and end.
      expandStartRunnable!!.run()
      expandEndRunnable!!.run()
    } else {
      searchView!!.alpha = 1.0f
      searchIcon!!.rotationY = 0.0f
      searchIcon!!.alpha = 1.0f
      hintTextView!!.alpha = 1.0f
      // Collapsing also clears the typed query, so a later expand starts empty.
      searchView!!.setQuery("", false)
      searchView!!.visibility = View.GONE
      cancelButton!!.visibility = View.GONE
      mCancelDivider!!.visibility = View.GONE
      hintTextView!!.visibility = View.VISIBLE
      searchIcon!!.visibility = View.VISIBLE
      collapseStartRunnable!!.run()
      collapseEndRunnable!!.run()
    }
  }

  /**
   * Only states 1 and 0 start an animation. Any other value is ignored, and so is a request for
   * the current state.
   */
  override fun changeStateWithAnimation(state: Int) {
    if (animationState.get() == state) {
      return
    }
    if (state == 1) {
      expand()
    } else if (state == 0) {
      collapse()
    }
  }

  /**
   * The compareAndSet gate stops a second animated change from starting while the animating flag
   * is already true.
   */
  private fun expand() {
    if (!animating!!.compareAndSet(false, true)) {
      return
    }
    animationState.set(1)
    if (animated) {
      rotateIconOut()
    } else {
      fadeOutIcon()
    }
    fadeOutHint()
    fadeInSearchView()
    fadeInCancel()
  }

  /**
   * Puts the pivot at the search view's start edge in icon coordinates. For example, in LTR with
   * the icon's left at 48, the pivot is -48. In RTL with the view 1080 wide, the icon's right at
   * 1032 and its width 48, the pivot is 1080 - 1032 + 48 = 96. The icon then turns 80 degrees
   * about Y around that edge and is set to GONE when the turn ends.
   */
  private fun rotateIconOut() {
    if (iconPivotX == 0) {
      if (!ViewUtils.isRtl(searchView)) {
        iconPivotX = -(searchIcon!!.left - 0)
      } else {
        iconPivotX = searchView!!.width - searchIcon!!.right - 0 + searchIcon!!.width
      }
    }
    searchIcon!!.pivotX = iconPivotX.toFloat()
    searchIcon!!.animate().setDuration(animationDuration.toLong())
      .rotationY(80.0f)
      .setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animator: Animator) {
          super.onAnimationEnd(animator)
          searchIcon!!.visibility = View.GONE
        }
      })
      .start()
  }

  /**
   * Clears any pivot and rotation left from a rotate path, so only alpha changes here. The icon
   * ends INVISIBLE, not GONE.
   */
  private fun fadeOutIcon() {
    searchIcon!!.pivotX = 0.0f
    searchIcon!!.rotationY = 0.0f
    searchIcon!!.animate().setDuration(animationDuration.toLong())
      .alpha(0f)
      .setListener(object : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
          super.onAnimationEnd(animation)
          searchIcon!!.visibility = View.INVISIBLE
        }

      })
      .start()
  }

  private fun fadeOutHint() {
    hintTextView!!.animate()
      .alpha(0.0f)
      .setDuration(animationDuration.toLong())
      .setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          super.onAnimationEnd(animation)
          hintTextView!!.visibility = View.GONE
        }
      })
      .start()
  }

  /**
   * Starts from alpha 0 and visible so the fade always runs the full range, with a null listener
   * that drops any end callback set on this view's animator earlier.
   */
  private fun fadeInSearchView() {
    searchView!!.alpha = 0.0f
    searchView!!.visibility = View.VISIBLE
    searchView!!.animate()
      .alpha(1.0f)
      .setListener(null)
      .setDuration(animationDuration.toLong())
      .start()
  }

  /**
   * The cancel fade carries the expand callbacks: expandStartRunnable runs when it starts and
   * expandEndRunnable runs when it ends.
   */
  private fun fadeInCancel() {
    cancelButton!!.alpha = 0.0f
    cancelButton!!.visibility = View.VISIBLE
    mCancelDivider!!.visibility = View.VISIBLE
    cancelButton!!.animate()
      .alpha(1.0f)
      .setDuration(animationDuration.toLong())
      .setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
          super.onAnimationStart(animation)
          expandStartRunnable!!.run()
        }

        override fun onAnimationEnd(animation: Animator) {
          super.onAnimationEnd(animation)
          expandEndRunnable!!.run()
        }
      })
      .start()
  }

  /**
   * Uses the same compareAndSet gate as expand, then sets state 0 before the four animations
   * start.
   */
  private fun collapse() {
    if (!animating!!.compareAndSet(false, true)) {
      return
    }
    animationState.set(0)
    cancelButton!!.visibility = View.INVISIBLE
    mCancelDivider!!.visibility = View.INVISIBLE

    if (animated) {
      rotateIconIn()
    } else {
      fadeInIcon()
    }
    fadeInHint()
    fadeOutSearchView()
    fadeOutCancel()
  }

  /**
   * Uses the same pivot rule as rotateIconOut, then starts the icon at 80 degrees and turns it
   * back to 0. The end listener sets rotation to exactly 0.
   */
  private fun rotateIconIn() {
    if (iconPivotX == 0) {
      iconPivotX = if (!ViewUtils.isRtl(searchView)) {
        0 - (searchIcon!!.left - 0)
      } else {
        searchView!!.width - searchIcon!!.right - 0 + searchIcon!!.width
      }
    }

    searchIcon!!.visibility = View.VISIBLE
    searchIcon!!.pivotX = iconPivotX.toFloat()
    searchIcon!!.rotationY = 80.0f
    searchIcon!!.animate().setDuration(animationDuration.toLong())
      .rotationY(0.0f)
      .setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animator: Animator) {
          super.onAnimationEnd(animator)
          searchIcon!!.rotationY = 0.0f
        }
      })
      .start()
  }

  /**
   * Resets pivot and rotation and makes the icon visible before fading alpha up to 1. Unlike
   * fadeOutIcon, it does not set a starting alpha.
   */
  private fun fadeInIcon() {
    searchIcon!!.pivotX = 0.0f
    searchIcon!!.rotationY = 0.0f
    searchIcon!!.visibility = View.VISIBLE
    searchIcon!!.animate().setDuration(animationDuration.toLong()).alpha(1.0f)
      .setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animator: Animator) {
          super.onAnimationEnd(animator)
          searchIcon!!.visibility = View.VISIBLE
        }
      })
      .start()
  }

  private fun fadeInHint() {
    hintTextView!!.alpha = 0.0f
    hintTextView!!.visibility = View.VISIBLE
    hintTextView!!.animate()
      .alpha(1.0f)
      .setDuration(animationDuration.toLong())
      .setListener(null)
      .start()
  }

  /**
   * Forces alpha 1 and visibility first, so the fade-out starts from fully shown even if an
   * earlier fade stopped part way.
   */
  private fun fadeOutSearchView() {
    searchView!!.alpha = 1.0f
    searchView!!.visibility = View.VISIBLE
    searchView!!.animate()
      .alpha(0.0f)
      .setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          super.onAnimationEnd(animation)
          searchView!!.visibility = View.GONE
        }
      })
      .setDuration(animationDuration.toLong())
      .start()
  }

  /**
   * The collapse callbacks hang off this animation. The cancel button and divider become GONE only
   * at the end, just before collapseEndRunnable runs.
   */
  private fun fadeOutCancel() {
    cancelButton!!.alpha = 1.0f
    cancelButton!!.visibility = View.VISIBLE
    mCancelDivider!!.visibility = View.VISIBLE
    cancelButton!!.animate()
      .alpha(0.0f)
      .setDuration(animationDuration.toLong())
      .setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
          super.onAnimationStart(animation)
          collapseStartRunnable!!.run()
        }

        override fun onAnimationEnd(animation: Animator) {
          super.onAnimationEnd(animation)
          cancelButton!!.visibility = View.GONE
          mCancelDivider!!.visibility = View.GONE
          collapseEndRunnable!!.run()
        }
      })
      .start()
  }

  /**
   * Style values have no effect in this animator.
   */
  override fun setStyle(style: Int) {}
}
