/*
 * Routes the navigation drawer's background, foreground, item colors and item text through helper
 * objects, each holding this view by weak reference. At inflation the attribute set goes to
 * ResAttrTool once per visual helper. After that the setters delegate to the helpers, toggle()
 * makes the three visual helpers re-apply their state, and replace() drives only the text helper.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.navigation.NavigationView
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.NavigationColorHelper
import com.brilator.magic.helper.NavigationTextHelper
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable
import java.lang.ref.WeakReference

class MagicNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    NavigationView(context, attrs, defStyleAttr), Toggleable, TextReplaceable {
    /**
     * Each helper gets a WeakReference, so it does not keep this view reachable on its own. The
     * fields are nullable, and a null helper turns its setters into no-ops or superclass calls.
     */
    private var backgroundHelper: BackgroundHelper? = BackgroundHelper(WeakReference(this))
    private var foregroundHelper: ForegroundHelper? = ForegroundHelper(WeakReference(this))
    private var navigationColorHelper: NavigationColorHelper? =
        NavigationColorHelper(WeakReference(this))
    private var navigationTextHelper: NavigationTextHelper? =
        NavigationTextHelper(WeakReference(this))


    /**
     * With no attribute set, as when the view is built in code, no helper is seeded from XML. The
     * text helper is never seeded here.
     */
    init {
        attrs?.apply {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, this)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, this)
            ResAttrTool.retrieveNavigationColorRelevant(navigationColorHelper, this)
        }
    }

    /**
     * apply returns the non-null helper, so the elvis branch runs only when backgroundHelper is
     * null. It is still null if the superclass constructor calls this method before the Kotlin
     * field initializers run.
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

    fun setForegroundResource(resId: Int) {
        foregroundHelper?.apply {
            setForegroundResource(resId)
        }
    }

    fun setForegroundTintColor(tintColor: Int) {
        foregroundHelper?.setForegroundTintColor(tintColor)
    }


    fun setItemTextColor(textColor: Int) {
        navigationColorHelper?.setItemTextColor(textColor)
    }

    fun setItemIconTintColor(tintColor: Int) {
        navigationColorHelper?.setItemIconTintColor(tintColor)
    }

    override fun setItemBackgroundResource(resId: Int) {
        navigationColorHelper?.apply {
            setItemBackgroundResource(resId)
        } ?: let {
            super.setItemBackgroundResource(resId)
        }
    }

    /**
     * When calling this method, BackgroundHelper, ForegroundHelper and NavigationColorHelper will toggle background, foreground and item colors.
     */
    override fun toggle() {
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
        navigationColorHelper?.toggle()
    }

    override fun replace(){
        navigationTextHelper?.replace()
    }

}
