package com.brilator.magic.windows

import android.app.Activity
import android.view.View

object FloatingWindowManager {
    /**
     * Root views of the other windows shown over [activity]: popups take its decor's window
     * token, dialogs the token of the activity's own window.
     */
    fun getFloatWindowViewByToken(activity: Activity): List<View> {
        val decor = activity.window.decorView
        val views = Window.views
        val params = Window.params
        val index = views.indexOf(decor)
        if (index < 0) {
            return emptyList()
        }
        val tokens = setOfNotNull(decor.windowToken, params[index].token)
        return views.filterIndexed { i, view -> view !== decor && params[i].token in tokens }
    }
}
