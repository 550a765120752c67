/*
 * Runs after a continue-charge request and re-enables the back charge box whatever the result code
 * is.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class TwinContinueChargeResult(private val activity: TwinMapActivity, private val code: Int) : () -> Unit {
    override fun invoke() {
        activity.binding.backChargeBox.isEnabled = true
        // The snack shows only when the code is not 200 and interceptAliError returns false.
        if (code != 200 && !AliError.interceptAliError(code)) activity.showSnack(Res.string(R.string.pause_back_charge_failed))
    }
}
