/*
 * Runs after a successful connection. At step 2 it finishes that step and starts step 3 with the
 * near-router hint and image.
 */
package com.brilator.neakasa.activity.pair_device

import com.brilator.neakasa.R
import com.brilator.neakasa.util.multi_language.Res

class ConnectSuccessDelayAction(
    private val activity: WifiPairingActivity,
) : () -> Unit {

    override fun invoke() {
        activity.dismissHotspotFragment()
        if ((activity.stepAdapter?.currentStep ?: -1) == 2) {
            activity.stepAdapter?.setCurrentStepDone()
            activity.stepAdapter?.startStep(3)
            activity.binding.connectInstruction.text =
                Res.string(R.string.please_put_phone_near_router)
            activity.setTextAlignment()
            activity.binding.searchTopLayer.setImageResource(R.drawable.phone_to_router)
        }
        // Unlike the step change, the ping manager is released and cleared on every run.
        activity.netPingManager?.release()
        activity.netPingManager = null
    }

}
