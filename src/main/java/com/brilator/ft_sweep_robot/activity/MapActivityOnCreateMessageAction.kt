/*
 * Handles the result code of a start-clean request on the activity's UI thread. On success it
 * hides the fast-clean box and shows the map, toolbar and history button.
 */
package com.brilator.ft_sweep_robot.activity

import android.view.View
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

/** 模式开始作业返回处理 */
internal class MapActivityOnCreateMessageAction(private val activity: MapActivity) :
    (Int, String, Long) -> Unit {
    override fun invoke(code: Int, msg: String, value: Long) {
        // If the activity's handler is null the whole block is skipped, so neither the views nor
        // the error message change.
        activity.handler?.runOnUi {
            when (code) {
                200 -> {
                    activity.binding.fastCleanBox.visibility = View.GONE
                    activity.binding.jmap.visibility = View.VISIBLE
                    activity.binding.bottomToolBar.visibility = View.VISIBLE
                    activity.binding.historyMapBtn.visibility = View.VISIBLE
                }
                else -> {
                    // The generic snack appears only when AliError does not intercept the code, so
                    // one failure does not produce two messages.
                    if (!AliError.interceptAliError(code)) {
                        activity.showSnack(Res.string(R.string.start_clean_failed))
                    }
                }
            }
        }
    }
}
