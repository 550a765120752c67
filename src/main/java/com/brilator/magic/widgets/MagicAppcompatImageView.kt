/*
 * Builds an AppCompatImageView whose background, foreground and image are set by resource id
 * through helpers that hold the view weakly. When an AttributeSet is given, ResAttrTool fills the
 * helpers from its XML attributes. The overridden framework setters use the helper when present
 * and super otherwise, while the tint setters do nothing without their helper. toggle() fans out
 * to all three helpers.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.ImageHelper
import com.brilator.magic.protocol.Toggleable
import java.lang.ref.WeakReference

class MagicAppcompatImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), Toggleable {
    // Nullable: the super constructor may call the overridden setters before these are initialized
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))
    private var imageHelper: ImageHelper? = ImageHelper(WeakReference(this))

    /**
     * Property initializers above have run by now, so the helpers handed to ResAttrTool are set.
     */
    init {
        attrs?.let {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
            ResAttrTool.retrieveImageRelevant(imageHelper, attrs)
        }
    }

    override fun setBackgroundResource(resId: Int) {
        backgroundHelper?.apply {
            setBackgroundResource(resId)
        } ?: super.setBackgroundResource(resId)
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

    /**
     * Same helper-or-super pattern as setBackgroundResource.
     */
    override fun setImageResource(resId: Int) {
        imageHelper?.apply {
            setImageResource(resId)
        } ?: super.setImageResource(resId)
    }

    fun setImageTintColor(tintColor: Int) {
        imageHelper?.setImageTintColor(tintColor)
    }

    /**
     * Calls every helper of this view, in declaration order.
     */
    override fun toggle() {
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
        imageHelper?.toggle()
    }
}
