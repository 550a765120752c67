/*
 * Handles the reply to a mop-mode change. On code 200 it toasts success and shows or hides a
 * suction box according to the target value. On failure it restores the shown parameters. order
 * picks which of two parameter sets, suction boxes and switch times is touched. Fragment calls are
 * skipped when davidCleanParaFragment is null, but the toasts and parameter updates still run.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class TwinMapActivitySetMopModeResult(
    private val code: Int,
    private val targetVal: Int,
    private val order: Int,
    private val activity: TwinMapActivity,
) : Function0<Unit> {
    override fun invoke() {
        if (code == 200) {
            showToast(Res.string(R.string.set_properties_success))
            // A targetVal of 2 shows the box and any other value hides it. For example, targetVal
            // 2 with order 1 calls showSuctionBox, while targetVal 0 with order 3 calls
            // hideSuctionBox2.
            if (targetVal == 2) {
                if (order == 1) {
                    activity.davidCleanParaFragment?.showSuctionBox()
                } else {
                    activity.davidCleanParaFragment?.showSuctionBox2()
                }
            } else {
                if (order == 1) {
                    activity.davidCleanParaFragment?.hideSuctionBox()
                } else {
                    activity.davidCleanParaFragment?.hideSuctionBox2()
                }
            }
            // The mode-switch time is reset on success and failure alike.
            if (order == 1) {
                activity.davidCleanParaFragment?.resetLastModeSwitchTime()
            } else {
                activity.davidCleanParaFragment?.resetLastModeSwitchTime2()
            }
        } else {
            // Failed: restore the shown parameters from the device state
            if (order == 1) {
                activity.updateDavidCleanParameter()
                activity.davidCleanParaFragment?.resetLastModeSwitchTime()
            } else {
                activity.updateDavidCleanParameter2()
                activity.davidCleanParaFragment?.resetLastModeSwitchTime2()
            }
            // Errors handled by interceptAliError get no generic failure toast; the restore and
            // reset above still run.
            if (!AliError.interceptAliError(code)) {
                showToast(Res.string(R.string.set_properties_failed))
            }
        }
    }
}
