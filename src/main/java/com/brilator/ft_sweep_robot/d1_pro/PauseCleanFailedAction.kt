/*
 * Re-enables the clean-start button after a pause request. For any code but 200 it shows the
 * pause-failed snackbar.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class PauseCleanFailedAction(
    private val activity: D1ProMapActivity,
    private val code: Int
) : () -> Unit {
    override fun invoke() {
        activity.binding.cleanStartBtn.isEnabled = true
        if (code != 200) {
            activity.showSnack(Res.string(R.string.pause_clean_failed))
        }
    }
}
