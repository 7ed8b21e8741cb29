/*
 * Styling contract returned by the spinner factories, covering colours and stroke width.
 */
package com.heytap.nearx.uikit.internal.widget.spinner

internal interface SpinnerStyle {
    fun setPrimaryColor(color: Int)

    fun setSecondaryColor(color: Int)

    fun setStrokeWidth(width: Float)
}
