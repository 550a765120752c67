/*
 * Applies an updated device list. It rechecks adapters and small-device visibility, rebuilds the
 * indicator for the new count, restores the previously selected page when it still exists, and
 * opens a pending map device.
 */
package com.brilator.ft_main.fragment

import android.view.View

class UpdateDeviceListTask(
    private val fragment: HomeFragment,
) {
    fun run() {
        fragment.adapter?.checkListChange()
        fragment.smallDeviceAdapter?.checkListChange()
        fragment.decideSmallDeviceVisible()
        fragment.binding?.indicator?.visibility = View.VISIBLE
        // Read before initIndicatorCount resets the selection. For example, page 2 with 4 items is
        // restored, while page 2 with 2 items falls back to 0.
        val oldIndex = fragment.binding?.indicator?.selectedPage ?: 0
        val count = fragment.adapter?.itemCount ?: 0
        fragment.binding?.indicator?.initIndicatorCount(count, 0)
        if (oldIndex in 0 until count) {
            fragment.updateIndicators(oldIndex)
            fragment.binding?.productList?.scrollToPosition(oldIndex)
        } else {
            fragment.updateIndicators(0)
        }
        val goMapIotId = fragment.goMapIotId
        // Opens the map only when a request is pending and an id was captured.
        if (fragment.isNeedGoEnterToMap && goMapIotId != null) {
            fragment.selectDevice(goMapIotId, true)
        }
    }
}
