/*
 * Handles the reply to turning the automatic cover off. Code 200 shows the switch as off, with tag
 * 0 matching isSelected false. Any other code shows a failure toast and leaves the switch
 * unchanged.
 */
package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class AutoCoverOffCallback(
    private val activity: CatSandActivity
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        if (code != 200) {
            showToast(Res.string(R.string.set_properties_failed))
        } else {
            activity.binding.autoCoverSwitch.isSelected = false
            activity.binding.autoCoverSwitch.tag = 0
        }
    }
}
