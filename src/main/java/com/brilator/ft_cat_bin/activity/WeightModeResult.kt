/*
 * Routes a mode-write response through handler.runOnUi: code 200 runs WeightModeSet with the same
 * values and any other code runs WeightModeFailed. A null handler drops both.
 */
package com.brilator.ft_cat_bin.activity

internal class WeightModeResult(
    ref: AddCatActivity,
    private val isChecked: Boolean,
    private val value: Int?
) : (Int, String) -> Unit {
    private val activity: AddCatActivity = ref

    override fun invoke(code: Int, msg: String) {
        if (code == 200) {
            activity.handler?.runOnUi(WeightModeSet(activity, isChecked, value))
        } else {
            activity.handler?.runOnUi(WeightModeFailed(activity))
        }
    }
}
