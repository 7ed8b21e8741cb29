/*
 * Ignores both inputs and always returns zero as the size.
 */
package com.heytap.nearx.uikit.internal.widget.spinner

internal class ZeroSizeAltCalculator : SizeCalculator {
    override fun compute(size: Int, defaultSize: Int): Int = 0
}
