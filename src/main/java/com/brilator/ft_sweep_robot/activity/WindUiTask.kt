/*
 * Finishes a suction change on the UI side. On 200 it checks the radio button whose id was
 * captured at construction and shows a success toast. On failure it calls updateCleanParameter and
 * shows a failure toast unless AliError intercepts the code.
 */
package com.brilator.ft_sweep_robot.activity

import android.view.View
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

/** 吸力改变回调 成功更新ui, 失败重新获取属性*/
internal class WindUiTask(
    private val loadingView: View,
    private val code: Int,
    private val activity: MapActivity,
    private val rbId: Int
) : () -> Unit {
    override fun invoke() {
        loadingView.visibility = View.GONE
        when (code) {
            200 -> {
                // The selection is applied only after success, so a rejected change never marks
                // rbId as checked.
                activity.cleanParaFragment?.setCheckedWindId(rbId)
                showToast(Res.string(R.string.set_properties_success))
            }
            else -> {
                activity.updateCleanParameter()
                if (!AliError.interceptAliError(code)) {
                    showToast(Res.string(R.string.set_properties_failed))
                }
            }
        }
    }
}
