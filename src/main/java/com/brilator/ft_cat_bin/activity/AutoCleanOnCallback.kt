/*
 * Handles the reply to turning automatic cleaning on. Code 200 shows the switch as on and replaces
 * the current device's cached clean config with cfg. Any other code only shows a failure toast.
 */
package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.cat.CleanCfgStruct
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class AutoCleanOnCallback(
    private val activity: CatSandActivity,
    private val cfg: CleanCfgStruct
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        if (code != 200) {
            showToast(Res.string(R.string.set_properties_failed))
        } else {
            activity.binding.autoCleanSwitch.isSelected = true
            activity.binding.autoCleanSwitch.tag = 1
            // Nothing is written when there is no current device, cat property or config holder.
            curDevice()?.catProperty?.cleanCfg?.value = cfg
        }
    }
}
