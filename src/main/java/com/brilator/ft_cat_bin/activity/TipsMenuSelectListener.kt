package com.brilator.ft_cat_bin.activity

/**
 * Tips menu selection listener that ignores every index it receives.
 */
object TipsMenuSelectListener : (Int) -> Unit {

    override fun invoke(index: Int) {

    }

}
