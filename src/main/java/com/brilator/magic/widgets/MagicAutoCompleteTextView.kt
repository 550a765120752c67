/*
 * Builds an AutoCompleteTextView that hands its background, foreground, text and hint colors,
 * strings, compound drawables and text cursor to one helper each, all addressed by resource ID.
 * The constructor creates the six helpers, gives each a WeakReference to the view, and lets
 * ResAttrTool load them from XML attributes when an AttributeSet is present. Setters and several
 * framework overrides then route through the helpers. toggle() goes to the five visual helpers,
 * while replace() alone goes to textLanHelper.
 */
package com.brilator.magic.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.AutoCompleteTextView
import androidx.annotation.RequiresApi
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

@SuppressLint("AppCompatCustomView")
class MagicAutoCompleteTextView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0)
    : AutoCompleteTextView(context, attributeSet, defStyleAttr, defStyleRes), Toggleable, TextReplaceable {

    /**
     * Each field is null until init assigns it. The ?. calls in the methods below therefore
     * tolerate a call that arrives before that, for example from the superclass constructor.
     */
    private var backgroundHelper: BackgroundHelper? = null
    private var foregroundHelper: ForegroundHelper? = null
    private var textColorHelper: TextColorHelper? = null
    private var textLanHelper: TextLanHelper? = null
    private var compoundDrawableHelper: CompoundDrawableHelper? = null
    private var textCursorHelper: TextCursorHelper? = null

    init {
        backgroundHelper = BackgroundHelper(WeakReference(this))
        foregroundHelper = ForegroundHelper(WeakReference(this))
        textColorHelper = TextColorHelper(WeakReference(this))
        textLanHelper = TextLanHelper(WeakReference(this))
        compoundDrawableHelper = CompoundDrawableHelper(WeakReference(this))
        textCursorHelper = TextCursorHelper(WeakReference(this))

        // This runs only for inflated views. Views created in code get their resources through the
        // setters instead.
        attributeSet?.let { attributeSet ->
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attributeSet)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attributeSet)
            ResAttrTool.retrieveTextColorRelevant(textColorHelper, attributeSet, this.context)
            ResAttrTool.retrieveTextLanRelevant(textLanHelper, attributeSet)
            ResAttrTool.retrieveCompoundDrawableRelevant(compoundDrawableHelper, attributeSet)
            // The cursor attributes are read only in this class, not in the toggle button.
            ResAttrTool.retrieveTextCursorRelevant(textCursorHelper, attributeSet)
        }

        isFocusableInTouchMode = true
    }

    override fun setBackgroundResource(resId: Int) {
        // If backgroundHelper is null, the framework path handles the resource.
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
        // Without the helper, the color ID is resolved by ImageResManager's resWrapper and applied
        // once as a plain color.
        textColorHelper?.setTextColorRes(color) ?: super.setTextColor(ImageResManager.get().resWrapper.getColor(color))
    }

    fun setTextAppearanceRes(resId: Int) {
        super.setTextAppearance(resId)
        //一旦设置了textAppeance textColor会根据textAppearance变化 需要在设置完成后获取对应的id重新设置一下
        val ta = context.obtainStyledAttributes(resId, intArrayOf(android.R.attr.textColor))
        // The index 0 refers to the single entry in the requested attribute array. A missing
        // attribute yields -1, which then goes to setTextColorRes.
        val textColorId = ta.getResourceId(0, -1)
        // The TypedArray is recycled before the color is applied, because only the ID is needed.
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

    @RequiresApi(Build.VERSION_CODES.O)
    fun setAutoFillHintsTextRes(strId: Int) {
        // The annotation is needed because autofill hints were added in API 26.
        textLanHelper?.setAutoFillsHintTextRes(strId)
    }

    override fun setCompoundDrawablesWithIntrinsicBounds(left: Int, top: Int, right: Int, bottom: Int) {
        // The helper takes start, end, top, bottom, which differs from the framework's left, top,
        // right, bottom order. Swapping the arguments here would put drawables on the wrong sides.
        compoundDrawableHelper?.setCompoundDrawablesRes(left, right, top, bottom) ?: super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(start: Int, top: Int, end: Int, bottom: Int) {
        compoundDrawableHelper?.setCompoundDrawablesRes(start, end, top, bottom) ?: super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    }

    fun setStartDrawablesRes(start: Int) {
        // The other sides receive -1 through the same four-slot call.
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
        // The tint is applied to the compound drawables by the helper only. There is no framework
        // fallback.
        compoundDrawableHelper?.setDrawableTintColor(resId)
    }

    override fun setTextCursorDrawable(cursorDrawableId: Int) {
        // This routes cursor drawables through textCursorHelper, so toggle() can reach the cursor
        // too. The framework sets the cursor only when the helper is null.
        textCursorHelper?.setTextCursorDrawablesRes(cursorDrawableId) ?: super.setTextCursorDrawable(cursorDrawableId)
    }

    /**
     * textLanHelper is not toggled here; text is re-applied only in
     * replace().
     */
    override fun toggle() {
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
        textColorHelper?.toggle()
        compoundDrawableHelper?.toggle()
        textCursorHelper?.toggle()
    }

    override fun replace() {
        // This is the only call that refreshes the text, hint, tooltip and autofill strings.
        textLanHelper?.replace()
    }
}
