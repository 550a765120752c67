/*
 * Handles a start-clean result. It re-enables the start button and clears the new-task flag, then
 * reports a failure or marks cleaning as started.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class CleanStartResultAction(
    private val activity: D1ProMapActivity,
    private val code: Int,
    private val st: Long,
) : () -> Unit {
    override fun invoke() {
        activity.binding.cleanStartBtn.isEnabled = true
        activity.isStartNewCleanTask = false
        if (code != 200) {
            // AliError gets the code first, and the generic snackbar shows only when it returns
            // false.
            if (!AliError.interceptAliError(code)) {
                activity.showSnack(Res.string(R.string.start_clean_failed))
            }
        } else {
            // A reply counts only if st is later than the last mode change: st 200 against
            // changeModeTime 150 sets the flags, and st 100 leaves them alone.
            if (st > activity.changeModeTime) {
                activity.isGoToAddCleanArea = false
                activity.isCleanInit = true
            }
        }
    }
}
