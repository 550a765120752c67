package com.brilator.ft_cat_bin.activity.settings

import androidx.core.view.isVisible
import com.brilator.ft_cat_bin.databinding.CatBinSettingsLayoutBinding
import com.brilator.ft_cat_bin.vm.CatBinCleanTaskVm
import com.brilator.ft_common.data.global.GlobalFunc
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.model.cat.CleanAlarmDTO
import com.brilator.ft_common.data.model.cat.CleanTaskType
import com.brilator.ft_common.data.model.cat.CleanWorkStatus
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.CatLoadingDialog
import com.brilator.ft_common.util.date_version.DateFactory
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class CatBinSettingsFragment : VisibilityFragment() {
    private var parent: CatSettings? = null

    private var binding: CatBinSettingsLayoutBinding? = null

    private lateinit var vm: CatBinCleanTaskVm
    private lateinit var workingDialog: CatLoadingDialog

    /**
     * binding is null once the view is gone, and every ?. call then skips its update.
     */
    private fun setShowAlarmDetail(alarmDto: CleanAlarmDTO?) {
        // A dataSum of 2 is handled like a missing task: the details are hidden and the switch is
        // shown off.
        if (alarmDto == null || dataSum(alarmDto) == 2) {
            binding?.cleanAlarmDescBox?.isVisible = false

            binding?.sandCleanAlarmSwitch?.isSelected = false
            // The tag mirrors isSelected, with 0 for off and 1 for on, so both are always set
            // together.
            binding?.sandCleanAlarmSwitch?.tag = 0
        } else {
            binding?.cleanAlarmDescBox?.isVisible = true
            // notice_time is split into hour and minute, and leftover seconds are dropped. For
            // example, 30600 gives hour 8 and minute 30.
            val hour = alarmDto.notice_time / 3600
            val min = alarmDto.notice_time % 3600 / 60
            // a missing 12-hour flag counts as 0, i.e. 24-hour display
            val is24 = (curDevice()?.getCatProperty()?.is12HourFormat()?.value ?: 0) == 0
            val timeStr = GlobalFunc.getFormatAPMTimeStr(hour, min,is24)
            val cycle = String.format(Res.string(R.string.every_x_day), alarmDto.cycle)
            binding?.sandCleanDescTitle?.text = String.format("%s | %s", timeStr, cycle)
            if (alarmDto.next_time != null) {
                val nextTime = alarmDto.next_time!!.toLong()
                val monthDayStr = DateFactory.getTimestampMonthDayStr(nextTime)
                // The split expects "hour:minute" with two numeric parts; otherwise the indexing
                // or toInt throws.
                val hourMin = DateFactory.getTimestampHourMinStr(nextTime).split(":")
                val timeHm = GlobalFunc.getFormatAPMTimeStr(hourMin[0].toInt(), hourMin[1].toInt(),is24)
                binding?.nextCleanTitle?.text = String.format("%s：%s %s", Res.string(R.string.next_alarm_time), monthDayStr, timeHm)
            } else {
                binding?.nextCleanTitle?.text = ""
            }

            // Only StateInactive shows the switch off; every other status shows it on.
            if (alarmDto.status == CleanWorkStatus.StateInactive.rawValue) {
                binding?.sandCleanAlarmSwitch?.isSelected = false
                binding?.sandCleanAlarmSwitch?.tag = 0
            } else {
                binding?.sandCleanAlarmSwitch?.isSelected = true
                binding?.sandCleanAlarmSwitch?.tag = 1
            }
        }
    }


    private fun getCatBinCleanTask() {
        // The dialog is shown before the request is sent, so it covers the whole round trip.
        parent?.handler?.runOnUi{
            workingDialog.show()
        }

        vm.getTask(curDevice()?.deviceName ?: "", CleanTaskType.CatBinClean.rawValue){ requestId, body ->
            parent?.handler?.runOnUi{
                workingDialog.dismiss()
                // The dialog is dismissed for every result, but only requestId 0 updates the view.
                // A failed request leaves the previous display in place.
                if (requestId == 0) {
                    setShowAlarmDetail(body)
                }
            }
        }
    }

    private fun setShowBuyLitterAlarmDetail(alarmDto: CleanAlarmDTO?) {
        if (alarmDto == null || dataSum(alarmDto) == 2) {
            binding?.buyCatLitterReminderDescBox?.isVisible = false

            binding?.buyCatLitterReminderSwitch?.isSelected = false
            binding?.buyCatLitterReminderSwitch?.tag = 0
        } else {
            binding?.buyCatLitterReminderDescBox?.isVisible = true
            // This uses the same time decoding as setShowAlarmDetail, so the two should change
            // together.
            val hour = alarmDto.notice_time / 3600
            val min = alarmDto.notice_time % 3600 / 60
            // a missing 12-hour flag counts as 0, i.e. 24-hour display
            val is24 = (curDevice()?.getCatProperty()?.is12HourFormat()?.value ?: 0) == 0
            val timeStr = GlobalFunc.getFormatAPMTimeStr(
                hour,
                min,
                is24
            )
            val cycle = String.format(Res.string(R.string.every_x_day), alarmDto.cycle)
            binding?.buyCatLitterReminderDescTitle?.text = String.format("%s | %s", timeStr, cycle)
            if (alarmDto.next_time != null) {
                val nextTime = alarmDto.next_time!!.toLong()
                val monthDayStr = DateFactory.getTimestampMonthDayStr(nextTime)
                val hourMin = DateFactory.getTimestampHourMinStr(nextTime).split(":")
                val timeHm = GlobalFunc.getFormatAPMTimeStr(
                    hourMin[0].toInt(), hourMin[1].toInt(),
                    is24
                )
                binding?.nextBuyCatLitterReminderTitle?.text = String.format("%s：%s %s", Res.string(R.string.next_alarm_time), monthDayStr, timeHm)
            } else {
                binding?.nextBuyCatLitterReminderTitle?.text = ""
            }

            if (alarmDto.status == CleanWorkStatus.StateInactive.rawValue) {
                binding?.buyCatLitterReminderSwitch?.isSelected = false
                binding?.buyCatLitterReminderSwitch?.tag = 0
            } else {
                binding?.buyCatLitterReminderSwitch?.isSelected = true
                binding?.buyCatLitterReminderSwitch?.tag = 1
            }
        }
    }


    private fun getBuyLitterTask() {
        // Unlike getCatBinCleanTask, this request shows no loading dialog.
        vm.getTask(curDevice()?.deviceName ?: "", CleanTaskType.BuyCatLitter.rawValue){ requestId, body ->
            parent?.handler?.runOnUi{
                if (requestId == 0) {
                    setShowBuyLitterAlarmDetail(body)
                }
            }
        }
    }
}
