/*
 * Handles the unbind result. On 200 it removes the MMKV entry keyed by the device name, shows
 * success, and one second later announces a device-list change and navigates to the main route
 * with FLAG_ACTIVITY_CLEAR_TOP. Other codes show a failure message unless interceptAliError
 * returns true.
 */
package com.brilator.ft_robot_settings.settings

import android.content.Intent
import cody.bus.ElegantBus
import com.alibaba.android.arouter.launcher.ARouter
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.tencent.mmkv.MMKV

class UnbindDeviceCallback(
    private val activity: SettingsActivity
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        if (code == 200) {
            MMKV.defaultMMKV().removeValueForKey(activity.currentDevice?.deviceName ?: "")
            activity.showSnack(Res.string(R.string.unbound_device_success))
            activity.binding.deleteDevice.postDelayed({
                // Broadcasts on the DeviceListChange channel before the navigation runs.
                ElegantBus.getDefault("DeviceListChange").post("")
                ARouter.getInstance().build("/main/main")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(activity)
            }, 1000)
        } else {
            if (!AliError.interceptAliError(code)) {
                activity.showSnack(Res.string(R.string.unbound_device_failed))
            }
        }
    }
}
