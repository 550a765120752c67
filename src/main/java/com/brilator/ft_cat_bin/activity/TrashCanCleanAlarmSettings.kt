/*
 * Lets the user pick a reminder time of day and a cycle in days for trash-can cleaning, then
 * submits them through CatBinCleanTaskVm and returns the saved CleanAlarmDTO to the caller.
 * onCreate wires the toolbar and pickers, and handleIntent pre-fills both values from an incoming
 * DTO. Each picker confirmation updates alarmTime or alarmFreq and may set isTimeAndCycleSet,
 * which recolours the Save menu item through invalidateOptionsMenu and makes the back arrow ask
 * before discarding. Saving runs modifyCleanTask, which finishes with RESULT_OK only when the
 * request succeeds.
 */
package com.brilator.ft_cat_bin.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.brilator.ft_cat_bin.databinding.CatTrashCanCleanAlarmLayoutBinding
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
import com.brilator.ft_resources.R
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable

class TrashCanCleanAlarmSettings : BaseActivity(), TextReplaceable, Toggleable {
    private lateinit var binding: CatTrashCanCleanAlarmLayoutBinding
    private lateinit var vm: CatBinCleanTaskVm
    private lateinit var workingDialog: CatLoadingDialog
    /**
     * Seconds since midnight, with -1 meaning not chosen yet; for example 21:30 is 21*3600+30*60 =
     * 77400. alarmFreq below is a day count, -1 when unset, and 1..30 once picked.
     */
    private var alarmTime = -1
    private var alarmFreq = -1

    private var cleanAlarmDTO: CleanAlarmDTO? = null

    /**
     * Becomes true only when one picker is confirmed while the other value is already set, and
     * nothing here resets it. It drives the Save colour, the back-press prompt and whether Save
     * submits.
     */
    private var isTimeAndCycleSet = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CatTrashCanCleanAlarmLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        workingDialog = CatLoadingDialog(this)
        workingDialog.setAlertMsg(R.string.commit)
        vm = ViewModelProvider(this).get(CatBinCleanTaskVm::class.java)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.tipIcon.visibility = View.GONE
        binding.tips.visibility = View.GONE
        binding.toolbar.setNavigationOnClickListener {
            if(isDoubleClick(it)) return@setNavigationOnClickListener
            // Pending edits get a dialog. Choosing Save there calls modifyCleanTask, which closes
            // the screen only on a success code.
            if(isTimeAndCycleSet){
                ComDialog.Builder(this).setMessage(R.string.edit_not_save_title)
                    .setPositiveButton(R.string.save){modifyCleanTask()}
                    .setNegativeButton(R.string.do_not_save){
                        setResult(RESULT_CANCELED)
                        if(!isFinishing) finishAfterTransition()
                    }
                    .setAutoDismiss(true)
                    .create()
                    .show()
            }else{
                setResult(RESULT_CANCELED)
                if(!isFinishing) finishAfterTransition()
            }
        }

