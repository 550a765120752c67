/*
 * Lets a GridLayout's background and foreground be driven by BackgroundHelper and
 * ForegroundHelper, each holding a weak reference to the view. The constructor loads both helpers
 * from the XML attributes through ResAttrTool. The setters pass resource and tint IDs on to the
 * helpers, and toggle() asks both helpers to switch.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.GridLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.protocol.Toggleable
import java.lang.ref.WeakReference

class MagicGridLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    GridLayout(context, attrs, defStyleAttr, defStyleRes), Toggleable {
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? =
        ForegroundHelper(WeakReference(this))

    init {
        // Attributes are read only when an AttributeSet is given, and a ResAttrTool exception here
        // is not caught.
        attrs?.let {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
        }
    }

    override fun setBackgroundResource(@DrawableRes resid: Int) {
        // super runs only if the helper is null or its call yields null; otherwise the helper
        // alone applies the resource.
        backgroundHelper?.setBackgroundResource(resid) ?: super.setBackgroundResource(resid)
    }

    fun setBackgroundTintColor(@ColorRes resId: Int) {
        backgroundHelper?.setBackgroundTintColor(resId)
    }

    fun setForegroundResource(@DrawableRes resid: Int) {
        foregroundHelper?.setForegroundResource(resid)
    }

    fun setForegroundTintColor(@ColorRes resId: Int) {
        foregroundHelper?.setForegroundTintColor(resId)
    }

    override fun toggle() {
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
    }
}
