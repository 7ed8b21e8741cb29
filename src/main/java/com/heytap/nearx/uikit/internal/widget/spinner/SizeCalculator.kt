/*
 * Maps a measured size and a default size to a single integer result.
 */
package com.heytap.nearx.uikit.internal.widget.spinner

internal interface SizeCalculator {

    fun compute(size: Int, defaultSize: Int): Int
}
