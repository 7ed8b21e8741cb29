/*
 * Builds rounded-rectangle Paths by passing a new Path to NearShapePath on each call. Callers
 * therefore get a fresh object every time.
 */
package com.heytap.nearx.uikit.internal.utils

import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import com.heytap.nearx.uikit.widget.shape.NearShapePath

object ShapePathUtils {
    fun getRoundRectPathForRect(rect: Rect, radius: Float): Path {
        // Converts the integer Rect to a RectF so both overloads share one path builder.
        return getRoundRectPathForRectF(RectF(rect), radius)
    }

    fun getRoundRectPathForRectF(rect: RectF, radius: Float): Path {
        return NearShapePath.getRoundRectPath(Path(), rect, radius)
    }

    fun getRoundRectPathWithCorners(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        radius: Float,
        topLeft: Boolean,
        topRight: Boolean,
        bottomLeft: Boolean,
        bottomRight: Boolean
    ): Path {
        // Packs the four edges into a new RectF. The radius and corner flags pass straight through
        // unchanged.
        return NearShapePath.getRoundRectPath(
            Path(), RectF(left, top, right, bottom), radius
            , topLeft, topRight, bottomLeft, bottomRight
        )
    }
}
