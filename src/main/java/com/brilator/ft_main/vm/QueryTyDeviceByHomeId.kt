/*
 * Requests home details for homeId; HomeDetailCallback turns the result into cb's device list,
 * code and message.
 */
package com.brilator.ft_main.vm

import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.bean.DeviceBean

// 查询涂鸦旗下所有设备
fun HomeFragmentVm.queryTyDeviceByHomeIdTask(homeId: Long, cb: (List<DeviceBean>?, Int, String)->Unit) {
    val tyHome = ThingHomeSdk.newHomeInstance(homeId)

    tyHome.getHomeDetail(HomeDetailCallback(cb))

}
