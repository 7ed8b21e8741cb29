/*
 * Holds the mutable values read when painting one loading drawable: scale, alpha from 0 to 1, and
 * rotation in degrees.
 */
package com.heytap.nearx.uikit.internal.widget

import android.graphics.drawable.Drawable

class LoadingBean {
    var scale: Float = 0f
    var alpha: Float = 0f
    var rotation: Float = 0f
    var drawable: Drawable? = null
}
