/*
 * An ImageButton whose background, foreground and image are handed to BackgroundHelper,
 * ForegroundHelper and ImageHelper, each holding a weak reference to the button. The constructor
 * loads all three helpers from the XML attributes. The setters pass resource and tint IDs on to
 * the matching helper, and toggle() switches the three in that order.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.ImageHelper
import com.brilator.magic.protocol.Toggleable
import java.lang.ref.WeakReference

class MagicImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    ImageButton(context, attrs, defStyle), Toggleable {
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? =
        ForegroundHelper(WeakReference(this))
    private var imageHelper: ImageHelper? = ImageHelper(WeakReference(this))

    init {
        // There is no try here, unlike MagicImageView, so a RuntimeException from ResAttrTool
        // escapes the constructor.
        attrs?.let {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
            ResAttrTool.retrieveImageRelevant(imageHelper, attrs)
        }
        // This runs after the ImageButton constructor has read its attributes, so it replaces any
        // focusableInTouchMode value given in XML.
        isFocusableInTouchMode = false
    }

    override fun setBackgroundResource(@DrawableRes resid: Int) {
        backgroundHelper?.setBackgroundResource(resid) ?: super.setBackgroundResource(resid)
    }

    fun setBackgroundTintColor(@ColorRes resId: Int) {
        backgroundHelper?.setBackgroundTintColor(resId)
    }

    fun setForegroundResource(@DrawableRes resid: Int) {
        foregroundHelper?.setForegroundResource(resid)
    }

    fun setForegroundTintColor(@ColorRes resId: Int) {
        foregroundHelper?.setForegroundTintColor(resId)
    }

    override fun setImageResource(@DrawableRes resId: Int) {
        // Falls back to the platform setImageResource only when imageHelper is null or its call
        // yields null.
        imageHelper?.setImageResource(resId) ?: super.setImageResource(resId)
    }

    fun setImageTintColor(@ColorRes resId: Int) {
        imageHelper?.setImageTintColor(resId)
    }

    override fun toggle() {
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
        imageHelper?.toggle()
    }
}
