package com.brilator.ft_cat_bin.activity.settings

import com.brilator.ft_cat_bin.activity.AlarmType
import com.brilator.ft_cat_bin.databinding.CatBinSettingsLayoutBinding
import com.brilator.ft_common.data.model.cat.CleanAlarmDTO
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.SecurityCheckDialog
import com.brilator.ft_common.util.date_version.DateFactory

class CatBinSettingsFragment : VisibilityFragment() {
    companion object {
        /**
         * These values are kept in each switch's tag, and the click handlers branch on them.
         */
        const val ALARM_SETTINGS_STATUS_NORMAL = 0
        const val ALARM_SETTINGS_STATUS_EDITED = 1
    }

    private var binding: CatBinSettingsLayoutBinding? = null
    /**
     * A null DTO counts as no alarm set, so tapping that switch opens the settings page instead of
     * enabling the alarm.
     */
    private var cleanAlarmDTO: CleanAlarmDTO? = null
    private var trashBinCleanAlarmDto: CleanAlarmDTO? = null
    private var buyLitterAlarmDTO: CleanAlarmDTO? = null
    private var washAlarmDTO: CleanAlarmDTO? = null

    // Wires up the alarm switches, their description boxes and the last-time update labels
    private fun setListener() {
        //沙盒清理提醒
        binding?.sandCleanAlarmSwitch?.tag = ALARM_SETTINGS_STATUS_NORMAL
        binding?.sandCleanAlarmSwitch?.isSelected = false
        binding?.sandCleanAlarmSwitch?.setOnClickListener { bt ->
            if (isDoubleClick(bt)) {
                return@setOnClickListener
            }
            // A missing or non-Int tag is read as NORMAL, so a switch whose tag was never set
            // still takes the enable path.
            val status = bt.tag as? Int ?: ALARM_SETTINGS_STATUS_NORMAL
            // The switch is cleared first. Only the EDITED branch selects it again here, so in the
            // NORMAL branch it stays unselected whether settings open or the task is enabled.
            binding?.sandCleanAlarmSwitch?.isSelected = false
            when (status) {
                ALARM_SETTINGS_STATUS_NORMAL -> {
                    if (cleanAlarmDTO != null) { //判断是否有设置
                        // When dataSum gives exactly 2, the switch opens the settings page instead
                        // of enabling the alarm, the same as when no DTO exists.
                        if (dataSum(cleanAlarmDTO!!) == 2) { //判断设置是否完善
                            goToCleanAlarmSettings(AlarmType.SandBoxCleanAlarm.raw)
                            return@setOnClickListener
                        }
                    } else {
                        goToCleanAlarmSettings(AlarmType.SandBoxCleanAlarm.raw)
                        return@setOnClickListener
                    }
                    // This is reached only with a non-null DTO whose dataSum is not 2.
                    setTaskStatus(true, AlarmType.SandBoxCleanAlarm.raw)
                }

                ALARM_SETTINGS_STATUS_EDITED -> {
                    binding?.sandCleanAlarmSwitch?.isSelected = true
                    setTaskStatus(false, AlarmType.SandBoxCleanAlarm.raw)
                }
            }
        }
        // The description box always opens the settings page, whatever the switch state.
        binding?.sandCleanDescBox?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            goToCleanAlarmSettings(AlarmType.SandBoxCleanAlarm.raw)
        }
        //购买猫砂提醒
        binding?.buyCatLitterReminderSwitch?.tag = ALARM_SETTINGS_STATUS_NORMAL
        binding?.buyCatLitterReminderSwitch?.isSelected = false
        binding?.buyCatLitterReminderSwitch?.setOnClickListener { bt ->
            if (isDoubleClick(bt)) {
                return@setOnClickListener
            }
            val status = bt.tag as? Int ?: ALARM_SETTINGS_STATUS_NORMAL
            binding?.buyCatLitterReminderSwitch?.isSelected = false
            when (status) {
                ALARM_SETTINGS_STATUS_NORMAL -> {
                    if (buyLitterAlarmDTO != null) { //判断是否有设置
                        if (dataSum(buyLitterAlarmDTO!!) == 2) { //判断设置是否完善
                            goToCleanAlarmSettings(AlarmType.BuyCatLitterAlarm.raw)
                            return@setOnClickListener
                        }
                    } else {
                        goToCleanAlarmSettings(AlarmType.BuyCatLitterAlarm.raw)
                        return@setOnClickListener
                    }
                    setTaskStatus(true, AlarmType.BuyCatLitterAlarm.raw)
                }

                ALARM_SETTINGS_STATUS_EDITED -> {
                    binding?.buyCatLitterReminderSwitch?.isSelected = true
                    setTaskStatus(false, AlarmType.BuyCatLitterAlarm.raw)
                }
            }
        }
        binding?.buyCatLitterReminderDescBox?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            goToCleanAlarmSettings(AlarmType.BuyCatLitterAlarm.raw)
        }

        binding?.popBtn?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            // The positive button has no listener and the dialog dismisses itself, so it only
            // shows information.
            val dialog = SecurityCheckDialog.Builder(this@CatBinSettingsFragment.requireContext())
                .setTitle(com.brilator.ft_resources.R.string.security_range_check)
                .setMessage(com.brilator.ft_resources.R.string.security_range_check_pop_msg)
                .setImageRes(com.brilator.ft_resources.R.drawable.cat_scan_avoid_tips)
                .setPositiveButton(com.brilator.ft_resources.R.string.knew_it, null)
                .setAutoDismiss(true)
                .create()
            dialog.show()
        }
        //便便盆清理提醒
        binding?.trashCanCleanAlarmSwitch?.tag = ALARM_SETTINGS_STATUS_NORMAL
        binding?.trashCanCleanAlarmSwitch?.isSelected = false
        binding?.trashCanCleanAlarmSwitch?.setOnClickListener { v ->
            if (isDoubleClick(v)) {
                return@setOnClickListener
            }
            val status = v.tag as? Int ?: ALARM_SETTINGS_STATUS_NORMAL
            binding?.trashCanCleanAlarmSwitch?.isSelected = false
            when (status) {
                ALARM_SETTINGS_STATUS_NORMAL -> {
                    if (trashBinCleanAlarmDto != null) {
                        if (dataSum(trashBinCleanAlarmDto!!) == 2) {
                            // The waste bin alarms use the no-argument goToCleanAlarmSettings and
                            // setCleanTaskStatus calls, not the AlarmType-keyed ones used above.
                            goToCleanAlarmSettings()
                            return@setOnClickListener
                        }
                    } else {
                        goToCleanAlarmSettings()
                        return@setOnClickListener
                    }
                    setCleanTaskStatus(true)
                }

                ALARM_SETTINGS_STATUS_EDITED -> {
                    // This branch sets the tag back to NORMAL itself, so the next tap takes the
                    // enable path even if nothing else updates the tag.
                    v.tag = ALARM_SETTINGS_STATUS_NORMAL
                    binding?.trashCanCleanAlarmSwitch?.isSelected = true
                    setCleanTaskStatus(false)
                }
            }
        }
        binding?.trashCanCleanDescBox?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            goToCleanAlarmSettings()
        }
        //便便盆清洗提醒
        binding?.trashCanWashAlarmSwitch?.tag = ALARM_SETTINGS_STATUS_NORMAL
        binding?.trashCanWashAlarmSwitch?.isSelected = false
        binding?.trashCanWashAlarmSwitch?.setOnClickListener { v ->
            if (isDoubleClick(v)) {
                return@setOnClickListener
            }
            val status = v.tag as? Int ?: ALARM_SETTINGS_STATUS_NORMAL
            binding?.trashCanWashAlarmSwitch?.isSelected = false
            when (status) {
                ALARM_SETTINGS_STATUS_NORMAL -> {
                    if (washAlarmDTO != null) {
                        if (dataSum(washAlarmDTO!!) == 2) {
                            goToWashAlarmSettings()
                            return@setOnClickListener
                        }
                    } else {
                        goToWashAlarmSettings()
                        return@setOnClickListener
                    }
                    setWashTaskStatus(true)
                }

                ALARM_SETTINGS_STATUS_EDITED -> {
                    v.tag = ALARM_SETTINGS_STATUS_NORMAL
                    binding?.trashCanWashAlarmSwitch?.isSelected = true
                    setWashTaskStatus(false)
                }
            }
        }
        binding?.trashCanWashDescBox?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            goToWashAlarmSettings()
        }

        // 更新上次猫砂清理时间
        binding?.updateLastEmptyTime?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            // The time stored is the moment of the tap, under the field name passed here.
            updateLastTime("lastWasteCleanTime", DateFactory.curTimestamp)
        }
        // 更新上次猫砂清洗时间
        binding?.updateLastWashTime?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            updateLastTime("lastWasteWashTime", DateFactory.curTimestamp)
        }
    }

}
