/*
 * A Switch that sends its background, foreground, text colors, strings, compound drawables, thumb
 * and track through one helper each, and each helper holds only a weak reference back to the view.
 * XML attributes are read into the helpers once, at construction. After that, the resource setters
 * hand resource ids to the matching helper and use the platform setter only while that helper is
 * still null. toggle() reaches the five styling helpers and replace() reaches the string helper,
 * so one call covers every helper of that kind.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.Switch

import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.CompoundDrawableHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.SwitchHelper
import com.brilator.magic.helper.TextColorHelper
import com.brilator.magic.helper.TextLanHelper
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable
import com.brilator.magic.resource_manager.ImageResManager

import java.lang.ref.WeakReference

/**
 * defStyleAttr defaults to the platform switchStyle, so a view built in code without attrs still
 * gets the theme's switch look. init then skips reading attributes because attrs is null.
 */
class MagicSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.switchStyle,
    defStyleRes: Int = 0
) : Switch(context, attrs, defStyleAttr, defStyleRes), Toggleable, TextReplaceable{

    // Nullable: the super constructor calls the overridden setters before these are initialized
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))
    private var textColorHelper: TextColorHelper? = TextColorHelper(WeakReference(this))
    private var textLanHelper: TextLanHelper? = TextLanHelper(WeakReference(this))
    private var compoundDrawableHelper: CompoundDrawableHelper? = CompoundDrawableHelper(WeakReference(this))
    private var switchHelper: SwitchHelper? = SwitchHelper(WeakReference(this))

    init {
        // This runs after the field initializers, so every helper is non-null here. Without attrs,
        // the helpers keep the defaults they were built with.
        attrs?.let {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, it)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, it)
            ResAttrTool.retrieveTextColorRelevant(textColorHelper, it, getContext())
            ResAttrTool.retrieveTextLanRelevant(textLanHelper, it)
            ResAttrTool.retrieveCompoundDrawableRelevant(compoundDrawableHelper, it)
            ResAttrTool.retrieveSwitchRelevant(switchHelper, it)
        }
    }

    override fun setBackgroundResource(resId: Int) {
        // The helper fields are not yet set during the super constructor, so calls made there fall
        // to super. After construction the helper handles every call.
        backgroundHelper?.let {
            it.setBackgroundResource(resId)
        } ?: run {
            super.setBackgroundResource(resId)
        }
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
        if (textColorHelper == null) {
            // This branch is reached only while the private helper field is null, which is inside
            // the super constructor. The id is resolved to a color through the ImageResManager
            // wrapper and applied directly.
            super.setTextColor(ImageResManager.get().getResWrapper().getColor(color))
        } else {
            textColorHelper?.setTextColorRes(color)
        }
    }

    fun setTextAppearanceRes(resId: Int) {
        // super.setTextAppearance applies the whole style first. The text color is then set again
        // through setTextColorRes so that it passes through the helper.
        super.setTextAppearance(resId)
        val typedArray = context.obtainStyledAttributes(resId, intArrayOf(
                android.R.attr.textColor
        ))
        // The textColor is read as a resource id, not as a resolved color, because setTextColorRes
        // takes an id. A style without textColor gives -1, which is passed on as is.
        val id = typedArray.getResourceId(0, -1)
        typedArray.recycle()
        this.setTextColorRes(id)
    }

    fun setHintColorRes(hintColorResId: Int) {
        if (textColorHelper == null) {
            super.setHintTextColor(ImageResManager.get().getResWrapper().getColor(hintColorResId))
        } else {
            textColorHelper?.setHintColorRes(hintColorResId)
        }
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

    fun setAutoFillHintsTextRes(strId: Int) {
        textLanHelper?.setAutoFillsHintTextRes(strId)
    }


    override fun setCompoundDrawablesWithIntrinsicBounds(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        compoundDrawableHelper?.let {
            // The helper takes sides in the order left, right, top, bottom, unlike the platform's
            // left, top, right, bottom. For example, (a, b, c, d) given here becomes helper order
            // (a, c, b, d).
            it.setCompoundDrawablesRes(left, right, top, bottom)
        } ?: run {
            super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
        }
    }

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(
        start: Int,
        top: Int,
        end: Int,
        bottom: Int
    ) {
        compoundDrawableHelper?.let {
            // start and end fill the same helper slots as left and right, so the helper cannot
            // tell the relative call from the absolute one.
            it.setCompoundDrawablesRes(start, end, top, bottom)
        } ?: run {
            super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top,end, bottom)
        }
    }

    fun setStartDrawablesRes(start:Int){
        // Only one side is set; the other three helper slots get -1.
        compoundDrawableHelper?.setCompoundDrawablesRes(start, -1,-1,-1)
    }

    fun setEndDrawablesRes(end: Int){
        compoundDrawableHelper?.setCompoundDrawablesRes(-1, end, - 1,- 1)
    }

    fun setTopDrawablesRes(top: Int){
        compoundDrawableHelper?.setCompoundDrawablesRes(-1, -1, top, -1)
    }

    fun setBottomDrawablesRes(bottom: Int){
        compoundDrawableHelper?.setCompoundDrawablesRes(- 1,- 1,- 1, bottom)
    }

    fun setCompoundDrawableTintColor(resId: Int) {
        compoundDrawableHelper?.setDrawableTintColor(resId)
    }

    override fun setThumbResource(resId: Int) {
        switchHelper?.let {
            it.setThumbResource(resId)
        }?: run {
            super.setThumbResource(resId)
        }
    }

    fun setThumbTintColor(tintColor: Int) {
        switchHelper?.setThumbTintColor(tintColor)
    }

    override fun setTrackResource(resId: Int) {
        switchHelper?.let {
            it.setTrackResource(resId)
        }?: run {
            super.setTrackResource(resId)
        }
    }

    fun setTrackTintColor(tintColor: Int) {
        switchHelper?.setTrackTintColor(tintColor)
    }

    /**
     * toggle() is taken by Toggleable for the helpers, so a click flips the checked state here.
     */
    override fun performClick(): Boolean {
        // The checked state flips before super.performClick, which calls toggle(). So the helpers
        // are toggled after isChecked already holds the new value.
        isChecked = !isChecked
        return super.performClick()
    }

    override fun toggle() {
        // textLanHelper is left out here and is reached only through replace().
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
        textColorHelper?.toggle()
        compoundDrawableHelper?.toggle()
        switchHelper?.toggle()
    }

    override fun replace() {
        textLanHelper?.replace()
    }
}
