package com.brilator.ft_cat_bin.activity.settings

import android.content.Context
import android.view.View
import com.brilator.ft_cat_bin.databinding.CatBinSettingsLayoutBinding
import com.brilator.ft_cat_bin.vm.CatBinCleanTaskVm
import com.brilator.ft_common.data.global.GlobalFunc
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.model.cat.AlarmCycleUnit
import com.brilator.ft_common.data.model.cat.CleanAlarmDTO
import com.brilator.ft_common.data.model.cat.CleanTaskType
import com.brilator.ft_common.data.model.cat.CleanWorkStatus
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.CatLoadingDialog
import com.brilator.ft_common.util.date_version.DateFactory
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

/**
 * Settings screen for the trash can clean and wash tasks. Results come back through the host's
 * handler so views are only touched on the UI thread.
 */
class CatBinSettingsFragment : VisibilityFragment() {
    private var binding: CatBinSettingsLayoutBinding? = null

    private var parent : CatSettings? = null

    private var trashBinCleanAlarmDto : CleanAlarmDTO? = null

    private var washAlarmDTO : CleanAlarmDTO? = null

    lateinit var vm : CatBinCleanTaskVm

    lateinit var workingDialog : CatLoadingDialog

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // parent stays null unless the host is a CatSettings, and then every task callback is
        // dropped.
        if (context is CatSettings){
            parent = context
        }
    }

    private fun setWashAlarmDetail(alarmDto : CleanAlarmDTO?){
        binding?.lastWashTime?.text = Res.string(R.string.last_wash_time)
        // A null DTO, or one where dataSum gives 2, hides the detail box and shows the switch off.
        if(alarmDto != null && dataSum(alarmDto) != 2){
            binding?.trashCanWashDescBox?.visibility = View.VISIBLE
            // notice_time is seconds into the day, e.g. 27000 gives 7 h and 30 min.
            val hour = alarmDto.notice_time / 3600
            val minutes = alarmDto.notice_time % 3600 / 60
            val curDevice = curDevice()
            // A missing setting counts as the 24-hour format
            val is24Hour = (curDevice?.catProperty?.is12HourFormat()?.value ?: 0) == 0
            val time = GlobalFunc.getFormatAPMTimeStr(hour, minutes, is24Hour)
            val day = String.format(Res.string(R.string.every_x_day), alarmDto.cycle)
            binding?.trashCanWashDescTitle?.text = String.format("%s | %s", time, day)
            if(alarmDto.next_time != null){
                val nextTimestamp = alarmDto.next_time!!.toLong()
                val nextTime = DateFactory.getTimestampMonthDayStr(nextTimestamp)
                // Splitting on ":" expects an hour:minute string, which is then reformatted in the
                // chosen 12/24-hour style.
                val timeArr = DateFactory.getTimestampHourMinStr(nextTimestamp).split(":")
                val nextAlarmTime = GlobalFunc.getFormatAPMTimeStr(timeArr[0].toInt(), timeArr[1].toInt(), is24Hour)
                binding?.nextWashTitle?.text = String.format("%s：%s %s", Res.string(R.string.next_alarm_time), nextTime, nextAlarmTime)
            }else{
                binding?.nextWashTitle?.text = ""
            }
            if(alarmDto.status == CleanWorkStatus.StateInactive.rawValue){
                binding?.trashCanWashAlarmSwitch?.isSelected = false
                // The tag mirrors isSelected as 0 or 1.
                binding?.trashCanWashAlarmSwitch?.tag = 0
            }else{
                binding?.trashCanWashAlarmSwitch?.isSelected = true
                binding?.trashCanWashAlarmSwitch?.tag = 1
            }
        }else{
            binding?.trashCanWashDescBox?.visibility = View.GONE
            binding?.trashCanWashAlarmSwitch?.isSelected = false
            binding?.trashCanWashAlarmSwitch?.tag = 0
        }
    }

    private fun getTrashCanCleanTask(){
        workingDialog.show()
        vm.getTask(curDevice()?.deviceName?:"", CleanTaskType.TrashCanClean.rawValue){
            _, dto : CleanAlarmDTO? ->  parent?.handler?.runOnUi {
                workingDialog.dismiss()
                trashBinCleanAlarmDto = dto
                // The switch is on only when status is 1.
                binding?.trashCanSwitch?.isSelected = (dto != null && dto.status == 1)
            }
        }
    }

    private fun getWashTask(){
        vm.getTask(curDevice()?.deviceName?:"", CleanTaskType.TrashCanWash.rawValue){
            _, dto : CleanAlarmDTO? ->  parent?.handler?.runOnUi {
                washAlarmDTO = dto
                setWashAlarmDetail(washAlarmDTO)
            }
        }
    }

    private fun setCleanTaskStatus(enableTask : Boolean){
        // Only the enabled flag changes; time and cycle are resent from the loaded task, or 0 if
        // none was loaded, always in days.
        vm.createOrModifyTask(curDevice()?.deviceName?:"",
                enableTask,
                CleanTaskType.TrashCanClean.rawValue,
                trashBinCleanAlarmDto?.notice_time?:0,
                trashBinCleanAlarmDto?.cycle?:0,
                AlarmCycleUnit.Day.rawValue){
            _, _ : String -> parent?.handler?.runOnUi {
                // Reload the task so the switch shows the stored state
                getTrashCanCleanTask()
            }
        }
    }

    private fun setWashTaskStatus(enableTask : Boolean){
        vm.createOrModifyTask(curDevice()?.deviceName?:"",
                enableTask,
                CleanTaskType.TrashCanWash.rawValue,
                washAlarmDTO?.notice_time?:0,
                washAlarmDTO?.cycle?:0,
                AlarmCycleUnit.Day.rawValue){
            _, _ : String -> parent?.handler?.runOnUi {
                // Reload the task so the switch shows the stored state
                getWashTask()
            }
        }
    }
}
