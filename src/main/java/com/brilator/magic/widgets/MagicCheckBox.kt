/*
 * Builds a CheckBox whose resource-based appearance is routed through six helper objects, each
 * created with a weak reference back to the view. XML attributes are handed to each helper once
 * during construction. Later setter calls forward resource ids to the matching helper. Overridden
 * framework setters use the helper when it is present and otherwise fall back to the CheckBox
 * implementation. toggle() fans out to five of the helpers, and replace() goes only to the text
 * language helper.
 */
package com.brilator.magic.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import androidx.annotation.StyleRes

import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.CompoundButtonHelper
import com.brilator.magic.helper.CompoundDrawableHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.TextColorHelper
import com.brilator.magic.helper.TextLanHelper
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable
import com.brilator.magic.resource_manager.ImageResManager

import java.lang.ref.WeakReference

class MagicCheckBox @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
    CheckBox(context, attrs, defStyleAttr, defStyleRes), Toggleable, TextReplaceable {

    // Nullable: the super constructor may call the overrides below before these are initialized
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    // Each helper gets the view only through a WeakReference, so no helper holds a strong
    // reference back to this view.
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))
    private var textColorHelper: TextColorHelper? = TextColorHelper(WeakReference(this))
    private var textLanHelper: TextLanHelper? = TextLanHelper(WeakReference(this))
    private var compoundDrawableHelper: CompoundDrawableHelper? = CompoundDrawableHelper(WeakReference(this))
    private var compoundButtonHelper: CompoundButtonHelper? = CompoundButtonHelper(WeakReference(this))

    // Kotlin runs property initializers and init blocks in declaration order, so every helper is
    // already non-null when this block runs.
    init {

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
            //compound button
            ResAttrTool.retrieveCompoundButtonRelevant(compoundButtonHelper, it)
        }

    }

    // region background
    @SuppressLint("ResourceType")
    override fun setBackgroundResource(resId: Int) {
        // The super branch runs only when the left side is null, which is the case while the super
        // constructor runs, because these fields are assigned only after it returns.
        backgroundHelper?.setBackgroundResource(resId) ?: super.setBackgroundResource(resId)
    }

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
        // The framework applies the whole style first, so the color set afterwards from the same
        // style replaces the color the framework applied.
        super.setTextAppearance(resId)
        // Only textColor is read, as a resource id. getResourceId yields -1 when the style sets
        // none, and that -1 is still passed on. Recycling comes after the read because a recycled
        // TypedArray cannot be used.
        val styledAttributes = context.obtainStyledAttributes(resId, intArrayOf(android.R.attr.textColor))
        val color = styledAttributes.getResourceId(0, -1)
        styledAttributes.recycle()
        setTextColorRes(color)
    }

    fun setHintColorRes(hintColorResId: Int) {
        textColorHelper?.setHintColorRes(hintColorResId)
            ?: super.setHintTextColor(ImageResManager.get().resWrapper.getColor(hintColorResId))
    }

    // endregion

    // region text lan
    fun setTextRes(strId: Int) {
        textLanHelper?.setTextRes(strId)
    }

    fun setTooltipText(strId: Int) {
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
        // Arguments go to the helper in start, end, top, bottom order, so a call with (l, t, r, b)
        // passes (l, r, t, b).
        compoundDrawableHelper?.setCompoundDrawablesRes(left, right, top, bottom)
            ?: super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(start: Int, top: Int, end: Int, bottom: Int) {
        compoundDrawableHelper?.setCompoundDrawablesRes(start, end, top, bottom)
            ?: super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    }

    fun setStartDrawablesRes(start: Int) {
        // All four single-side setters make the same helper call, each putting its id in its own
        // slot and -1 in the other three.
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

    // region compound button

    override fun setButtonDrawable(resId: Int) {
        compoundButtonHelper?.setButtonResource(resId)
            ?: super.setButtonDrawable(resId)
    }

    fun setButtonTintColor(tintColor: Int) {
        compoundButtonHelper?.setButtonTintColor(tintColor)
    }
    // endregion

    // region interface
    override fun toggle() {
        // CompoundButton.performClick calls toggle(), so clicks also reach this override, which
        // notifies every helper except the text language one.
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
        textColorHelper?.toggle()
        compoundDrawableHelper?.toggle()
        compoundButtonHelper?.toggle()
    }

    override fun replace() {
        textLanHelper?.replace()
    }
    // endregion
}
