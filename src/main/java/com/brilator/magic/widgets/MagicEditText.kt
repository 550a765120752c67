/*
 * Extends the platform EditText so its background, foreground, text and hint colors, string
 * resources, compound drawables and cursor drawable go through six helpers, each holding a weak
 * reference back to this view. The constructor hands the XML attributes to each helper through
 * ResAttrTool. Afterwards the resource-id setters delegate to the matching helper, and the
 * overridden platform setters use super only when that helper is null. toggle() and replace()
 * forward to the helpers, and gaining focus broadcasts a show-keyboard intent.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import androidx.annotation.RequiresApi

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

class MagicEditText @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle,
    defStyleRes: Int = 0
) : EditText(context, attrs, defStyleAttr, defStyleRes), Toggleable, TextReplaceable {

    /**
     * One Intent instance is built once and re-sent on every focus gain; it carries only an
     * action, so no target component is set.
     */
    private var showKeyboardIntent = Intent("KEYBOARD_STATE_SHOW")


    /**
     * Nothing in this class reassigns these fields, so they are null only while the base-class
     * constructor is still running, and any override called then takes the super branch.
     */
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))
    private var textColorHelper: TextColorHelper? = TextColorHelper(WeakReference(this))
    private var textLanHelper: TextLanHelper? = TextLanHelper(WeakReference(this))
    private var compoundDrawableHelper: CompoundDrawableHelper? = CompoundDrawableHelper(WeakReference(this))
    private var textCursorHelper: TextCursorHelper? = TextCursorHelper(WeakReference(this))

    init {
        // Without an AttributeSet, as when the view is built from code, no XML values are read.
        attrs?.let {
            // A RuntimeException from any retrieve call is printed and swallowed: the remaining
            // calls are skipped, but construction still completes.
            try {
                ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
                ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
                ResAttrTool.retrieveTextColorRelevant(textColorHelper, attrs, getContext())
                ResAttrTool.retrieveTextLanRelevant(textLanHelper, attrs)
                ResAttrTool.retrieveCompoundDrawableRelevant(compoundDrawableHelper, attrs)
                ResAttrTool.retrieveTextCursorRelevant(textCursorHelper, attrs)
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        }
        // importantForAutofill exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.importantForAutofill =  IMPORTANT_FOR_AUTOFILL_YES
        }
        // Lets a touch give the field focus, which is what triggers the keyboard broadcast in
        // onFocusChanged.
        this.isFocusableInTouchMode = true
    }


    override fun setBackgroundResource(resId: Int) {
        this.backgroundHelper?.apply {
            setBackgroundResource(resId)
        } ?: super.setBackgroundResource(resId)
    }

    fun setBackgroundTintColor(tintColor: Int) {
        this.backgroundHelper?.setBackgroundTintColor(tintColor)
    }

    fun setForegroundResource(resId: Int) {
        this.foregroundHelper?.setForegroundResource(resId)
    }

    fun setForegroundTintColor(tintColor: Int) {
        this.foregroundHelper?.setForegroundTintColor(tintColor)
    }

    /**
     * With no text color helper, the color resource is resolved once through ImageResManager and
     * set as a fixed color.
     */
    fun setTextColorRes(color: Int) {
        if (this.textColorHelper == null){
            super.setTextColor(ImageResManager.get().resWrapper.getColor(color))
        }else{
            this.textColorHelper?.setTextColorRes(color)
        }
    }

    /**
     * Applies the style, then reads its android:textColor as a resource id and routes it through
     * setTextColorRes so the helper tracks it; if the style holds no reference, the default -1 is
     * passed on.
     */
    fun setTextAppearanceRes(resId: Int) {
        super.setTextAppearance(resId)
        val typedArray =
            context.obtainStyledAttributes(resId, intArrayOf(android.R.attr.textColor))
        var color = typedArray.getResourceId(0, -1)
        typedArray.recycle()
        this.setTextColorRes(color)
    }

    fun setHintColorRes(hintColorResId: Int) {
        if (this.textColorHelper == null){
            super.setHintTextColor(ImageResManager.get().resWrapper.getColor(hintColorResId))
        }else{
            this.textColorHelper?.setHintColorRes(hintColorResId)

        }
    }


    fun setTextRes(strId: Int) {
        this.textLanHelper?.setTextRes(strId)
    }

    fun setTooltipText(strId: Int) {
        this.textLanHelper?.setTooltipText(strId)
    }

    fun setHintTextRes(strId: Int) {
        this.textLanHelper?.setHintTextRes(strId)
    }

    fun setAutoFillHintsTextRes(strId: Int){
        this.textLanHelper?.setAutoFillsHintTextRes(strId)
    }

    /**
     * The helper takes start, end, top, bottom, so left and right are moved ahead of top here; the
     * relative variant below maps start and end into the same slots.
     */
    override fun setCompoundDrawablesWithIntrinsicBounds(left: Int, top: Int, right: Int, bottom: Int) {
        this.compoundDrawableHelper?.apply {
            setCompoundDrawablesRes(left, right, top, bottom)
        }?:run {
            super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
        }

    }

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(start: Int, top: Int, end: Int, bottom: Int) {
        this.compoundDrawableHelper?.apply {
            setCompoundDrawablesRes(start, end, top, bottom)
        }?:run {
            super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
        }
    }

    fun setStartDrawablesRes(start: Int) {
        // -1 fills the three slots that are not being set, as in the other single-side setters
        // below.
        this.compoundDrawableHelper?.setCompoundDrawablesRes(start, -1, -1, -1)
    }

    fun setEndDrawablesRes(end: Int) {
        this.compoundDrawableHelper?.setCompoundDrawablesRes(-1, end, -1, -1)
    }

    fun setTopDrawablesRes(top: Int) {
        this.compoundDrawableHelper?.setCompoundDrawablesRes(-1, -1, top, -1)
    }

    fun setBottomDrawablesRes(bottom: Int) {
        this.compoundDrawableHelper?.setCompoundDrawablesRes(-1, -1, -1, bottom)
    }

    fun setCompoundDrawableTintColor(resId: Int) {
        this.compoundDrawableHelper?.setDrawableTintColor(resId)
    }


    @RequiresApi(Build.VERSION_CODES.Q)
    override fun setTextCursorDrawable(cursorDrawableId: Int) {
        this.textCursorHelper?.apply {
            setTextCursorDrawablesRes(cursorDrawableId)
        }?: run {
            super.setTextCursorDrawable(cursorDrawableId)
        }
    }

    /**
     * Only the background, foreground, text color and compound drawable helpers are called;
     * strings are refreshed by replace(), and the cursor helper is called by neither.
     */
    override fun toggle() {
        this.backgroundHelper?.toggle()
        this.foregroundHelper?.toggle()
        this.textColorHelper?.toggle()
        this.compoundDrawableHelper?.toggle()
    }

    override fun replace() {
        this.textLanHelper?.replace()
    }

    /**
     * The broadcast is sent only on gaining focus; losing focus sends nothing.
     */
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (focused){
            context.sendBroadcast(showKeyboardIntent)
        }
    }

    /**
     * A null connection from super stays null; otherwise it is wrapped in InputConnectionImpl with
     * the flag false, so input method calls pass through that wrapper.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val inputConnection = super.onCreateInputConnection(outAttrs)
        return inputConnection?.let { InputConnectionImpl(it,false) }

    }


}
