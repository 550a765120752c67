/*
 * Delegates to the view model's requestDeviceInfo and returns its result unchanged.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.model.IotDeviceInfo

/**
 * 设备详情
 */
internal suspend fun loadDeviceInfo(vm: MapActivityVm): IotDeviceInfo? {
        return vm.requestDeviceInfo()
}
