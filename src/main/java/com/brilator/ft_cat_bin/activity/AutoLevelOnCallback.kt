/*
 * Handles the reply to turning auto level on. Code 200 shows the switch as on, with tag 1 matching
 * isSelected true. Any other code shows a failure toast and leaves the switch unchanged.
 */
package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class AutoLevelOnCallback(
    private val activity: CatSandActivity
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        if (code != 200) {
            showToast(Res.string(R.string.set_properties_failed))
        } else {
            activity.binding.autoLevelSwitch.tag = 1
            activity.binding.autoLevelSwitch.isSelected = true
        }
    }
}
