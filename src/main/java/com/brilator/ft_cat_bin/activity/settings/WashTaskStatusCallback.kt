/*
 * Applies the result of a request that turns the trash-can wash alarm on or off to the settings
 * fragment. Code 0 counts as success: it calls setBeep, writes the active or inactive status into
 * washAlarmDTO, and sets the wash switch's tag and selection to match enableTask. Any other code
 * leaves washAlarmDTO unchanged and sets the switch opposite to the request.
 */
package com.brilator.ft_cat_bin.activity.settings

import android.view.View
import com.brilator.ft_common.data.model.cat.CleanWorkStatus

private class WashTaskStatusCallback(
    private val code: Int,
    private val fragment: CatBinSettingsFragment,
    private val enableTask: Boolean
) : Function0<Unit> {
    override fun invoke() {
        if (code == 0){
            // 修改成功
            fragment.vm.setBeep()

            if (enableTask){
                fragment.washAlarmDTO?.status = CleanWorkStatus.StateActive.rawValue
                fragment.binding?.trashCanWashAlarmSwitch?.tag = CatBinSettingsFragment.ALARM_SETTINGS_STATUS_EDITED
                fragment.binding?.trashCanWashAlarmSwitch?.isSelected = true
            }else{
                fragment.washAlarmDTO?.status = CleanWorkStatus.StateInactive.rawValue
                fragment.binding?.trashCanWashAlarmSwitch?.tag = CatBinSettingsFragment.ALARM_SETTINGS_STATUS_NORMAL
                fragment.binding?.trashCanWashAlarmSwitch?.isSelected = false
            }

            // The description box is shown only when a wash alarm DTO exists. If it is null, the
            // status write above was skipped and the box is hidden.
            if (fragment.washAlarmDTO == null){
                fragment.binding?.trashCanWashDescBox?.visibility = View.GONE
            }else{
                fragment.binding?.trashCanWashDescBox?.visibility = View.VISIBLE
            }
        }else{
            // 修改失败
            if (enableTask){
                // A failed enable turns the switch back off with the normal tag, and a failed
                // disable turns it back on with the edited tag.
                fragment.binding?.trashCanWashAlarmSwitch?.tag = CatBinSettingsFragment.ALARM_SETTINGS_STATUS_NORMAL
                fragment.binding?.trashCanWashAlarmSwitch?.isSelected = false
            }else{
                fragment.binding?.trashCanWashAlarmSwitch?.tag = CatBinSettingsFragment.ALARM_SETTINGS_STATUS_EDITED
                fragment.binding?.trashCanWashAlarmSwitch?.isSelected = true
            }
        }
    }
}
