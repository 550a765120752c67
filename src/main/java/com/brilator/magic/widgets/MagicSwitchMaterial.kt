/*
 * Extends the Material switch so that its background, foreground, text color, text strings,
 * compound drawables, thumb and track can be set by resource id through helper objects. Each
 * helper is given a WeakReference to the view. The constructor creates all six helpers first;
 * then, if XML attributes are present, ResAttrTool loads each helper from them. Overridden
 * framework setters go to a helper and fall back to the superclass while that helper is null.
 * toggle() forwards to five helpers, replace() forwards to the text-language helper, and a click
 * flips the checked state itself.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.google.android.material.switchmaterial.SwitchMaterial
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.CompoundDrawableHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.SwitchCompatHelper
import com.brilator.magic.helper.TextColorHelper
import com.brilator.magic.helper.TextLanHelper
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable
import com.brilator.magic.resource_manager.ImageResManager
import java.lang.ref.WeakReference

class MagicSwitchMaterial : SwitchMaterial, Toggleable, TextReplaceable {

    /**
     * All helpers are nullable because the superclass constructor can call the overridden setters
     * before this constructor's body assigns them. Those early calls take the super fallback or
     * the null branch.
     */
    private var backgroundHelper: BackgroundHelper? = null
    private var foregroundHelper: ForegroundHelper? = null
    private var textColorHelper: TextColorHelper? = null
    private var textLanHelper: TextLanHelper? = null
    private var compoundDrawableHelper: CompoundDrawableHelper? = null
    private var switchHelper: SwitchCompatHelper? = null

    /**
     * context!! throws if a null context is passed. The default style attribute is AppCompat's
     * switchStyle, so a switch with no explicit style picks up the theme's switch style.
     */
    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.switchStyle) : super(context!!, attrs, defStyleAttr) {
        backgroundHelper = BackgroundHelper(WeakReference(this))
        foregroundHelper = ForegroundHelper(WeakReference(this))
        textColorHelper = TextColorHelper(WeakReference(this))
        textLanHelper = TextLanHelper(WeakReference(this))
        compoundDrawableHelper = CompoundDrawableHelper(WeakReference(this))
        switchHelper = SwitchCompatHelper(WeakReference(this))
        // Attributes are read only after every helper exists. A view built in code with null attrs
        // skips this block, and its helpers start without XML values.
        attrs?.also {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, it)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, it)
            ResAttrTool.retrieveTextColorRelevant(textColorHelper, it, this.context)
            ResAttrTool.retrieveTextLanRelevant(textLanHelper, it)
            ResAttrTool.retrieveCompoundDrawableRelevant(compoundDrawableHelper, it)
            ResAttrTool.retrieveSwitchCompatRelevant(switchHelper, it)
        }
    }

    /**
     * apply returns the non-null helper, so super runs only while backgroundHelper is null, as
     * during superclass construction.
     */
    override fun setBackgroundResource(resId: Int) {
        backgroundHelper?.apply {
            setBackgroundResource(resId)
        } ?: super.setBackgroundResource(resId)
    }

    fun setBackgroundTintColor(@ColorInt tintColor: Int) {
        backgroundHelper?.setBackgroundTintColor(tintColor)
    }

    fun setForegroundResource(resId: Int) {
        foregroundHelper?.setForegroundResource(resId)
    }

    fun setForegroundTintColor(@ColorInt tintColor: Int) {
        foregroundHelper?.setForegroundTintColor(tintColor)
    }

    /**
     * 设置TextView的颜色
     *
     * @param color int 颜色资源
     */
    fun setTextColorRes(@ColorRes color: Int) {
        // The null branch resolves the color through ImageResManager's resource wrapper and
        // applies it directly, so calls made before the helper exists still take effect.
        if (textColorHelper == null) {
            super.setTextColor(ImageResManager.get().resWrapper.getColor(color))
        } else {
            textColorHelper?.setTextColorRes(color)
        }
    }

    /**
     * 设置文字外观从resId
     *
     * @param resId int
     */
    fun setTextAppearanceRes(@StyleRes resId: Int) {
        super.setTextAppearance(resId)
        // Only the resource id of textColor is read, so the color passes through setTextColorRes
        // and its helper instead of staying as the value super applied. getResourceId yields -1
        // when the style has no textColor reference.
        val attrs: TypedArray = context.obtainStyledAttributes(resId, intArrayOf(android.R.attr.textColor))
        val colorId = attrs.getResourceId(0, -1)
        // The TypedArray is recycled as soon as the id is copied out, before setTextColorRes runs.
        attrs.recycle()
        setTextColorRes(colorId)
    }

    /**
     * 设置提示文字的颜色
     *
     * @param hintColorResId int 颜色资源
     */
    fun setHintColorRes(@ColorRes hintColorResId: Int) {
        // Same split as setTextColorRes: without the helper, the resolved color is applied
        // straight to the hint.
        if (textColorHelper == null) {
            super.setHintTextColor(ImageResManager.get().resWrapper.getColor(hintColorResId))
        } else {
            textColorHelper?.setHintColorRes(hintColorResId)
        }
    }

    /**
     * 设置文本
     *
     * @param strId int 文本资源
     */
    fun setTextRes(@StringRes strId: Int) {
        textLanHelper?.setTextRes(strId)
    }

    /**
     * 设置工具提示文本
     *
     * @param strId int
     */
    fun setTooltipText(@StringRes strId: Int) {
        textLanHelper?.setTooltipText(strId)
    }

    /**
     * 设置提示文本
     *
     * @param strId int 文本资源
     */
    fun setHintTextRes(@StringRes strId: Int) {
        textLanHelper?.setHintTextRes(strId)
    }

    /**
     * 设置自动填充提示文本
     *
     * @param strId int 文本资源
     */
    fun setAutoFillHintsTextRes(@StringRes strId: Int) {
        textLanHelper?.setAutoFillsHintTextRes(strId)
    }

    override fun setCompoundDrawablesWithIntrinsicBounds(left: Int, top: Int, right: Int,
                                                         bottom: Int) {
        // The helper takes its slots as start, end, top, bottom, so left goes in the start slot
        // and right in the end slot. The relative variant below fills the same slots, so the
        // helper does not distinguish left from start.
        compoundDrawableHelper?.setCompoundDrawablesRes(left, right, top, bottom)
                ?: super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(start: Int, top: Int, end: Int, bottom: Int) {
        compoundDrawableHelper?.setCompoundDrawablesRes(start, end, top, bottom)
            ?: super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    }

    /**
     * 仅设置 Drawable Start
     *
     * @param start   起始Drawable
     */
    fun setStartDrawablesRes(@DrawableRes start: Int) {
        // -1 fills the three slots this call does not target. The single-side setters below follow
        // the same slot order.
        compoundDrawableHelper?.setCompoundDrawablesRes(start, -1, -1, -1)
    }

    /**
     * 仅设置 Drawable End
     *
     * @param end     末尾Drawable
     */
    fun setEndDrawablesRes(@DrawableRes end: Int) {
        compoundDrawableHelper?.setCompoundDrawablesRes(-1, end, -1, -1)
    }

    /**
     * 仅设置 Drawable Top
     *
     * @param top     顶部Drawable
     */
    fun setTopDrawablesRes(@DrawableRes top: Int) {
        compoundDrawableHelper?.setCompoundDrawablesRes(-1, -1, top, -1)
    }

    /**
     * 仅设置 Drawable Bottom
     *
     * @param bottom  底部Drawable
     */
    fun setBottomDrawablesRes(@DrawableRes bottom: Int) {
        compoundDrawableHelper?.setCompoundDrawablesRes(-1, -1, -1, bottom)
    }

    /**
     * 设置Drawable的颜色
     *
     * @param resId int
     */
    fun setCompoundDrawableTintColor(@ColorRes resId: Int) {
        compoundDrawableHelper?.setDrawableTintColor(resId)
    }

    override fun setThumbResource(resId: Int) {
        // Super runs only when switchHelper is null or its call yields null. Thumb and track tints
        // take a color int, while setCompoundDrawableTintColor takes a color resource.
        switchHelper?.setThumbResource(resId) ?: super.setThumbResource(resId)
    }

    fun setThumbTintColor(@ColorInt tintColor: Int) {
        switchHelper?.setThumbTintColor(tintColor)
    }

    override fun setTrackResource(resId: Int) {
        switchHelper?.setTrackResource(resId) ?: super.setTrackResource(resId)
    }

    fun setTrackTintColor(@ColorInt tintColor: Int) {
        switchHelper?.setTrackTintColor(tintColor)
    }

    /**
     * toggle() is taken by Toggleable for the helpers, so a click flips the checked state here.
     */
    override fun performClick(): Boolean {
        // Flipping before super means click listeners already see the new state.
        // CompoundButton.performClick then calls the overridden toggle(), which refreshes the
        // helpers rather than changing isChecked a second time.
        isChecked = !isChecked
        return super.performClick()
    }

    override fun toggle() {
        // Every helper except textLanHelper is toggled; text strings are refreshed separately
        // through replace().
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
