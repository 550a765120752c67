/*
 * Adapts the home detail callback to a lambda, merging shared then owned devices on success.
 */
package com.brilator.ft_main.vm

import com.brilator.ft_common.tuya.TuYaUser
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback
import com.calverex.smart.sdk.bean.DeviceBean

class HomeDetailCallback(
    private val cb: (List<DeviceBean>?, Int, String)->Unit
): IThingHomeResultCallback {
    override fun onSuccess(bean: HomeBean?) {

        val list = mutableListOf<DeviceBean>()
        // A null bean gives an empty list, never null, with code 200.
        val devs = bean?.deviceList ?: listOf()
        val shared = bean?.sharedDeviceList ?: listOf()
        if (shared.isNotEmpty()) {
            list.addAll(shared) // 先添加次级的
        }

        if (devs.isNotEmpty()) {
            list.addAll(devs)
        }

        cb(list, 200, "")
    }

    override fun onError(errorCode: String?, errorMsg: String?) {
        TuYaUser.get().handleErrorCode(errorCode)
        // Failure reports a null list, code -1, and the error code, not errorMsg, as message.
        cb(null, -1, errorCode ?: "")
    }
}
