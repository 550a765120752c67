/*
 * Handles the reply to a return-to-charge request: it re-enables the charge box and, on a failed
 * reply, may show a failure snackbar.
 */
package com.brilator.ft_sweep_robot.activity

import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.util.multi_language.Res

class BackChargeCallback(private val activity: MapActivity, private val code: Int) : () -> Unit {
    override fun invoke() {
        // This runs for every code, success or failure, so the box is usable again after any
        // reply.
        activity.binding.backChargeBox.isEnabled = true
        if (code != 200) {
            // A snackbar appears only when the code is not 200 and interceptAliError returns
            // false.
            if (!AliError.interceptAliError(code)) {
                activity.showSnack(Res.string(com.brilator.ft_resources.R.string.back_charge_failed))
            }
        }
    }
}
