/*
 * An ImageView whose background, foreground and image are managed by BackgroundHelper,
 * ForegroundHelper and ImageHelper, each holding a weak reference to the view. The constructor
 * loads the three helpers from the XML attributes. The tint, foreground and clear calls do nothing
 * when their helper is null, while the background and image resource setters fall back to the
 * platform. toggle() switches all three helpers.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.ImageHelper
import com.brilator.magic.protocol.Toggleable
import java.lang.ref.WeakReference

class MagicImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    ImageView(context, attrs, defStyle), Toggleable {
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? =
        ForegroundHelper(WeakReference(this))
    private var imageHelper: ImageHelper? = ImageHelper(WeakReference(this))

    init {
        attrs?.let {
            // One try covers all three reads. If the background read throws, the foreground and
            // image reads are skipped too, the stack trace is printed, and construction still
            // finishes.
            try {
                ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
                ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
                ResAttrTool.retrieveImageRelevant(imageHelper, attrs)
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        }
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
        // super.setImageResource runs only when imageHelper is null or its call yields null.
        imageHelper?.setImageResource(resId) ?: super.setImageResource(resId)
    }

    fun clearImageResource() {
        imageHelper?.clearImageResource()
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
