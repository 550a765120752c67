/*
 * A RadioButton that sends its background, foreground, text color, text, compound drawable and
 * button resources through helpers, each holding a weak reference to it. XML attributes are handed
 * to the helpers once in init, and the public setters forward to the matching helper. toggle()
 * serves two callers: a tap (marked by a flag set in performClick) checks the button, while any
 * other call is passed on to every helper except the text one. replace() reaches only the text
 * helper. onMeasure turns a top compound drawable into top padding that centers it vertically.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioButton
import androidx.annotation.DrawableRes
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

/**
 * RadioButton上下居中
 */
class MagicRadioButtonCenter @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RadioButton(context, attrs, defStyleAttr, defStyleRes), Toggleable, TextReplaceable {

    /**
     * Property initializers run only after the RadioButton constructor returns. Any override the
     * platform calls during construction therefore finds these fields null, and the overrides with
     * an elvis branch then use the platform setter.
     */
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))
    private var textColorHelper: TextColorHelper? = TextColorHelper(WeakReference(this))
    private var textLanHelper: TextLanHelper? = TextLanHelper(WeakReference(this))
    private var compoundDrawableHelper: CompoundDrawableHelper? = CompoundDrawableHelper(WeakReference(this))
    private var compoundButtonHelper: CompoundButtonHelper? = CompoundButtonHelper(WeakReference(this))

    init {
        // Only inflation from XML supplies attrs, so a view built in code skips this step. The six
        // retrievals share one try: a RuntimeException in one skips those after it, is printed,
        // and construction still completes.
        if (attrs != null) {
            try {
                ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
                ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
                ResAttrTool.retrieveTextColorRelevant(textColorHelper, attrs, context)
                ResAttrTool.retrieveTextLanRelevant(textLanHelper, attrs)
                ResAttrTool.retrieveCompoundDrawableRelevant(compoundDrawableHelper, attrs)
                ResAttrTool.retrieveCompoundButtonRelevant(compoundButtonHelper, attrs)
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        }
    }


    override fun setBackgroundResource(resId: Int) {
        // run returns its block's value, so the platform setter runs only when that value is null,
        // which includes a null helper.
        backgroundHelper?.run {
            setBackgroundResource(resId)
        } ?: super.setBackgroundResource(resId)
    }


    fun setBackgroundTintColor(tintColor: Int) {
        // There is no platform fallback here, so with a null helper the call does nothing. The
        // same holds for every setter below that lacks an elvis branch.
        backgroundHelper?.run {
            setBackgroundTintColor(tintColor)
        }
    }

    /**
     * Foreground
     */
    fun setForegroundResource(resId: Int) {
        foregroundHelper?.run {
            setForegroundResource(resId)
        }
    }

    fun setForegroundTintColor(tintColor: Int) {
        foregroundHelper?.run {
            setForegroundTintColor(tintColor)
        }
    }


    /**
     * text color setting
     */

    fun setTextColorRes(color: Int) {
        // With no helper, the id is resolved through ImageResManager's resWrapper and the color is
        // set directly.
        textColorHelper?.run {
            setTextColorRes(color)
        } ?: super.setTextColor(ImageResManager.get().resWrapper.getColor(color))
    }

    fun setTextAppearanceRes(resId: Int) {
        // The style is applied first. Its textColor attribute is then read back as a resource id,
        // so the color also goes through setTextColorRes.
        super.setTextAppearance(resId)
        context.obtainStyledAttributes(resId, intArrayOf(android.R.attr.textColor)).apply {
            // getResourceId yields -1 when the style has no textColor resource, and that -1 is
            // passed on unchanged.
            val colorId = getResourceId(0, -1)
            // The array is recycled before setTextColorRes runs, because colorId has already been
            // copied out. Inside apply, setTextColorRes resolves to this view's method, since
            // TypedArray has no member of that name.
            recycle()
            setTextColorRes(colorId)
        }
    }

    fun setHintColorRes(hintColorResId: Int) {
        textColorHelper?.run {
            setHintColorRes(hintColorResId)
        } ?: super.setHintTextColor(ImageResManager.get().resWrapper.getColor(hintColorResId))
    }

    fun setTextRes(strId: Int) {
        textLanHelper?.run {
            setTextRes(strId)
        }
    }

    fun setTooltipText(strId: Int) {
        textLanHelper?.run {
            setTooltipText(strId)
        }

    }

    fun setHintTextRes(strId: Int) {
        textLanHelper?.run {
            setHintTextRes(strId)
        }
    }

    fun setAutoFillHintsTextRes(strId: Int) {
        textLanHelper?.run {
            setAutoFillsHintTextRes(strId)
        }
    }

    /**
     * CompoundDrawable
     */
    override fun setCompoundDrawablesWithIntrinsicBounds(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        // The helper takes sides in start, end, top, bottom order, as the single-side setters
        // show. Here left and right are therefore passed before top, so (L, T, R, B) becomes (L,
        // R, T, B).
        compoundDrawableHelper?.run {
            setCompoundDrawablesRes(left, right, top, bottom)
        } ?: super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }

    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(
        start: Int,
        top: Int,
        end: Int,
        bottom: Int
    ) {
        // Start and end land in the same helper slots as left and right in the override above.
        compoundDrawableHelper?.run {
            setCompoundDrawablesRes(start, end, top, bottom)
        } ?: super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    }

    fun setStartDrawablesRes(@DrawableRes start: Int) {
        compoundDrawableHelper?.run {
            // -1 fills the three sides this call does not set, and the same pattern is used by the
            // other single-side setters.
            setCompoundDrawablesRes(start, -1, -1, -1)
        }
    }

    fun setEndDrawablesRes(@DrawableRes end: Int) {
        compoundDrawableHelper?.run {
            setCompoundDrawablesRes(-1, end, -1, -1)
        }
    }

    fun setTopDrawablesRes(@DrawableRes top: Int) {
        compoundDrawableHelper?.run {
            setCompoundDrawablesRes(-1, -1, top, -1)
        }
    }

    fun setBottomDrawablesRes(@DrawableRes bottom: Int) {
        compoundDrawableHelper?.run {
            setCompoundDrawablesRes(-1, -1, -1, bottom)
        }
    }

    fun setCompoundDrawableTintColor(resId: Int) {
        compoundDrawableHelper?.run {
            setDrawableTintColor(resId)
        }
    }

    /**
     * The flag is set only by performClick and cleared by the next toggle(). It therefore marks
     * the toggle() that the platform performClick makes.
     */
    private var tapped = false

    /** A tap checks the button as the platform does (its group hears it); toggle() stays the theme swap. */
    override fun performClick(): Boolean {
        // The flag must be set before super.performClick, because CompoundButton.performClick
        // calls toggle() from inside it.
        tapped = true
        return super.performClick()
    }

    override fun toggle() {
        // On the tap path the flag is cleared and RadioButton.toggle checks the button, while the
        // theme helpers are left untouched.
        if (tapped) {
            tapped = false
            return super.toggle()
        }
        // On the theme path each helper is toggled in turn, and textLanHelper is left to
        // replace().
        backgroundHelper?.run {
            toggle()
        }
        foregroundHelper?.run {
            toggle()
        }
        textColorHelper?.run {
            toggle()
        }

        compoundDrawableHelper?.run {
            toggle()
        }
        compoundButtonHelper?.run {
            toggle()
        }
    }

    override fun replace() {
        textLanHelper?.run {
            replace()
        }
    }

    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        // The listener is forwarded unchanged, so it hears the check that a tap makes through
        // super.toggle().
        super.setOnCheckedChangeListener(listener)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val drawables = compoundDrawables
        // compoundDrawables is ordered left, top, right, bottom, so index 1 is the top drawable.
        // Without one, the padding stays as measured.
        val topDrawable = drawables[1]
        topDrawable?.let {
            // textHeight holds the top drawable's bounds height.
            val textHeight = it.bounds.bottom - it.bounds.top
            // Half of the remaining height becomes the top padding, using integer division. A
            // measuredHeight of 120 and a 48 px drawable give (120 - 48) / 2 = 36, and 121 also
            // gives 36.
            val verticalOffset = (measuredHeight - textHeight) / 2
            setPadding(paddingLeft, verticalOffset, paddingRight, paddingBottom)
        }
    }

}
