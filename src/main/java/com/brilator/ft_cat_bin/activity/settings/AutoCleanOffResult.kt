/*
 * Callback for the reply to turning automatic cleaning off; any code other than 200 only shows a
 * failure toast and leaves the switch and cached config as they were.
 */
package com.brilator.ft_cat_bin.activity.settings

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.cat.CleanCfgStruct
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class AutoCleanOffResult(
    private val fragment: CatBinSettingsFragment,
    private val cfg: CleanCfgStruct
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        if (code != 200) {
            showToast(Res.string(R.string.set_properties_failed))
        } else {
            fragment.binding?.autoCleanSwitch?.isSelected = false
            fragment.binding?.autoCleanSwitch?.tag = 0 // 标志关闭状态
            // Stores the config given at construction, not anything from the reply, as the
            // device's cached clean config.
            curDevice()?.catProperty?.cleanCfg?.value = cfg
        }
    }
}
