/*
 * Applies a clean-mode switch once its reply arrives, using the values captured with the request.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_sweep_robot.activity.CleanMode

internal class SwitchCleanModeResult(
    private val code: Int,
    private val activity: D1ProMapActivity,
    private val targetMode: CleanMode,
    private val selectIndex: Int,
    private val cleanModeStrRes: Int
) : () -> Unit {
    override fun invoke() {
        if (code == 200) {
            // Only a 200 reply changes the mode, through activity.switchCleanMode.
            activity.switchCleanMode(targetMode, selectIndex, cleanModeStrRes)
        } else {
            // On failure, only AliError sees the code and its return value is ignored, so no
            // generic failure message is shown.
            AliError.interceptAliError(code)
        }
    }
}
