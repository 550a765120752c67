/*
 * Handles a failed device-list request. If the list is empty, it resets the adapters, small-device
 * visibility and the page indicator. It then shows a failure snackbar unless the error code is
 * intercepted.
 */
package com.brilator.ft_main.fragment

import android.view.View
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class DeviceListErrorTask(private val fragment: HomeFragment, private val code: Int) {
    fun run() {
        // A missing adapter counts as zero items, so the reset also runs before the adapter
        // exists.
        if ((fragment.adapter?.itemCount ?: 0) == 0) {
            fragment.adapter?.clear()
            fragment.adapter?.checkListChange()
            fragment.smallDeviceAdapter?.checkListChange()
            fragment.decideSmallDeviceVisible()
            fragment.binding?.indicator?.visibility = View.GONE
            fragment.binding?.indicator?.initIndicatorCount(0, 0)
        }
        if (!AliError.interceptAliError(code)) {
            fragment.showSnack(Res.string(R.string.request_device_list_failed))
        }
    }
}
