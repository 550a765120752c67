/*
 * Runs after a back-to-charge request and re-enables the back charge box whatever the result code
 * is.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class TwinStartChargeResult(private val activity: TwinMapActivity, private val code: Int) : () -> Unit {
    override fun invoke() {
        activity.binding.backChargeBox.isEnabled = true
        // A non-200 code snacks back_charge_failed unless interceptAliError returns true.
        if (code != 200 && !AliError.interceptAliError(code)) activity.showSnack(Res.string(R.string.back_charge_failed))
    }
}
