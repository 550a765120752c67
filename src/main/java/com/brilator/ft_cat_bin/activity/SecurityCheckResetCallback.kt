/*
 * Handles the result of turning security check off: a 200 code deselects the switch and sets its
 * tag to 0, and any other code only shows a failure toast, leaving the switch unchanged.
 */
package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

/**
 * 安全检查 关闭结果回调
 */
internal class SecurityCheckResetCallback(private val activity: CatSandActivity) : (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        if (code != 200) {
            showToast(Res.string(R.string.set_properties_failed))
        } else {
            activity.binding.securityCheckSwitch.isSelected = false
            activity.binding.securityCheckSwitch.tag = 0
        }
    }
}
