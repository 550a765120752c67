/*
 * Wraps a ToggleButton so that its background, foreground, text and hint colors, texts and
 * compound drawables are set through five helpers, each holding a weak reference back to the
 * button. The init block builds the helpers and, when XML attributes are present, hands each one
 * to ResAttrTool to read its values. Resource setters forward to the matching helper, and some
 * fall back to the plain ToggleButton call when that helper is null. A click flips the checked
 * state and then reaches toggle() through the superclass, which makes four helpers switch their
 * resources. replace() is separate and only asks the text helper to reapply its strings.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ToggleButton
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.CompoundDrawableHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.TextColorHelper
import com.brilator.magic.helper.ToggleButtonTextLanHelper
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable
import com.brilator.magic.resource_manager.ImageResManager
import java.lang.ref.WeakReference

class MagicToggleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyleToggle,
    defStyleRes: Int = 0
) :
    ToggleButton(context, attrs, defStyleAttr, defStyleRes), Toggleable,
    TextReplaceable {

    // 下面所有helper都可能为null的情况，只要初始化过helper，就要判空。

    private var backgroundHelper: BackgroundHelper?

    private var foregroundHelper: ForegroundHelper?

    private var textColorHelper: TextColorHelper?

    private var textLanHelper: ToggleButtonTextLanHelper?

    private var compoundDrawableHelper: CompoundDrawableHelper?

    /**
     * 初始化Helper，传入控件的弱引用。
     */
    init {
        // The helpers are built before the attribute reads below, because those reads fill them
        // in. Each helper gets a WeakReference, so it does not hold the button strongly.
        backgroundHelper = BackgroundHelper(WeakReference(this))
        foregroundHelper = ForegroundHelper(WeakReference(this))
        textColorHelper = TextColorHelper(WeakReference(this))
        textLanHelper = ToggleButtonTextLanHelper(WeakReference(this))
        compoundDrawableHelper = CompoundDrawableHelper(WeakReference(this))
        // 从属性中解析各个参数，没有属性就不处理了。
        attrs?.let {
            // This block runs only when the button is inflated from XML. When the button is built
            // in code, attrs is null and no helper gets attribute values. Only the text color
            // reader also receives the context.
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
            ResAttrTool.retrieveTextColorRelevant(textColorHelper, attrs, this.context)
            ResAttrTool.retrieveToggleButtonTextLanRelevant(textLanHelper, attrs)
            ResAttrTool.retrieveCompoundDrawableRelevant(compoundDrawableHelper, attrs)
        }
        // With this set, a touch on an unfocused button first requests focus. View then skips the
        // click for that touch if focus was taken.
        this.isFocusableInTouchMode = true
    }

    /**
     * The helper fields are assigned in init, which runs after the ToggleButton constructor. Any
     * override reached from that constructor sees a null helper and takes the super branch.
     */
    override fun setBackgroundResource(resid: Int) {
        if (backgroundHelper != null) {
            backgroundHelper?.setBackgroundResource(resid)
        } else {
            super.setBackgroundResource(resid)
        }
    }

    /**
     * 修改背景着色
     */
    fun setBackgroundTintColor(tintColor: Int) {
        // Unlike setBackgroundResource, this setter and the other helper-only setters below have
        // no super fallback, so they do nothing when their helper is null.
        backgroundHelper?.setBackgroundTintColor(tintColor)
    }

    /**
     * 修改前景资源
     */
    fun setForegroundResource(@DrawableRes resId: Int) {
        foregroundHelper?.setForegroundResource(resId)

    }

    /**
     * 修改前景图片着色
     */
    fun setForegroundTintColor(tintColor: Int) {
        foregroundHelper?.setForegroundTintColor(tintColor)
    }

    /**
     * 修改文本颜色
     */
    fun setTextColorRes(@ColorRes color: Int) {
        if (textColorHelper == null) {
            // The fallback resolves the color id through ImageResManager's resource wrapper and
            // sets the color directly. No helper records it, so toggle() cannot switch it later.
            super.setTextColor(ImageResManager.get().getResWrapper().getColor(color))
        } else {
            textColorHelper?.setTextColorRes(color)
        }
    }

    /**
     * 从指定样式读取颜色
     *
     * @param resId the resource identifier of the desired text appearance
     */
    fun setTextAppearanceRes(resId: Int) {
        // The whole style is applied first. Then only its textColor is read back as a resource id
        // and reapplied through setTextColorRes, so the color helper records it.
        super.setTextAppearance(resId)
        val array =
            context.obtainStyledAttributes(resId, intArrayOf(android.R.attr.textColor))
        // This returns -1 when the style has no textColor resource, and that -1 is still passed on
        // to setTextColorRes.
        val id = array.getResourceId(0, -1)
        // The TypedArray is recycled before the id is used, because the id has already been copied
        // out as a plain Int.
        array.recycle()
        setTextColorRes(id)
    }

    /**
     * 修改提示文本颜色
     */
    fun setHintColorRes(@ColorRes hintColorResId: Int) {
        if (textColorHelper == null) {
            super.setHintTextColor(ImageResManager.get().getResWrapper().getColor(hintColorResId))
        } else {
            textColorHelper?.setHintColorRes(hintColorResId)
        }
    }

    /**
     * 根据res更换文本
     */
    fun setTextRes(@StringRes strId: Int) {
        // These string setters go only through the text helper and have no fallback when it is
        // null.
        textLanHelper?.setTextRes(strId)
    }

    /**
     * 根据res更换文本
     */
    fun setTooltipText(@StringRes strId: Int) {
        textLanHelper?.setTooltipText(strId)
    }

    /**
     * 根据res更换文本
     */
    fun setHintTextRes(@StringRes strId: Int) {
        textLanHelper?.setHintTextRes(strId)
    }

    /**
     * 根据res更换文本
     */
    fun setAutoFillHintsTextRes(@StringRes strId: Int) {
        textLanHelper?.setAutoFillsHintTextRes(strId)
    }

    override fun setCompoundDrawablesWithIntrinsicBounds(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        if (compoundDrawableHelper != null) {
            // The helper takes sides in start, end, top, bottom order, as the single-side setters
            // below show. Here right therefore goes second and top third, for example (1, 2, 3, 4)
            // is sent as (1, 3, 2, 4).
            compoundDrawableHelper?.setCompoundDrawablesRes(left, right, top, bottom)
        } else {
            super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
        }
    }

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(
        start: Int,
        top: Int,
        end: Int,
        bottom: Int
    ) {
        if (compoundDrawableHelper != null) {
            // Start and end take the same helper slots as left and right in the override above, so
            // both overrides feed the helper the same way.
            compoundDrawableHelper?.setCompoundDrawablesRes(start, end, top, bottom)
        } else {
            super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
        }
    }

    /**
     * 通过资源设置TextView四周的compoundDrawables
     */
    fun setStartDrawablesRes(start: Int) {
        // Each single-side setter passes -1 for the other three sides. For example,
        // setTopDrawablesRes(5) sends (-1, -1, 5, -1).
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
     * To change the text when the button is OFF
     */
    fun setTextOff(@StringRes strId: Int) {
        // The off and on labels go only through the text helper; nothing is set when it is null.
        textLanHelper?.setTextOff(strId)
    }

    /**
     * To change the text when the button is ON
     */
    fun setTextOn(@StringRes strId: Int) {
        textLanHelper?.setTextOn(strId)
    }

    /**
     * toggle() is taken by Toggleable for the helpers, so a click flips the checked state here.
     */
    override fun performClick(): Boolean {
        // The state flips before super.performClick(). In CompoundButton, performClick calls the
        // overridden toggle(), so the helpers switch after isChecked already holds its new value,
        // and the click listener runs after both.
        isChecked = !isChecked
        return super.performClick()
    }

    /**
     * 切换资源，比如背景变灰等等
     */
    override fun toggle() {
        // 改变背景图
        backgroundHelper?.toggle()
        // 切换前景图片
        foregroundHelper?.toggle()
        // 切换字体颜色
        textColorHelper?.toggle()
        // 切换四周图片
        compoundDrawableHelper?.toggle()
    }

    /**
     * Only the text helper takes part here. toggle() never touches the texts, and replace() never
     * touches colors or drawables.
     */
    override fun replace() {
        textLanHelper?.replace()
    }

}
