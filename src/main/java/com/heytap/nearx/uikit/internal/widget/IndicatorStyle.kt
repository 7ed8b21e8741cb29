/*
 * Declares an empty interface that the indicator style classes implement.
 */
package com.heytap.nearx.uikit.internal.widget

interface IndicatorStyle
