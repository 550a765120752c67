/*
 * A singleton no-argument callback; invoking it has no effect.
 */
package com.brilator.ft_main.fragment

private object CleanCouldStartCheck : () -> Unit {

    override fun invoke() {

    }
}
