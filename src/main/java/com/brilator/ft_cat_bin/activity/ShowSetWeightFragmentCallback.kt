/*
 * Shows the chosen weight followed by the activity's unit, and enables save only when both the
 * weight and the nickname are non-empty.
 */
package com.brilator.ft_cat_bin.activity

import android.text.TextUtils
import java.util.Locale

internal class ShowSetWeightFragmentCallback(
    private val activity: CatGuideAddCatActivity,
    private val weightStr: String,
) : Function0<Unit> {
    override fun invoke() {
        // Shows the weight joined to its unit, e.g. "4.2kg".
        activity.binding.weightValue.text = java.lang.String.format(Locale.US, "%s%s", weightStr, activity.unit)
        // An empty weight still renders as the bare unit text, and save stays disabled whatever
        // the nickname holds.
        if (TextUtils.isEmpty(weightStr)) {
            activity.binding.saveBtn.isEnabled = false
        } else {
            activity.binding.saveBtn.isEnabled = !TextUtils.isEmpty(activity.binding.nicknameValue.text.toString())
        }
    }
}
