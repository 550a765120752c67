/*
 * Handles the result of turning do-not-disturb off and keeps both noDisturbSwitch and the DND_Mode
 * active flag of curDevice() in step with the outcome.
 */
package com.brilator.ft_cat_bin.activity.settings

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

/** 免打扰switch */
internal class NoDisturbOffResult(private val fragment: CatBinSettingsFragment) :
    (Int, String) -> Unit {

    override fun invoke(code: Int, message: String) {
        if (code != 200) {
            // On failure the flag is set back to 1 and the switch is not touched.
            curDevice()?.catProperty?.DND_Mode?.value?.active = 1
            showToast(Res.string(R.string.set_properties_failed))
        } else {
            fragment.binding?.noDisturbSwitch?.isSelected = false
            fragment.binding?.noDisturbSwitch?.tag = 0
            // On success the flag becomes 0, and when curDevice() or any link in the chain is
            // null, nothing is stored.
            curDevice()?.catProperty?.DND_Mode?.value?.active = 0
        }
    }
}
