/*
 * Callback that takes a result code and a string after starting fast mapping. Its whole handling
 * is posted through the activity handler's runOnUi, and the string is never read.
 */
package com.brilator.ft_sweep_robot.d1_pro

import android.view.View
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class TwinMapActivityOnCreateHandler(
    private val activity: TwinMapActivity,
) : Function2<Int, String, Unit> {
    override fun invoke(code: Int, s: String) {
        // Views change only inside runOnUi. If handler returns null, the result is dropped.
        activity.handler?.runOnUi {
            if (code == JHSuccessCode) {
                activity.binding.fastCleanBox.visibility = View.GONE
                activity.binding.jmap.visibility = View.VISIBLE
                activity.binding.bottomToolBar.visibility = View.VISIBLE
                // Unlike TwinMapActivityOnClickFastClean, success here also shows cleanTypeBox
                // alongside the map, toolbar and edit button.
                activity.binding.cleanTypeBox.visibility = View.VISIBLE
                activity.binding.mapEditBtn.visibility = View.VISIBLE
            } else {
                // Failure shows the snack only when interceptJHError returns false for the code.
                if (!JHError.interceptJHError(code)) {
                    activity.showSnack(Res.string(R.string.start_fast_mapping_failed))
                }
            }
        }
    }
}
