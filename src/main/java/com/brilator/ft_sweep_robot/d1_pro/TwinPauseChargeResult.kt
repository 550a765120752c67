/*
 * Runs after a pause-charge request and uses the same failure text as the continue-charge handler.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class TwinPauseChargeResult(private val activity: TwinMapActivity, private val code: Int) : () -> Unit {
    override fun invoke() {
        // Same behaviour as TwinContinueChargeResult: always re-enable, then snack on unintercepted
        // failure.
        activity.binding.backChargeBox.isEnabled = true
        // Code 200 skips both checks; any other code consults interceptAliError before the snack.
        if (code != 200 && !AliError.interceptAliError(code)) activity.showSnack(Res.string(R.string.pause_back_charge_failed))
    }
}
