/*
 * Re-enables the clean-start button when invoked, without checking any result.
 */
package com.brilator.ft_sweep_robot.activity

class CleanStartEnableCallback(private val activity: MapActivity) : () -> Unit {
    override fun invoke() {
        activity.binding.cleanStartBtn.isEnabled = true
    }
}
