/*
 * Builds a toggle button whose background, foreground, text and hint colors, compound drawables
 * and on, off, hint, tooltip and autofill strings are given by resource ID and passed to one
 * helper per concern. The init block creates the helpers and feeds them any XML attributes through
 * ResAttrTool. After that, the public setters forward to the helpers. The Toggleable toggle() call
 * goes to the visual helpers and the TextReplaceable replace() call goes to the text helper.
 * Because toggle() no longer flips the checked state, performClick() flips it itself.
 */
package com.brilator.magic.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatToggleButton
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.CompoundDrawableHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.TextColorHelper
import com.brilator.magic.helper.ToggleButtonTextLanHelper
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable
import com.brilator.magic.resource_manager.ImageResManager
import java.lang.ref.WeakReference

@SuppressLint("AppCompatCustomView")
class MagicAppcompatToggleButton @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatToggleButton(context, attributeSet, defStyleAttr), Toggleable, TextReplaceable {

    /**
     * The helpers start as null and are set in init. The setters reach them through ?., so a call
     * made while a field is still null, such as one during superclass construction, does nothing
     * or takes the super path.
     */
    private var backgroundHelper: BackgroundHelper? = null
    private var foregroundHelper: ForegroundHelper? = null
    private var textColorHelper: TextColorHelper? = null
    private var textLanHelper: ToggleButtonTextLanHelper? = null
    private var compoundDrawableHelper: CompoundDrawableHelper? = null

    init {
        // Each helper holds the view only through a WeakReference, so a helper does not by itself
        // keep the button alive.
        backgroundHelper = BackgroundHelper(WeakReference(this))
        foregroundHelper = ForegroundHelper(WeakReference(this))
        textColorHelper = TextColorHelper(WeakReference(this))
        textLanHelper = ToggleButtonTextLanHelper(WeakReference(this))
        compoundDrawableHelper = CompoundDrawableHelper(WeakReference(this))

        // XML attributes are read only when the button is inflated with an AttributeSet. A button
        // built in code skips this step and relies on the setters below.
        attributeSet?.let { attributeSet ->
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attributeSet)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attributeSet)
            ResAttrTool.retrieveTextColorRelevant(textColorHelper, attributeSet, this.context)
            ResAttrTool.retrieveToggleButtonTextLanRelevant(textLanHelper, attributeSet)
            ResAttrTool.retrieveCompoundDrawableRelevant(compoundDrawableHelper, attributeSet)
        }

        isFocusableInTouchMode = true
    }

    override fun setBackgroundResource(resId: Int) {
        // Super handles the resource only when backgroundHelper is null.
        backgroundHelper?.setBackgroundResource(resId) ?: super.setBackgroundResource(resId)
    }

    fun setBackgroundTintColor(tintColor: Int) {
        backgroundHelper?.setBackgroundTintColor(tintColor)
    }

    fun setForegroundResource(resId: Int) {
        foregroundHelper?.setForegroundResource(resId)
    }

    fun setForegroundTintColor(tintColor: Int) {
        foregroundHelper?.setForegroundTintColor(tintColor)
    }

    fun setTextColorRes(color: Int) {
        // The fallback resolves the color through ImageResManager's resWrapper, not through
        // context resources.
        textColorHelper?.setTextColorRes(color) ?: super.setTextColor(ImageResManager.get().resWrapper.getColor(color))
    }

    fun setTextAppearanceRes(resId: Int) {
        // Super applies the style's text color as a plain color. Reading the android:textColor
        // resource ID back and passing it to setTextColorRes lets textColorHelper take over that
        // color. If the style has no textColor, getResourceId returns -1 and that -1 is passed on.
        super.setTextAppearance(resId)
        val ta = context.obtainStyledAttributes(resId, intArrayOf(android.R.attr.textColor))
        val textColorId = ta.getResourceId(0, -1)
        ta.recycle()
        setTextColorRes(textColorId)
    }

    fun setHintColorRes(hintColorResId: Int) {
        textColorHelper?.setHintColorRes(hintColorResId) ?: super.setHintTextColor(ImageResManager.get().resWrapper.getColor(hintColorResId))
    }

    fun setTextRes(strId: Int) {
        textLanHelper?.setTextRes(strId)
    }

    fun setTooltipText(strId: Int) {
        textLanHelper?.setTooltipText(strId)
    }

    fun setHintTextRes(strId: Int) {
        textLanHelper?.setHintTextRes(strId)
    }

    /**
     * Autofill hints exist only from API 26, so callers must check Build.VERSION.SDK_INT first.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun setAutoFillHintsTextRes(strId: Int) {
        textLanHelper?.setAutoFillsHintTextRes(strId)
    }

    override fun setCompoundDrawablesWithIntrinsicBounds(left: Int, top: Int, right: Int, bottom: Int) {
        // The helper is called in start, end, top, bottom order, as the single-side setters below
        // show, so left and right fill its start and end slots.
        compoundDrawableHelper?.setCompoundDrawablesRes(left, right, top, bottom) ?: super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(start: Int, top: Int, end: Int, bottom: Int) {
        compoundDrawableHelper?.setCompoundDrawablesRes(start, end, top, bottom) ?: super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    }

    fun setStartDrawablesRes(start: Int) {
        // Each single-side setter passes -1 in the other three slots.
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

    /**
     * ToggleButton shows the off text while unchecked and the on text while checked. Both strings
     * come from string resources through textLanHelper.
     */
    fun setTextOff(strId: Int) {
        textLanHelper?.setTextOff(strId)
    }

    fun setTextOn(strId: Int) {
        textLanHelper?.setTextOn(strId)
    }

    /**
     * toggle() is taken by Toggleable for the helpers, so a click flips the checked state here.
     */
    override fun performClick(): Boolean {
        // The state is flipped before super runs, so click handling in super sees the new checked
        // state.
        isChecked = !isChecked
        return super.performClick()
    }

    /**
     * This leaves isChecked unchanged and skips textLanHelper, whose strings are re-applied only
     * through replace().
     */
    override fun toggle() {
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
        textColorHelper?.toggle()
        compoundDrawableHelper?.toggle()
    }

    override fun replace() {
        textLanHelper?.replace()
    }
}
