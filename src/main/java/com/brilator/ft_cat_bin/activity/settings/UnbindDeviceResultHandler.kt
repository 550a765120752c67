package com.brilator.ft_cat_bin.activity.settings

import cody.bus.ElegantBus

import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.tencent.mmkv.MMKV

class UnbindDeviceResultHandler(
        private val fragment: OtherSettingsFragment
) : (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        if (code == 200) {
            MMKV.defaultMMKV().removeValueForKey(fragment.currentDevice?.deviceName ?: "")
            fragment.showSnack(Res.string(R.string.unbound_device_success))
            // The DeviceUnbound event carries the device's iotId and goes out one second later,
            // and is never posted if the binding or view is null at this point.
            val iotId = fragment.currentDevice?.iotId ?: ""
            fragment.binding?.deleteDevice?.postDelayed(
                    { ElegantBus.getDefault("DeviceUnbound").post(iotId) }, 1000
            )
        } else if (!AliError.interceptAliError(code)) {
            fragment.showSnack(Res.string(R.string.unbound_device_failed))
        }
    }

}
