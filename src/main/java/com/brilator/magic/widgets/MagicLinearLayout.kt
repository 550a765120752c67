/*
 * A LinearLayout whose background and foreground are delegated to BackgroundHelper and
 * ForegroundHelper, each holding a weak reference to the layout. The constructor loads both
 * helpers from the XML attributes. The setters pass resource and tint IDs on to the helpers, and
 * toggle() switches both helpers and then requests a redraw.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.protocol.Toggleable
import java.lang.ref.WeakReference

class MagicLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr, defStyleRes), Toggleable {
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? =
        ForegroundHelper(WeakReference(this))

    init {
        attrs?.let {
            // A RuntimeException from the background read also skips the foreground read; it is
            // printed and construction continues.
            try {
                ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
                ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        }
    }

    override fun setBackgroundResource(@DrawableRes resid: Int) {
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
        // Invalidates after both helpers have toggled, so a single redraw request follows both
        // changes.
        invalidate()
    }
}
