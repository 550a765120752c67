/*
 * Matches the page indicator to a list of the given size, then turns pull-to-refresh back on and
 * rechecks both adapters and small-device visibility.
 */
package com.brilator.ft_main.fragment

import android.view.View

class IndicatorUpdateAction(private val size: Int, private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        if (size > 0) {
            fragment.binding?.indicator?.visibility = View.VISIBLE
            // Clamps the stored page to the last valid one. For example, size 3 with page 5 gives
            // 2, and a missing indicator gives 0.
            val currentIndex = fragment.binding?.indicator?.selectedPage?.let {
                if (it >= size) size - 1 else it
            } ?: 0
            // Catches a negative stored page, which the clamp leaves unchanged, so the indicator
            // is not reset.
            if (currentIndex in 0 until size) {
                fragment.binding?.indicator?.initIndicatorCount(size, currentIndex)
            }
        } else {
            fragment.binding?.indicator?.visibility = View.GONE
        }
        fragment.binding?.refreshLayout?.isEnabled = true
        fragment.adapter?.checkListChange()
        fragment.smallDeviceAdapter?.checkListChange()
        fragment.decideSmallDeviceVisible()
        // For an empty list, the indicator is hidden and zeroed again after the adapter checks.
        if (size == 0) {
            fragment.binding?.indicator?.visibility = View.GONE
            fragment.binding?.indicator?.initIndicatorCount(0, 0)
        }
    }
}
