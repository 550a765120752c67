/*
 * Extends ProgressBar so its background, foreground, and progress and indeterminate drawables and
 * tints are managed by helpers that hold this view by weak reference. XML attributes seed all
 * three helpers at inflation, and the public setters delegate to them. toggle() asks each helper
 * to re-apply its state, background first and progress last.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.ProgressBarProgressHelper
import com.brilator.magic.protocol.Toggleable
import java.lang.ref.WeakReference

class MagicProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    ProgressBar(context, attrs, defStyleAttr, defStyleRes), Toggleable {
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))
    /**
     * Holds the ProgressBarProgressHelper that receives every progress, secondary-progress and
     * indeterminate setter below.
     */
    private var seekbarProgressHelper: ProgressBarProgressHelper? =
        ProgressBarProgressHelper(WeakReference(this))


    /**
     * All three retrievals share one try block, so a RuntimeException is only printed and every
     * retrieval after the failing one is skipped. For example, a background failure leaves the
     * foreground and progress helpers unseeded.
     */
    init {
        attrs?.apply {
            try {
                ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, this)
                ResAttrTool.retrieveForegroundRelevant(foregroundHelper, this)
                ResAttrTool.retrieveProgressBarProgressRelevant(seekbarProgressHelper, this)
            }catch (ex:RuntimeException){
                ex.printStackTrace()
            }
        }
    }

    /**
     * Falls back to ProgressBar's own setter only while the helper is null, as during superclass
     * construction.
     */
    override fun setBackgroundResource(resId: Int) {
        backgroundHelper?.apply {
            setBackgroundResource(resId)
        } ?: let {
            super.setBackgroundResource(resId)
        }
    }

    fun setBackgroundTintColor(tintColor: Int) {
        backgroundHelper?.setBackgroundTintColor(tintColor)
    }

    /**
     * There is no superclass fallback here: with a null helper the foreground call is dropped.
     */
    fun setForegroundResource(resId: Int) {
        foregroundHelper?.apply {
            setForegroundResource(resId)
        }
    }

    fun setForegroundTintColor(tintColor: Int) {
        foregroundHelper?.setForegroundTintColor(tintColor)
    }

    /**
     * These six setters only delegate; with a null progress helper each one silently does nothing.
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

    /**
     * When calling this method, BackgroundHelper and ForegroundHelper will toggle background and foreground.
     */
    override fun toggle() {
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
        seekbarProgressHelper?.toggle()
    }
}
