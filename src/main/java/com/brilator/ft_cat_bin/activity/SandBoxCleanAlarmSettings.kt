/*
 * Activity that sets the time of day and the repeat cycle in days for a reminder, either a litter
 * box cleaning alarm or a litter purchase reminder, chosen by the "AlarmType" extra. handleIntent
 * fills in an existing CleanAlarmDTO from the "data" extra. The two pickers then update alarmTime
 * and alarmFreq. Once both hold values, a confirmation sets isTimeAndCycleSet, which colors and
 * enables the Save menu item. Saving calls createOrModifyTask on the view model; on success the
 * activity returns a new DTO and the alarm type with RESULT_OK. Leaving with values set first asks
 * whether to save.
 */
package com.brilator.ft_cat_bin.activity

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import com.brilator.ft_cat_bin.databinding.CatSandCleanAlarmLayoutBinding
import com.brilator.ft_cat_bin.vm.CatBinCleanTaskVm
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.GlobalFunc
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.cat.AlarmCycleUnit
import com.brilator.ft_common.data.model.cat.CleanAlarmDTO
import com.brilator.ft_common.data.model.cat.CleanTaskType
import com.brilator.ft_common.data.model.cat.CleanWorkStatus
import com.brilator.ft_common.ui.customize.CatLoadingDialog
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.SingleValuePicker
import com.brilator.ft_common.ui.customize.TimePicker
import com.brilator.ft_common.util.date_version.DateFactory
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable

class SandBoxCleanAlarmSettings : BaseActivity(), TextReplaceable, Toggleable {
    private lateinit var binding: CatSandCleanAlarmLayoutBinding
    private lateinit var vm: CatBinCleanTaskVm
    private var alarmType: Int = AlarmType.SandBoxCleanAlarm.raw

    /**
     * Seconds after midnight, or -1 until loaded or picked; for example 21:30 is stored as 77400.
     */
    private var alarmTime: Int = -1
    /**
     * Repeat cycle in days, limited to 1..30 by the picker, or -1 until loaded or picked.
     */
    private var alarmFreq: Int = -1
    /**
     * Set to true only when a picker is confirmed while the other value is already set, and never
     * reset; it gates the Save item and the unsaved-changes dialog.
     */
    private var isTimeAndCycleSet = false
    /**
     * Holds the DTO accepted by handleIntent; DTOs skipped by the dataSum check are not stored.
     */
    private var cleanAlarmDTO: CleanAlarmDTO? = null

