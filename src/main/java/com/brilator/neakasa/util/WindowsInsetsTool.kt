/*
 * Changes system UI for a view or activity: status-bar icon contrast, plus visibility of the
 * status bar, the navigation bar, both together, and the on-screen keyboard. Each inset method
 * fetches a WindowInsetsControllerCompat for the view and skips the change when that lookup
 * returns null. Other methods show or hide the keyboard directly through InputMethodManager, using
 * a view's window token.
 */
package com.brilator.neakasa.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.brilator.neakasa.app.MainApplication

object WindowsInsetsTool {
    /**
     * 开关状态栏文字显示颜色
     * @param view View
     * @param isDarkMode Boolean
     */
    fun toggleStatusTextVisibility(view: View, isDarkMode: Boolean) {
        // 获取 WindowInsetsControllerCompat 对象
        val windowInsetsController = view.let { ViewCompat.getWindowInsetsController(it) }
        // 设置状态栏文字颜色
        windowInsetsController?.isAppearanceLightStatusBars = !isDarkMode
    }

    /**
     * 开关状态栏
     * @param view View
     * @param isVisible Boolean
     */
    fun toggleStatusBarVisibility(view: View, isVisible: Boolean) {
        // 获取 WindowInsetsControllerCompat 对象
        val windowInsetsController = view.let { ViewCompat.getWindowInsetsController(it) }
        // This only shows or hides the bar; icon contrast is set separately by
        // toggleStatusTextVisibility, so a caller wanting both must call each.
        if (isVisible) {
            windowInsetsController?.show(WindowInsetsCompat.Type.statusBars())
        } else {
            windowInsetsController?.hide(WindowInsetsCompat.Type.statusBars())
        }
    }

    /**
     * 开关导航栏
     * @param view View
     * @param isVisible Boolean
     */
    fun toggleNavBarVisibility(view: View?, isVisible: Boolean) {
        // A null view is accepted here and simply ignored, unlike the other toggles, which require
        // a non-null view.
        if (view != null) {
            // 获取 WindowInsetsControllerCompat 对象
            val windowInsetsController = view.let { ViewCompat.getWindowInsetsController(it) }
            if (isVisible) {
                windowInsetsController?.show(WindowInsetsCompat.Type.navigationBars())
            } else {
                windowInsetsController?.hide(WindowInsetsCompat.Type.navigationBars())
            }
        }
    }

    /**
     * 开关软键盘
     *
     * @param view    View
     * @param isVisible Boolean
     */
    fun toggleSoftKeyboardVisibility(view: View, isVisible: Boolean) {
        // 获取 WindowInsetsControllerCompat 对象
        val windowInsetsController = view.let { ViewCompat.getWindowInsetsController(it) }
        if (isVisible) {
            windowInsetsController?.show(WindowInsetsCompat.Type.ime())
        } else {
            windowInsetsController?.hide(WindowInsetsCompat.Type.ime())
        }
    }
    fun showSoftKeyboard(editText: EditText) {
        // The request uses the application context rather than the EditText's own context, and
        // flag 0 asks for no special show behaviour.
        val im: InputMethodManager =
            MainApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        im.showSoftInput(editText, 0)
    }

    /**
     * 隐藏软键盘
     * @param act Activity
     */
    fun hideSoftKeyboard(act: Activity) {
        val imm =
            act.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view the token is null; HIDE_NOT_ALWAYS keeps the keyboard up if the
        // user opened it explicitly.
        imm.hideSoftInputFromWindow(
            act.currentFocus?.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    fun hideSoftKeyboard2(view: View){
        val context: Context = MainApplication.getInstance()
        val imm =
            context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The no-argument isActive reports whether any view is active in the input method, not
        // whether the keyboard is on screen, so the hide call is skipped only when no view is
        // active.
        val isShowing = imm.isActive
        if (isShowing) {
            // 隐藏输入法
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
    /**
     * 开关系统栏 StatusBar + navBar
     * @param view View
     * @param isVisible Boolean
     */
    fun toggleSystemBarVisibility(view: View, isVisible: Boolean) {
        // 获取 WindowInsetsControllerCompat 对象
        val windowInsetsController = view.let { ViewCompat.getWindowInsetsController(it) }
        // systemBars groups the status bar, navigation bar and caption bar, so one call switches
        // them all.
        if (isVisible) {
            windowInsetsController?.show(WindowInsetsCompat.Type.systemBars())
        } else {
            windowInsetsController?.hide(WindowInsetsCompat.Type.systemBars())
        }
    }
}
