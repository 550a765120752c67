/*
 * For results that are not local online devices, while a search listener is set, this keeps in
 * iotDevices only devices whose apSsid extra starts with one of several prefixes plus the current
 * product key. It then hands the whole unfiltered list to the listener.
 */
package com.brilator.ft_pair_machine.activity

import android.text.TextUtils
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener
import com.brilator.ft_common.data.global.GlobalData

class StartDiscoveryListener(
    private val listener: OnSearchWiFiListListener?,
    private val activity: AliBlePairingActivity,
) : IDeviceDiscoveryListener {
    override fun onDeviceFound(discoveryType: DiscoveryType?, deviceList: List<DeviceInfo>?) {
        val pairModel = GlobalData.get().currentPairModel
        val productKey = pairModel?.productKey

        // LOCAL_ONLINE_DEVICE results, and all results when listener is null, are dropped.
        if (DiscoveryType.LOCAL_ONLINE_DEVICE != discoveryType) {
            listener?.let {
                if (!deviceList.isNullOrEmpty()) {
                    // AliBlePairingProgressTimeoutAction checks this list for emptiness to choose
                    // the not-found screen.
                    activity.iotDevices.addAll(
                        deviceList.filter {
                            (it.getExtraDeviceInfo("apSsid") as? String).let {
                                // A null product key makes the prefixes end in the text null, e.g.
                                // adh_null.
                                !TextUtils.isEmpty(it) && (
                                        it!!.startsWith("adh_$productKey")
                                                || it.startsWith("neakasa_N3_$productKey")
                                                || it.startsWith("neakasaN3_$productKey")
                                                || it.startsWith("neakasa_$productKey")
                                                || it.startsWith("neabot_$productKey")
                                        )
                            }
                        }
                    )
                }
                listener.onSearch(deviceList)
            }
        }
    }
}
