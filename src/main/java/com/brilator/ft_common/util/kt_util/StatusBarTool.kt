package com.brilator.ft_common.util.kt_util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Status bar, navigation bar and toolbar placement for edge-to-edge screens.
 */
object StatusBarTool {

    fun getStatusBarHeight(context: Context): Int = dimen(context, "status_bar_height")

    fun getNavigationBarHeight(context: Context): Int = dimen(context, "navigation_bar_height")

    fun getToolbarHeight(context: Context): Int {
        val tv = TypedValue()
        return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
        } else 0
    }

    private fun dimen(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Lays the content under the bars: the status bar when underStatus, the navigation bar when
     * underNav; a bar the content goes under turns transparent.
     */
    fun fullScreen(window: Window, context: Context, underStatus: Boolean, underNav: Boolean) {
        WindowCompat.setDecorFitsSystemWindows(window, !underStatus && !underNav)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (underStatus) window.statusBarColor = Color.TRANSPARENT
        if (underNav) window.navigationBarColor = Color.TRANSPARENT
        setStatusColor(window.decorView, context.resources)
    }

    /**
     * Dark status bar icons in the day theme, light ones at night.
     */
    fun setStatusColor(decorView: View?, resources: Resources) {
        val view = decorView ?: return
        val night = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        val window = (view.context as? Activity)?.window
        if (window != null) {
            WindowInsetsControllerCompat(window, view).isAppearanceLightStatusBars = !night
        } else {
            @Suppress("DEPRECATION")
            view.systemUiVisibility = if (night) view.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            else view.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    fun setFitsSystemWindow(activity: Activity, fits: Boolean) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        content.getChildAt(0)?.fitsSystemWindows = fits
    }

    /**
     * Moves the toolbar below the status bar of an edge-to-edge screen.
     */
    fun setToolbarMargin(context: Context, toolbar: View) {
        val params = toolbar.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin = getStatusBarHeight(context)
        toolbar.layoutParams = params
    }

    /**
     * While the keyboard shows, the window fits the bars again so the input stays above it.
     */
    fun setKeyboard(window: Window) {
        WindowCompat.setDecorFitsSystemWindows(window, true)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
