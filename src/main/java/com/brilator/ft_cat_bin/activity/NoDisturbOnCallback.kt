/*
 * Handles the reply to turning do-not-disturb on. It keeps the switch and the current device's
 * cached DND_Mode active flag in step with the outcome.
 */
package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class NoDisturbOnCallback(
    private val activity: CatSandActivity
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        if (code != 200) {
            // On failure the cached flag goes back to 0, the off state the request tried to leave,
            // and the switch is left untouched.
            curDevice()?.catProperty?.DND_Mode?.value?.active = 0
            showToast(Res.string(R.string.set_properties_failed))
        } else {
            activity.binding.noDisturbSwitch.isSelected = true
            activity.binding.noDisturbSwitch.tag = 1
            curDevice()?.catProperty?.DND_Mode?.value?.active = 1
        }
    }
}
