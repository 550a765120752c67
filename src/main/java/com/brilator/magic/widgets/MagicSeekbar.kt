/*
 * Extends the platform SeekBar so that five parts of its look each have their own helper:
 * background, foreground, thumb, progress and tick marks. Every helper receives a weak reference
 * to this view, so the helper alone does not keep the view reachable. Construction copies matching
 * layout attributes into each helper. After that, the public setters forward single values, and
 * toggle passes the call to all five helpers in a fixed order.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.SeekbarProgressHelper
import com.brilator.magic.helper.SeekbarThumbHelper
import com.brilator.magic.helper.SeekbarTickMarkHelper
import com.brilator.magic.protocol.Toggleable
import java.lang.ref.WeakReference

class MagicSeekbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : SeekBar(context, attrs, defStyleAttr, defStyleRes), Toggleable {
    // Nullable: still unset while the super constructor runs
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))
    private var seekbarThumbHelper: SeekbarThumbHelper? = SeekbarThumbHelper(WeakReference(this))
    private var seekbarProgressHelper: SeekbarProgressHelper? = SeekbarProgressHelper(WeakReference(this))
    private var seekbarTickMarkHelper: SeekbarTickMarkHelper? = SeekbarTickMarkHelper(WeakReference(this))

    /**
     * Property initializers run before this block in declaration order, so all five helpers exist
     * here. Each retrieve call gets its own helper, and when attrs is null the helpers are left
     * untouched.
     */
    init {
        if (attrs != null) {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
            ResAttrTool.retrieveSeekBarThumbRelevant(seekbarThumbHelper, attrs)
            ResAttrTool.retrieveSeekBarProgressRelevant(seekbarProgressHelper, attrs)
            ResAttrTool.retrieveSeekBarTickMarkRelevant(seekbarTickMarkHelper, attrs)
        }
    }

    override fun setBackgroundResource(resId: Int) {
        // SeekBar's own setter is used only while the helper is null or if the helper's call
        // yields null. Otherwise the resource is handled by the helper and never reaches the
        // superclass directly.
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

    // Seekbar Thumb Methods
    fun setThumb(@DrawableRes resId: Int) {
        // Each thumb, progress and tick-mark setter is a no-op when its helper is null, and none
        // of these setters calls the SeekBar superclass.
        seekbarThumbHelper?.setThumbResource(resId)
    }

    fun setThumbTintColor(@ColorInt tintColor: Int) {
        seekbarThumbHelper?.setThumbTintColor(tintColor)
    }

    // Seekbar Progress Methods
    fun setProgressDrawableRes(@DrawableRes resId: Int) {
        seekbarProgressHelper?.setProgressDrawableRes(resId)
    }

    fun setProgressTintColor(@ColorInt tintColor: Int) {
        seekbarProgressHelper?.setProgressTintColor(tintColor)
    }

    fun setProgressBackgroundTintColor(@ColorInt tintColor: Int) {
        seekbarProgressHelper?.setProgressBackgroundTintColor(tintColor)
    }

    fun setSecondaryProgressTintColor(@ColorInt tintColor: Int) {
        seekbarProgressHelper?.setSecondaryProgressTintColor(tintColor)
    }

    fun setIndeterminateDrawableRes(@DrawableRes resId: Int) {
        seekbarProgressHelper?.setIndeterminateDrawableRes(resId)
    }

    fun setIndeterminateTintColor(@ColorInt tintColor: Int) {
        seekbarProgressHelper?.setIndeterminateTintColor(tintColor)
    }

    // Seekbar TickMark Methods
    fun setTickMarkRes(@DrawableRes resId: Int) {
        seekbarTickMarkHelper?.setTickMarkRes(resId)
    }

    fun setTickMarkTintColor(@ColorInt tintColor: Int) {
        seekbarTickMarkHelper?.setTickMarkTintColor(tintColor)
    }

    /**
     * Toggles background, foreground, thumb, progress and tick marks in that order, and any null
     * helper is skipped.
     */
    override fun toggle() {
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
        seekbarThumbHelper?.toggle()
        seekbarProgressHelper?.toggle()
        seekbarTickMarkHelper?.toggle()
    }
}
