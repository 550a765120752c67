/*
 * Invoking it makes the activity update its twin clean mode.
 */
package com.brilator.ft_sweep_robot.d1_pro

internal class SetTwinModeCallback(private val activity: TwinMapActivity) : () -> Unit {
    override fun invoke() {
        activity.updateDavidTwinCleanMode()
    }
}
