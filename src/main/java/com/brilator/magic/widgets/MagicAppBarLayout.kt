/*
 * A LinearLayout that passes background and foreground resources and tints to two helpers. The
 * helpers are filled from XML attributes at construction, and toggle forwards to both.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.protocol.Toggleable
import java.lang.ref.WeakReference

class MagicAppBarLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), Toggleable {
    /**
     * Each helper gets a weak reference to this view, so neither keeps the layout alive on its
     * own.
     */
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))

    init {
        /* 解析 attrs */
        attrs?.let {
            ResAttrTool.run {
                retrieveBackgroundRelevant(backgroundHelper, it)
                retrieveForegroundRelevant(foregroundHelper, it)
            }
        }
    }

    /**
     * The helper fields are still null while the LinearLayout constructor runs, so a call made
     * during superclass construction reaches the platform setter.
     */
    override fun setBackgroundResource(resId: Int) = backgroundHelper?.setBackgroundResource(resId)
        ?: super.setBackgroundResource(resId)

    fun setBackgroundTintColor(tintColor: Int) {
        backgroundHelper?.setBackgroundTintColor(tintColor)
    }

    fun setForegroundResource(resId: Int) {
        foregroundHelper?.setForegroundResource(resId)
    }

    fun setForegroundTintColor(tintColor: Int) {
        foregroundHelper?.setForegroundTintColor(tintColor)
    }

    override fun toggle() {
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
    }

}
