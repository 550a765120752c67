/*
 * Handles the result of setting the wind power: success checks radio id rbId in the
 * clean-parameter fragment, shows a toast and stores targetVal in the current device's windPower
 * property.
 */
package com.brilator.neakasa.activity.home

import android.view.View
import com.brilator.neakasa.R
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.data.http.DeviceCtrl
import com.brilator.neakasa.data.http.showToast
import com.brilator.neakasa.util.multi_language.Res

class WindPowerCallback(
    private val loadingView: View,
    private val activity: MapActivity,
    private val rbId: Int,
    private val targetVal: Int
) : Function2<Int, String, Unit> {
    override fun invoke(code: Int, msg: String) {
        // Hidden before the branch so the loading view goes away on both outcomes.
        loadingView.visibility = View.GONE
        if (code == 200) {
            DeviceCtrl.get().property
            activity.cleanParaFragment?.setCheckedWindId(rbId)
            showToast(Res.string(R.string.set_properties_success))

            // The safe calls skip the write when there is no current device, property or windPower
            // entry.
            curDevice()?.property?.windPower
                ?.value = targetVal
        } else {
            //还原之前的选择
            activity.updateCleanParameter()
            // The failure toast appears only when interceptAliError returns false.
            if (!AliError.interceptAliError(code)) {
                showToast(Res.string(R.string.set_properties_failed))
            }
        }
    }
}
