/*
 * Shows the weight with the activity's unit appended, and enables saving only when both the weight
 * and the nickname text are non-empty.
 */
package com.brilator.ft_cat_bin.activity

import android.text.TextUtils

import java.util.Locale

internal class WeightTextUpdate(ref: AddCatActivity, private val weightStr: String?) : () -> Unit {
    private val activity = ref
    override fun invoke() {
        // For example, weight "4.2" with unit "kg" shows "4.2kg", and a null weight shows only the
        // unit.
        activity.binding.weightValue.text =
            String.format(Locale.US, "%s%s", weightStr ?: "", activity.unit)
        if (TextUtils.isEmpty(weightStr))
            activity.binding.saveBtn.isEnabled = false
        else activity.binding.saveBtn.isEnabled =
            !TextUtils.isEmpty(activity.binding.nicknameValue.text.toString())
    }
}
