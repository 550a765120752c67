/*
 * Extends the Material TabLayout so that its background, foreground and tab colors are managed by
 * three helpers, each given a WeakReference to the view. The tab colors covered are icon tint,
 * ripple, indicator and text colors. The constructor builds the helpers and, when XML attributes
 * exist, lets ResAttrTool load them. Overridden TabLayout setters go to TabLayoutColorHelper and
 * use the superclass while it is null, and toggle() forwards to all three helpers.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorInt
import com.google.android.material.tabs.TabLayout
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.TabLayoutColorHelper
import com.brilator.magic.protocol.Toggleable
import java.lang.ref.WeakReference

class MagicTabLayout : TabLayout, Toggleable {

    /**
     * These are nullable because TabLayout's own constructor runs before they are assigned. Any
     * overridden setter it calls then takes the super path.
     */
    private var backgroundHelper: BackgroundHelper? = null
    private var foregroundHelper: ForegroundHelper? = null
    private var tabLayoutColorHelper: TabLayoutColorHelper? = null

    /**
     * context!! throws on a null context. defStyleAttr defaults to 0, so no theme style attribute
     * applies unless a caller passes one.
     */
    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context!!, attrs, defStyleAttr) {
        backgroundHelper = BackgroundHelper(WeakReference(this))
        foregroundHelper = ForegroundHelper(WeakReference(this))
        tabLayoutColorHelper = TabLayoutColorHelper(WeakReference(this))
        attrs?.also {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, it)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, it)
            ResAttrTool.retrieveTabLayoutColorRelevant(tabLayoutColorHelper, it)
        }
    }

    override fun setBackgroundResource(resId: Int) {
        backgroundHelper?.apply {
            setBackgroundResource(resId)
        } ?: super.setBackgroundResource(resId)
    }

    fun setBackgroundTintColor(@ColorInt tintColor: Int) {
        backgroundHelper?.setBackgroundTintColor(tintColor)
    }

    override fun setTabIconTintResource(iconTintResourceId: Int) {
        // Super runs only if tabLayoutColorHelper is null or its call yields null. The ripple and
        // indicator overrides below follow the same rule.
        tabLayoutColorHelper?.setTabIconTintResource(iconTintResourceId) ?: super.setTabIconTintResource(iconTintResourceId)
    }

    override fun setTabRippleColorResource(tabRippleColorResourceId: Int) {
        tabLayoutColorHelper?.setTabRippleColorResource(tabRippleColorResourceId)
            ?: super.setTabRippleColorResource(tabRippleColorResourceId)
    }

    override fun setSelectedTabIndicator(tabSelectedIndicatorResourceId: Int) {
        tabLayoutColorHelper?.setSelectedTabIndicator(tabSelectedIndicatorResourceId)
            ?: super.setSelectedTabIndicator(tabSelectedIndicatorResourceId)
    }

    fun setSelectedTabIndicatorColorRes(@ColorInt color: Int) {
        tabLayoutColorHelper?.setSelectedTabIndicatorColorRes(color)
    }

    /**
     * Both colors go to the helper in one call, so normal and selected text colors are always set
     * as a pair.
     */
    fun setTabTextColorsRes(@ColorInt normalColor: Int, @ColorInt selectedColor: Int) {
        tabLayoutColorHelper?.setTabTextColorsRes(normalColor, selectedColor)
    }

    fun setForegroundResource(resId: Int) {
        foregroundHelper?.setForegroundResource(resId)
    }

    fun setForegroundTintColor(@ColorInt tintColor: Int) {
        foregroundHelper?.setForegroundTintColor(tintColor)
    }

    override fun toggle() {
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
        tabLayoutColorHelper?.toggle()
    }

}