        setListener()
        handleIntent()
        invalidateOptionsMenu()
    }
    
    /**
     * Adds the DTO's numeric fields, counting a null next_time as 0. handleIntent ignores any DTO
     * whose sum is exactly 2, leaving both values unset.
     */
    private fun dataSum(cleanAlarmDTO: CleanAlarmDTO): Int{
        return cleanAlarmDTO.run { cycle + type + status + (next_time?.toInt()?:0) + notice_time + unit }
    }

    private fun handleIntent(){
        intent?.apply {
            // API 33 and later use the typed overload. Older versions cast, so an extra of another
            // type becomes null and is skipped.
            val data = if (Build.VERSION.SDK_INT >= 33){
                getSerializableExtra("data", CleanAlarmDTO::class.java)
            }else{
                getSerializableExtra("data") as? CleanAlarmDTO
            }

            if(data != null && (dataSum(data) != 2)){
                cleanAlarmDTO = data
                // The !! asserts that notice_time and cycle are present. For example, notice_time
                // 77400 splits into hour 21 and minute 30 below.
                alarmTime = cleanAlarmDTO?.notice_time!!
                alarmFreq = cleanAlarmDTO?.cycle!!

                val hour = alarmTime.div(3600)
                val min = (alarmTime % 3600).div(60)
                // Elvis binds tighter than ==, so the flag is true when is12HourFormat's value is
                // 0 or unavailable. showAlarmTime computes the same flag with explicit
                // parentheses.
                val showAmPm = curDevice()?.catProperty?.is12HourFormat?.value ?: 0 == 0
                val formatTime = GlobalFunc.getFormatAPMTimeStr(hour, min, showAmPm)
                binding.alarmTimeValue.text = formatTime

                binding.alarmFreqValue.text = String.format(Res.string(R.string.every_x_day), alarmFreq)
            }
        }
    }

    private fun setListener(){
        binding.alarmTimeBox.setOnClickListener {
            if(isDoubleClick(it)) return@setOnClickListener
            showAlarmTime()
        }
        binding.alarmFreqBox.setOnClickListener {
            if(isDoubleClick(it)) return@setOnClickListener
            showAlarmFreq()
        }
    }

    private fun showAlarmTime(){
        val amPmDisplay = (curDevice()?.catProperty?.is12HourFormat?.value ?: 0) == 0
        TimePicker(this, amPmDisplay, R.string.alarm_time).apply {
            // With no time chosen, the picker opens at 21:00. Otherwise it opens at the hour and
            // minute derived from alarmTime.
            setSelectTime(
                if (alarmTime == -1) 21 else alarmTime.div(3600),
                if (alarmTime == -1) 0 else (alarmTime % 3600).div(60)
            )
            setConfirmListener{hour, minute ->
                if(alarmFreq != -1 && !isTimeAndCycleSet){
                    isTimeAndCycleSet = true
                    invalidateOptionsMenu()
                }
                // A picked hour of 24 is stored as 0, so alarmTime stays within 0..86340 seconds.
                val h = if (hour == 24) 0 else hour
                alarmTime = h * 3600 + minute * 60
                binding.alarmTimeValue.text = GlobalFunc.getFormatAPMTimeStr(h, minute, amPmDisplay)
            }
        }.show()
    }

    private fun showAlarmFreq(){
        SingleValuePicker.Builder(this)
            .setTitle(R.string.alarm_cycle)
            .setSubtitles(R.string.every)
            .setLabel(R.string.days)
            .setRange(1,30)
            .setSelect(if(alarmFreq == -1) 7 else alarmFreq)
            .setPositiveButton(R.string.confirm) { _, value ->
                if(alarmTime != -1 && !isTimeAndCycleSet){
                    isTimeAndCycleSet = true
                    invalidateOptionsMenu()
                }
                alarmFreq = value.toInt()
                binding.alarmFreqValue.text = String.format(Res.string(R.string.every_x_day), alarmFreq)
            }
            .setNegativeButton(R.string.cancel, null)
            .setAutoDismiss(true)
            .create()
            .show()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is rebuilt on every invalidation. It holds a single always-visible Save item
        // whose colour reflects isTimeAndCycleSet.
        menu?.clear()
        val save = SpannableString(Res.string(R.string.save))
        if(isTimeAndCycleSet){
            save.setSpan(ForegroundColorSpan(ThemeHelper.getPrimaryColor()), 0, save.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }else{
            save.setSpan(ForegroundColorSpan(ThemeHelper.getTextSecondaryColor()), 0, save.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        menu?.add(Menu.NONE, R.id.done, Menu.NONE, save)?.apply {
            setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if(id == R.id.done){
            // With no pending edits, an existing alarm simply consumes the tap. A new alarm
            // instead shows a snackbar and reports the item as unhandled.
            if(!isTimeAndCycleSet){
                if(cleanAlarmDTO != null) return true
                showSnack(Res.string(R.string.please_finish_time_and_cycle_set))
                return false
            }
            // modifyCleanTask is asynchronous, so the call falls through to the superclass right
            // away.
            modifyCleanTask()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sends the device name (empty when there is no current device), the trash-can task type,
     * time, cycle and the day unit. Callers reach it only when isTimeAndCycleSet is true, so
     * neither value is -1.
     */
    private fun modifyCleanTask(){
        workingDialog.show()
        vm.createOrModifyTask(curDevice()?.deviceName
            ?: "",true, CleanTaskType.TrashCanClean.rawValue, alarmTime, alarmFreq, AlarmCycleUnit.Day.rawValue) { code, _ ->
            workingDialog.dismiss()
            if(code == JHSuccessCode){
                // On success the ViewModel's beep runs first. A DTO mirroring the submitted values
                // is then returned under the "data" extra, the same key handleIntent reads.
                vm.setBeep()
                val dto = CleanAlarmDTO(
                    CleanWorkStatus.StateActive.rawValue,
                    alarmFreq,
                    AlarmCycleUnit.Day.rawValue,
                    alarmTime,
                    DateFactory.getTodayOrTomorrowTimestamp(alarmTime.div(3600), (alarmTime % 3600).div(60)).toInt(),
                    CleanTaskType.TrashCanClean.rawValue
                )
                val bundle = Bundle().apply {
                    putSerializable("data", dto)
                }
                val intent = Intent().apply {
                    putExtras(bundle)
                }
                setResult(RESULT_OK, intent)
                if (!isFinishing) finishAfterTransition()
            } else if(!JHError.interceptJHError(code)){
                showToast(Res.string(R.string.set_properties_failed)) //设置失败
            }
        }
    }

    /**
     * Both protocol callbacks rebuild the menu so the Save label is recreated with current text
     * and colour.
     */
    override fun toggle() {
        invalidateOptionsMenu()
    }

    override fun replace() {
        invalidateOptionsMenu()
    }

}
