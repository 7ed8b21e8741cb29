/*
 * Halves whichever is smaller, size or defaultSize, truncating odd values; for example, 7 and 10
 * give 3.
 */
package com.heytap.nearx.uikit.internal.widget.spinner

internal class HalfMinSizeSecondCalculator : SizeCalculator {
    override fun compute(size: Int, defaultSize: Int): Int =
            if (size >= defaultSize) {
                defaultSize / 2
            } else {
                size / 2
            }
}
