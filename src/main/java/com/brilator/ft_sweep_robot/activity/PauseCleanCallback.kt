/*
 * Handles the reply to a pause-clean request: it re-enables the clean-start button and, on a
 * failed reply, may show a failure snackbar.
 */
package com.brilator.ft_sweep_robot.activity

import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class PauseCleanCallback(private val activity: MapActivity, private val code: Int) : () -> Unit {
    override fun invoke() {
        // The button is re-enabled before the code check, so it is usable again on any reply.
        activity.binding.cleanStartBtn.isEnabled = true
        if (code != 200) {
            // A snackbar appears only for non-200 codes where interceptAliError returns false.
            if (!AliError.interceptAliError(code)) {
                activity.showSnack(Res.string(R.string.pause_clean_failed))
            }
        }
    }
}
