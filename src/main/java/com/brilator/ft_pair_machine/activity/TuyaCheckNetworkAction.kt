/*
 * Moves the step adapter from step 2 to step 3 and logs that the token binding step has started.
 * It also switches the instruction text and top image to the near-router prompt, then releases the
 * ping tool.
 */
package com.brilator.ft_pair_machine.activity

import com.brilator.ft_common.data.global.GlobalData

internal class TuyaCheckNetworkAction(private val activity: TuyaWifiPairingActivity) : () -> Unit {
    override fun invoke() {
        with(activity) {
            // Repeated or late calls do nothing once the step is no longer 2. In that case the
            // ping tool is left in place.
            if (stepAdapter?.currentStep == 2) {
                stepAdapter?.setCurrentStepDone()
                stepAdapter?.startStep(3) // 开始绑定设备token
                GlobalData.get().pairStepError.append("Tuya第四步，开始设备token绑定...")
                GlobalData.get().pairStepError.append('\n')
                binding.connectInstruction.setTextRes(com.brilator.ft_resources.R.string.please_put_phone_near_router)
                setTextAlignment()
                binding.searchTopLayer.setImageResource(com.brilator.ft_resources.R.drawable.jhq_to_router)
                pingTool?.release()
                pingTool = null
            }
        }
    }
}
