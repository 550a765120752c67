/*
 * Handles the result of turning auto-level off: a 200 code deselects the auto-level switch and
 * tags it 0, and any other code only shows a failure toast.
 */
package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

/**
 * 自动平整 关闭结果回调
 */
internal class SetCheckAutoLevelCallback(private val activity: CatSandActivity) : (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        if (code != 200) {
            showToast(Res.string(R.string.set_properties_failed))
        } else {
            activity.binding.autoLevelSwitch.isSelected = false
            activity.binding.autoLevelSwitch.tag = 0
        }
    }
}
