/*
 * Callable that pushes a new twin device list into the home fragment's adapters, then rebuilds the
 * page indicator and keeps the previously selected page when it still exists.
 */
package com.brilator.ft_main.fragment

import android.view.View
import com.brilator.ft_common.data.model.IotDeviceDTO

class TwinGroupListRefresh(private val fragment: HomeFragment, private val iotDeviceList: MutableList<IotDeviceDTO>?) : () -> Unit {
    override fun invoke() {
        fragment.adapter?.updateTwinList(iotDeviceList ?: emptyList())
        fragment.adapter?.checkListChange()
        fragment.smallDeviceAdapter?.checkListChange()

        //孪生列表
        fragment.decideSmallDeviceVisible()

        fragment.binding?.indicator?.visibility = View.VISIBLE

        // Read before initIndicatorCount resets the indicator; it is 0 when the binding is gone.
        val lastSelectedPosition = fragment.binding?.indicator?.selectedPage ?: 0
        //更新指示器
        val itemCount = fragment.adapter?.itemCount ?: 0
        fragment.binding?.indicator?.initIndicatorCount(itemCount, 0)
        // Example: selected page 3 with 2 items falls outside 0..1, so the indicator goes back to
        // page 0 and the list does not scroll.
        if (lastSelectedPosition >= 0 && lastSelectedPosition < itemCount) {
            fragment.updateIndicators(lastSelectedPosition)
            fragment.binding?.productList?.scrollToPosition(lastSelectedPosition)
        } else {
            fragment.updateIndicators(0)
        }

        // An empty list clears the adapter and hides the indicator that was made visible above.
        if (itemCount == 0) {
            fragment.adapter?.clear()
            fragment.binding?.indicator?.visibility = View.GONE
            fragment.binding?.indicator?.initIndicatorCount(0, 0)
        }
    }
}
