/*
 * When invoked as a no-argument function, re-enables the activity's clean start button.
 */
package com.brilator.ft_sweep_robot.activity

private class EnableCleanButtonAction(val act: MapActivity) : () -> Unit {
    override fun invoke() {
        act.binding.cleanStartBtn.isEnabled = true
    }
}
