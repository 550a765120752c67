/*
 * Applies the result of a clean-alarm request to CatSandActivity. It is a no-argument function, so
 * it can run later with the code and DTO captured when it was built.
 */
package com.brilator.ft_cat_bin.activity

import android.view.View
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.model.cat.CleanAlarmDTO

internal class AlarmCallback(
    private val activity: CatSandActivity,
    private val code: Int,
    private val dto: CleanAlarmDTO
) : () -> Unit {
    override fun invoke() {
        activity.workingDialog.dismiss()
        // Any nonzero code turns the alarm off in the UI, with tag 0 and isSelected false kept in
        // step, and passes the code to JHError.
        if (code == 0) {
            activity.cleanAlarmDTO = dto
            activity.setShowAlarmDetail(dto)
        } else {
            activity.binding.cleanAlarmDescBox.visibility = View.GONE
            activity.binding.sandCleanAlarmSwitch.tag = 0
            activity.binding.sandCleanAlarmSwitch.isSelected = false
            JHError.interceptJHError(code)
        }
    }
}
