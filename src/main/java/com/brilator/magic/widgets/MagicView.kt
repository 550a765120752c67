/*
 * A plain View whose background and foreground go through two helpers that hold weak references to
 * it, filled from XML attributes on inflation. toggle() switches both helpers' resources.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.protocol.Toggleable
import java.lang.ref.WeakReference

class MagicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr,  defStyleRes), Toggleable {

    /**
     * This field stays null until init runs after the View constructor, so overrides reached
     * earlier use the super branch.
     */
    private var backgroundHelper: BackgroundHelper?

    private var foregroundHelper: ForegroundHelper?

    init {
        backgroundHelper = BackgroundHelper(WeakReference(this))
        foregroundHelper = ForegroundHelper(WeakReference(this))
        attrs?.let {
            // A RuntimeException from either read is printed and swallowed, so inflation
            // continues. If the background read throws, the foreground read is skipped and that
            // helper never receives the attributes.
            try {
                ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
                ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
            }catch (e:RuntimeException){
                e.printStackTrace()
            }

        }
    }

    override fun setBackgroundResource(resid: Int) {
        if (backgroundHelper != null){
            backgroundHelper?.setBackgroundResource(resid)
        }else{
            super.setBackgroundResource(resid)
        }
    }

    /**
     * 修改背景着色
     */
    fun setBackgroundTintColor(tintColor: Int) {
        // There is no fallback, so a null helper turns the tint and foreground setters into
        // no-ops.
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
     * 切换资源，比如背景变灰等等
     */
    override fun toggle() {
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
    }

}
