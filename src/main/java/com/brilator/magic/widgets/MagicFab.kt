/*
 * Extends the Material FloatingActionButton so its background, foreground, image and ripple color
 * come from helpers that hold weak references to this button. XML attributes are handed to each
 * helper at construction. The background and image setters override the platform ones and fall
 * back to super only if their helper is null, and toggle() forwards to all four helpers.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.FABRippleColorHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.ImageHelper
import com.brilator.magic.protocol.Toggleable

import java.lang.ref.WeakReference

class MagicFab @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FloatingActionButton(context!!, attrs, defStyleAttr), Toggleable {


    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))
    private var imageHelper: ImageHelper? = ImageHelper(WeakReference(this))
    private var FABRippleColorHelper: FABRippleColorHelper? = FABRippleColorHelper(WeakReference(this))


    init {

        // There is no try/catch here, so an exception from any retrieve call escapes the
        // constructor.
        attrs?.let {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
            ResAttrTool.retrieveImageRelevant(imageHelper, attrs)
            ResAttrTool.retrieveFABRippleColorRelevant(FABRippleColorHelper,attrs)
        }
    }

    override fun setBackgroundResource(resId: Int) {
        this.backgroundHelper?.apply {
            this.setBackgroundResource(resId)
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

    override fun setImageResource(resId: Int) {
        this.imageHelper?.apply {
            setImageResource(resId)
        } ?: super.setImageResource(resId)
    }

    fun setImageTintColor(tintColor: Int) {
        this.imageHelper?.setImageTintColor(tintColor)
    }

    /**
     * 修改按钮波纹颜色
     *
     * @param color :颜色资源 ID
     */
    fun setRippleColorRes(color: Int) {
        // Reaches the ripple helper directly; nothing happens if it is null.
        FABRippleColorHelper?.setRippleColor(color)
    }

    /**
     * Order is background, foreground, image, ripple; unlike MagicFrameLayout, no invalidate()
     * follows.
     */
    override fun toggle() {
        this.backgroundHelper?.toggle()
        this.foregroundHelper?.toggle()
        this.imageHelper?.toggle()
        this.FABRippleColorHelper?.toggle()
    }



}
