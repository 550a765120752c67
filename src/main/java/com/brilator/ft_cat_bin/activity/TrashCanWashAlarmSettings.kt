/*
 * Lets the user pick a wash alarm time and a repeat cycle in days for the current device,
 * prefilled from a CleanAlarmDTO passed in the intent extra "data". The time is held as seconds
 * since midnight in alarmTime and the cycle in alarmFreq, both -1 until known. Confirming a picker
 * while the other value is already known sets isTimeAndCycleSet, which colors the save item and
 * makes the back button ask before leaving. Saving goes through vm.createOrModifyTask, and on
 * success returns a rebuilt CleanAlarmDTO as a RESULT_OK extra under "data".
 */
package com.brilator.ft_cat_bin.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import com.brilator.ft_cat_bin.databinding.CatTrashCanCleanAlarmLayoutBinding
import com.brilator.ft_cat_bin.vm.CatBinCleanTaskVm
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.GlobalFunc
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.http.JHError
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
import com.brilator.ft_resources.R
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable

class TrashCanWashAlarmSettings : BaseActivity(), TextReplaceable, Toggleable {
    private lateinit var binding: CatTrashCanCleanAlarmLayoutBinding
    private lateinit var vm: CatBinCleanTaskVm
    private lateinit var workingDialog: CatLoadingDialog
    /**
     * Becomes true the first time a picker is confirmed while the other value is not -1, and is
     * never reset, so later edits keep the save prompt active.
     */
    private var isTimeAndCycleSet = false
    /**
     * Seconds since midnight, e.g. 21:30 is 21*3600 + 30*60 = 77400; -1 means no time chosen yet.
     */
    private var alarmTime = -1
    /**
     * Repeat cycle in days, 1 to 30 when chosen from the picker; -1 means unset.
     */
    private var alarmFreq = -1
    /**
     * Non-null only when the incoming alarm passed the dataSum check; it lets a save tap with no
     * edits be consumed silently.
     */
    private var cleanAlarmDTO: CleanAlarmDTO? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CatTrashCanCleanAlarmLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        workingDialog = CatLoadingDialog(this).apply { setAlertMsg(R.string.commit) }
        vm = ViewModelProvider(this)[CatBinCleanTaskVm::class.java]

        useWhiteStatusBar()

