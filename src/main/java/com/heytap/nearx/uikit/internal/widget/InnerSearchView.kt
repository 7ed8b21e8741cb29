/*
 * A SearchView that looks up its text field, container, cancel, close and more buttons by id once,
 * right after inflation, and exposes them read-only. Its text field wraps any click listener it is
 * given. The wrapped listener runs first, and then the NearSearchView click callback set through
 * setOnSearchViewClickListener.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.widget.NearSearchView

class InnerSearchView : SearchView {

    private val mSearchSrcText: InnerSearchAutoComplete

    private val mGoButton: ImageView

    private val mCloseButton: ImageView

    private val mAnimatedCancelButton: ImageView

    private val mContainer: ViewGroup

    val container: ViewGroup
        get() = mContainer

    /**
     * Returns this SearchView's animated cancel button

     * @return The animated cancel button
     */
    val navButton: ImageView
        get() = mAnimatedCancelButton

    val closeButton: ImageView
        get() = mCloseButton

    val moreButton: ImageView
        get() = mGoButton

    val searchAutoComplete: AutoCompleteTextView
        get() = mSearchSrcText

    constructor(context: Context) : this(context, null)

    /**
     * Uses the theme's searchViewStyle, so the inflated layout comes from that style.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.searchViewStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {

        // The !! makes construction fail with a NullPointerException if the styled layout lacks
        // any of these ids.
        mSearchSrcText = findViewById(R.id.search_src_text)!!
        mContainer = findViewById(R.id.container)!!
        mAnimatedCancelButton = findViewById(R.id.animated_cancel)!!
        mCloseButton = findViewById(R.id.search_close_btn)!!
        mGoButton = findViewById(R.id.more_button)!!

    }

    fun setOnSearchViewClickListener(listener: NearSearchView.SearchViewClickListener) {
        mSearchSrcText.onSearchViewClickListener = listener
    }

    class InnerSearchAutoComplete : SearchView.SearchAutoComplete {

        /**
         * Searchview click callback listener

         * @return SearchViewClickListener
         */
        var onSearchViewClickListener: NearSearchView.SearchViewClickListener? = null

        constructor(context: Context) : super(context)

        constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

        constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
                super(context, attrs, defStyleAttr)

        override fun setOnClickListener(l: View.OnClickListener?) {
            // Every listener, null included, is wrapped, so the search click callback fires even
            // when no ordinary listener is set.
            super.setOnClickListener(InnerOnClickListener(l))
        }

        inner class InnerOnClickListener(private var innerOnClickListener: View.OnClickListener?) :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (null != innerOnClickListener) {
                    innerOnClickListener!!.onClick(v)
                }
                if (null != onSearchViewClickListener) {
                    onSearchViewClickListener!!.onSearchViewClick()
                }
            }
        }

        /**
         * Returns false without calling super, so the base SearchAutoComplete's pre-IME key
         * handling is skipped and the key goes on through normal dispatch.
         */
        override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
            return false
        }
    }
}
