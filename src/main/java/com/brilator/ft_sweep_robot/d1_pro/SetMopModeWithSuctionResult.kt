/*
 * Handles the result of a mop-mode request that also controls the suction box: it hides the
 * loading view, toasts the outcome, and resets the fragment's mode-switch time on both paths.
 */
package com.brilator.ft_sweep_robot.d1_pro

import android.view.View
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res

internal class SetMopModeWithSuctionResult(
    private val loadingView: View,
    private val code: Int,
    private val targetVal: Int,
    private val activity: D1ProMapActivity
) : () -> Unit {
    override fun invoke() {
        loadingView.visibility = View.GONE
        if (code == 200) {
            showToast(Res.string(com.brilator.ft_resources.R.string.set_properties_success))
            val f = activity.davidCleanParaFragment
            // targetVal 2 shows the suction box; any other value, such as 1 or 3, hides it.
            if (targetVal == 2) f?.showSuctionBox() else f?.hideSuctionBox()
            // The reset follows the box toggle; when davidCleanParaFragment is null, all three
            // fragment calls are skipped.
            f?.resetLastModeSwitchTime()
        } else {
            // The refresh and the resetLastModeSwitchTime call run on every failure, and only the toast
            // depends on AliError.
            activity.updateDavidCleanParameter()
            activity.davidCleanParaFragment?.resetLastModeSwitchTime()
            if (!AliError.interceptAliError(code)) {
                showToast(Res.string(com.brilator.ft_resources.R.string.set_properties_failed))
            }
        }
    }
}
