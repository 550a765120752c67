/*
 * A MaterialToolbar that routes its background, foreground, title and subtitle colors, title text
 * and navigation icon through five helpers, each holding a weak reference to the toolbar. The
 * constructor sets the popup theme and creates the helpers, then loads them from the XML
 * attributes. It then centers the title, takes its minimum height from the theme's action bar size
 * and clears the relative content insets. toggle() switches the visual helpers, while replace()
 * updates only the text through the language helper.
 */
package com.brilator.magic.widgets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.google.android.material.appbar.MaterialToolbar
import com.brilator.magic.helper.BackgroundHelper
import com.brilator.magic.helper.ForegroundHelper
import com.brilator.magic.helper.ToolbarIconHelper
import com.brilator.magic.helper.ToolbarXColorHelper
import com.brilator.magic.helper.ToolbarXTitleLanHelper
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable
import com.brilator.multitheme.R
import java.lang.ref.WeakReference

class MagicMaterialToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.style.AppTheme
) :
    MaterialToolbar(context, attrs, defStyleAttr), Toggleable, TextReplaceable {
    /**
     * The helpers start null and are created inside the constructor's try. Any helper not yet
     * assigned when a RuntimeException is thrown stays null, and its setters then do nothing.
     */
    private var backgroundHelper: BackgroundHelper? = null
    private var foregroundHelper: ForegroundHelper? = null
    private var colorHelper: ToolbarXColorHelper? = null
    private var lanHelper: ToolbarXTitleLanHelper? = null
    private var iconHelper: ToolbarIconHelper? = null

    init {
        try {
            setPopupTheme(R.style.AppTheme)
            // TextUtils.isEmpty treats null and the empty string alike, so a missing title is set
            // to the empty string.
            if (TextUtils.isEmpty(title))
                setTitle("")
            backgroundHelper = BackgroundHelper(WeakReference(this))
            foregroundHelper = ForegroundHelper(WeakReference(this))
            colorHelper = ToolbarXColorHelper(WeakReference(this))
            lanHelper = ToolbarXTitleLanHelper(WeakReference(this))
            iconHelper = ToolbarIconHelper(WeakReference(this))
            attrs?.let {
                ResAttrTool.retrieveBackgroundRelevant(backgroundHelper, it)
                ResAttrTool.retrieveForegroundRelevant(foregroundHelper, it)
                ResAttrTool.retrieveToolbarXTextColorRelevant(colorHelper, attrs, this.context)
                ResAttrTool.retrieveToolbarXTitleRelevant(lanHelper, it)
                ResAttrTool.retrieveToolbarXIconRelevant(iconHelper, it)
            }
        }catch (e: RuntimeException) {
            e.printStackTrace()
        }

        // These three steps run outside the try, so they still apply when helper setup failed.
        isTitleCentered = true
        // Read from the view's own context, which may wrap the Activity.
        minimumHeight = getToolbarHeight(this.context)
        setContentInsetsRelative(0, 0)
    }

    /**
     * Resolves android:actionBarSize from the theme and converts that dimension to pixels; for
     * example, 56dp at density 3.0 gives 168. Returns 0 when the attribute does not resolve, which
     * leaves no minimum height.
     */
    private fun getToolbarHeight(context: Context): Int {
        val tv = TypedValue()
        return if (context.theme.resolveAttribute(
                android.R.attr.actionBarSize,
                tv,
                true
            )
        ) TypedValue.complexToDimensionPixelSize(
            tv.data,
            context.resources.displayMetrics
        ) else 0
    }

    override fun setBackgroundResource(resid: Int) {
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

    fun setTitleRes(@StringRes resId: Int) {
        lanHelper?.setTitle(resId)
    }

    fun setSubtitleRes(@StringRes resId: Int) {
        // Unlike setTitleRes, this falls back to super.setSubtitle when lanHelper is null or its
        // call yields null.
        lanHelper?.setSubtitle(resId)?: super.setSubtitle(resId)
    }

    fun setTitleTextColorRes(@ColorRes color: Int) {
        colorHelper?.setTitleTextColor(color)
    }

    fun setSubtitleTextColorRes(@ColorRes color: Int) {
        colorHelper?.setSubtitleTextColor(color)
    }

    override fun setNavigationIcon(@DrawableRes resId: Int) {
        // super.setNavigationIcon runs only while iconHelper is null or its call yields null.
        iconHelper?.setImageResource(resId)?: super.setNavigationIcon(resId)
    }

    /**
     * lanHelper is left out here; text is updated through replace() instead.
     */
    override fun toggle() {
        backgroundHelper?.toggle()
        foregroundHelper?.toggle()
        colorHelper?.toggle()
        iconHelper?.toggle()
    }

    override fun replace() {
        lanHelper?.replace()
    }
}
