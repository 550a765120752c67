/*
 * Extends FrameLayout so its background and foreground are managed by two helpers holding weak
 * references to this layout. Attributes are applied at construction, and toggle() forwards to both
 * helpers and then requests a redraw.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.protocol.Toggleable

import java.lang.ref.WeakReference

class MagicFrameLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context!!, attrs, defStyleAttr, defStyleRes), Toggleable{

    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))

    init {
        attrs?.let {
            // Any Exception from the retrieve calls is printed and swallowed; if the first call
            // throws, foreground attributes are never read.
            try {
                ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
                ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun setBackgroundResource(resId: Int) {
        this.backgroundHelper?.apply {
            this.setBackgroundResource(resId)
        } ?: super.setBackgroundResource(resId)
    }

    fun setBackgroundTintColor(tintColor: Int) {
        this.backgroundHelper?.setBackgroundTintColor(tintColor)
    }

    fun setForegroundResource(resId: Int) {
        this.foregroundHelper?.setForegroundResource(resId)
    }

    fun setForegroundTintColor(tintColor: Int) {
        this.foregroundHelper?.setForegroundTintColor(tintColor)
    }

    override fun toggle() {
        this.backgroundHelper?.toggle()
        this.foregroundHelper?.toggle()
        // Called after both helpers, so the redraw it schedules sees their new state.
        invalidate()
    }
}
