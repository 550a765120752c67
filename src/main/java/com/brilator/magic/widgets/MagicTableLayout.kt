/*
 * Extends the framework TableLayout with a background helper and a foreground helper, each given a
 * WeakReference to the view, so both layers can be set by resource and tinted. The constructor
 * builds both helpers before passing any XML attributes to ResAttrTool. setBackgroundResource uses
 * super only while the background helper is null, and toggle() forwards to both helpers.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.TableLayout
import androidx.annotation.ColorInt
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.protocol.Toggleable
import java.lang.ref.WeakReference

class MagicTableLayout : TableLayout, Toggleable {

    private var backgroundHelper: BackgroundHelper? = null
    private var foregroundHelper: ForegroundHelper? = null

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        backgroundHelper = BackgroundHelper(WeakReference(this))
        foregroundHelper = ForegroundHelper(WeakReference(this))
        attrs?.also {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, it)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, it)
        }
    }

    /**
     * Super runs only while backgroundHelper is still null, as during TableLayout's own
     * construction.
     */
    override fun setBackgroundResource(resId: Int) {
        backgroundHelper?.apply {
            setBackgroundResource(resId)
        } ?: super.setBackgroundResource(resId)
    }

    fun setBackgroundTintColor(@ColorInt tintColor: Int) {
        backgroundHelper?.setBackgroundTintColor(tintColor)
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
    }

}
