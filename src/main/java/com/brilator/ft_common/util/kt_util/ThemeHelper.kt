/*
 * Resolves the app's named theme colours to colour ints by asking ImageResManager's current
 * resource wrapper on every call. Nothing is cached here, so a later call sees whichever wrapper
 * is in place at that time. The getters differ only in the colour resource they pass, and
 * getColorById lets callers pass any colour resource directly.
 */
package com.brilator.ft_common.util.kt_util

import androidx.annotation.ColorRes
import com.brilator.ft_resources.R
import com.brilator.magic.resource_manager.ImageResManager

object ThemeHelper {
    fun getBgColor() = ImageResManager.get().resWrapper.getColor(R.color.primary_bg)
    fun getAccentBgColor() = ImageResManager.get().resWrapper.getColor(R.color.accent_bg)
    fun getPopupBgColor() = ImageResManager.get().resWrapper.getColor(R.color.popup_bg)
    /**
     * The gray colour comes from the primary light background resource.
     */
    fun getGrayColor() = ImageResManager.get().resWrapper.getColor(R.color.primary_light_bg)
    fun getPrimaryColor() = ImageResManager.get().resWrapper.getColor(R.color.primary)
    fun getTextPrimaryColor() = ImageResManager.get().resWrapper.getColor(R.color.text_primary)
    /**
     * The medium text colour comes from the popup text resource.
     */
    fun getTextMediumColor() = ImageResManager.get().resWrapper.getColor(R.color.text_popup)
    fun getTextSecondaryColor() = ImageResManager.get().resWrapper.getColor(R.color.text_secondary)
    fun getCancelOrSelectBgColor() = ImageResManager.get().resWrapper.getColor(R.color.cancel_or_select_bg)
    fun getTextAccentColor() = ImageResManager.get().resWrapper.getColor(R.color.text_accent)
    fun getTextWhiteColor() = ImageResManager.get().resWrapper.getColor(R.color.text_white)
    fun getTextHintColor() = ImageResManager.get().resWrapper.getColor(R.color.text_hint)
    /**
     * The accent colour comes from the deep accent resource, not the accent_bg resource that
     * getAccentBgColor uses.
     */
    fun getAccentColor() = ImageResManager.get().resWrapper.getColor(R.color.accent_deep)
    /**
     * Always reads the night variant of the icon background resource.
     */
    fun getIconGrayBg() = ImageResManager.get().resWrapper.getColor(R.color.icon_gray_bg_night)
    fun getColorById(@ColorRes colorId: Int) = ImageResManager.get().resWrapper.getColor(colorId)

    // The colours some callers read as properties; on the JVM they are named apart from get*().
    @get:JvmName("primaryColorValue") val primaryColor get() = getPrimaryColor()
    @get:JvmName("textPrimaryColorValue") val textPrimaryColor get() = getTextPrimaryColor()
    @get:JvmName("textSecondaryColorValue") val textSecondaryColor get() = getTextSecondaryColor()
}
