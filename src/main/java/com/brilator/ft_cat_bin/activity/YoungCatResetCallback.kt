/*
 * Handles the result of turning young-cat mode off: a 200 code deselects the switch and tags it 0,
 * and any other code only shows a failure toast, leaving the switch as it was.
 */
package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

/**
 * 幼猫 关闭
 */
internal class YoungCatResetCallback(private val activity: CatSandActivity) : (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        if (code != 200) {
            showToast(Res.string(R.string.set_properties_failed))
        } else {
            activity.binding.youngCatSwitch.isSelected = false
            activity.binding.youngCatSwitch.tag = 0
        }
    }
}
