package com.brilator.ft_cat_bin.activity.settings

import android.view.View
import com.brilator.ft_cat_bin.databinding.CatBinSettingsLayoutBinding
import com.brilator.ft_cat_bin.vm.CatBinCleanTaskVm
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.cat.AlarmCycleUnit
import com.brilator.ft_common.data.model.cat.CleanAlarmDTO
import com.brilator.ft_common.data.model.cat.CleanTaskType
import com.brilator.ft_common.data.model.cat.CleanWorkStatus
import com.brilator.ft_common.data.model.cat.RepeatMode
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class CatBinSettingsFragment : VisibilityFragment() {
    private lateinit var vm: CatBinCleanTaskVm
    private var binding: CatBinSettingsLayoutBinding? = null
    private var cleanAlarmDTO: CleanAlarmDTO? = null
    private var buyLitterAlarmDTO: CleanAlarmDTO? = null

    private fun setTaskStatus(enableTask: Boolean, alarmType: Int) {
        // Any alarmType other than 1 is treated as the buy-litter reminder.
        val targetType = if (alarmType == 1) CleanTaskType.CatBinClean.rawValue else CleanTaskType.BuyCatLitter.rawValue
        val dtoData = if (alarmType == 1) cleanAlarmDTO else buyLitterAlarmDTO
        // Without a loaded DTO, notice time and cycle are sent as 0; the cycle unit is always
        // days.
        vm.createOrModifyTask(curDevice()?.deviceName ?: "",
            enableTask, targetType,
            dtoData?.notice_time ?: 0, dtoData?.cycle
                ?: 0, AlarmCycleUnit.Day.rawValue
        ) { errCode, msg ->
            if (errCode == 0) {
                vm.setBeep()
                checkOrUncheckAlarm(enableTask, alarmType)
            } else {
                // On failure the switch is reverted: a failed enable leaves it unchecked, a failed
                // disable leaves it checked.
                if (enableTask) {
                    onSwitchSetError(alarmType, false)
                    JHError.interceptJHError(errCode)
                } else {
                    onSwitchSetError(alarmType, true)
                    // The fallback toast appears only when interceptJHError reports it did not
                    // handle the code.
                    if (!JHError.interceptJHError(errCode)) {
                        showToast(Res.string(R.string.disable_alarm_failed))
                    }
                }
            }
        }
    }

    private fun onSwitchSetError(
        alarmType: Int,
        checked: Boolean
    ) {
        if (alarmType == 1) {
            // The tag mirrors isSelected as 1 or 0.
            binding?.sandCleanAlarmSwitch?.tag = if (checked) 1 else 0
            binding?.sandCleanAlarmSwitch?.isSelected = checked
        } else {
            binding?.buyCatLitterReminderSwitch?.tag = if (checked) 1 else 0
            binding?.buyCatLitterReminderSwitch?.isSelected = checked
        }
    }

    private fun checkOrUncheckAlarm(checked: Boolean, alarmType: Int) {
        if (checked) {
            if (alarmType == 1) {
                binding?.cleanAlarmDescBox?.visibility = View.VISIBLE
                cleanAlarmDTO?.status = CleanWorkStatus.StateActive.rawValue
                binding?.sandCleanAlarmSwitch?.tag = 1
                binding?.sandCleanAlarmSwitch?.isSelected = true
            } else {
                binding?.buyCatLitterReminderDescBox?.visibility = View.VISIBLE
                buyLitterAlarmDTO?.status = CleanWorkStatus.StateActive.rawValue
                binding?.buyCatLitterReminderSwitch?.tag = 1
                binding?.buyCatLitterReminderSwitch?.isSelected = true
            }
        } else {
            if (alarmType == 1) {
                cleanAlarmDTO?.status = CleanWorkStatus.StateInactive.rawValue
                binding?.sandCleanAlarmSwitch?.tag = 0
                binding?.sandCleanAlarmSwitch?.isSelected = false
            } else {
                buyLitterAlarmDTO?.status = CleanWorkStatus.StateInactive.rawValue
                binding?.buyCatLitterReminderSwitch?.tag = 0
                binding?.buyCatLitterReminderSwitch?.isSelected = false
            }
        }
        // The description box stays hidden while no DTO exists, even when the switch was just
        // turned on.
        if (alarmType == 1) {
            if (cleanAlarmDTO == null) {
                binding?.cleanAlarmDescBox?.visibility = View.GONE
            }
        } else {
            if (buyLitterAlarmDTO == null) {
                binding?.buyCatLitterReminderDescBox?.visibility = View.GONE
            }
        }
    }

    // The digits of period form a day mask; each '1' selects the weekday at that index.
    private fun getRepeatStr(
        repeatModeArray: Array<String>,
        weekArray: List<String>,
        period: String
    ): String {
        // Removes every non-digit so separators don't affect the mode comparisons or the per-digit
        // parse below.
        val value: String? = "[\\D]".toRegex().replace(period, "")
        if (value == RepeatMode.Once.rawValue) {
            return repeatModeArray[0]
        }
        if (value == RepeatMode.Weekday.rawValue) {
            return Res.string(R.string.workday)
        }
        if (value == RepeatMode.Weekend.rawValue) {
            return repeatModeArray[3]
        }
        if (value == RepeatMode.Week.rawValue) {
            return repeatModeArray[1]
        }
        // Each remaining digit maps to the weekday at its index; only a digit equal to 1 selects
        // it. For "1010000" this yields weekArray[0] and weekArray[2], joined with ",".
        return value?.toCharArray()
            ?.map { it.toString().toInt() }?.mapIndexed { index, c ->
                return@mapIndexed if (c == 1) weekArray[index] else null
            }?.filterNotNull()?.joinToString(",") ?: ""
    }

    override fun onVisibleFirst() {
        super.onVisibleFirst()
        loadData()
    }

    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
        // Later visibility refreshes only the property, not the tasks.
        setProperty(curDevice()?.catProperty)
    }

    private fun loadData() {
        setProperty(curDevice()?.catProperty)
        // Tasks are fetched only for owned devices; no current device counts as not owned.
        if ((curDevice()?.owned ?: 0) == 1) {
            getCatBinCleanTask()
            getBuyLitterTask()
            getTrashCanCleanTask()
            getWashTask()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Views are reached through the nullable binding, so callbacks arriving after this point
        // change nothing on screen.
        binding = null
    }
}
