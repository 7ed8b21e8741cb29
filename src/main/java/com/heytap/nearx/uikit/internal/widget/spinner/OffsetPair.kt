/*
 * Holds a mutable X and Y offset, both starting at zero.
 */
package com.heytap.nearx.uikit.internal.widget.spinner

internal class OffsetPair {
    var offsetX = 0F
    var offsetY = 0F
}
