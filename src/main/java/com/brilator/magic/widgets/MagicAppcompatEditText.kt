/*
 * Builds an AppCompatEditText whose background, foreground, text and hint colors, strings,
 * compound drawables and cursor drawable are set by resource id through one helper per aspect,
 * each holding the view only weakly. On construction the helpers are created, then ResAttrTool
 * reads the XML attributes into them. After that, each overridden framework setter goes to its
 * helper when it exists and to super otherwise. toggle() fans out to the visual helpers, and
 * replace() to the string helper. Gaining focus sends a broadcast, and input connections come back
 * wrapped in InputConnectionImpl.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatEditText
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

class MagicAppcompatEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr), Toggleable, TextReplaceable {
    /**
     * Built once and resent on every focus gain; it carries only an action string, with no extras.
     */
    private val showKeyboardIntent = Intent("KEYBOARD_STATE_SHOW")

    // Nullable: the super constructor may call the overridden setters before these are initialized
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))
    private var textColorHelper: TextColorHelper? = TextColorHelper(WeakReference(this))
    private var textLanHelper: TextLanHelper? = TextLanHelper(WeakReference(this))
    private var compoundDrawableHelper: CompoundDrawableHelper? =
        CompoundDrawableHelper(WeakReference(this))
    private var textCursorHelper: TextCursorHelper? = TextCursorHelper(WeakReference(this))

    /**
     * Property initializers above run before this block, so the helpers are set by now; attributes
     * reach them only when the view is inflated with an AttributeSet.
     */
    init {
        attrs?.let {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
            ResAttrTool.retrieveTextColorRelevant(textColorHelper, attrs, context)
            ResAttrTool.retrieveTextLanRelevant(textLanHelper, attrs)
            ResAttrTool.retrieveCompoundDrawableRelevant(compoundDrawableHelper, attrs)
            ResAttrTool.retrieveTextCursorRelevant(textCursorHelper, attrs)
        }
        // The Int overload of setFocusable exists only from API 26 (O), hence the version check;
        // focus in touch mode lets a tap focus the field and so reach onFocusChanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setFocusable(View.FOCUSABLE)
        }
        isFocusableInTouchMode = true
    }

    /**
     * Helper first, framework setter as fallback; each overridden setter below uses the same
     * pattern.
     */
    override fun setBackgroundResource(resId: Int) {
        backgroundHelper?.apply {
            setBackgroundResource(resId)
        } ?: super.setBackgroundResource(resId)
    }

    /**
     * Unlike the overrides, these helper-only setters have no fallback and do nothing while their
     * helper is null.
     */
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
        textColorHelper?.apply {
            setTextColorRes(color)
        } ?: super.setTextColor(ImageResManager.get().resWrapper.getColor(color))
    }

    /**
     * Applies the appearance, then reads its textColor back as a resource id (-1 when it is not
     * given as a reference) and passes it to setTextColorRes, so the color is set again through
     * textColorHelper; the TypedArray is recycled before that call.
     */
    fun setTextAppearanceRes(resId: Int) {
        super.setTextAppearance(resId)
        val ta = context.obtainStyledAttributes(resId, intArrayOf(android.R.attr.textColor))
        val textColorRes = ta.getResourceId(0, -1)
        ta.recycle()
        setTextColorRes(textColorRes)
    }

    fun setHintColorRes(hintColorResId: Int) {
        textColorHelper?.apply {
            setHintColorRes(hintColorResId)
        } ?: super.setHintTextColor(ImageResManager.get().resWrapper.getColor(hintColorResId))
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

    /**
     * The helper takes sides in the order start, end, top, bottom, as the single-side setters
     * below show, so left and right go first and top and bottom move behind them.
     */
    override fun setCompoundDrawablesWithIntrinsicBounds(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        compoundDrawableHelper?.apply {
            setCompoundDrawablesRes(left, right, top, bottom)
        } ?: super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(
        start: Int,
        top: Int,
        end: Int,
        bottom: Int
    ) {
        compoundDrawableHelper?.apply {
            setCompoundDrawablesRes(start, end, top, bottom)
        } ?: super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)

    }

    /**
     * Each single-side setter fills the other three slots of the start, end, top, bottom order
     * with -1.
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

    fun setCompoundDrawableTintColor(resId: Int) {
        compoundDrawableHelper?.setDrawableTintColor(resId)
    }

    override fun setTextCursorDrawable(cursorDrawableId: Int) {
        textCursorHelper?.apply {
            setTextCursorDrawablesRes(cursorDrawableId)
        } ?: super.setTextCursorDrawable(cursorDrawableId)
    }

    /**
     * Only the four visual helpers switch here; strings follow replace(), and textCursorHelper
     * takes part in neither.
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
     * Broadcasts only on gaining focus; losing focus sends nothing.
     */
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (focused) {
            context.sendBroadcast(showKeyboardIntent)
        }
    }

    /**
     * Wraps the framework connection in InputConnectionImpl with false as its second argument;
     * when super returns null there is nothing to wrap, so null is passed on.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val inputConnection = super.onCreateInputConnection(outAttrs)
        if (inputConnection != null) {
            return InputConnectionImpl(inputConnection, false)
        } else {
            return null
        }
    }
}
