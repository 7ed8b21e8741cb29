/*
 * Resolves left and right values from absolute defaults or from relative start/end values,
 * swapping the relative ones under RTL. setAbsolute stores defaults, setRelative stores overrides,
 * and setRtl re-resolves when the direction changes. Int.MIN_VALUE marks a side as unset.
 */
package com.heytap.nearx.uikit.internal.utils

class RtlDirectionalValues {
    var left: Int = 0
        private set

    var right: Int = 0
        private set

    private var defaultLeft: Int = 0
    private var defaultRight: Int = 0
    /**
     * Int.MIN_VALUE is the sentinel for an unset relative side.
     */
    private var relativeStart = Int.MIN_VALUE
    private var relativeEnd = Int.MIN_VALUE
    private var isRtl = false
    private var hasRelative = false

    val start: Int
        get() = if (isRtl) right else left

    val end: Int
        get() = if (isRtl) left else right

    /**
     * An unset side keeps its current left/right value here instead of reverting to its default.
     * For example, with isRtl true, setRelative(5, MIN_VALUE) sets right to 5 and leaves left as
     * it was.
     */
    fun setRelative(start: Int, end: Int) {
        relativeStart = start
        relativeEnd = end
        hasRelative = true

        if (isRtl) {
            if (end != Int.MIN_VALUE)
                left = end
            if (start != Int.MIN_VALUE)
                right = start
        } else {
            if (start != Int.MIN_VALUE)
                left = start
            if (end != Int.MIN_VALUE)
                right = end
        }
    }

    fun setAbsolute(left: Int, right: Int) {
        // Drops any relative values, so a later setRtl restores the defaults.
        hasRelative = false
        if (left != Int.MIN_VALUE) {
            defaultLeft = left
            this.left = defaultLeft
        }
        if (right != Int.MIN_VALUE) {
            defaultRight = right
            this.right = defaultRight
        }
    }

    fun setRtl(isRtl: Boolean) {
        // Passing the same direction returns early without recomputing anything.
        if (isRtl == this.isRtl) {
            return
        }

        this.isRtl = isRtl
        if (hasRelative) {
            if (isRtl) {
                // Under RTL, end maps to left and start maps to right. Unset sides fall back to
                // the absolute defaults.
                left = if (relativeEnd == Int.MIN_VALUE) defaultLeft else relativeEnd
                right = if (relativeStart == Int.MIN_VALUE) defaultRight else relativeStart
            } else {
                left = if (relativeStart == Int.MIN_VALUE) defaultLeft else relativeStart
                right = if (relativeEnd == Int.MIN_VALUE) defaultRight else relativeEnd
            }
        } else {
            left = defaultLeft
            right = defaultRight
        }
    }
}
