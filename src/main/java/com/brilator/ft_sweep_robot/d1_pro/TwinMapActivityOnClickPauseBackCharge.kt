/*
 * Re-enables the back-to-charge button after a pause-back-charge request returns. Any code other
 * than 200 also shows a pause failure snack.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class TwinMapActivityOnClickPauseBackCharge(
    private val activity: TwinMapActivity,
    private val code: Int,
) : Function0<Unit> {
    override fun invoke() {
        activity.binding.backToChargeBtn.isEnabled = true
        if (code != 200) {
            activity.showSnack(Res.string(R.string.pause_back_charge_failed))
        }
    }
}
