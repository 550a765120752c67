/*
 * Action that re-enables the back-charge box on the map activity.
 */
package com.brilator.ft_sweep_robot.d1_pro

class EnableBackChargeAction(
    private val activity: D1ProMapActivity
) : () -> Unit {
    override fun invoke() {
        activity.binding.backChargeBox.isEnabled = true
    }
}
