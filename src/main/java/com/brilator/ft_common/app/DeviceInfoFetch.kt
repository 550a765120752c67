/*
 * Delegates to requestDeviceInfo and returns its possibly null device info unchanged.
 */
package com.brilator.ft_common.app

import com.brilator.ft_common.data.model.IotDeviceInfo

/**
 *  获取 智能设备的基本信息
 */
suspend fun fetchDeviceInfo() : IotDeviceInfo? {
    return requestDeviceInfo()
}
