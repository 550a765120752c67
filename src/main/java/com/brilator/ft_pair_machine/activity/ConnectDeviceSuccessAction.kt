/*
 * Does the same hotspot-pairing move as CheckNetworkAction: the step-2 check, dialog cleanup, step
 * 3, progress log and image choice. It does not start bind-token polling.
 */
package com.brilator.ft_pair_machine.activity

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curPairDevice
import com.brilator.ft_common.data.global.isCatBinModel
import com.brilator.ft_resources.R

internal class ConnectDeviceSuccessAction(
    private val activity: WifiPairingActivity,
) : () -> Unit {
    override fun invoke() {
        activity.dismissHotspotFragment()
        // The same step-2 gate and transition as CheckNetworkAction.
        if (activity.stepAdapter?.currentStep == 2) {
            activity.reconnectWorkWifiDialog?.dismiss()
            activity.reconnectWorkWifiDialog = null
            activity.stepAdapter?.setCurrentStepDone()
            activity.stepAdapter?.startStep(3)
            val errorMessage = StringBuilder()
            errorMessage.append("热点配网第四步，开始设备token绑定...")
            errorMessage.append('\n')
            GlobalData.get().pairStepError.append(errorMessage)
            activity.binding.connectInstruction.setTextRes(R.string.please_put_phone_near_router)
            activity.setTextAlignment()
            val curDevice = curPairDevice()
            if (isCatBinModel(curDevice?.productKey)) {
                activity.binding.searchTopLayer.setImageResource(R.drawable.device_msp_to_router)
            } else {
                activity.binding.searchTopLayer.setImageResource(R.drawable.phone_to_router)
            }
        }
        // Outside the step gate, so the ping tool is released on every call, even when the step is
        // not 2.
        activity.pingTool?.release()
        activity.pingTool = null
    }
}
