/*
 * Runs after a continue-sweep request and re-enables the clean start button whatever the result
 * code is.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class TwinContinueSweepResult(private val activity: TwinMapActivity, private val code: Int) : () -> Unit {
    override fun invoke() {
        activity.binding.cleanStartBtn.isEnabled = true
        // For example, code 500 snacks resume_clean_failed unless interceptAliError returns true
        // for it.
        if (code != 200 && !AliError.interceptAliError(code)) activity.showSnack(Res.string(R.string.resume_clean_failed))
    }
}
