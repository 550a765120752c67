/*
 * Invokable callback that moves the pairing step list on to step 3 and swaps the instruction text
 * and image.
 */
package com.brilator.neakasa.activity.pair_device

import com.brilator.neakasa.R
import com.brilator.neakasa.util.multi_language.Res

internal class PairingStepDelayAction(private val activity: BlePairingActivity) : () -> Unit {
    override fun invoke() {
        // Does nothing once the current step is above 2, so a late call never rewinds the steps.
        if (activity.stepAdapter!!.currentStep > 2) {
            return
        }
        activity.stepAdapter?.setCurrentStepDone()
        activity.stepAdapter?.startStep(3)
        activity.binding.connectInstruction.text =
            Res.string(R.string.please_put_phone_near_router)
        activity.setTextAlignment()
        activity.binding.searchTopLayer.setImageResource(R.drawable.phone_to_router)
    }
}
