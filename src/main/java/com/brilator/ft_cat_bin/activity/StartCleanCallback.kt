/*
 * Passes a start-clean reply's code to StartCleanResult through handler.runOnUi, dropping msg.
 */
package com.brilator.ft_cat_bin.activity

class StartCleanCallback(private val activity: CatBinActivity) : (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        activity.handler?.runOnUi(StartCleanResult(activity, code))
    }

}
