/*
 * Action that re-enables the clean-start button on the map activity.
 */
package com.brilator.ft_sweep_robot.d1_pro

class EnableCleanStartAction(
    private val activity: D1ProMapActivity
) : () -> Unit {
    override fun invoke() {
        activity.binding.cleanStartBtn.isEnabled = true
    }
}
