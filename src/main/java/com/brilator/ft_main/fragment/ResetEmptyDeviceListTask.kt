/*
 * Resets the home screen to its empty state when the adapter has no items or is missing. It clears
 * the adapter, rechecks both adapters and small-device visibility, and hides and zeroes the
 * indicator.
 */
package com.brilator.ft_main.fragment

import android.view.View

class ResetEmptyDeviceListTask(private val fragment: HomeFragment) {
    fun run() {
        if ((fragment.adapter?.itemCount ?: 0) == 0) {
            fragment.adapter?.clear()
            fragment.adapter?.checkListChange()
            fragment.smallDeviceAdapter?.checkListChange()
            fragment.decideSmallDeviceVisible()
            fragment.binding?.indicator?.visibility = View.GONE
            fragment.binding?.indicator?.initIndicatorCount(0, 0)
        }
    }
}
