/*
 * Does nothing when invoked. It fills a slot that needs a no-argument function.
 */
package com.brilator.ft_sweep_robot.activity

// 空回调
internal object MapActivityOnCreateMatchCondition : () -> Unit {
    override fun invoke() {}
}
