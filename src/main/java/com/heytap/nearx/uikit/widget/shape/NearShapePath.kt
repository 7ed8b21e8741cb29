package com.heytap.nearx.uikit.widget.shape

import android.graphics.Path
import android.graphics.RectF

/**
 * Builds rounded-rectangle paths, each corner rounded or square on its own. The radius is capped
 * at half the shorter side.
 */
object NearShapePath {

    @JvmStatic
    fun getRoundRectPath(path: Path, rect: RectF, radius: Float): Path =
        getRoundRectPath(path, rect, radius, true, true, true, true)

    @JvmStatic
    fun getRoundRectPath(
        path: Path, rect: RectF, radius: Float,
        topLeft: Boolean, topRight: Boolean, bottomLeft: Boolean, bottomRight: Boolean
    ): Path {
        val r = Math.min(radius, Math.min(rect.width(), rect.height()) / 2)
        fun corner(round: Boolean) = if (round) r else 0f
        val radii = floatArrayOf(
            corner(topLeft), corner(topLeft), corner(topRight), corner(topRight),
            corner(bottomRight), corner(bottomRight), corner(bottomLeft), corner(bottomLeft)
        )
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        return path
    }
}
