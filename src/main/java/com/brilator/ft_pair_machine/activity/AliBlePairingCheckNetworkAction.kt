package com.brilator.ft_pair_machine.activity

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curPairDevice
import com.brilator.ft_resources.R

/**
 * The phone is back online on the step-3 retry: moves from step 2 into step 3 (binding).
 */
class AliBlePairingCheckNetworkAction(
    private val activity: AliBlePairingActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.dismissHotspotFragment()
        // Steps are zero-based: index 3 is the fourth step named in the log.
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

            // Nulling the field makes later pingTool?. calls skip the released tool.
            activity.pingTool?.release()
            activity.pingTool = null
            // Polls for the bind token of the device provisioned before the phone lost its network, as
            // AliBlePairingProvisionedResultAction does.
            activity.deviceNameAfterConfigNet?.let {
                activity.isGetTokenStopped = false
                activity.isGetTokenStart = true
                activity.getBindToken(curPairDevice()?.productKey ?: "", it)
            }
        }
    }
}
