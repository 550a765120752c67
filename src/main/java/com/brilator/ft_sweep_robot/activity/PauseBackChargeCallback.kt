/*
 * Handles the reply to a request to pause return-to-charge: it re-enables the charge box and, on a
 * failed reply, may show a failure snackbar.
 */
package com.brilator.ft_sweep_robot.activity

import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.util.multi_language.Res

class PauseBackChargeCallback(private val activity: MapActivity, private val code: Int) : () -> Unit {
    override fun invoke() {
        // The box is re-enabled before the code check, so it is usable again whatever the outcome.
        activity.binding.backChargeBox.isEnabled = true
        if (code != 200) {
            // A snackbar appears only for non-200 codes where interceptAliError returns false.
            if (!AliError.interceptAliError(code)) {
                activity.showSnack(Res.string(com.brilator.ft_resources.R.string.pause_back_charge_failed))
            }
        }
    }
}
