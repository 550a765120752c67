/*
 * Extends RadioButton so its background, foreground, text and hint colors, localized strings,
 * compound drawables and compound-button part are each managed by a helper that holds this view by
 * weak reference. At inflation the attribute set seeds every helper through ResAttrTool, and then
 * the gravity is fixed. Setters delegate to the helpers, some with superclass fallbacks. toggle()
 * re-applies the five visual helpers, and only replace() drives the text-language helper.
 */
package com.brilator.magic.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.Gravity
import android.widget.RadioButton
import androidx.annotation.ColorRes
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

@SuppressLint("AppCompatCustomView")
class MagicRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RadioButton(context, attrs, defStyleAttr), Toggleable,TextReplaceable {
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))
    private var textColorHelper: TextColorHelper? = TextColorHelper(WeakReference(this))
    private var textLanHelper: TextLanHelper? = TextLanHelper(WeakReference(this))
    private var compoundDrawableHelper: CompoundDrawableHelper? =
        CompoundDrawableHelper(WeakReference(this))
    private var compoundButtonHelper: CompoundButtonHelper? =
        CompoundButtonHelper(WeakReference(this))

    /**
     * Retrieval failures are caught and printed, and any retrievals after the failing one are
     * skipped. Gravity is still set, because it sits outside the try block.
     */
    init {
        attrs?.apply {
            try {
                ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, this)
                ResAttrTool.retrieveForegroundRelevant(foregroundHelper, this)
                ResAttrTool.retrieveTextColorRelevant(textColorHelper, this, context)
                ResAttrTool.retrieveTextLanRelevant(textLanHelper, this)
                ResAttrTool.retrieveCompoundDrawableRelevant(compoundDrawableHelper, this)
                ResAttrTool.retrieveCompoundButtonRelevant(compoundButtonHelper, this)
            } catch (ex: RuntimeException) {
                ex.printStackTrace()
            }
            // Reads android:gravity as a raw int, with -1 meaning absent. For example, a missing
            // gravity attribute gives -1, so the text is centered vertically instead of keeping
            // the superclass default. Gravity is only touched when an attribute set exists.
            val gravity = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android",
                "gravity",
                -1
            )
            if (gravity != -1) {
                setGravity(gravity)
            } else {
                setGravity(Gravity.CENTER_VERTICAL)
            }
        }
    }


    override fun setBackgroundResource(resId: Int) {
        backgroundHelper?.apply {
            setBackgroundResource(resId)
        } ?: let {
            super.setBackgroundResource(resId)
        }
    }

    fun setBackgroundTintColor(tintColor: Int) {
        backgroundHelper?.setBackgroundTintColor(tintColor)
    }

    fun setForegroundResource(resId: Int) {
        foregroundHelper?.apply {
            setForegroundResource(resId)
        }
    }

    fun setForegroundTintColor(tintColor: Int) {
        foregroundHelper?.setForegroundTintColor(tintColor)
    }

    /**
     * The fallback resolves the color id through ImageResManager's resource wrapper rather than
     * the context. It runs only when textColorHelper is null.
     */
    fun setTextColorRes(@ColorRes color: Int) {
        textColorHelper?.apply {
            setTextColorRes(color)
        } ?: let {
            super.setTextColor(ImageResManager.get().getResWrapper().getColor(color))
        }
    }

    /**
     * Applies the style, then re-reads its textColor as a resource id and routes it through
     * setTextColorRes so the helper tracks the color. ta is recycled only after the id has been
     * read. A style without a textColor reference yields -1, which is passed on as it is.
     */
    fun setTextAppearanceRes(resId: Int) {
        super.setTextAppearance(resId)
        val ta: TypedArray =
            context.obtainStyledAttributes(resId, intArrayOf(android.R.attr.textColor))
        val defColorRes = ta.getResourceId(0, -1)
        ta.recycle()
        setTextColorRes(defColorRes)
    }

    fun setHintColorRes(@ColorRes hintColorResId: Int) {
        textColorHelper?.apply {
            setHintColorRes(hintColorResId)
        } ?: let {
            super.setHintTextColor(
                ImageResManager.get().getResWrapper().getColor(hintColorResId)
            )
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

    /**
     * The helper takes its sides as (left/start, right/end, top, bottom), so the arguments are
     * reordered here. This absolute override and the relative one below fill the same first two
     * slots.
     */
    override fun setCompoundDrawablesWithIntrinsicBounds(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        compoundDrawableHelper?.let {
            it.setCompoundDrawablesRes(left, right, top, bottom)
        } ?: let {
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
            it.setCompoundDrawablesRes(start, end, top, bottom)
        } ?: let {
            super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
        }
    }

    /**
     * Each single-side setter puts -1 in the three other slots, following the helper's
     * horizontal-then-vertical order. For example, setTopDrawablesRes(id) sends (-1, -1, id, -1).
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


    /**
     * When calling this method, BackgroundHelper and ForegroundHelper will toggle background and foreground.
     */
    override fun toggle() {
        // The helpers run in a fixed order that ends with the compound-button helper. Text strings
        // are not touched here, only by replace().
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
        textColorHelper?.toggle()
        compoundDrawableHelper?.toggle()
        compoundButtonHelper?.toggle()
    }

    override fun replace() {
        textLanHelper?.replace()
    }
}
