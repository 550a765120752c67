/*
 * Builds an AppCompatSeekBar whose background, foreground, thumb, progress and tick mark drawables
 * and tints are set by resource id through five helpers that hold the view weakly. When an
 * AttributeSet is given, ResAttrTool reads its XML attributes into each helper. Only
 * setBackgroundResource overrides a framework setter and falls back to super. Every other setter
 * here is helper-only and does nothing while its helper is null. toggle() fans out to all five
 * helpers.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.SeekbarProgressHelper
import com.brilator.magic.helper.SeekbarThumbHelper
import com.brilator.magic.helper.SeekbarTickMarkHelper
import com.brilator.magic.protocol.Toggleable
import java.lang.ref.WeakReference

class MagicAppcompatSeekbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatSeekBar(context, attrs, defStyleAttr), Toggleable {
    // Nullable: the super constructor may call the overridden setters before these are initialized
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))
    private var seekbarThumbHelper: SeekbarThumbHelper? =
        SeekbarThumbHelper(WeakReference(this))
    private var seekbarProgressHelper: SeekbarProgressHelper? =
        SeekbarProgressHelper(WeakReference(this))
    private var seekbarTickMarkHelper: SeekbarTickMarkHelper? =
        SeekbarTickMarkHelper(WeakReference(this))

    /**
     * Attributes reach the helpers only when an AttributeSet is given; property initializers have
     * run by this point, so the helpers passed in are set.
     */
    init {
        attrs?.let {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
            ResAttrTool.retrieveSeekBarThumbRelevant(seekbarThumbHelper, attrs)
            ResAttrTool.retrieveSeekBarProgressRelevant(seekbarProgressHelper, attrs)
            ResAttrTool.retrieveSeekBarTickMarkRelevant(seekbarTickMarkHelper, attrs)
        }
    }

    override fun setBackgroundResource(resId: Int) {
        backgroundHelper?.apply {
            setBackgroundResource(resId)
        } ?: super.setBackgroundResource(resId)
    }

    fun setBackgroundTintColor(tintColor: Int) {
        backgroundHelper?.setBackgroundTintColor(tintColor)
    }

    fun setForegroundResource(resId: Int) {
        foregroundHelper?.setForegroundResource(resId)
    }

    fun setForegroundTintColor(tintColor: Int) {
        foregroundHelper?.setForegroundTintColor(tintColor)
    }

    /**
     * An Int overload beside the framework's setThumb(Drawable), not an override, so framework
     * calls with a Drawable bypass the helper.
     */
    fun setThumb(resId: Int) {
        seekbarThumbHelper?.setThumbResource(resId)
    }

    fun setThumbTintColor(tintColor: Int) {
        seekbarThumbHelper?.setThumbTintColor(tintColor)
    }

    /**
     * The progress drawable, its three tints and the indeterminate drawable and tint all go
     * through the one seekbarProgressHelper.
     */
    fun setProgressDrawableRes(resId: Int) {
        seekbarProgressHelper?.setProgressDrawableRes(resId)
    }

    fun setProgressTintColor(tintColor: Int) {
        seekbarProgressHelper?.setProgressTintColor(tintColor)
    }

    fun setProgressBackgroundTintColor(tintColor: Int) {
        seekbarProgressHelper?.setProgressBackgroundTintColor(tintColor)
    }

    fun setSecondaryProgressTintColor(tintColor: Int) {
        seekbarProgressHelper?.setSecondaryProgressTintColor(tintColor)
    }

    fun setIndeterminateDrawableRes(resId: Int) {
        seekbarProgressHelper?.setIndeterminateDrawableRes(resId)
    }

    fun setIndeterminateTintColor(tintColor: Int) {
        seekbarProgressHelper?.setIndeterminateTintColor(tintColor)
    }

    fun setTickMarkRes(resId: Int) {
        seekbarTickMarkHelper?.setTickMarkRes(resId)
    }

    fun setTickMarkTintColor(tintColor: Int) {
        seekbarTickMarkHelper?.setTickMarkTintColor(tintColor)
    }

    /**
     * Calls every helper of this view, in declaration order.
     */
    override fun toggle() {
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
        seekbarThumbHelper?.toggle()
        seekbarProgressHelper?.toggle()
        seekbarTickMarkHelper?.toggle()
    }
}
