/*
 * A RatingBar whose background, foreground, progress and indeterminate drawables and tints go
 * through three helpers, each holding a weak reference to it. XML attributes are passed to the
 * helpers once in init, and each setter forwards to its helper. toggle() passes on to all three
 * helpers in the order background, foreground, progress.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.RatingBarHelper
import com.brilator.magic.protocol.Toggleable
import java.lang.ref.WeakReference

class MagicRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RatingBar(context, attrs, defStyleAttr, defStyleRes), Toggleable {

    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))
    private var seekbarProgressHelper: RatingBarHelper? = RatingBarHelper(WeakReference(this))

    init {
        // Unlike in the radio widgets, no try wraps these calls. A RuntimeException from any
        // retrieval leaves the constructor and fails inflation of this view.
        if (attrs != null) {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
            ResAttrTool.retrieveRatingBarRelevant(seekbarProgressHelper, attrs)
        }
    }

    override fun setBackgroundResource(resId: Int) {
        // Only this setter has a platform fallback, taken when the run block yields null. The
        // other setters do nothing when their helper is null.
        backgroundHelper?.run {
            setBackgroundResource(resId)
        } ?: super.setBackgroundResource(resId)
    }


    fun setBackgroundTintColor(tintColor: Int) {
        backgroundHelper?.run {
            setBackgroundTintColor(tintColor)
        }
    }

    /**
     * Foreground
     */
    fun setForegroundResource(resId: Int) {
        foregroundHelper?.run {
            setForegroundResource(resId)
        }
    }

    fun setForegroundTintColor(tintColor: Int) {
        foregroundHelper?.run {
            setForegroundTintColor(tintColor)
        }
    }

    fun setProgressDrawableRes(resId: Int) {
        // Progress and indeterminate drawables and tints all go to the single RatingBarHelper held
        // in seekbarProgressHelper.
        seekbarProgressHelper?.run {
            setProgressDrawableRes(resId)
        }
    }

    fun setProgressTintColor(tintColor: Int) {
        seekbarProgressHelper?.run {
            setProgressTintColor(tintColor)
        }
    }

    fun setProgressBackgroundTintColor(tintColor: Int) {
        seekbarProgressHelper?.run {
            setProgressBackgroundTintColor(tintColor)
        }
    }

    fun setSecondaryProgressTintColor(tintColor: Int) {
        seekbarProgressHelper?.run {
            setSecondaryProgressTintColor(tintColor)
        }
    }

    fun setIndeterminateDrawableRes(resId: Int) {
        seekbarProgressHelper?.run {
            setIndeterminateDrawableRes(resId)
        }
    }

    fun setIndeterminateTintColor(tintColor: Int) {
        seekbarProgressHelper?.run {
            setIndeterminateTintColor(tintColor)
        }
    }

    override fun toggle() {
        backgroundHelper?.run {
            toggle()
        }
        foregroundHelper?.run {
            toggle()
        }
        seekbarProgressHelper?.run {
            toggle()
        }
    }
}
