/*
 * Handles the reply to turning do-not-disturb mode on by writing active into the device's cached
 * DND mode: 0 on a non-200 code, with a failure toast, and 1 on 200, with the switch selected and
 * tagged 1.
 */
package com.brilator.ft_cat_bin.activity.settings

import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class NoDisturbOnResult(
    private val fragment: CatBinSettingsFragment
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        if (code != 200) {
            // The failure branch changes only the cached flag; the switch's selection and tag are
            // left untouched.
            curDevice()?.catProperty?.DND_Mode?.value?.active = 0
            showToast(Res.string(R.string.set_properties_failed))
        } else {
            fragment.binding?.noDisturbSwitch?.isSelected = true
            fragment.binding?.noDisturbSwitch?.tag = 1 // 标志开启状态
            curDevice()?.catProperty?.DND_Mode?.value?.active = 1
        }
    }
}
