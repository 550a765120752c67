/*
 * Uses the shared Window.views and Window.params lists, matched by index, to tell whether an
 * activity's decor view has more than one window tied to its tokens.
 */
package com.brilator.magic

import android.app.Activity
import android.view.View
import com.brilator.magic.windows.Window

object WindowTool {
    fun hasFloatWindowByToken(
        activity: Activity
    ): Boolean {
        val decor = activity.window.decorView
        val activityToken = decor.windowToken
        // The decor may be missing from Window.views; when present, params shares its index.
        val index = Window.views.toList().indexOfFirst { it == decor }
        if (index < 0) return false
        val windowToken = Window.params[index].token
        return Window
            .params
            .map { it.token }
            .filter {
                // The decor's own params entry always matches through windowToken, so a count
                // above one means at least one other window shares a token or has none.
                it == activityToken || it == null || it == windowToken
            }.size > 1
    }


    fun getViews(): List<View> = Window.views

}
