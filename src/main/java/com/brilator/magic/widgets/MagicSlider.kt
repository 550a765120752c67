/*
 * Extends the Material Slider so that background, foreground and the slider's own colors are
 * handled by three helpers, each holding a weak reference to this view. The constructor copies
 * matching layout attributes into the helpers. Most setters forward one value to a helper, while
 * the two overridden Slider setters reach the superclass only as a fallback. toggle passes the
 * Toggleable call to all three helpers.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.google.android.material.slider.Slider
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.SliderColorHelper
import com.brilator.magic.protocol.Toggleable
import java.lang.ref.WeakReference

/**
 * Context is nullable in the signature but is unwrapped with !! before Slider is built. Passing
 * null therefore throws NullPointerException before any helper exists.
 */
@Suppress("unused")
class MagicSlider @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : Slider(context!!, attrs, defStyleAttr), Toggleable {
    // Nullable: still unset while the super constructor runs
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))
    private var sliderColorHelper: SliderColorHelper? = SliderColorHelper(WeakReference(this))

    /**
     * The helpers are already assigned here because property initializers run first. Without
     * attrs, none of the retrieve calls happen.
     */
    init {
        if (attrs != null) {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
            ResAttrTool.retrieveSliderColorRelevant(sliderColorHelper, attrs)
        }
    }

    override fun setBackgroundResource(resId: Int) {
        // As in the other widgets, Slider's setter is used only when backgroundHelper is null or
        // its call yields null.
        backgroundHelper?.let {
            it.setBackgroundResource(resId)
        } ?: kotlin.run {
            super.setBackgroundResource(resId)
        }
    }

    fun setBackgroundTintColor(@ColorInt tintColor: Int) {
        backgroundHelper?.setBackgroundTintColor(tintColor)
    }

    fun setForegroundResource(@DrawableRes resId: Int) {
        foregroundHelper?.setForegroundResource(resId)
    }

    fun setForegroundTintColor(@ColorInt tintColor: Int) {
        foregroundHelper?.setForegroundTintColor(tintColor)
    }

    // Slider Color Methods
    fun setTrackTintColor(@ColorInt tintColor: Int) {
        // These color setters do nothing while sliderColorHelper is null and never call Slider
        // directly.
        sliderColorHelper?.setTrackTintColor(tintColor)
    }

    fun setTrackActiveTintColor(@ColorInt tintColor: Int) {
        sliderColorHelper?.setTrackActiveTintColor(tintColor)
    }

    fun setTrackInactiveTintColor(@ColorInt tintColor: Int) {
        sliderColorHelper?.setTrackInactiveTintColor(tintColor)
    }

    fun setTickTintColor(@ColorInt tintColor: Int) {
        sliderColorHelper?.setTickTintColor(tintColor)
    }

    fun setTickActiveTintColor(@ColorInt tintColor: Int) {
        sliderColorHelper?.setTickActiveTintColor(tintColor)
    }

    fun setTickInactiveTintColor(@ColorInt tintColor: Int) {
        sliderColorHelper?.setTickInactiveTintColor(tintColor)
    }

    fun setThumbTintColor(@ColorInt tintColor: Int) {
        sliderColorHelper?.setThumbTintColor(tintColor)
    }

    override fun setThumbStrokeColorResource(@ColorRes thumbStrokeColorResourceId: Int) {
        // The also block is empty and returns its receiver, so the helper's result decides the
        // path. The superclass setter runs only when the helper is null or its method returns
        // null.
        sliderColorHelper?.setThumbStrokeColorResource(thumbStrokeColorResourceId)?.also {
        } ?: kotlin.run {
            super.setThumbStrokeColorResource(thumbStrokeColorResourceId)
        }
    }

    override fun setCustomThumbDrawable(@DrawableRes drawableResId: Int) {
        // This follows the same fallback rule as the thumb stroke setter: a null helper or a null
        // result sends the drawable id to Slider's own implementation.
        sliderColorHelper?.setCustomThumbDrawable(drawableResId)?.also {
        } ?: kotlin.run {
            super.setCustomThumbDrawable(drawableResId)
        }
    }

    fun setOutlineAmbientShadowColorRes(@ColorInt color: Int) {
        sliderColorHelper?.setOutlineAmbientShadowColor(color)
    }

    fun setOutlineSpotShadowColorRes(@ColorInt color: Int) {
        sliderColorHelper?.setOutlineSpotShadowColor(color)
    }

    /**
     * Toggles background, foreground, then slider colors in that order, and any null helper is
     * skipped.
     */
    override fun toggle() {
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
        sliderColorHelper?.toggle()
    }
}
