/*
 * Zero-argument action that does nothing when invoked.
 */
package com.brilator.ft_sweep_robot.d1_pro

internal object NoOpMatchCondition : () -> Unit {
    override fun invoke() = Unit
}
