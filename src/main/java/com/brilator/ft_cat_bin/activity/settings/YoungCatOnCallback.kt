/*
 * Handles the result of turning young-cat mode on, and unlike the other switch callbacks, a
 * failure actively resets youngCatSwitch to off.
 */
package com.brilator.ft_cat_bin.activity.settings

import android.view.View
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class YoungCatOnCallback(
    private val fragment: CatBinSettingsFragment,
    private val clickedView: View
) : (Int, String) -> Unit {

    override fun invoke(code: Int, message: String) {
        if (code != 200) {
            // The switch is forced to unselected with tag 0 whatever state it had before.
            fragment.binding?.youngCatSwitch?.isSelected = false
            fragment.binding?.youngCatSwitch?.tag = 0
            showToast(Res.string(R.string.set_properties_failed))
        } else {
            fragment.binding?.youngCatSwitch?.isSelected = true
            // The tag goes on clickedView, so youngCatSwitch's own tag changes only if clickedView
            // is that same view.
            clickedView.tag = 1
        }
    }
}
