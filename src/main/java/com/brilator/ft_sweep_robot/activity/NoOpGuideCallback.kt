/*
 * Ignores the index it receives, so switching guide steps has no side effect.
 */
package com.brilator.ft_sweep_robot.activity

/**
 * 高亮区域切换回调
 */
internal object NoOpGuideCallback : (Int) -> Unit {
    override fun invoke(index: Int) {}
}
