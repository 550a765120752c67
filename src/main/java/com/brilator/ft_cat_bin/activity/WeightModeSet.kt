/*
 * Applies a confirmed mode write: it updates the fragment's switch state and stores catModeValue
 * in the current device's youngCatMode, skipping either step when its chain hits null.
 */
package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.data.global.curDevice

internal class WeightModeSet(
    ref: AddCatActivity,
    private val isChecked: Boolean,
    private val catModeValue: Int?
) : () -> Unit {
    private val activity: AddCatActivity = ref

    override fun invoke() {
        activity.weightSetFragment?.setCatMode(isChecked)
        curDevice()?.catProperty?.youngCatMode?.value = catModeValue
    }
}
