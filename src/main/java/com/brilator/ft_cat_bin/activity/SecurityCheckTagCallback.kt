/*
 * Handles the result of turning security check on: a 200 code sets the switch tag to 1 without
 * touching isSelected, and any other code shows a failure toast.
 */
package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

/**
 * 安全检查 开启结果回调
 */
internal class SecurityCheckTagCallback(private val activity: CatSandActivity) : (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        if (code != 200) {
            showToast(Res.string(R.string.set_properties_failed))
        } else {
            activity.binding.securityCheckSwitch.tag = 1
        }
    }
}
