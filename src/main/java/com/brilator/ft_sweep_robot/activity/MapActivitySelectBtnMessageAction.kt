/*
 * Handles the result of a clean-mode selection request on the UI thread. It uses the target mode,
 * index and string resource that were captured when the callback was constructed.
 */
package com.brilator.ft_sweep_robot.activity

import com.brilator.ft_common.data.http.AliError

/** 点选模式处理回调 */
internal class MapActivitySelectBtnMessageAction(
    private val activity: MapActivity,
    private val targetMode: CleanMode,
    private val selectIndex: Int,
    private val cleanModeStrRes: Int,
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        activity.handler?.runOnUi {
            when (code) {
                // Only code 200 switches the mode. Any other code is passed to AliError, and no
                // generic message is shown.
                200 -> activity.switchCleanMode(targetMode, selectIndex, cleanModeStrRes)
                else -> AliError.interceptAliError(code)
            }
        }
    }
}
