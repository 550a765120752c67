/*
 * Applies a provisioning result to the pairing screen. A device that already has a token goes
 * straight to success; otherwise a bind token is requested.
 */
package com.brilator.neakasa.activity.pair_device

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo

class ProvisionedResultAction(
    private val activity: WifiPairingActivity,
    private val info: DeviceInfo,
) : () -> Unit {

    override fun invoke() {
        val deviceName: String? = info.deviceName
        activity.deviceNameAfterConfigNet = deviceName
        if (null != info.token) {
            activity.iotIdAfterConfigNet = info.bindResultInfo?.iotId
            activity.showSuccessFragment()
        } else {
            // No token yet: request the bind token for this device
            activity.apply {
                // The flags are set before the request, and BindTokenCallback resets them when the
                // result arrives.
                isGetTokenStopped = false
                isGetTokenStart = true
                getBindToken(info.productKey, info.deviceName)
            }
        }
    }
}
