/*
 * Step-change listener for the guide that ignores every index it receives.
 */
package com.brilator.ft_cat_bin.activity

object GuideStepChangeListener : (Int) -> Unit {

    override fun invoke(index: Int) {

    }

}
