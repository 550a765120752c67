/*
 * When invoked with no arguments, shows a snackbar on the fragment with the localized
 * set-properties-failed message.
 */
package com.brilator.ft_cat_bin.activity.settings

import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

private class UpdateLastTimeFailureCallback(private val fragment: CatBinSettingsFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.showSnack(Res.string(R.string.set_properties_failed))
    }
}
