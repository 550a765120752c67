/*
 * Re-enables the back-charge box when invoked; no result code is read.
 */
package com.brilator.ft_sweep_robot.d1_pro

internal class TwinMapActivityOnClickMatchBackCharge(
    private val activity: TwinMapActivity,
) : Function0<Unit> {
    override fun invoke() {
        activity.binding.backChargeBox.isEnabled = true
    }
}
