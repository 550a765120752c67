/*
 * Extends FlexboxLayout so its background and foreground are set through two helpers that hold
 * weak references to this layout. XML attributes are passed to them at construction, and toggle()
 * forwards to both.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet

import com.google.android.flexbox.FlexboxLayout
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.protocol.Toggleable

import java.lang.ref.WeakReference

class MagicFlexBoxLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlexboxLayout(context, attrs, defStyleAttr), Toggleable{

    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))

    init {
        // Without attributes no XML values are read; exceptions from the retrieve calls are not
        // caught and escape the constructor.
        attrs?.let {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
        }
    }

    /**
     * Uses the helper; super is reached only if the helper is null, as while the base-class
     * constructor is still running.
     */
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
    }



}
