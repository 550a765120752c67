/*
 * Reacts to cancelling a return to the charger: on success it passes WorkState.Pausing's raw
 * value, 10, to MapActivity.startCharge.
 */
package com.brilator.neakasa.activity.home

import com.brilator.neakasa.R
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.util.multi_language.Res

internal class BackChargeCancelCallback(private val activity: MapActivity) :
    Function2<Int, String, Unit> {
    override fun invoke(code: Int, msg: String) {
        if (code == 200) {
            activity.startCharge(WorkState.Pausing.rawValue)
        } else {
            // On failure the back-charge box becomes tappable again, and the snack appears only
            // when interceptAliError returns false.
            activity.binding.backChargeBox.isEnabled = true
            if (!AliError.interceptAliError(code)) {
                activity.showSnack(Res.string(R.string.cancel_clean_task_failed))
            }
        }
    }
}
