/*
 * Handles the result of turning young-cat mode on.
 */
package com.brilator.ft_cat_bin.activity

import android.view.View
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

/**
 * 幼猫设置
 */
internal class YoungCatCallback(
    private val activity: CatSandActivity,
    private val view: View
) : (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        // On any non-200 code the switch is reset to off, deselected with tag 0, and a failure
        // toast is shown.
        if (code != 200) {
            activity.binding.youngCatSwitch.isSelected = false
            activity.binding.youngCatSwitch.tag = 0
            showToast(Res.string(R.string.set_properties_failed))
        } else {
            activity.binding.youngCatSwitch.isSelected = true
            // On success the tag 1 goes on the view given to the constructor.
            view.tag = 1
        }
    }
}