    private lateinit var workingDialog: CatLoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CatSandCleanAlarmLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Shown while the save request runs and dismissed in its callback.
        workingDialog = CatLoadingDialog(this)
        workingDialog.setAlertMsg(com.brilator.ft_resources.R.string.commit)
        vm = ViewModelProvider(this).get(CatBinCleanTaskVm::class.java)
        // A missing extra falls back to the cleaning alarm; any other value is treated as the
        // litter purchase reminder.
        alarmType = intent.getIntExtra("AlarmType", AlarmType.SandBoxCleanAlarm.raw)
        if (alarmType == AlarmType.SandBoxCleanAlarm.raw) {
            binding.toolbar.title = Res.string(com.brilator.ft_resources.R.string.cat_bin_clean_alarm)
        } else {
            binding.toolbar.title = Res.string(com.brilator.ft_resources.R.string.buy_cat_litter_reminder)
        }
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) {
                return@setNavigationOnClickListener
            }
            // Choosing Save here runs modifyCleanTask, which closes the screen only if the request
            // succeeds.
            if (isTimeAndCycleSet) {
                val dialog = ComDialog.Builder(this@SandBoxCleanAlarmSettings)
                    .setMessage(com.brilator.ft_resources.R.string.edit_not_save_title)
                    .setPositiveButton(com.brilator.ft_resources.R.string.save) { dialog1: Dialog? ->
                        modifyCleanTask()
                    }
                    .setNegativeButton(com.brilator.ft_resources.R.string.do_not_save) { dialog1: Dialog? ->
                        setResult(RESULT_CANCELED)
                        if (!isFinishing) {
                            finishAfterTransition()
                        }
                    }
                    .setAutoDismiss(true)
                    .create()
                dialog.show()
            } else {
                setResult(RESULT_CANCELED)
                if (!isFinishing) {
                    finishAfterTransition()
                }
            }
        }
        useWhiteStatusBar()
        setListener()
        handleIntent()
        // Forces onPrepareOptionsMenu to draw the Save item in its initial, unsaved color.
        invalidateOptionsMenu()
    }

    /**
     * Adds up every numeric field, counting a null next_time as 0. For example, cycle 1 and unit 1
     * with all other fields 0 give 2.
     */
    private fun dataSum(cleanAlarmDTO: CleanAlarmDTO): Int {
        val nextTime = cleanAlarmDTO.next_time ?: 0
        return (cleanAlarmDTO.cycle + cleanAlarmDTO.type + cleanAlarmDTO.status + nextTime +
                cleanAlarmDTO.notice_time + cleanAlarmDTO.unit)
    }

    private fun handleIntent() {
        intent?.let {
            val cleanAlarmDTO =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    // API 33 and later use the typed overload. Older versions cast with as?, so
                    // data of the wrong type becomes null and nothing is filled in.
                    it.getSerializableExtra("data", CleanAlarmDTO::class.java)
                else it.getSerializableExtra("data") as? CleanAlarmDTO
            cleanAlarmDTO?.let {
                val dataSum = dataSum(it)
                // A sum of exactly 2 returns early, leaving alarmTime and alarmFreq at -1 and the
                // labels unchanged.
                if (dataSum == 2) return
                this.cleanAlarmDTO = it
                alarmTime = it.notice_time
                alarmFreq = it.cycle
                // Splits the stored seconds; 77400 gives hour 21 and minute 30.
                val hour = alarmTime / 3600
                val minute = (alarmTime % 3600) / 60
                // A format value of 0, or no current device, selects 12-hour display.
                val is12Hour = (curDevice()?.catProperty?.is12HourFormat?.value ?: 0) == 0
                val timeStr: String =
                    GlobalFunc.getFormatAPMTimeStr(hour, minute, is12Hour)
                binding.alarmTimeValue.text = timeStr
                binding.alarmFreqValue.text =
                    String.format(Res.string(com.brilator.ft_resources.R.string.every_x_day), alarmFreq)
            }
        }
    }

    private fun setListener() {
        binding.alarmTimeBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            showAlarmTime()
        }
        binding.alarmFreqBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            showAlarmFreq()
        }
    }

    private fun showAlarmTime() {
        val is12Hour = (curDevice()?.catProperty?.is12HourFormat?.value ?: 0) == 0
        val title = com.brilator.ft_resources.R.string.alarm_time
        val timePicker = TimePicker(this, is12Hour, title)
        // Without a stored time the picker opens at 21:00.
        var hour = 21
        var minute = 0
        if (alarmTime != -1) {
            hour = alarmTime / 3600
            minute = (alarmTime % 3600) / 60
        }
        timePicker.setSelectTime(hour, minute)
        timePicker.setConfirmListener { hour1: Int, minute1: Int ->
            val changed = alarmFreq != -1
            if (changed && !isTimeAndCycleSet) {
                isTimeAndCycleSet = true
                invalidateOptionsMenu()
            }
            // Midnight may be reported as hour 24
            var curHour = hour1
            if (curHour == 24) curHour = 0
            // For example, 7:05 is stored as 7*3600 + 5*60 = 25500.
            alarmTime = curHour * 3600 + minute1 * 60
            val prompt = GlobalFunc
                .getFormatAPMTimeStr(curHour, minute1, is12Hour)
            binding.alarmTimeValue.text = prompt
        }
        timePicker.show()
    }

    private fun showAlarmFreq() {
        // Without a stored cycle the picker preselects 30 days.
        val selectedFreq = if (alarmFreq == -1) 30 else alarmFreq
        SingleValuePicker.Builder(this)
            .setTitle(com.brilator.ft_resources.R.string.alarm_cycle)
            .setSubtitles(com.brilator.ft_resources.R.string.every)
            .setLabel(com.brilator.ft_resources.R.string.days)
            .setRange(1, 30)
            .setSelect(selectedFreq)
            .setPositiveButton(com.brilator.ft_resources.R.string.confirm) { _: Dialog, value: String ->
                if (alarmTime != -1 && !isTimeAndCycleSet) {
                    isTimeAndCycleSet = true
                    invalidateOptionsMenu()
                }
                // The picker returns the chosen value as a string, which is parsed to days here.
                alarmFreq = value.toInt()
                binding.alarmFreqValue.text =
                    String.format(Res.string(com.brilator.ft_resources.R.string.every_x_day), alarmFreq)
            }
            .setNegativeButton(com.brilator.ft_resources.R.string.cancel, null)
            .setAutoDismiss(true)
            .create()
            .show()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is cleared and rebuilt on every invalidation, so only one Save item exists and
        // its color matches the current state.
        menu?.clear()
        val done = SpannableString(Res.string(com.brilator.ft_resources.R.string.save))
        if (isTimeAndCycleSet) done.setSpan(
            ForegroundColorSpan(ThemeHelper.getPrimaryColor()),0,
            done.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        else done.setSpan(
            ForegroundColorSpan(ThemeHelper.getTextSecondaryColor()),0,
            done.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        menu?.add(0, com.brilator.ft_resources.R.id.done, 0, done)?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == com.brilator.ft_resources.R.id.done) {
            // Returns false without saving while the Save item is shown in the secondary color.
            if (!isTimeAndCycleSet) return false
            modifyCleanTask()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun modifyCleanTask() {
        workingDialog.show()
        // Maps the screen's alarm type to the server task type sent with the request.
        val taskType: Int = if (alarmType == AlarmType.SandBoxCleanAlarm.raw)
            CleanTaskType.CatBinClean.rawValue
        else
            CleanTaskType.BuyCatLitter.rawValue

        // Sends an empty device name when there is no current device. Units are always days and
        // the enabled flag is always true.
        vm.createOrModifyTask(curDevice()?.deviceName ?: "",
            true, taskType, alarmTime, alarmFreq, AlarmCycleUnit.Day.rawValue) { code:Int, msg:String ->
            workingDialog.dismiss()
            if (code == JHSuccessCode) {
                vm.setBeep()
                val hour = alarmTime / 3600
                val minute = (alarmTime % 3600) / 60
                // The next reminder time, today or tomorrow at the chosen hour and minute, is
                // converted to Int for the DTO.
                val reminderStamp = DateFactory
                    .getTodayOrTomorrowTimestamp(hour, minute)
                // The returned DTO is built locally from the submitted values and marked active,
                // not read back from the server.
                val dto = CleanAlarmDTO(CleanWorkStatus.StateActive.rawValue, alarmFreq,
                    AlarmCycleUnit.Day.rawValue, alarmTime, reminderStamp.toInt(), taskType)
                val bundle = Bundle()
                bundle.putSerializable("data", dto)
                bundle.putInt("AlarmType", alarmType)
                val intent = Intent()
                intent.putExtras(bundle)
                setResult(RESULT_OK, intent)
                if(!isFinishing) finishAfterTransition()
            } else {
                // Errors that JHError.interceptJHError does not handle show a generic toast; the
                // activity stays open so the user can retry.
                if(!JHError.interceptJHError(code)) {
                    showToast(Res.string(com.brilator.ft_resources.R.string.set_properties_failed))
                }
            }
        }
    }

    /**
     * Both protocol callbacks only rebuild the options menu, so the Save label and color are read
     * again from Res and ThemeHelper.
     */
    override fun toggle() {
        invalidateOptionsMenu()
    }

    override fun replace() {
        invalidateOptionsMenu()
    }
}
