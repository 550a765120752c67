/*
 * Applies a pause-charge response code to the map activity, always re-enabling the back-charge
 * control first.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class PauseChargeResult(
    private val activity: D1ProMapActivity,
    private val code: Int
) : Function0<Unit> {
    override fun invoke() {
        activity.binding.backChargeBox.isEnabled = true
        // A snack appears only for non-200 codes that AliError.interceptAliError does not claim.
        if (code != 200 && !AliError.interceptAliError(code)) {
            activity.showSnack(
                Res.string(R.string.pause_back_charge_failed)
            )
        }
    }
}
