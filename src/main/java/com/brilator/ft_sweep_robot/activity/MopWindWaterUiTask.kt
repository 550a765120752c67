/*
 * Finishes a clean-parameter change that carries a target value. It hides the loading view, and on
 * code 200 it toggles the suction box from targetVal. On any other code it calls
 * updateDavidCleanParameter and, unless AliError intercepts the code, shows a failure toast.
 */
package com.brilator.ft_sweep_robot.activity

import android.view.View
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

/** 中扫类型修改完成回调 */
internal class MopWindWaterUiTask(
    private val loadingView: View,
    private val code: Int,
    private val targetVal: Int,
    private val activity: MapActivity,
) : () -> Unit {
    override fun invoke() {
        // The loading view is hidden before the code is checked, so it never stays visible after a
        // response.
        loadingView.visibility = View.GONE
        when (code) {
            200 -> {
                showToast(Res.string(R.string.set_properties_success))
                // Only targetVal 2 shows the suction box. Any other value, for example 1, hides
                // it. The fragment may be null, and then the toggle and reset are skipped.
                if (targetVal == 2) {
                    activity.davidCleanParaFragment?.showSuctionBox()
                } else {
                    activity.davidCleanParaFragment?.hideSuctionBox()
                }
                // The mode-switch time is reset on both success and failure.
                activity.davidCleanParaFragment?.resetLastModeSwitchTime()
            }

            else -> {
                // Failure refreshes the parameters through the activity and clears the mode-switch
                // time before any toast is shown.
                activity.updateDavidCleanParameter()
                activity.davidCleanParaFragment?.resetLastModeSwitchTime()
                if (!AliError.interceptAliError(code)) {
                    showToast(Res.string(R.string.set_properties_failed))
                }
            }
        }
    }
}
