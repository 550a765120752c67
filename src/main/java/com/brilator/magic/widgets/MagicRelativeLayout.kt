/*
 * A RelativeLayout whose background and foreground go through helpers, each holding a weak
 * reference to it. XML attributes are handed to the helpers in init, and toggle() passes on to
 * both, background first.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.protocol.Toggleable
import java.lang.ref.WeakReference

class MagicRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes), Toggleable {

    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))

    init {
        // There is no try here, so a RuntimeException from either retrieval aborts construction.
        // Without attrs, as when the layout is built in code, the helpers get nothing from XML.
        if (attrs != null) {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
        }
    }

    override fun setBackgroundResource(resId: Int) {
        // The platform setter runs only when the run block yields null, which includes a null
        // helper.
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

    override fun toggle() {
        backgroundHelper?.run {
            toggle()
        }
        foregroundHelper?.run {
            toggle()
        }
    }

}
