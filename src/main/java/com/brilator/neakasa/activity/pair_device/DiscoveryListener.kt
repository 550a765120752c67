/*
 * Receives discovery results and adds to the activity's iotDevices each device whose hotspot SSID
 * carries the current pairing product key. Every batch is passed on to the search listener.
 */
package com.brilator.neakasa.activity.pair_device

import android.text.TextUtils
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener
import com.brilator.neakasa.data.global.GlobalData

class DiscoveryListener(
    private val listener: OnSearchWiFiListListener?,
    private val activity: WifiPairingActivity,
) : IDeviceDiscoveryListener {

    override fun onDeviceFound(discoveryType: DiscoveryType?, deviceList: List<DeviceInfo>?) {
        val productKey = GlobalData.get().currentPairModel?.productKey
        // Results of type LOCAL_ONLINE_DEVICE are ignored, and so is everything when no listener
        // was given.
        if ((DiscoveryType.LOCAL_ONLINE_DEVICE != discoveryType)
            && (listener != null)) {
            if (!deviceList.isNullOrEmpty()) {
                deviceList
                    .filter {
                        // With productKey pk, an apSsid of neakasa_pk1 or adh_pk is kept; a
                        // missing, non-string or differently prefixed apSsid drops the device.
                        val apSsid = (it.getExtraDeviceInfo("apSsid") as? String)
                        !TextUtils.isEmpty(apSsid)
                            && (apSsid?.startsWith("adh_$productKey") == true
                            || apSsid?.startsWith("neakasa_$productKey") == true
                            || apSsid?.startsWith("neabot_$productKey") == true)
                    }
                    .also { activity.iotDevices.addAll(it) }
            }
            // The listener gets the full unfiltered list, which may be null or empty.
            listener.onSearch(deviceList)
        }
    }

}
