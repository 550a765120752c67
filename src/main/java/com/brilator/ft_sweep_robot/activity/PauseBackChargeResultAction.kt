/*
 * After a pause-back-charge request returns, this re-enables the back-to-charge button and shows a
 * failure snackbar for any code other than 200.
 */
package com.brilator.ft_sweep_robot.activity

import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

private class PauseBackChargeResultAction(val act: MapActivity, val code: Int) : () -> Unit {
    override fun invoke() {
        act.binding.backToChargeBtn.isEnabled = true
        if (code != 200) {
            act.showSnack(Res.string(R.string.pause_back_charge_failed))
        }
    }
}
