/*
 * A shared no-op callback: invoking it does nothing.
 */
package com.brilator.ft_sweep_robot.d1_pro

internal object TwinMapActivityOnCreateMatchCondition : Function0<Unit> {
    override fun invoke() {
    }
}
