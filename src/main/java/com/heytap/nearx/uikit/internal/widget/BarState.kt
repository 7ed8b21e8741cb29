/*
 * Carries a switch's sizes, colors and live animation values between the view and its animators.
 * The animator classes write circleTranslation, barColor, circleColor, innerAlpha and margin, and
 * read the rest while drawing.
 */
package com.heytap.nearx.uikit.internal.widget

class BarState {
    var width = 0
    var height = 0
    var barOnColor = 0
    var barOffColor = 0
    var circleDiameter = 0
    var padding = 0
    var innerOnColor = 0
    var innerOffColor = 0
    var outerDiameter = 0
    var outerOnColor = 0
    var barOffAltColor = 0
    var barOnAltColor = 0
    var outerOffColor = 0
    var outerOnAltColor = 0
    var innerOffAltColor = 0
    var innerOnAltColor = 0
    var startX = 0
    var margin = 0
    var circleTranslation = 0
    var maxTranslation = 0
    var innerAlpha = 0f
    var barColor = 0
    var circleColor = 0
    var scaleX = 1f
    
    var scale = 1f
    
    var drawOuter = true
}
