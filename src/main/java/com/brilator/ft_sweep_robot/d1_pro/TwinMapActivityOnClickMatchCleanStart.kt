/*
 * Re-enables the clean start button when invoked; no result code is read.
 */
package com.brilator.ft_sweep_robot.d1_pro

internal class TwinMapActivityOnClickMatchCleanStart(
    private val activity: TwinMapActivity,
) : Function0<Unit> {
    override fun invoke() {
        activity.binding.cleanStartBtn.isEnabled = true
    }
}
