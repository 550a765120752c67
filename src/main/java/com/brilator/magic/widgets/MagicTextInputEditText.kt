/*
 * Extends the Material text input field so that its background, foreground, text and hint colours,
 * localized strings, compound drawables and cursor drawable are set as resource ids. Each kind of
 * resource is held by its own helper object, and each helper keeps only a weak reference to the
 * view. The constructor builds the six helpers and then has ResAttrTool read the XML attributes
 * into them. Most setters forward to a helper, and only some fall back to the framework call when
 * the helper is null. toggle() and replace() pass re-apply requests on to the helpers, and editor
 * input connections are wrapped in InputConnectionImpl.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes

import com.google.android.material.textfield.TextInputEditText
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.CompoundDrawableHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.TextColorHelper
import com.brilator.magic.helper.TextCursorHelper
import com.brilator.magic.helper.TextLanHelper
import com.brilator.magic.protocol.InputConnectionImpl
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable
import com.brilator.magic.resource_manager.ImageResManager

import java.lang.ref.WeakReference

/**
 * description: 复刻 [EditText]，扩展可换肤和国际化及各种资源的设置，功能和扩展方法完全同父类一致
 */
class MagicTextInputEditText : TextInputEditText, Toggleable, TextReplaceable {

    /**
     * These stay null until the constructor body below assigns them, so any override reached from
     * the superclass constructor sees null and, where it checks, takes the super path.
     */
    private var backgroundHelper: BackgroundHelper? = null
    private var foregroundHelper: ForegroundHelper? = null
    private var textColorHelper: TextColorHelper? = null
    private var textLanHelper: TextLanHelper? = null
    private var compoundDrawableHelper: CompoundDrawableHelper? = null
    private var textCursorHelper: TextCursorHelper? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * context!! throws NullPointerException for a null context, even though the parameter type
     * allows null.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {

        // The helpers must exist before ResAttrTool runs, because it is handed these fields to
        // fill from the attributes.
        backgroundHelper = BackgroundHelper(WeakReference(this))
        foregroundHelper = ForegroundHelper(WeakReference(this))
        textColorHelper = TextColorHelper(WeakReference(this))
        textLanHelper = TextLanHelper(WeakReference(this))
        compoundDrawableHelper = CompoundDrawableHelper(WeakReference(this))
        textCursorHelper = TextCursorHelper(WeakReference(this))

        // Views created in code without XML skip attribute parsing. A RuntimeException while
        // reading attributes is printed and construction continues with whatever the helpers
        // received before it.
        if (attrs != null) {
            try {
                ResAttrTool.retrieveBackgroundRelevant(this.backgroundHelper, attrs)
                ResAttrTool.retrieveForegroundRelevant(this.foregroundHelper, attrs)
                ResAttrTool.retrieveTextColorRelevant(this.textColorHelper, attrs, this.context)
                ResAttrTool.retrieveTextLanRelevant(this.textLanHelper, attrs)
                ResAttrTool.retrieveCompoundDrawableRelevant(this.compoundDrawableHelper, attrs)
                ResAttrTool.retrieveTextCursorRelevant(this.textCursorHelper,attrs)
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }

        }
        // importantForAutofill exists only from API 26, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            importantForAutofill = IMPORTANT_FOR_AUTOFILL_YES
        }
        isFocusableInTouchMode = true
    }

    /**
     * The framework setter is used only when the helper is still null, as during superclass
     * construction.
     */
    override fun setBackgroundResource(resid: Int) {
        if (backgroundHelper != null) {
            backgroundHelper?.setBackgroundResource(resid)
        } else {
            super.setBackgroundResource(resid)
        }
    }

    fun setBackgroundTintColor(tintColor: Int) {
        backgroundHelper?.setBackgroundTintColor(tintColor)
    }

    fun setForegroundResource(resid: Int) {
        foregroundHelper?.setForegroundResource(resid)
    }

    fun setForegroundTintColor(tintColor: Int) {
        foregroundHelper?.setForegroundTintColor(tintColor)
    }

    /**
     * With no helper, the colour is resolved once through ImageResManager's resource wrapper and
     * set directly, so toggle() has nothing to re-apply. With a helper, the resource id itself is
     * handed over.
     */
    fun setTextColorRes(@ColorRes color: Int) {
        if (null == textColorHelper) {
            super.setTextColor(
                ImageResManager.get().resWrapper.getColor(color)
            )
        } else {
            textColorHelper?.setTextColorRes(color)
        }
    }

    fun setTextAppearanceRes(@StyleRes resid: Int) {
        // 先设置，用于取色
        super.setTextAppearance(resid)
        val look = context.obtainStyledAttributes(
            resid,
            intArrayOf(android.R.attr.textColor)
        )
        val defColor = -1
        // 找出颜色资源ID，-1 if it's a hard coded color
        val colorResId = look.getResourceId(0, defColor)
        // The TypedArray is recycled once the Int id has been copied out, so the id stays usable
        // afterwards.
        look.recycle()
        setTextColorRes(colorResId)
    }

    /**
     * Same split as setTextColorRes: a direct one-time colour without a helper, a tracked resource
     * id with one.
     */
    fun setHintColorRes(@ColorRes hintColorResId: Int) {
        if (null == textColorHelper) {
            super.setHintTextColor(
                ImageResManager.get().resWrapper.getColor(hintColorResId)
            )
        } else {
            textColorHelper?.setHintColorRes(hintColorResId)
        }
    }

    /**
     * String setters only forward to the language helper, and with a null helper they do nothing
     * rather than fall back.
     */
    fun setTextRes(@StringRes strId: Int) {
        textLanHelper?.setTextRes(strId)
    }

    /**
     * This overload takes a string resource id and is separate from View's CharSequence
     * setTooltipText.
     */
    fun setTooltipText(@StringRes strId: Int) {
        textLanHelper?.setTooltipText(strId)
    }

    fun setHintTextRes(@StringRes strId: Int) {
        textLanHelper?.setHintTextRes(strId)
    }

    fun setAutoFillHintsTextRes(@StringRes strId: Int) {
        textLanHelper?.setAutoFillsHintTextRes(strId)
    }

    /**
     * The helper takes ids in the order left, right, top, bottom, unlike the framework's left,
     * top, right, bottom, so the arguments are reordered. super runs when the helper is null or
     * its call yields null.
     */
    override fun setCompoundDrawablesWithIntrinsicBounds(
        @DrawableRes left: Int,
        @DrawableRes top: Int,
        @DrawableRes right: Int,
        @DrawableRes bottom: Int
    ) {
        compoundDrawableHelper?.setCompoundDrawablesRes(left, right, top, bottom)
            ?: super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }

    /**
     * Relative start and end ids go into the same helper method, in the positions the absolute
     * variant uses for left and right.
     */
    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(
        @DrawableRes start: Int,
        @DrawableRes top: Int,
        @DrawableRes end: Int,
        @DrawableRes bottom: Int
    ) {
        compoundDrawableHelper?.setCompoundDrawablesRes(start, end, top, bottom)
            ?: super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    }
    /**
     * Each single-side setter puts -1 in the other three positions (order start, end, top,
     * bottom). How -1 is treated is up to the helper.
     */
    fun setStartDrawablesRes(@DrawableRes start: Int) {
       compoundDrawableHelper?.setCompoundDrawablesRes(start, -1, -1, -1)
    }

    fun setEndDrawablesRes(@DrawableRes end: Int) {
        compoundDrawableHelper?.setCompoundDrawablesRes(-1, end, -1, -1)
    }

    fun setTopDrawablesRes(@DrawableRes top: Int) {
        compoundDrawableHelper?.setCompoundDrawablesRes(-1, -1, top, -1)
    }

    fun setBottomDrawablesRes(@DrawableRes bottom: Int) {
        compoundDrawableHelper?.setCompoundDrawablesRes(-1, -1, -1, bottom)
    }

    /**
     * The argument is forwarded unchanged as a colour resource id. Nothing happens without a
     * helper.
     */
    fun setCompoundDrawableTintColor(@ColorRes resId: Int) {
        compoundDrawableHelper?.setDrawableTintColor(resId)
    }

    /**
     * super is used when the cursor helper is null or its call yields null.
     */
    override fun setTextCursorDrawable(@DrawableRes cursorDrawableId: Int) {
        textCursorHelper?.setTextCursorDrawablesRes(cursorDrawableId)
            ?: super.setTextCursorDrawable(cursorDrawableId)
    }


    /**
     * Only the four visual helpers are asked to re-apply. Strings go through replace(), and the
     * cursor helper is not included.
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

    /**
     * Any connection the superclass creates is wrapped in InputConnectionImpl with false as the
     * second argument. null is returned unchanged when the superclass gives no connection.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val ic = super.onCreateInputConnection(outAttrs)
        return if (null != ic) InputConnectionImpl(ic, false) else null
    }

}
