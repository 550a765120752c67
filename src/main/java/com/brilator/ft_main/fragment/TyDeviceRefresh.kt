/*
 * Callable that applies nicknames saved locally to devices through the SDK, then passes the device
 * list to both home adapters.
 */
package com.brilator.ft_main.fragment

import android.text.TextUtils
import com.tencent.mmkv.MMKV
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.bean.DeviceBean

class TyDeviceRefresh(private val devices: MutableList<DeviceBean>?, private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        if (devices?.isNotEmpty() == true) {
            for (bean in devices) {
                // A nickname stays under devId_Nickname until a rename succeeds, so a failed
                // rename is retried on the next refresh.
                val key = bean.devId + "_Nickname"
                val nickname = MMKV.defaultMMKV().decodeString(key)
                if (!TextUtils.isEmpty(nickname)) {
                    ThingHomeSdk.newDeviceInstance(bean.devId)
                        .renameDevice(nickname, TyDeviceRenameCallback(key))
                }
            }
        }
        // Runs even for a null or empty list.
        fragment.smallDeviceAdapter?.addAirListChange(devices)
        fragment.adapter?.checkAirListChange(devices)
    }
}
