/*
 * Passes the pause-clean result code to StartCleanPauseUiAction on the activity's handler; msg is
 * unused, and nothing runs if handler is null.
 */
package com.brilator.ft_cat_bin.activity

/**
 * 暂停清砂 回调
 */
internal class StartCleanPauseCallback(private val activity: CatSandActivity) : (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        activity.handler?.runOnUi(StartCleanPauseUiAction(activity, code))
    }
}
