package com.brilator.magic.windows

import android.annotation.SuppressLint
import android.view.View
import android.view.WindowManager

/**
 * The windows this process shows (activities, dialogs, popups), as the framework's
 * WindowManagerGlobal holds them: views[i] is laid out with params[i].
 */
@SuppressLint("PrivateApi")
object Window {
    private val global: Any by lazy {
        Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)!!
    }

    private fun read(name: String): List<*> {
        val field = global.javaClass.getDeclaredField(name)
        field.isAccessible = true
        return (field.get(global) as List<*>).toList()
    }

    val views: List<View>
        get() = read("mViews").filterIsInstance<View>()

    val params: List<WindowManager.LayoutParams>
        get() = read("mParams").filterIsInstance<WindowManager.LayoutParams>()
}
