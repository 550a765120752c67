/*
 * Handles the reply to turning the restore setting on: 200 selects the switch and tags it 1, any
 * other code only shows a failure toast; no device property is cached, unlike the auto-clean
 * callbacks.
 */
package com.brilator.ft_cat_bin.activity.settings

import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class RestoreOnResult(
    private val fragment: CatBinSettingsFragment
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        if (code != 200) {
            showToast(Res.string(R.string.set_properties_failed))
        } else {
            fragment.binding?.restoreSwitch?.isSelected = true
            fragment.binding?.restoreSwitch?.tag = 1 // 标志开启状态
        }
    }
}
