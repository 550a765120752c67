/*
 * Builds a CheckedTextView that delegates resource-based background, foreground, text color, text
 * language, compound drawable and text cursor settings to six helpers. The helpers read their XML
 * attributes once in init. After that, the public setters pass resource ids straight to the
 * matching helper. Framework setters that the super constructor may call fall back to the
 * CheckedTextView implementation until the helpers exist. toggle() reaches four of the helpers,
 * and replace() reaches the text language helper.
 */
package com.brilator.magic.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.CheckedTextView
import androidx.annotation.StyleRes

import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.CompoundDrawableHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.TextColorHelper
import com.brilator.magic.helper.TextCursorHelper
import com.brilator.magic.helper.TextLanHelper
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable
import com.brilator.magic.resource_manager.ImageResManager

import java.lang.ref.WeakReference

class MagicCheckedTextView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
    CheckedTextView(context, attrs, defStyleAttr, defStyleRes), Toggleable, TextReplaceable {

    // Nullable: the super constructor may call the overrides below before these are initialized
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))
    private var textColorHelper: TextColorHelper? = TextColorHelper(WeakReference(this))
    private var textLanHelper: TextLanHelper? = TextLanHelper(WeakReference(this))
    private var compoundDrawableHelper: CompoundDrawableHelper? = CompoundDrawableHelper(WeakReference(this))
    // The cursor helper is used only in init, where it receives the XML attributes; no setter or
    // interface method here calls it.
    private var textCursorHelper: TextCursorHelper? = TextCursorHelper(WeakReference(this))

    init {

        // When the view is built in code with null attrs, no helper receives any XML values.
        attrs?.let {

            //背景
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, it)
            //前景
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, it)
            //文字颜色
            ResAttrTool.retrieveTextColorRelevant(textColorHelper, it, getContext())
            //语言
            ResAttrTool.retrieveTextLanRelevant(textLanHelper, it)
            //compound drawable
            ResAttrTool.retrieveCompoundDrawableRelevant(compoundDrawableHelper, it)
            //text cursor
            ResAttrTool.retrieveTextCursorRelevant(textCursorHelper, it)
        }


    }

    // region background
    @SuppressLint("ResourceType")
    override fun setBackgroundResource(resId: Int) {
        // If the helper is still null because the super constructor is running, the framework's
        // own setter handles the id.
        backgroundHelper?.setBackgroundResource(resId) ?: super.setBackgroundResource(resId)
    }

    // There is no fallback here, so a call made before the helper exists has no effect.
    fun setBackgroundTintColor(tintColor: Int) {
        backgroundHelper?.setBackgroundTintColor(tintColor)
    }
    // endregion

    // region foreground
    fun setForegroundResource(resId: Int) {
        foregroundHelper?.setForegroundResource(resId)
    }

    fun setForegroundTintColor(tintColor: Int) {
        foregroundHelper?.setForegroundTintColor(tintColor)
    }

    // endregion

    // region text color

    fun setTextColorRes(color: Int) {
        textColorHelper?.setTextColorRes(color)
            ?: super.setTextColor(ImageResManager.get().resWrapper.getColor(color))
    }

    fun setTextAppearanceRes(@StyleRes resId: Int) {
        super.setTextAppearance(resId)
        // The style's textColor resource id is read after the framework applies the style. It
        // becomes -1 if the style has none, and the array is recycled before the id is used.
        val styledAttributes = context.obtainStyledAttributes(resId, intArrayOf(android.R.attr.textColor))
        val color = styledAttributes.getResourceId(0, -1)
        styledAttributes.recycle()
        setTextColorRes(color)
    }

    fun setHintColorRes(hintColorResId: Int) {
        // Without a helper, the id is resolved through ImageResManager and applied directly as the
        // hint color.
        textColorHelper?.setHintColorRes(hintColorResId)
            ?: super.setHintTextColor(ImageResManager.get().resWrapper.getColor(hintColorResId))
    }

    // endregion

    // region text lan
    fun setTextRes(strId: Int) {
        textLanHelper?.setTextRes(strId)
    }


    // This setter exists only in this class, not in MagicCheckBox, and goes to the same text
    // language helper.
    fun resetTextRes() {
        textLanHelper?.resetTextRes()
    }

    fun setTooltipText(strId: Int) {
        // Overloads View.setTooltipText(CharSequence) with an Int string id.
        textLanHelper?.setTooltipText(strId)
    }

    fun setHintTextRes(strId: Int) {
        textLanHelper?.setHintTextRes(strId)
    }

    fun setAutoFillHintsTextRes(strId: Int) {
        textLanHelper?.setAutoFillsHintTextRes(strId)
    }
    // endregion

    // region compound drawables
    override fun setCompoundDrawablesWithIntrinsicBounds(left: Int, top: Int, right: Int, bottom: Int) {
        compoundDrawableHelper?.setCompoundDrawablesRes(left, right, top, bottom)
            ?: super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(start: Int, top: Int, end: Int, bottom: Int) {
        // Start and end take the same first two slots as left and right do in the override above,
        // so the helper receives both forms identically.
        compoundDrawableHelper?.setCompoundDrawablesRes(start, end, top, bottom)
            ?: super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    }

    fun setStartDrawablesRes(start: Int) {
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
    // endregion

    // region interface
    override fun toggle() {
        // Replaces CheckedTextView's own toggle() and notifies four helpers; neither the text
        // language helper nor the cursor helper is called here.
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
        textColorHelper?.toggle()
        compoundDrawableHelper?.toggle()
    }

    override fun replace() {
        // The text language helper is the only one that takes part in replace().
        textLanHelper?.replace()
    }
    // endregion
}
