/*
 * Passes the start-clean result code to StartCleanUiAction on the activity's handler; msg is
 * unused, and nothing runs if handler is null.
 */
package com.brilator.ft_cat_bin.activity

/**
 * 开始清砂回调
 */
internal class CatSandStartCleanCallback(private val activity: CatSandActivity) : (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        activity.handler?.runOnUi(StartCleanUiAction(activity, code))
    }
}
