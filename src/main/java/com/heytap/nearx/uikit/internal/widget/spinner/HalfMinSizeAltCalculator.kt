/*
 * Returns half of defaultSize when size reaches it, else half of size, using integer division; for
 * example, 25 and 40 give 12.
 */
package com.heytap.nearx.uikit.internal.widget.spinner

class HalfMinSizeAltCalculator : SizeCalculator {
    override fun compute(size: Int, defaultSize: Int): Int =
            if (size >= defaultSize) {
                defaultSize / 2
            } else {
                size / 2
            }
}
