/*
 * Suspending wrapper that returns requestDeviceInfo's result unchanged, possibly null.
 */
package com.brilator.neakasa.activity.vm

import com.brilator.neakasa.data.model.IotDeviceInfo

suspend fun MapActivityVm.fetchDeviceInfo(): IotDeviceInfo? {
    return requestDeviceInfo()
}
