/*
 * Builds an AndroidX Toolbar whose background, foreground, title and subtitle colors, titles and
 * icons are driven by helpers that each hold a weak reference to the toolbar. Init creates the
 * helpers and lets ResAttrTool fill them from XML attributes when present. It then sets a minimum
 * height from the theme's actionBarSize and zeroes the relative content insets. toggle() switches
 * the background, foreground, color and icon resources, while replace() reapplies the titles
 * through the title helper alone.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.ToolbarIconHelper
import com.brilator.magic.helper.ToolbarXColorHelper
import com.brilator.magic.helper.ToolbarXTitleLanHelper
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable
import java.lang.ref.WeakReference

/**
 * The nullable context is forced with !!, so passing null throws a NullPointerException before the
 * Toolbar is constructed.
 */
class MagicToolbarX @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.toolbarStyle
) : Toolbar(context!!, attrs, defStyleAttr), Toggleable,
    TextReplaceable {

    private var backgroundHelper: BackgroundHelper?

    private var foregroundHelper: ForegroundHelper?

    private var colorHelper: ToolbarXColorHelper?

    private var lanHelper: ToolbarXTitleLanHelper?

    private var iconHelper: ToolbarIconHelper?

    /**
     * 初始化Helper，传入控件的弱引用。
     */
    init {
        // The helpers are created before the attribute reads that follow, because those reads need
        // them.
        backgroundHelper = BackgroundHelper(WeakReference(this))
        foregroundHelper = ForegroundHelper(WeakReference(this))
        colorHelper = ToolbarXColorHelper(WeakReference(this))
        lanHelper = ToolbarXTitleLanHelper(WeakReference(this))
        iconHelper = ToolbarIconHelper(WeakReference(this))
        // 从属性中解析各个参数，没有属性就不处理了。
        attrs?.let {
            ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, attrs)
            ResAttrTool.retrieveForegroundRelevant(foregroundHelper, attrs)
            // Only the color reader also receives the view's context.
            ResAttrTool.retrieveToolbarXTextColorRelevant(colorHelper, attrs, this.context)
            ResAttrTool.retrieveToolbarXTitleRelevant(lanHelper, attrs)
            ResAttrTool.retrieveToolbarXIconRelevant(iconHelper, attrs)
        }
        // Resolves the height from the view's own context theme, which may be a wrapped context.
        setMinimumHeight(getToolbarHeight(this.context))
        // text的左间距
        setContentInsetsRelative(0, 0)
    }

    /**
     * 获取系统工具条的高度
     */
    private fun getToolbarHeight(context: Context): Int {
        // Reads actionBarSize from the context's theme and returns 0 when the theme does not define
        // it. For example, 56dp at density 3.0 gives 168 px.
        val tv = TypedValue()
        // With resolveRefs set to true, theme references are followed, so tv.data holds the final
        // dimension. A false result means the theme lacks the attribute.
        return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // The complex dimension is converted to whole pixels using the display density.
            val actionBarHeight = TypedValue.complexToDimensionPixelSize(
                tv.data,
                context.resources.displayMetrics
            )
            actionBarHeight
        } else 0

    }

    /**
     * The helper is still null while the Toolbar constructor runs, because init comes after it;
     * the super branch covers that window.
     */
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
        // This setter and the other helper-only setters below have no fallback, so they do nothing
        // when their helper is null.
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
     * 根据res Id设置标题
     */
    fun setTitleRes(@StringRes resId: Int) {
        // Titles are set by resource id through the title helper, which is the only helper that
        // replace() drives.
        lanHelper?.setTitle(resId)
    }

    fun setSubtitleRes(@StringRes resId: Int) {
        lanHelper?.setSubtitle(resId)
    }

    /**
     * 修改文本颜色
     */
    fun setTitleTextColorRes(@ColorRes color: Int) {
        // Color ids go to the color helper, which toggle() also switches.
        colorHelper?.setTitleTextColor(color)
    }

    fun setSubtitleTextColorRes(@ColorRes color: Int) {
        colorHelper?.setSubtitleTextColor(color)
    }

    /**
     * 切换资源，比如背景变灰等等
     */
    override fun toggle() {
        // 改变背景图
        backgroundHelper?.toggle()
        // 切换前景图片
        foregroundHelper?.toggle()
        // 切换字体颜色
        colorHelper?.toggle()
        // 切换icon
        iconHelper?.toggle()
    }

    /**
     * Icons and colors change through toggle() instead; only the title helper takes part here.
     */
    override fun replace() {
        lanHelper?.replace()
    }

}
