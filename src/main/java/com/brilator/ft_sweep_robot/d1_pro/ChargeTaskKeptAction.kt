/*
 * Invoking this re-enables the map activity's clean start button, nothing else.
 */
package com.brilator.ft_sweep_robot.d1_pro

internal class ChargeTaskKeptAction(
    private val activity: D1ProMapActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.binding.cleanStartBtn.isEnabled = true
    }
}
