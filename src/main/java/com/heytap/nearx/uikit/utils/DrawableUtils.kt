package com.heytap.nearx.uikit.utils

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

/**
 * Loads drawables through AppCompat, so vector and tinted resources resolve on every API level.
 */
object DrawableUtils {

    @JvmStatic
    fun getDrawable(context: Context, resId: Int): Drawable? = AppCompatResources.getDrawable(context, resId)

    /**
     * A resource reference at index is loaded through AppCompat; any other value (a colour, or
     * nothing) is read from the typed array itself.
     */
    @JvmStatic
    fun getDrawable(context: Context, typedArray: TypedArray, index: Int): Drawable? {
        val resId = typedArray.getResourceId(index, 0)
        return if (resId != 0) getDrawable(context, resId) else typedArray.getDrawable(index)
    }
}
