/*
 * Guide-step callback that ignores the index it receives.
 */
package com.brilator.ft_sweep_robot.d1_pro

internal object NoOpGuideCallback : (Int) -> Unit {
    override fun invoke(index: Int) = Unit
}
