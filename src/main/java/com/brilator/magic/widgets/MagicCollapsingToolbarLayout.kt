/*
 * Extends the Material collapsing toolbar so that its background, foreground, scrim colors, title
 * colors and title text are handled by five helpers, each holding this view through a weak
 * reference. When an XML attribute set is given, the constructor passes it through ResAttrTool to
 * each helper. After that, the setters forward to the helpers, toggle() switches the four
 * appearance helpers, and replace() goes only to the text helper.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.CollapsingToolbarLanHelper
import com.brilator.magic.helper.CollapsingToolbarScrimColorHelper
import com.brilator.magic.helper.CollapsingToolbarTextColorHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable

import java.lang.ref.WeakReference

/**
 * A null context fails the !! check with a NullPointerException before the superclass constructor
 * runs.
 */
class MagicCollapsingToolbarLayout @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): CollapsingToolbarLayout(context!!, attrs, defStyleAttr), Toggleable, TextReplaceable {
    // Nullable: the super constructor may call the overridden setters before these are assigned.
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))
    private var textColorHelper: CollapsingToolbarTextColorHelper? = CollapsingToolbarTextColorHelper(WeakReference(this))
    private var textLanHelper: CollapsingToolbarLanHelper? = CollapsingToolbarLanHelper(WeakReference(this))
    private var scrimColorHelper: CollapsingToolbarScrimColorHelper? = CollapsingToolbarScrimColorHelper(WeakReference(this))
    /**
     * Runs only after all five helpers are assigned, so each retrieve call receives a non-null
     * helper; without an attribute set no helper gets XML values.
     */
    init {
        attrs?.let {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
            ResAttrTool.retrieveCollapseToolbarTextColorRelevant(
                textColorHelper = textColorHelper, attrs = attrs, ctx = this.context
            )
            ResAttrTool.retrieveCollapseToolbarTextLanRelevant(
                textLanHelper = textLanHelper, attrs = attrs
            )
            ResAttrTool.retrieveCollapseToolbarContentScrimRelevant(
                scrimColorHelper = scrimColorHelper, attrs = attrs
            )
        }
    }

    /**
     * While the helper is still null, during the superclass constructor, the elvis falls through
     * and the superclass applies the background itself.
     */
    override fun setBackgroundResource(resId: Int) {
        backgroundHelper?.let { it.setBackgroundResource(resId) } ?: super.setBackgroundResource(
            resId
        )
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

    /**
     * Both scrim setters route through the same helper that toggle() switches, and fall back to
     * the superclass when it is null.
     */
    override fun setContentScrimResource(@DrawableRes resId: Int) {
        this.scrimColorHelper?.let { it.setContentScrimResource(resId) } ?: super.setContentScrimResource(
            resId
        )
    }

    override fun setStatusBarScrimResource(@DrawableRes resId: Int) {
        this.scrimColorHelper?.let { it.setStatusBarScrimResource(resId) } ?: super.setStatusBarScrimResource(
            resId
        )
    }

    /**
     * These resource-id setters have no superclass fallback, so with a null helper the call does
     * nothing.
     */
    fun setCollapsedTitleTextColorRes(@ColorRes color: Int) {
        this.textColorHelper?.setCollapsedTitleTextColor(color)
    }

    fun setExpandedTitleColorRes(@ColorRes color: Int) {
        this.textColorHelper?.setExpandedTitleColor(color)
    }

    /**
     * Takes a string resource id rather than text, so it overloads the inherited
     * setTitle(CharSequence) and hands the id to the text helper that replace() uses.
     */
    fun setTitle(@StringRes titleId: Int) {
        this.textLanHelper?.setTitle(titleId)
    }

    fun setAutoFillHintsTextRes(@StringRes strId: Int) {
        this.textLanHelper?.setAutoFillsHintTextRes(strId)
    }

    /**
     * The text helper is left out here and is reached only through replace().
     */
    override fun toggle() {
        this.backgroundHelper?.toggle()
        this.foregroundHelper?.toggle()
        this.scrimColorHelper?.toggle()
        this.textColorHelper?.toggle()
    }

    override fun replace() {
        this.textLanHelper?.replace()
    }

}
