/*
 * Builds a button that hands its background, foreground, text color, localized text and compound
 * drawables to five helper objects, each given a weak reference to the button. The helpers are
 * created in the init block. The four-argument constructor, which every shorter constructor
 * reaches with zero defaults, then loads XML attributes into them through ResAttrTool and turns
 * off focus in touch mode. Setters taking resource ids forward to the matching helper, and some
 * fall back to the plain Button behavior when that helper is null. toggle() reaches the
 * background, foreground, text color and drawable helpers, while replace() reaches only the text
 * helper.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.CompoundDrawableHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.TextColorHelper
import com.brilator.magic.helper.TextLanHelper
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable
import com.brilator.magic.resource_manager.ImageResManager
import java.lang.ref.WeakReference

class MagicButton : Button, Toggleable, TextReplaceable {

    private var backgroundHelper: BackgroundHelper? = null
    private var foregroundHelper: ForegroundHelper? = null
    private var textColorHelper: TextColorHelper? = null
    private var textLanHelper: TextLanHelper? = null
    private var compoundDrawableHelper: CompoundDrawableHelper? = null

    /**
     * This block runs after Button's constructor and before the body of the four-argument
     * constructor, so ResAttrTool receives built helpers. During Button's own constructor these
     * fields are still null.
     */
    init {
        backgroundHelper = BackgroundHelper(WeakReference(this))
        foregroundHelper = ForegroundHelper(WeakReference(this))
        textColorHelper = TextColorHelper(WeakReference(this))
        textLanHelper = TextLanHelper(WeakReference(this))
        compoundDrawableHelper = CompoundDrawableHelper(WeakReference(this))
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes) {
        if (attrs != null) {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
            ResAttrTool.retrieveTextColorRelevant(textColorHelper, attrs, this.context)
            ResAttrTool.retrieveTextLanRelevant(textLanHelper, attrs)
            ResAttrTool.retrieveCompoundDrawableRelevant(compoundDrawableHelper, attrs)
        }
        // Not focusable in touch mode, so the first tap on an unfocused button fires the click
        // straight away.
        isFocusableInTouchMode = false
    }

    /**
     * apply yields the non-null helper, so super is called only while backgroundHelper is null.
     * Since no code here resets it, that can only happen during Button's constructor.
     */
    override fun setBackgroundResource(resId: Int) {
        backgroundHelper?.apply {
            setBackgroundResource(resId)
        } ?: run {
            super.setBackgroundResource(resId)
        }
    }

    /**
     * 设置背景色着色
     */
    fun setBackgroundTintColor(@ColorInt tintColor: Int) {
        backgroundHelper?.run {
            setBackgroundTintColor(tintColor)
        }
    }

    /**
     * 设置前景
     */
    fun setForegroundResource(resId: Int) {
        foregroundHelper?.setForegroundResource(resId)
    }

    /**
     * 设置前景色着色
     */
    fun setForegroundTintColor(@ColorInt tintColor: Int) {
        foregroundHelper?.setForegroundTintColor(tintColor)
    }

    /**
     * Without a helper, the color id is resolved once through ImageResManager's resWrapper and the
     * resulting color is set directly; with a helper, the id itself is handed over.
     */
    fun setTextColorRes(@ColorRes color: Int) {
        if (textColorHelper == null) {
            super.setTextColor(ImageResManager.get().resWrapper.getColor(color))
        } else {
            textColorHelper?.setTextColorRes(color)
        }
    }

    /**
     * Applies the style with the platform setTextAppearance, then reads the style's textColor as a
     * resource id. That id is -1 when the style gives none, and it is passed on either way. The
     * value goes through setTextColorRes so that a present helper receives the id rather than only
     * a resolved color. The TypedArray is recycled only after the id has been read.
     */
    fun setTextAppearanceRes(resId: Int) {
        super.setTextAppearance(resId)
        val array = context.obtainStyledAttributes(resId, intArrayOf(android.R.attr.textColor))
        val colorId = array.getResourceId(0, -1)
        array.recycle()
        setTextColorRes(colorId)
    }

    /**
     * Mirrors setTextColorRes for the hint color: with no helper, the color is resolved once
     * through resWrapper and set directly.
     */
    fun setHintColorRes(@ColorRes hintColorResId: Int) {
        if (textColorHelper == null) {
            super.setHintTextColor(ImageResManager.get().resWrapper.getColor(hintColorResId))
        } else {
            textColorHelper?.setHintColorRes(hintColorResId)
        }
    }

    fun setTextRes(@StringRes strId: Int) {
        textLanHelper?.setTextRes(strId)
    }

    /**
     * This overload of View.setTooltipText(CharSequence) takes a string resource id and passes it
     * to the text helper; when the helper is null it does nothing.
     */
    fun setTooltipText(@StringRes strId: Int) {
        textLanHelper?.setTooltipText(strId)
    }

    fun setHintTextRes(@StringRes strId: Int){
        textLanHelper?.setHintTextRes(strId)
    }

    fun setAutoFillHintsTextRes(@StringRes strId: Int){
        textLanHelper?.setAutoFillsHintTextRes(strId)
    }

    /**
     * The helper takes sides in start, end, top, bottom order, as the single-side setters below
     * show, so left and right are moved ahead of top before the call.
     */
    override fun setCompoundDrawablesWithIntrinsicBounds(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        compoundDrawableHelper?.apply {
            setCompoundDrawablesRes(left, right, top, bottom)
        } ?: run {
            super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
        }
    }

    /**
     * Start and end fill the same helper slots that left and right fill in the method above.
     */
    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(
        start: Int,
        top: Int,
        end: Int,
        bottom: Int
    ) {
        compoundDrawableHelper?.apply {
            setCompoundDrawablesRes(start, end, top, bottom)
        } ?: run {
            super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
        }
    }

    /**
     * Each single-side setter puts the id in one slot of the helper's start, end, top, bottom
     * order and passes -1 for the other three. For example, setTopDrawablesRes(id) calls
     * setCompoundDrawablesRes(-1, -1, id, -1).
     */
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

    fun setCompoundDrawableTintColor(@ColorRes resId: Int) {
        // There is no fallback here, so a null helper means the tint is not applied.
        compoundDrawableHelper?.setDrawableTintColor(resId)
    }

    /**
     * 更换背景皮肤
     */
    override fun toggle() {
        // textLanHelper is left out; text is swapped only through replace().
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
        textColorHelper?.toggle()
        compoundDrawableHelper?.toggle()
    }

    /**
     * 文字替换
     */
    override fun replace() {
        textLanHelper?.replace()
    }

}
