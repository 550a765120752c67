/*
 * Accepts an integer status and ignores it, so invoking it does nothing.
 */
package com.brilator.ft_cat_bin.activity

internal object ShowSetWeightFragmentIntCallback : Function1<Int, Unit> {
    override fun invoke(status: Int) {
    }

}
