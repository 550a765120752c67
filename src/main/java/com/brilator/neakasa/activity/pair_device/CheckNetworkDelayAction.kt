/*
 * Runs after the network check, and only if pairing is still at step 2. It moves the step list to
 * step 3, shows the near-router hint, releases and clears the ping manager, then marks step 3
 * failed and shows the error screen.
 */
package com.brilator.neakasa.activity.pair_device

import com.brilator.neakasa.R
import com.brilator.neakasa.util.multi_language.Res

class CheckNetworkDelayAction(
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
            activity.netPingManager?.release()
            activity.netPingManager = null
            activity.stepAdapter?.setCurrentStepError()
            activity.showErrorFragment(true)
        }
    }

}
