/*
 * Runs as a (code, message) callback when security check is turned off, and changes
 * securityCheckSwitch only when the result reports success.
 */
package com.brilator.ft_cat_bin.activity.settings

import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class SecurityCheckOffCallback(private val fragment: CatBinSettingsFragment) :
    (Int, String) -> Unit {

    override fun invoke(code: Int, message: String) {
        // Only exactly 200 counts as success, and any other code leaves the switch untouched.
        if (code != 200) {
            showToast(Res.string(R.string.set_properties_failed))
        } else {
            // When binding is null, the safe calls skip both writes.
            fragment.binding?.securityCheckSwitch?.isSelected = false
            fragment.binding?.securityCheckSwitch?.tag = 0
        }
    }
}
