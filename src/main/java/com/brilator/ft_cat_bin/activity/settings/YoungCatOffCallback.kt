/*
 * Handles the result of turning the young-cat setting off. It uses code 200 as success, unlike the
 * 0 checked by the task callbacks.
 */
package com.brilator.ft_cat_bin.activity.settings

import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class YoungCatOffCallback(private val fragment: CatBinSettingsFragment) :
    Function2<Int, String, Unit> {
    override fun invoke(code: Int, msg: String) {
        // On failure a toast is shown and the switch is left as it was. On success the switch is
        // unselected and its tag is set to 0.
        if (code != 200){
            showToast(Res.string(R.string.set_properties_failed))
        }else{
            // 设置成功
            fragment.binding?.youngCatSwitch?.isSelected = false
            fragment.binding?.youngCatSwitch?.tag = 0
        }
    }
}
