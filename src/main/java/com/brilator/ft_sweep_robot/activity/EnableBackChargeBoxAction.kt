/*
 * When invoked as a no-argument function, re-enables the activity's backChargeBox view.
 */
package com.brilator.ft_sweep_robot.activity

private class EnableBackChargeBoxAction(val act: MapActivity) : () -> Unit {
    override fun invoke() {
        act.binding.backChargeBox.isEnabled = true
    }
}
