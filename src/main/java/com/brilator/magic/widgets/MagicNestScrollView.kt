/*
 * Wraps NestedScrollView so its background and foreground are managed by two helpers that hold
 * this view by weak reference; the helpers are seeded from XML attributes at inflation and
 * re-applied together by toggle().
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.protocol.Toggleable
import java.lang.ref.WeakReference

class MagicNestScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    NestedScrollView(context, attrs, defStyleAttr), Toggleable {
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))

    init {
        attrs?.apply {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, this)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, this)
        }
    }

    /**
     * The superclass branch runs only while backgroundHelper is null, for example during the
     * superclass constructor, before this class's fields are initialized.
     */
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

    /**
     * Unlike the background setter, this has no superclass fallback: with a null helper the call
     * does nothing.
     */
    fun setForegroundResource(resId: Int) {
        foregroundHelper?.apply {
            setForegroundResource(resId)
        }
    }

    fun setForegroundTintColor(tintColor: Int) {
        foregroundHelper?.setForegroundTintColor(tintColor)
    }

    /**
     * When calling this method, BackgroundHelper and ForegroundHelper will toggle background and foreground.
     */
    override fun toggle() {
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
    }
}
