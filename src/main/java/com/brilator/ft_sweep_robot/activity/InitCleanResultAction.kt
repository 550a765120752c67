/*
 * Applies a start-clean result: it re-enables the button, clears isStartNewCleanTask, then either
 * reports the failure or marks cleaning as initialised.
 */
package com.brilator.ft_sweep_robot.activity

import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class InitCleanResultAction(val act: MapActivity, val code: Int, val st: Long) : () -> Unit {
    override fun invoke() {
        act.binding.cleanStartBtn.isEnabled = true
        act.isStartNewCleanTask = false
        if (code != 200) {
            // Codes that interceptAliError handles get no extra snackbar.
            if (!AliError.interceptAliError(code)) {
                act.showSnack(Res.string(R.string.start_clean_failed))
            }
        } else {
            // Stale successes are ignored: st 500 against a changeModeTime of 600 changes nothing.
            if (st > act.changeModeTime) {
                act.isGoToAddCleanArea = false
                act.isCleanInit = true
            }
        }
    }
}