        binding.toolbar.setTitleRes(R.string.trash_can_wash_alarm)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            // With pending edits the dialog either saves, finishing only if the request succeeds,
            // or leaves with RESULT_CANCELED.
            if (isTimeAndCycleSet) {
                ComDialog.Builder(this)
                    .setMessage(R.string.edit_not_save_title)
                    .setPositiveButton(R.string.save) {
                        modifyCleanTask()
                    }.setNegativeButton(R.string.do_not_save) {
                        setResult(Activity.RESULT_CANCELED)
                        if (!isFinishing) {
                            finishAfterTransition()
                        }
                    }.setAutoDismiss(true)
                    .create().show()
            } else {
                setResult(Activity.RESULT_CANCELED)
                if (!isFinishing) {
                    finishAfterTransition()
                }
            }
        }
        setListener()
        handleIntent()
        // Forces onPrepareOptionsMenu so the save item reflects the current isTimeAndCycleSet
        // value.
        invalidateOptionsMenu()
    }

    /**
     * Adds the fields into one number, with a null next_time counted as 0; used by handleIntent to
     * decide whether to prefill.
     */
    private fun CleanAlarmDTO.dataSum(): Int {
        return cycle + type + status + (next_time ?: 0) + notice_time + unit
    }

    private fun handleIntent() {
        intent?.let { host ->
            val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                host.getSerializableExtra("data", CleanAlarmDTO::class.java)
            } else {
                host.getSerializableExtra("data") as? CleanAlarmDTO
            }
            data?.let {
                // A sum of exactly 2 leaves the screen empty with both values at -1; any other sum
                // copies time, cycle and labels from the DTO.
                if (it.dataSum() != 2) {
                    cleanAlarmDTO = it
                    alarmTime = it.notice_time
                    alarmFreq = it.cycle
                    // Splits seconds into hour and minute, e.g. 77400 gives 77400 / 3600 = 21 and
                    // (77400 % 3600) / 60 = 30.
                    val h = alarmTime / (60 * 60)
                    val m = alarmTime % (60 * 60) / 60

                    // A missing format value or 0 selects 24-hour display; any other value selects
                    // 12-hour.
                    val is24h = when (curDevice()?.catProperty?.is12HourFormat?.value ?: 0) {
                        0 -> true
                        else -> false
                    }
                    binding.alarmTimeValue.text = GlobalFunc.getFormatAPMTimeStr(h, m, is24h)
                    binding.alarmFreqValue.text =
                        String.format(Res.string(R.string.every_x_day), alarmFreq)
                }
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
        val is24h = when (curDevice()?.catProperty?.is12HourFormat?.value ?: 0) {
            0 -> true
            else -> false
        }
        val timePicker = TimePicker(this, is24h, R.string.alarm_time)
        // The picker opens at 21:00 when no time is known, otherwise at the stored hour and
        // minute.
        var h = 21
        var m = 0
        if (alarmTime != -1) {
            h = alarmTime / (60 * 60)
            m = alarmTime % (60 * 60) / 60
        }
        timePicker.setSelectTime(h, m)
        // The flag is raised only if alarmFreq is already known, so choosing just a time leaves
        // save inactive.
        timePicker.setConfirmListener { hour, minute ->
            if (alarmFreq != -1 && !isTimeAndCycleSet) {
                isTimeAndCycleSet = true
                invalidateOptionsMenu()
            }
            // An hour of 24 is folded to 0 so alarmTime stays under one day, e.g. 24:15 gives 900
            // seconds.
            h = if (hour == 24) 0 else hour
            alarmTime = h * 60 * 60 + minute * 60
            binding.alarmTimeValue.text = GlobalFunc.getFormatAPMTimeStr(h, minute, is24h)
        }
        timePicker.show()
    }

    private fun showAlarmFreq() {
        // Offers 1 to 30 days and starts at 30 when no cycle is known; confirming raises the flag
        // only if alarmTime is already set.
        SingleValuePicker.Builder(this)
            .setTitle(R.string.alarm_cycle)
            .setSubtitles(R.string.every)
            .setLabel(R.string.days)
            .setRange(1, 30)
            .setSelect(if (alarmFreq == -1) 30 else alarmFreq)
            .setPositiveButton(
                R.string.confirm
            ) { _, s ->
                if (alarmTime != -1 && !isTimeAndCycleSet) {
                    isTimeAndCycleSet = true
                    invalidateOptionsMenu()
                }
                alarmFreq = s.toInt()
                binding.alarmFreqValue.text =
                    String.format(Res.string(R.string.every_x_day), alarmFreq)
            }.setNegativeButton(R.string.cancel, null)
            .setAutoDismiss(true)
            .create().show()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is cleared and rebuilt on each prepare so exactly one save item exists, tinted
        // primary when savable and secondary otherwise.
        menu?.clear()
        val saveTitle = SpannableString(Res.string(R.string.save))
        if (isTimeAndCycleSet) {
            saveTitle.setSpan(
                ForegroundColorSpan(ThemeHelper.getPrimaryColor()),
                0, saveTitle.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        } else {
            saveTitle.setSpan(
                ForegroundColorSpan(ThemeHelper.getTextSecondaryColor()),
                0, saveTitle.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        menu?.add(0, R.id.done, 0, saveTitle)
            ?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.done) {
            // Without completed edits a tap does nothing if an alarm came in, and otherwise shows
            // a hint and returns false.
            if (!isTimeAndCycleSet) {
                if (cleanAlarmDTO != null) {
                    return true
                }
                showSnack(Res.string(R.string.please_finish_time_and_cycle_set))
                return false
            } else {
                // The request runs asynchronously; the call then falls through to
                // super.onOptionsItemSelected.
                modifyCleanTask()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun modifyCleanTask() {
        workingDialog.show()
        // Sends the device name, or "" when there is no current device, plus type, time, cycle and
        // the Day unit; the callback first dismisses the loading dialog.
        vm.createOrModifyTask(
            curDevice()?.deviceName ?: "",
            true,
            CleanTaskType.TrashCanWash.rawValue,
            alarmTime,
            alarmFreq,
            AlarmCycleUnit.Day.rawValue
        ) { errCode, _ ->
            workingDialog.dismiss()
            if (errCode == JHSuccessCode) {
                // On success the rebuilt DTO carries the StateActive status and a DateFactory
                // timestamp for h:m converted to Int, so the caller can show it without reloading.
                vm.setBeep()
                val h = alarmTime / (60 * 60)
                val m = alarmTime % (60 * 60) / 60
                val dto = CleanAlarmDTO(
                    CleanWorkStatus.StateActive.rawValue,
                    alarmFreq,
                    AlarmCycleUnit.Day.rawValue,
                    alarmTime,
                    DateFactory.getTodayOrTomorrowTimestamp(h, m).toInt(),
                    CleanTaskType.TrashCanWash.rawValue
                )
                val bundle = Bundle()
                bundle.putSerializable("data", dto)
                val intent = Intent()
                intent.putExtras(bundle)
                setResult(Activity.RESULT_OK, intent)
                if (!isFinishing) {
                    finishAfterTransition()
                }
            } else {
                // Errors that interceptJHError does not handle get a generic toast, and the screen
                // stays open so the user can retry.
                if (!JHError.interceptJHError(errCode)) {
                    showToast(Res.string(R.string.set_properties_failed))
                }
            }
        }
    }

    /**
     * Rebuilds the menu so the save item's color is read again from ThemeHelper.
     */
    override fun toggle() {
        invalidateOptionsMenu()
    }

    /**
     * Rebuilds the menu so the save title is fetched again through Res.string.
     */
    override fun replace() {
        invalidateOptionsMenu()
    }
}
