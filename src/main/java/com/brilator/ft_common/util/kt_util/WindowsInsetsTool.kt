/*
 * Shows or hides the status bar, the navigation bar, all system bars and the soft keyboard, and
 * switches status-bar icon contrast. The bar and IME toggles go through the view's
 * WindowInsetsControllerCompat, which is null for a view not attached to a window; in that case
 * the call does nothing. The keyboard helpers instead call InputMethodManager from the application
 * or activity context.
 */
package com.brilator.ft_common.util.kt_util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.brilator.ft_common.app.MainApplication

object WindowsInsetsTool {
    fun toggleStatusTextVisibility(
            view: View,
            isDarkMode: Boolean,
    ){
        ViewCompat.getWindowInsetsController(view)?.apply {
            // Light status-bar appearance draws dark icons, so dark mode turns this off and the
            // icons become light.
            isAppearanceLightStatusBars = !isDarkMode
        }
    }

    fun toggleStatusBarVisibility(
            view: View,
            isVisible: Boolean,
    ){
        //show状态栏，hide隐藏状态栏
        ViewCompat.getWindowInsetsController(view)?.apply {
            if (isVisible)
                show(WindowInsetsCompat.Type.statusBars())
            else
                hide(WindowInsetsCompat.Type.statusBars())
        }
    }

    fun toggleNavBarVisibility(
            view: View?,
            isVisible: Boolean,
    ){
        // A null view is accepted and simply ignored.
        if (view==null)
            return
        //show导航栏，hide隐藏导航栏
        ViewCompat.getWindowInsetsController(view)?.apply {
            if (isVisible)
                show(WindowInsetsCompat.Type.navigationBars())
            else
                hide(WindowInsetsCompat.Type.navigationBars())
        }
    }

    fun toggleSoftKeyboardVisibility(
            view: View,
            isVisible: Boolean,
    ){
        //show软键盘，hide隐藏软键盘
        ViewCompat.getWindowInsetsController(view)?.apply {
            if (isVisible)
                show(WindowInsetsCompat.Type.ime())
            else
                hide(WindowInsetsCompat.Type.ime())
        }
    }
    //show软键盘
    fun showSoftKeyboard(editText: EditText){
        // Uses the application context, so no Activity is needed; flag 0 requests a normal,
        // non-forced show.
        val inputManager = MainApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(editText,0)
    }

    //关闭软键盘
    fun hideSoftKeyboard(act: Activity) {
        val systemService =
                act.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val currentFocus = act.currentFocus
        // With no focused view the window token is null and no window's keyboard is hidden;
        // HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
        systemService.hideSoftInputFromWindow(currentFocus?.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS)
    }

    //关闭软键盘
    fun hideSoftKeyboard(view: View){
        //关闭键盘
        val inputMethodManager = MainApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Skips the call when the input method manager reports it isn't active.
        if (inputMethodManager.isActive)
            inputMethodManager.hideSoftInputFromWindow(view.windowToken,0)
    }

    /**
     * 切换系统栏（状态栏和导航栏）的显示
     * */
    fun toggleSystemBarVisibility(
            view: View,
            isVisible: Boolean,
    ){
        //show显示系统栏，hide隐藏系统栏
        ViewCompat.getWindowInsetsController(view)?.apply {
            if (isVisible)
                // systemBars() covers the status bar, the navigation bar and the caption bar
                // together.
                show(WindowInsetsCompat.Type.systemBars())
            else
                hide(WindowInsetsCompat.Type.systemBars())
        }
    }
}
