/*
 * A button that sends background, foreground, text color, text strings and compound drawable
 * settings through five helpers instead of setting them on the view directly. The constructor
 * fills the helpers from XML attributes, then makes the button focusable in touch mode. Resource
 * setters go to the matching helper, and several fall back to the platform setter when that helper
 * is null. toggle forwards to the four visual helpers, while replace forwards only to the text
 * helper.
 */
package com.brilator.magic.widgets

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatButton
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.CompoundDrawableHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.TextColorHelper
import com.brilator.magic.helper.TextLanHelper
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable
import com.brilator.magic.resource_manager.ImageResManager
import java.lang.ref.WeakReference

class MagicAppcompatButton @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatButton(context!!, attrs, defStyleAttr), Toggleable, TextReplaceable {
    /**
     * Every helper holds this button through a weak reference, so none of them keeps the view
     * alive on its own.
     */
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))
    private var textColorHelper: TextColorHelper? = TextColorHelper(WeakReference(this))
    private var textLanHelper: TextLanHelper? = TextLanHelper(WeakReference(this))
    private var compoundDrawableHelper: CompoundDrawableHelper? =
        CompoundDrawableHelper(WeakReference(this))

    init {
        /* 解析 attrs */
        attrs?.let {
            ResAttrTool.run {
                retrieveBackgroundRelevant(backgroundHelper, it)
                retrieveForegroundRelevant(foregroundHelper, it)
                retrieveTextColorRelevant(textColorHelper, it, getContext())
                retrieveTextLanRelevant(textLanHelper, it)
                retrieveCompoundDrawableRelevant(compoundDrawableHelper, it)
            }

        }
        /* 永远聚焦 */
        isFocusableInTouchMode = true
    }

    /**
     * The helper fields are still null while the AppCompatButton constructor runs, so a call made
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

    fun setTextColorRes(@ColorRes color: Int) {
        // Without the helper, the color id is resolved through ImageResManager's resource wrapper
        // and applied directly.
        textColorHelper?.setTextColorRes(color) ?: super.setTextColor(
            ImageResManager.get().resWrapper.getColor(color)
        )
    }

    /**
     * Applies the style, then reads its textColor resource id and sends it through
     * setTextColorRes, so the color takes the helper path.
     */
    fun setTextAppearanceRes(resId: Int) {
        super.setTextAppearance(resId)
        val t = context.obtainStyledAttributes(
            resId, intArrayOf(
                android.R.attr.textColor
            )
        )
        // getResourceId gives -1 when the style has no textColor resource, and that value is
        // passed to setTextColorRes unchanged.
        val textColor = t.getResourceId(0, -1)
        // Recycled right after reading, as TypedArray requires; only the extracted int is used
        // afterwards.
        t.recycle()
        setTextColorRes(textColor)
    }

    fun setHintColorRes(@ColorRes hintColorResId: Int) {
        // Uses the same fallback as setTextColorRes, applied to the hint color.
        textColorHelper?.setHintColorRes(hintColorResId) ?: super.setHintTextColor(
            ImageResManager.get().resWrapper.getColor(
                hintColorResId
            )
        )
    }

    fun setTextRes(@StringRes strId: Int) {
        textLanHelper?.setTextRes(strId)
    }

    /**
     * 如果设备 >=26 则需要设置该字段
     */
    @TargetApi(26)
    fun setTooltipText(@StringRes strId: Int) {
        textLanHelper?.setTooltipText(strId)
    }

    fun setHintTextRes(@StringRes strId: Int) {
        textLanHelper?.setHintTextRes(strId)
    }

    /**
     * 如果设备 >=26 则需要设置该字段
     */
    @TargetApi(26)
    fun setAutoFillHintsTextRes(@StringRes strId: Int) {
        textLanHelper?.setAutoFillsHintTextRes(strId)
    }

    override fun setCompoundDrawablesWithIntrinsicBounds(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        compoundDrawableHelper?.let {
            // The helper takes sides in start, end, top, bottom order, so left and right go before
            // top and bottom here.
            it.setCompoundDrawablesRes(left, right, top, bottom)
        } ?: super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(
        start: Int,
        top: Int,
        end: Int,
        bottom: Int
    ) {
        compoundDrawableHelper?.let {
            // Uses the same reordering for relative sides: start and end go first.
            it.setCompoundDrawablesRes(start, end, top, bottom)
        } ?: super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    }

    fun setStartDrawablesRes(start: Int) {
        // Each single-side setter passes -1 for the three sides it leaves alone, in the helper's
        // start, end, top, bottom order.
        compoundDrawableHelper?.setCompoundDrawablesRes(start, -1, -1, -1)
    }

    fun setEndDrawablesRes(end: Int) {
        compoundDrawableHelper?.setCompoundDrawablesRes(-1, end, -1, -1)
    }

    fun setTopDrawablesRes(top: Int) {
        compoundDrawableHelper?.setCompoundDrawablesRes(-1, -1, top, -1)
    }

    fun setBottomDrawablesRes(bottom: Int) {
        compoundDrawableHelper?.setCompoundDrawablesRes(-1, -1, -1, bottom)
    }

    fun setCompoundDrawableTintColor(resId: Int) {
        compoundDrawableHelper?.setDrawableTintColor(resId)
    }

    override fun toggle() {
        // textLanHelper is left out here; replace drives it instead.
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
        textColorHelper?.toggle()
        compoundDrawableHelper?.toggle()
    }

    override fun replace() {
        textLanHelper?.replace()
    }
}
