/*
 * Handles a pause result. The start button is re-enabled whether the request failed or not, and a
 * toast may appear on failure.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class PauseCleanResultAction(
    private val code: Int,
    private val workMode: Int,
    private val activity: D1ProMapActivity
) : () -> Unit {
    override fun invoke() {
        if (code != 200) {
            // The failure toast appears only when the captured work mode was Cleaning, so a
            // failure in any other mode is silent.
            if (workMode == WorkState.Cleaning.rawValue)
                showToast(Res.string(R.string.pause_clean_failed))
        }
        activity.binding.cleanStartBtn.isEnabled = true
    }
}
