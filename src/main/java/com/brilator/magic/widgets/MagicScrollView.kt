/*
 * Wraps a platform ScrollView so that background and foreground styling go through two helpers,
 * each given a weak reference to the view. Layout attributes are read into the helpers once, at
 * construction. After that, the public setters forward to the helpers, and toggle passes the
 * Toggleable call on to both.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.protocol.Toggleable
import java.lang.ref.WeakReference

class MagicScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ScrollView(context, attrs, defStyleAttr, defStyleRes), Toggleable {
    // Nullable: still unset while the super constructor runs
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))

    /**
     * This block runs after the super constructor and after both property initializers above, so
     * both helpers are already built here. With no attribute set, as when the view is built in
     * code, the helpers keep their own defaults.
     */
    init {
        if (attrs != null) {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
        }
    }

    override fun setBackgroundResource(resId: Int) {
        // Routes the call to the helper once it exists. The platform setter is used only when the
        // helper is null or its call yields null.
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

    override fun toggle() {
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
    }

}
