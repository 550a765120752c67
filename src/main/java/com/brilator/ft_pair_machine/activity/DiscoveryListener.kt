/*
 * Takes device-discovery callbacks from the Aliyun device-center SDK for the pairing screen. It
 * ignores LOCAL_ONLINE_DEVICE results and does nothing when no search listener was given. Found
 * devices whose AP SSID matches the current pair model are added to the activity's iotDevices. The
 * full, unfiltered list always goes on to the search listener.
 */
package com.brilator.ft_pair_machine.activity

import android.text.TextUtils
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener
import com.brilator.ft_common.data.global.GlobalData

class DiscoveryListener(
    private val onSearchListener: OnSearchWiFiListListener?,
    private val activity: WifiPairingActivity,
) : IDeviceDiscoveryListener {
    override fun onDeviceFound(type: DiscoveryType?, devices: List<DeviceInfo>?) {
        val productKey = GlobalData.get().currentPairModel?.productKey
        if (DiscoveryType.LOCAL_ONLINE_DEVICE != type && onSearchListener != null) {
            // A null or empty list adds nothing, but it is still forwarded at the end.
            if (!devices.isNullOrEmpty()) {
                // Keep only devices whose AP SSID belongs to the product being paired
                val devicesList: MutableList<DeviceInfo> = ArrayList()
                for (deviceInfo in devices) {
                    // A missing or non-String apSsid becomes null and is then skipped by the
                    // emptiness check.
                    val apSsid = deviceInfo.getExtraDeviceInfo("apSsid") as? String
                    if (!TextUtils.isEmpty(apSsid)) {
                        // The product key is baked into every prefix, so with key "abc" an SSID
                        // "neabot_abc01" passes and "neabot_xyz01" fails. A null key becomes the
                        // literal text "null".
                        if (apSsid!!.startsWith("adh_$productKey")
                            || apSsid.startsWith("neakasa_N3_$productKey")
                            || apSsid.startsWith("neakasaN3_$productKey")
                            || apSsid.startsWith("neakasa_$productKey")
                            || apSsid.startsWith("neabot_$productKey")
                        ) {
                            devicesList.add(deviceInfo)
                        }
                    }
                }
                // Appends without removing duplicates, so a device reported by several callbacks
                // can show up more than once.
                activity.iotDevices.addAll(devicesList)
            }
            // Passes the original devices argument, not devicesList, so the listener sees devices
            // the filter rejected.
            onSearchListener.onSearch(devices)
        }
    }
}
