/*
 * Receives the start-clean reply and posts StartCleanResultAction to the UI; msg is unused.
 */
package com.brilator.ft_sweep_robot.d1_pro

internal class StartCleanResultCallback(
    private val activity: D1ProMapActivity
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        // When handler is null, the reply is dropped.
        activity.handler?.runOnUi(StartCleanResultAction(code, activity))
    }
}
