package com.heytap.nearx.uikit.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatEditText

/**
 * EditText with an error state: entering or leaving it fades the text between its normal colour
 * and the error colour, and tells the listeners at the change and when the fade ends.
 */
open class NearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /** Error-state listener: told when the state changes and when its colour fade ends. */
    interface OnErrorStateChangedListener {
        fun onErrorStateChanged(errorState: Boolean)

        fun onErrorStateChangeAnimationEnd(errorState: Boolean)
    }

    private val errorStateListeners = ArrayList<OnErrorStateChangedListener>()
    private val normalTextColor = currentTextColor
    private var errorColor = DEFAULT_ERROR_COLOR

    var isErrorState = false
        private set

    fun addOnErrorStateChangedListener(listener: OnErrorStateChangedListener) {
        errorStateListeners.add(listener)
    }

    fun setEditTextErrorColor(color: Int) {
        errorColor = color
        if (isErrorState) setTextColor(color)
    }

    fun setErrorState(errorState: Boolean) {
        if (errorState == isErrorState) return
        isErrorState = errorState
        errorStateListeners.forEach { it.onErrorStateChanged(errorState) }
        ValueAnimator.ofObject(ArgbEvaluator(), currentTextColor, if (errorState) errorColor else normalTextColor).apply {
            duration = ERROR_FADE_DURATION
            addUpdateListener { setTextColor(it.animatedValue as Int) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    errorStateListeners.forEach { it.onErrorStateChangeAnimationEnd(errorState) }
                }
            })
            start()
        }
    }

    private companion object {
        const val ERROR_FADE_DURATION = 200L
        const val DEFAULT_ERROR_COLOR = 0xFFF24141.toInt()
    }
}
