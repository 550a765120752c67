/*
 * Moves hotspot pairing forward once the phone is back on a network, but only while the step
 * adapter is at step 2. It hides the hotspot fragment and closes the reconnect dialog. It then
 * marks the step done, starts step 3, logs progress and picks an image by model. Last, it releases
 * the ping tool and starts bind-token polling when a provisioned device name exists.
 */
package com.brilator.ft_pair_machine.activity

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curPairDevice
import com.brilator.ft_common.data.global.isCatBinModel
import com.brilator.ft_resources.R

internal class CheckNetworkAction(
    private val activity: WifiPairingActivity,
) : () -> Unit {
    override fun invoke() {
        activity.dismissHotspotFragment()
        // A null adapter or any other step skips everything below, so a repeat call after the move
        // to step 3 only hides the fragment again.
        if (activity.stepAdapter?.currentStep == 2) {
            activity.reconnectWorkWifiDialog?.dismiss()
            // Clearing the field after dismissing stops later code from reusing a dialog that is
            // already closed.
            activity.reconnectWorkWifiDialog = null
            activity.stepAdapter?.setCurrentStepDone()
            activity.stepAdapter?.startStep(3)
            val errorMessage = StringBuilder()
            errorMessage.append("热点配网第四步，开始设备token绑定...")
            errorMessage.append('\n')
            // pairStepError keeps growing across steps, and each entry ends with a newline so the
            // log reads one line per event.
            GlobalData.get().pairStepError.append(errorMessage)
            activity.binding.connectInstruction.setTextRes(R.string.please_put_phone_near_router)
            activity.setTextAlignment()
            val curDevice = curPairDevice()
            if (isCatBinModel(curDevice?.productKey)) {
                activity.binding.searchTopLayer.setImageResource(R.drawable.device_msp_to_router)
            } else {
                activity.binding.searchTopLayer.setImageResource(R.drawable.phone_to_router)
            }
            // Here the ping tool is released only inside the step-2 gate.
            activity.pingTool?.release()
            activity.pingTool = null
            // Polls for the bind token of the device provisioned before the phone lost its network, as
            // ProvisionedResultAction does.
            activity.deviceNameAfterConfigNet?.let {
                activity.isGetTokenStopped = false
                activity.isGetTokenStart = true
                // With no current pair device the product key falls back to an empty string.
                activity.getBindToken(curDevice?.productKey ?: "", it)
            }
        }
    }
}
