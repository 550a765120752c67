/*
 * Handles the reply to turning the restore setting off: on 200 the switch is deselected and tagged
 * 0, on any other code a failure toast shows and the switch stays unchanged.
 */
package com.brilator.ft_cat_bin.activity.settings

import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class RestoreOffResult(
    private val fragment: CatBinSettingsFragment
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        if (code != 200) {
            showToast(Res.string(R.string.set_properties_failed))
        } else {
            fragment.binding?.restoreSwitch?.isSelected = false
            fragment.binding?.restoreSwitch?.tag = 0 // 标志关闭状态
        }
    }
}
