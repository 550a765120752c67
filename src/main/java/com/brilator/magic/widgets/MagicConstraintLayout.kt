/*
 * Extends ConstraintLayout so that its background and foreground are managed by two helpers that
 * hold the view weakly. XML attributes given at construction reach both helpers through
 * ResAttrTool, the setters forward to them, and toggle() switches both helpers and then redraws.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.protocol.Toggleable

import java.lang.ref.WeakReference

class MagicConstraintLayout @JvmOverloads
constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context!!, attrs, defStyleAttr), Toggleable {
    // Nullable: the super constructor may call the overridden setters before these are assigned.
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))

    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))

    init {
        attrs?.let {
            // A RuntimeException while reading attributes is printed and swallowed, so inflation
            // still succeeds; if the background step throws, the foreground step is skipped.
            try {
                ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
                ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        }
    }

    override fun setBackgroundResource(resId: Int) {
        this.backgroundHelper?.let {
            it.setBackgroundResource(resId)
        } ?: super.setBackgroundResource(resId)
    }

    fun setBackgroundTintColor(@ColorInt tintColor: Int) {
        this.backgroundHelper?.let {
            it.setBackgroundTintColor(tintColor)
        }
    }

    fun setForegroundResource(@DrawableRes resId: Int) {
        this.foregroundHelper?.setForegroundResource(resId)
    }

    fun setForegroundTintColor(@ColorInt tintColor: Int) {
        this.foregroundHelper?.setForegroundTintColor(tintColor)
    }

    // invalidate() runs after both helpers switch, so the next draw uses the new state.
    override fun toggle() {
        this.backgroundHelper?.toggle()
        this.foregroundHelper?.toggle()
        this.invalidate()
    }
}
