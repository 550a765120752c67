/*
 * Runs after a back-to-charge request returns: it re-enables the charge button, and for any code
 * other than 200 it shows a failure snackbar.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class BackToChargeResultAction(
    private val activity: D1ProMapActivity,
    private val code: Int
) : () -> Unit {
    override fun invoke() {
        activity.binding.backToChargeBtn.isEnabled = true
        if (code != 200) {
            activity.showSnack(Res.string(R.string.back_charge_failed))
        }
    }
}
