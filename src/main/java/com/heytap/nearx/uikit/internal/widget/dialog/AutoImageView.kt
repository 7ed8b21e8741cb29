/*
 * Four setters each flip one flag in rounded and invalidate; onDraw rebuilds the clip path from
 * those flags on every draw, so a change shows on the next frame, and with no flag set the image
 * draws unclipped.
 */
package com.heytap.nearx.uikit.internal.widget.dialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * ImageView that can round each of its corners (radius 16dp) when drawing.
 */
class AutoImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val radius = 16 * resources.displayMetrics.density
    /** Top left, top right, bottom right, bottom left. */
    private val rounded = BooleanArray(4)
    private val clipPath = Path()
    private val bounds = RectF()

    fun setTopLeftRadius(round: Boolean) = setRounded(0, round)

    fun setTopRightRadius(round: Boolean) = setRounded(1, round)

    fun setBottomRightRadius(round: Boolean) = setRounded(2, round)

    fun setBottomLeftRadius(round: Boolean) = setRounded(3, round)

    private fun setRounded(corner: Int, round: Boolean) {
        rounded[corner] = round
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (rounded.any { it }) {
            // addRoundRect takes an x and a y radius per corner in rounded's order, so it / 2
            // pairs them: only top right set gives [0, 0, r, r, 0, 0, 0, 0].
            val radii = FloatArray(8) { if (rounded[it / 2]) radius else 0f }
            bounds.set(0f, 0f, width.toFloat(), height.toFloat())
            clipPath.reset()
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW)
            canvas.clipPath(clipPath)
        }
        super.onDraw(canvas)
    }
}
