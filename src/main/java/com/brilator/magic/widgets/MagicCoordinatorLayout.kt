/*
 * Extends CoordinatorLayout with the same pair of weakly linked background and foreground helpers.
 * XML attributes go to them during construction, with no exception handling around the reads.
 * Later setters forward to the helpers, and toggle() switches both helpers without redrawing the
 * view itself.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.protocol.Toggleable

import java.lang.ref.WeakReference

class MagicCoordinatorLayout @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): CoordinatorLayout(context!!, attrs, defStyleAttr), Toggleable {
    // Nullable: the super constructor may call the overridden setters before these are assigned.
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))
    init {
        attrs?.let {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
        }
    }

    /**
     * During superclass construction the helper is null, so the background goes straight to the
     * superclass setter.
     */
    override fun setBackgroundResource(resId: Int) {
        this.backgroundHelper?.let {
            it.setBackgroundResource(resId)
        } ?: super.setBackgroundResource(resId)
    }

    /**
     * With a null helper the tint is silently dropped, because this setter has no superclass
     * fallback.
     */
    fun setBackgroundTintColor(tintColor: Int) {
        this.backgroundHelper?.let {
            it.setBackgroundTintColor(tintColor)
        }
    }

    fun setForegroundResource(@DrawableRes resId: Int) {
        this.foregroundHelper?.setForegroundResource(resId)
    }

    /**
     * Like the other foreground calls, this does nothing while the helper is null.
     */
    fun setForegroundTintColor(@ColorInt tintColor: Int) {
        this.foregroundHelper?.setForegroundTintColor(tintColor)
    }

    override fun toggle() {
        this.backgroundHelper?.toggle()
        this.foregroundHelper?.toggle()
    }
}
