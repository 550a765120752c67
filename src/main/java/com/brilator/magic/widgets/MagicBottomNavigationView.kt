/*
 * Builds a navigation view that hands its background, foreground, item colors and item text to
 * four helper objects, each given a weak reference back to the view. The helpers are created in
 * the init block, and the three-argument constructor then loads any layout attributes into the
 * background, foreground and color helpers through ResAttrTool. Setters forward resource ids and
 * tint colors to the matching helper. toggle() passes on to the background, foreground and color
 * helpers, while replace() passes on only to the text helper.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorInt
import com.google.android.material.navigation.NavigationView
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.NavigationColorHelper
import com.brilator.magic.helper.NavigationTextHelper
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable
import java.lang.ref.WeakReference

class MagicBottomNavigationView : NavigationView, Toggleable, TextReplaceable {

    /**
     * Each helper is given a WeakReference to this view, so that reference alone does not keep the
     * view reachable.
     */
    private var backgroundHelper: BackgroundHelper? = null
    private var foregroundHelper: ForegroundHelper? = null
    private var navigationColorHelper: NavigationColorHelper? = null
    private var navigationTextHelper: NavigationTextHelper? = null

    /**
     * Kotlin runs this block after the NavigationView constructor returns and before the body of
     * the three-argument constructor. The helpers therefore exist when ResAttrTool fills them, but
     * they are still null while the superclass constructor runs.
     */
    init {
        backgroundHelper = BackgroundHelper(WeakReference(this))
        foregroundHelper = ForegroundHelper(WeakReference(this))
        navigationColorHelper = NavigationColorHelper(WeakReference(this))
        navigationTextHelper = NavigationTextHelper(WeakReference(this))
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Attributes are read only when an AttributeSet is given, as on XML inflation; a view
        // built in code keeps its helpers as created.
        if (attrs != null) {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
            ResAttrTool.retrieveNavigationColorRelevant(navigationColorHelper, attrs)
        }
    }

    /**
     * apply returns the non-null helper, so the run fallback to super happens only while
     * backgroundHelper is null. Nothing in this class sets the field back to null, so that can
     * only be during the superclass constructor.
     */
    override fun setBackgroundResource(resId: Int) {
        backgroundHelper?.apply {
            setBackgroundResource(resId)
        } ?: run {
            super.setBackgroundResource(resId)
        }
    }

    /**
     * 设置背景色着色
     */
    fun setBackgroundTintColor(@ColorInt tintColor: Int) {
        backgroundHelper?.apply {
            setBackgroundTintColor(tintColor)
        }
    }

    /**
     * 设置前景
     */
    fun setForegroundResource(resId: Int) {
        foregroundHelper?.setForegroundResource(resId)
    }

    /**
     * 设置前景色着色
     */
    fun setForegroundTintColor(@ColorInt tintColor: Int) {
        foregroundHelper?.apply {
            setForegroundTintColor(tintColor)
        }
    }

    /**
     * 设置字体颜色
     */
    fun setItemTextColor(@ColorInt textColor: Int) {
        navigationColorHelper?.apply {
            setItemTextColor(textColor)
        }
    }

    /**
     * 设置图标着色色着色
     */
    fun setItemIconTintColor(@ColorInt tintColor: Int) {
        navigationColorHelper?.apply {
            setItemIconTintColor(tintColor)
        }
    }

    /**
     * 设置背景
     */
    override fun setItemBackgroundResource(resId: Int) {
        // Uses the same fallback pattern as setBackgroundResource: super handles the call only
        // while navigationColorHelper is still null.
        navigationColorHelper?.apply {
            setItemBackgroundResource(resId)
        } ?: run {
            super.setItemBackgroundResource(resId)
        }
    }

    /**
     * 更换背景皮肤
     */
    override fun toggle() {
        // navigationTextHelper is not toggled here; it is driven only by replace().
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
        navigationColorHelper?.toggle()
    }

    /**
     * 文字替换
     */
    override fun replace() {
        navigationTextHelper?.replace()
    }

}
