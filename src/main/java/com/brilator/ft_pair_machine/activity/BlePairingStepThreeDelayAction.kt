/*
 * Moves pairing onto its fourth step. It logs two step notes, marks the current step done, starts
 * step index 3, and updates the instruction text and header image.
 */
package com.brilator.ft_pair_machine.activity

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curPairDevice
import com.brilator.ft_common.data.global.isCatBinModel
import com.brilator.ft_resources.R

class BlePairingStepThreeDelayAction(private val activity: BlePairingActivity) : Function0<Unit> {

    override fun invoke() {
        // Returns early once the current step index is above 2, so a late call neither logs nor
        // advances. The !! throws if the adapter is null.
        if (activity.stepAdapter!!.currentStep > 2) {
            return
        }
        GlobalData.get().pairStepError.append("蓝牙配网第三步，重连手机网络成功")
                .append('\n')
        GlobalData.get().pairStepError.append("蓝牙配网第四步，开始设备token绑定...")
                .append('\n')

        activity.stepAdapter?.setCurrentStepDone()
        activity.stepAdapter?.startStep(3)
        activity.binding.connectInstruction.setTextRes(R.string.please_put_phone_near_router)
        activity.setTextAlignment()

        val info = curPairDevice()
        // Cat-bin models get the device-to-router image; in every other case the phone-to-router
        // image is shown.
        if (isCatBinModel(info?.productKey)) {
            activity.binding.searchTopLayer.setImageResource(R.drawable.device_msp_to_router)
        }else{
            activity.binding.searchTopLayer.setImageResource(R.drawable.phone_to_router)
        }
    }
}
