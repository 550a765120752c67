/*
 * Handles a device that finished provisioning. Its MMKV record, keyed by device name, is removed
 * and the name is saved on the activity. If a token came back, the bind result's iotId is stored
 * and the success screen is shown. With no token, the polling flags are set, a step-four note
 * names the product type, and getBindToken starts polling with the product key and device name.
 */
package com.brilator.ft_pair_machine.activity

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.isCatBinModel
import com.tencent.mmkv.MMKV

internal class ProvisionedResultAction(
	private val info: DeviceInfo,
	private val activity: WifiPairingActivity
) :
	() -> Unit {
	override fun invoke() {
		//移除该设备在MMKV中保存的记录
		MMKV.defaultMMKV().removeValueForKey(info.deviceName)
		activity.deviceNameAfterConfigNet = info.deviceName
		if (info.token != null) {
			activity.iotIdAfterConfigNet = info.bindResultInfo?.iotId
			activity.showSuccessFragment()
		} else {
			activity.isGetTokenStopped = false
			activity.isGetTokenStart = true
			if (isCatBinModel(info.productKey)) {
				GlobalData.get().pairStepError.append("热点配网第四步，猫砂盆开始轮询token").append('\n')
			} else {
				GlobalData.get().pairStepError.append("热点配网第四步，扫地机开始轮询token").append('\n')
			}
			activity.getBindToken(info.productKey, info.deviceName)
		}
	}
}
