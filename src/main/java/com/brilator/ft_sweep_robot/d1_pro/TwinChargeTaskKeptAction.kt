/*
 * Invoking it only re-enables the activity's clean start button.
 */
package com.brilator.ft_sweep_robot.d1_pro

internal class TwinChargeTaskKeptAction(private val activity: TwinMapActivity) : () -> Unit {
    override fun invoke() {
        activity.binding.cleanStartBtn.isEnabled = true
    }
}
