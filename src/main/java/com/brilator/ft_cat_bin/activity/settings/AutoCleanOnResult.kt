/*
 * Callback for the reply to turning automatic cleaning on; a non-200 code shows only a failure
 * toast, while 200 selects the switch, tags it 1 and caches the config.
 */
package com.brilator.ft_cat_bin.activity.settings

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.cat.CleanCfgStruct
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

/** 设置结果，改变 UI */
class AutoCleanOnResult(
    private val fragment: CatBinSettingsFragment,
    private val cfg: CleanCfgStruct
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        if (code != 200) {
            showToast(Res.string(R.string.set_properties_failed))
        } else {
            fragment.binding?.autoCleanSwitch?.isSelected = true
            fragment.binding?.autoCleanSwitch?.tag = 1 // 标志开启状态
            // The cached clean config is replaced by the constructor's cfg; msg from the reply is
            // never read.
            curDevice()?.catProperty?.cleanCfg?.value = cfg
        }
    }
}
