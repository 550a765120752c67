/*
 * When the activity is on step 2, this closes the reconnect dialog, marks step 2 done and starts
 * step 3. It logs the step and shows the phone-near-router hint. Unlike
 * AliBlePairingCheckNetworkAction, it starts no token polling.
 */
package com.brilator.ft_pair_machine.activity

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_resources.R

class AliBlePairingConnectDeviceSuccessAction(
    private val activity: AliBlePairingActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.dismissHotspotFragment()
        if (activity.stepAdapter?.currentStep ?: -1 == 2) {
            activity.reconnectWorkWifiDialog?.dismiss()
            activity.reconnectWorkWifiDialog = null;
            activity.stepAdapter?.setCurrentStepDone()
            activity.stepAdapter?.startStep(3)
            GlobalData.get().pairStepError
                .append("阿里蓝牙配网第四步，开始设备token绑定...")
                .appendLine()
            activity.binding.connectInstruction.setTextRes(R.string.please_put_phone_near_router)
            activity.setTextAlignment()
            activity.binding.searchTopLayer.setImageResource(R.drawable.phone_to_router)
        }

        // The ping tool is released on every call, even when the step is not 2.
        activity.pingTool?.release()
        activity.pingTool = null
    }
}
