/*
 * Declares a memberless class that implements the empty IndicatorStyle interface.
 */
package com.heytap.nearx.uikit.internal.widget

class IndicatorStyleE : IndicatorStyle
