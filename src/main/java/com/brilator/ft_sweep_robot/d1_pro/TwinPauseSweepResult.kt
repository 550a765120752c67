/*
 * Runs after a pause-sweep request and re-enables the clean start button whatever the result code
 * is.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class TwinPauseSweepResult(private val activity: TwinMapActivity, private val code: Int) : () -> Unit {
    override fun invoke() {
        activity.binding.cleanStartBtn.isEnabled = true
        // The failure text is pause_clean_failed, shown only if interceptAliError returns false.
        if (code != 200 && !AliError.interceptAliError(code)) activity.showSnack(Res.string(R.string.pause_clean_failed))
    }
}
