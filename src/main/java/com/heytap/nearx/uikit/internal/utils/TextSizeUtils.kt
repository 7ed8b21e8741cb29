package com.heytap.nearx.uikit.internal.utils

/**
 * Limits how far the user's font scale enlarges kit text. Level 1 keeps the unscaled size; level 2
 * lets the scale grow to 1.15; level 3 and above to 1.3.
 */
object TextSizeUtils {

    private val MAX_SCALES = floatArrayOf(1f, 1f, 1.15f, 1.3f)

    /**
     * textSize is a pixel size that already carries fontScale. Example: 30 px at scale 1.5, level
     * 2, gives 20 px unscaled and 23 px after the 1.15 cap.
     */
    @JvmStatic
    fun getSuitableFontSize(textSize: Float, fontScale: Float, level: Int): Float {
        if (fontScale <= 0f) return textSize
        val maxScale = MAX_SCALES[level.coerceIn(0, MAX_SCALES.size - 1)]
        return textSize / fontScale * Math.min(fontScale, maxScale)
    }
}
