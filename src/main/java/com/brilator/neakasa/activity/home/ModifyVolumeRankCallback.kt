/*
 * Handles the result of changing the volume rank: success shows a toast, while failure makes
 * MapActivity redraw its clean parameters and toasts only when AliError.interceptAliError returns
 * false.
 */
package com.brilator.neakasa.activity.home

import android.view.View
import com.brilator.neakasa.R
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.data.http.DeviceCtrl
import com.brilator.neakasa.data.http.showToast
import com.brilator.neakasa.util.multi_language.Res

class ModifyVolumeRankCallback(
    private val loadingView: View,
    private val activity: MapActivity
) :
    Function2<Int, String, Unit> {
    override fun invoke(code: Int, msg: String) {
        // Hidden before the branch so the loading view goes away on both success and failure.
        loadingView.visibility = View.GONE
        if (code == 200) {
            DeviceCtrl.get().property
            showToast(Res.string(R.string.modify_volume_rank_success))
        } else {
            //还原之前的选择
            activity.updateCleanParameter()
            if (!AliError.interceptAliError(code)) {
                showToast(Res.string(R.string.modify_volume_rank_failed))
            }
        }
    }
}
