/*
 * Reports a pause-clean result with a toast rather than a snackbar, and only when the code is not
 * 200 and the mode passed in was Cleaning.
 */
package com.brilator.ft_sweep_robot.activity

import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

private class PauseCleanToastAction(val code: Int, val mode: Int, val act: MapActivity) : () -> Unit {
    override fun invoke() {
        if (code != 200) {
            if (mode == WorkState.Cleaning.rawValue) {
                showToast(Res.string(R.string.pause_clean_failed))
            }
        }
        // The button is re-enabled in every case.
        act.binding.cleanStartBtn.isEnabled = true
    }
}
