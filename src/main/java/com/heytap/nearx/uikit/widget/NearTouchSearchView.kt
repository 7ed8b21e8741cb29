package com.heytap.nearx.uikit.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/**
 * A vertical bar of index keys (# and A to Z). Touching a key reports it, holding it reports a long
 * key, and the touched key stays highlighted until clearSelection() clears it.
 */
open class NearTouchSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** Touch-search listener: a key touched, a key held, a name clicked. */
    interface TouchSearchActionListener {
        fun onKey(value: CharSequence)

        fun onLongKey(value: CharSequence)

        fun onNameClick(name: CharSequence)
    }

    private val keys: Array<String> = arrayOf("#") + ('A'..'Z').map { it.toString() }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }
    private var listener: TouchSearchActionListener? = null
    private val longPress = Runnable { selectedKey?.let { listener?.onLongKey(it) } }

    var selectedKey: String? = null
        private set

    fun setTouchSearchActionListener(listener: TouchSearchActionListener?) {
        this.listener = listener
    }

    /** Clears the highlighted key. */
    fun clearSelection() {
        removeCallbacks(longPress)
        selectedKey = null
        invalidate()
    }

    /** A narrow column, twice the key text size wide, unless the layout fixes the width. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(resolveSize((paint.textSize * 2).toInt(), widthMeasureSpec),
            getDefaultSize(suggestedMinimumHeight, heightMeasureSpec))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val key = keys[((event.y / height) * keys.size).toInt().coerceIn(0, keys.size - 1)]
                if (event.actionMasked == MotionEvent.ACTION_DOWN || key != selectedKey) {
                    selectedKey = key
                    listener?.onKey(key)
                    removeCallbacks(longPress)
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout().toLong())
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> removeCallbacks(longPress)
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val keyHeight = height.toFloat() / keys.size
        keys.forEachIndexed { i, key ->
            paint.color = if (key == selectedKey) SELECTED_COLOR else Color.GRAY
            canvas.drawText(key, width / 2f, keyHeight * (i + 0.75f), paint)
        }
    }

    private companion object {
        const val SELECTED_COLOR = 0xFF2AD181.toInt()
    }
}
