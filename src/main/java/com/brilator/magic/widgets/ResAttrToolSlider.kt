/*
 * Reads a slider's color attributes from its XML as resource ids and passes all ten to the color
 * helper in one call. Eight are read from androidXNS and the two outline shadow colors from
 * androidNS. Each value is -1 when its attribute is absent.
 */
package com.brilator.magic.widgets

import android.util.AttributeSet

import com.brilator.magic.helper.SliderColorHelper

fun ResAttrTool.retrieveSliderColorRelevant(
    sliderColorHelper: SliderColorHelper?,
    attrs: AttributeSet
) {
    // The general track color is read alongside its active and inactive variants, and the helper
    // receives all three.
    val trackColor = attrs.getAttributeResourceValue(
        androidXNS,
        "trackColor",
        -1
    )
    val trackColorActive = attrs.getAttributeResourceValue(
        androidXNS,
        "trackColorActive",
        -1
    )
    val trackColorInactive = attrs.getAttributeResourceValue(
        androidXNS,
        "trackColorInactive",
        -1
    )
    val tickColor = attrs.getAttributeResourceValue(
        androidXNS,
        "tickColor",
        -1
    )
    val tickColorActive = attrs.getAttributeResourceValue(
        androidXNS,
        "tickColorActive",
        -1
    )
    val tickColorInactive = attrs.getAttributeResourceValue(
        androidXNS,
        "tickColorInactive",
        -1
    )
    val thumbColor = attrs.getAttributeResourceValue(
        androidXNS,
        "thumbColor",
        -1
    )
    val thumbStrokeColor = attrs.getAttributeResourceValue(
        androidXNS,
        "thumbStrokeColor",
        -1
    )
    // The two outline shadow colors are platform attributes, which is why they are read from
    // androidNS.
    val outlineAmbientShadowColor = attrs.getAttributeResourceValue(
        androidNS,
        "outlineAmbientShadowColor",
        -1
    )
    val outlineSpotShadowColor = attrs.getAttributeResourceValue(
        androidNS,
        "outlineSpotShadowColor",
        -1
    )
    // With a null helper, this call is skipped and the values read above go unused.
    sliderColorHelper?.init(
        trackColor, trackColorActive, trackColorInactive, tickColor, tickColorActive, tickColorInactive,
        thumbColor, thumbStrokeColor, outlineAmbientShadowColor, outlineSpotShadowColor
    )
}
