/*
 * After a failed mode write, asks the weight fragment, if present, to run updateCatMode, then
 * shows a set-properties-failed snack.
 */
package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class WeightModeFailed(ref: AddCatActivity) : () -> Unit {
    private val activity: AddCatActivity = ref

    override fun invoke() {
        activity.weightSetFragment?.updateCatMode()
        activity.showSnack(Res.string(R.string.set_properties_failed))
    }
}
