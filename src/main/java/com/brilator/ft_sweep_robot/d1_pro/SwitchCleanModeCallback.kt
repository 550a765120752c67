/*
 * Receives the clean-mode switch reply and posts SwitchCleanModeResult to the UI, passing along
 * the target mode, selected index and string resource captured when the request was made.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.brilator.ft_sweep_robot.activity.CleanMode

internal class SwitchCleanModeCallback(
    private val activity: D1ProMapActivity,
    private val targetMode: CleanMode,
    private val selectIndex: Int,
    private val cleanModeStrRes: Int
) : (Int, String) -> Unit {
    /**
     * msg is ignored; a null handler drops the reply.
     */
    override fun invoke(code: Int, msg: String) {
        activity.handler?.runOnUi(
            SwitchCleanModeResult(code, activity, targetMode, selectIndex, cleanModeStrRes)
        )
    }
}
