/*
 * Performs the same step 2 to step 3 advance as the network check action, with the same log line
 * and UI change. Unlike that action, it releases the ping tool on every invocation.
 */
package com.brilator.ft_pair_machine.activity

import com.brilator.ft_common.data.global.GlobalData

internal class TuyaConnectDeviceSuccessAction(
    private val activity: TuyaWifiPairingActivity
) : () -> Unit {
    override fun invoke() {
        with(activity) {
            if (stepAdapter?.currentStep == 2) {
                stepAdapter?.setCurrentStepDone()
                stepAdapter?.startStep(3)
                GlobalData.get().pairStepError.append("Tuya配网第四步，开始设备token绑定...")
                GlobalData.get().pairStepError.append('\n')
                binding.connectInstruction.setTextRes(com.brilator.ft_resources.R.string.please_put_phone_near_router)
                setTextAlignment()
                binding.searchTopLayer.setImageResource(com.brilator.ft_resources.R.drawable.jhq_to_router)
            }
            // Runs outside the step guard, so the ping tool is cleared even when the step is not
            // 2.
            pingTool?.release()
            pingTool = null
        }
    }
}
