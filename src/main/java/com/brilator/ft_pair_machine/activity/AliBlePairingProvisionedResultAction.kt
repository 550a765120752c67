/*
 * Handles a finished Ali BLE provisioning: drops the device's MMKV entry and stores its name on
 * the activity. If a token came back, it binds cat-bin models and shows success for the rest;
 * otherwise it starts fetching a token.
 */
package com.brilator.ft_pair_machine.activity

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo
import com.brilator.ft_common.data.global.isCatBinModel
import com.tencent.mmkv.MMKV

class AliBlePairingProvisionedResultAction(
    private val info: DeviceInfo,
    private val activity: AliBlePairingActivity,
) : Function0<Unit> {

    override fun invoke() {
        MMKV.defaultMMKV().removeValueForKey(info.deviceName)
        activity.deviceNameAfterConfigNet = info.deviceName
        if (info.token != null) {
            activity.iotIdAfterConfigNet = info.bindResultInfo?.iotId

            if (isCatBinModel(info.productKey)) {
                activity.bindToken(info.productKey, info.deviceName, info.token)
            } else {
                activity.showSuccessFragment()
            }
        } else {
            // No token yet, so clear the stop flag and mark fetching as started before requesting
            // one.
            activity.isGetTokenStopped = false
            activity.isGetTokenStart = true
            activity.getBindToken(info.productKey, info.deviceName)
        }
    }
}
