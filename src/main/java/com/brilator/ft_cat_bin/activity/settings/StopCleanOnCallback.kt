/*
 * Runs as a callback when stop-clean is turned on: code 200 marks stopCleanSwitch as on, and any
 * other code shows the set_properties_failed message instead.
 */
package com.brilator.ft_cat_bin.activity.settings

import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class StopCleanOnCallback(private val fragment: CatBinSettingsFragment) :
    (Int, String) -> Unit {

    /**
     * On 200 the tag becomes 1 and the switch is selected.
     */
    override fun invoke(code: Int, message: String) {
        // Other codes, 201 or 204 included, take this failure path, and the switch keeps its
        // previous state.
        if (code != 200) {
            showToast(Res.string(R.string.set_properties_failed))
        } else {
            fragment.binding?.stopCleanSwitch?.tag = 1
            fragment.binding?.stopCleanSwitch?.isSelected = true
        }
    }
}
