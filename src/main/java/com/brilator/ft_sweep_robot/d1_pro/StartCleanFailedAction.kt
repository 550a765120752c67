/*
 * Re-enables the clean-start button and shows the start-clean-failed snackbar for any code but
 * 200. AliError is not consulted here.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class StartCleanFailedAction(
    private val activity: D1ProMapActivity,
    private val code: Int
) : () -> Unit {
    override fun invoke() {
        activity.binding.cleanStartBtn.isEnabled = true
        if (code != 200) {
            activity.showSnack(Res.string(R.string.start_clean_failed))
        }
    }
}
