/*
 * Applies the result of a request that turns the trash-can clean alarm on or off to the settings
 * fragment. On code 0 it calls the view model's setBeep, stores the new status in the fragment's
 * alarm DTO, and sets the switch's tag and selection to match enableTask. On any other code it
 * leaves the DTO unchanged and puts the switch in the state opposite the one requested.
 */
package com.brilator.ft_cat_bin.activity.settings

import android.view.View
import com.brilator.ft_common.data.model.cat.CleanWorkStatus

private class CleanTaskStatusCallback(private val code: Int, private val fragment: CatBinSettingsFragment, private val enableTask: Boolean) : Function0<Unit> {
    override fun invoke() {
        // Here success is code 0, not the 200 checked in YoungCatOffCallback.
        if (code == 0){
            fragment.vm.setBeep()
            if (enableTask){
                fragment.trashBinCleanAlarmDto?.status = CleanWorkStatus.StateActive.rawValue
                fragment.binding?.trashCanCleanAlarmSwitch?.tag = CatBinSettingsFragment.ALARM_SETTINGS_STATUS_EDITED
                fragment.binding?.trashCanCleanAlarmSwitch?.isSelected = true
            }else{
                fragment.trashBinCleanAlarmDto?.status = CleanWorkStatus.StateInactive.rawValue
                fragment.binding?.trashCanCleanAlarmSwitch?.tag = CatBinSettingsFragment.ALARM_SETTINGS_STATUS_NORMAL
                fragment.binding?.trashCanCleanAlarmSwitch?.isSelected = false
            }

            // This check runs after the status write, so with a null DTO the write is skipped and
            // the description box is hidden, even though the switch was still changed.
            if (fragment.trashBinCleanAlarmDto == null){
                fragment.binding?.trashCanCleanDescBox?.visibility = View.GONE
            }else{
                fragment.binding?.trashCanCleanDescBox?.visibility = View.VISIBLE
            }
        }else{
            // Failure reverts the switch: a failed enable leaves it unselected with the normal
            // tag, and a failed disable leaves it selected with the edited tag.
            if (enableTask){
                fragment.binding?.trashCanCleanAlarmSwitch?.tag = CatBinSettingsFragment.ALARM_SETTINGS_STATUS_NORMAL
                fragment.binding?.trashCanCleanAlarmSwitch?.isSelected = false
            }else{
                fragment.binding?.trashCanCleanAlarmSwitch?.tag = CatBinSettingsFragment.ALARM_SETTINGS_STATUS_EDITED
                fragment.binding?.trashCanCleanAlarmSwitch?.isSelected = true
            }
        }
    }
}
