/*
 * Lets the user edit a device's do-not-disturb window: a start time and an end time, each kept as
 * seconds since midnight, and a repeat pattern kept as a string with one digit per weekday. On
 * creation the screen fills its fields from the current device's cat property. Time pickers and a
 * multi-choice weekday dialog then update the state fields, set the edit flag and may turn on the
 * save action. Saving sends a DNDStruct through the view model; on success it refreshes device
 * properties, updates the cached value, posts a bus event and closes. Leaving with unsaved edits
 * asks whether to save first.
 */
package com.brilator.ft_cat_bin.activity

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem

import androidx.lifecycle.ViewModelProvider

import com.brilator.ft_cat_bin.databinding.CatBinNoDisturbSettingsLayoutBinding
import com.brilator.ft_cat_bin.vm.CatBinAutoCleanVm
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.GlobalFunc
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.cat.CatProperty
import com.brilator.ft_common.data.model.cat.DNDStruct
import com.brilator.ft_common.data.model.cat.RepeatMode
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_common.ui.customize.CatLoadingDialog
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.MultiChoiceDialog
import com.brilator.ft_common.ui.customize.TimePicker
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable

import cody.bus.ElegantBus

import kotlin.text.Regex

/**
 * 设置免打扰模式
 */
class CatBinNoDisturbSettings : BaseActivity(), TextReplaceable, Toggleable {
    /**
     * Held only while the weekday dialog is open, so that replace() can forward to it; both dialog
     * buttons reset it to null.
     */
    private var multiChoiceDialog: MultiChoiceDialog? = null
    /**
     * Set by any confirmed picker or weekday choice, so the back arrow knows to ask before
     * discarding.
     */
    private var isAlter = false
    /**
     * Seconds since midnight; 23 * 3600 = 82800 is 23:00, and -1 marks a time that is not set.
     */
    private var startTime = 23 * 3600
    private var endTime = 7 * 3600
    /**
     * One character per weekday, where '1' marks a chosen day; getRepeatStr and showWeekSelect
     * both read it by index.
     */
    private var repeatStr: String = RepeatMode.Week.rawValue
    /**
     * Reused buffer of indices to preselect in the weekday dialog, rebuilt on each opening.
     */
    private val repeatList = mutableListOf<Int>()
    private lateinit var vm: CatBinAutoCleanVm
    private lateinit var workingDialog: CatLoadingDialog
    private lateinit var binding: CatBinNoDisturbSettingsLayoutBinding
    /**
     * Gates saving and sets the save item's colour. setProperty never sets it, so the item starts
     * in the secondary colour until the user confirms a picker or the weekday dialog.
     */
    private var isTimeAllSet = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before initView, because setProperty writes into its text fields.
        binding = CatBinNoDisturbSettingsLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()
        initView()
        setListener()
    }

    private fun initView() {
        vm = ViewModelProvider(this).get(CatBinAutoCleanVm::class.java)
        workingDialog = CatLoadingDialog(this)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            // With unsaved edits, a dialog offers save or discard. Choosing save runs saveDnd,
            // which only closes the screen once the device accepts the setting.
            if (isAlter) {
                ComDialog.Builder(this)
                    .setMessage(R.string.edit_not_save_title)
                    .setPositiveButton(R.string.save) { saveDnd() }
                    .setNegativeButton(R.string.do_not_save) {
                        if (!isFinishing) finishAfterTransition()
                    }
                    .setAutoDismiss(true)
                    .create()
                    .show()
            } else {
                if (!isFinishing) finishAfterTransition()
            }
        }
        // With no current device the property is null, and setProperty falls back to the default
        // 23:00 to 07:00 window with empty fields.
        setProperty(curDevice()?.catProperty)
    }

    private fun setProperty(property: CatProperty?) {
        val doNotDisturbProperty = property?.DND_Mode?.value
        // A missing or 0 is12HourFormat value means the 24-hour display.
        val is24Hour = (property?.is12HourFormat?.value ?: 0) == 0
        if (doNotDisturbProperty != null) {
            // A stored value without a repeat pattern is treated as unconfigured and gets the
            // default window and pattern.
            if (doNotDisturbProperty.weekRept == null) {
                repeatStr = RepeatMode.Week.rawValue
                startTime = 23 * 3600
                endTime = 7 * 3600
            } else {
                repeatStr = doNotDisturbProperty.weekRept ?: RepeatMode.Week.rawValue
                // Drops every non-digit, so each remaining character parses as one day flag; for
                // example "1,0,1" becomes "101".
                repeatStr = repeatStr.replace(Regex("[\\D]"), "")
                startTime = doNotDisturbProperty.startTime
                endTime = doNotDisturbProperty.endTime
            }
            // Both times at 0 also count as unconfigured, so the defaults are restored but the
            // fields are left blank.
            if (startTime == 0 && endTime == 0) {
                repeatStr = RepeatMode.Week.rawValue
                startTime = 23 * 3600
                endTime = 7 * 3600
                binding.startTimeValue.setText("")
                binding.endTimeValue.setText("")
                binding.repeatTimeValue.setText("")
            } else {
                if (startTime == -1) {
                    binding.startTimeValue.setText("")
                } else {
                    // Splits seconds into hour and minute; 5400 gives hour 1 and minute 30.
                    val startHour = startTime / 3600
                    val startMinute = (startTime % 3600) / 60
                    val startTimeStr = GlobalFunc.getFormatAPMTimeStr(startHour, startMinute, is24Hour)
                    binding.startTimeValue.setText(startTimeStr)
                }
                if (endTime == -1) {
                    binding.endTimeValue.setText("")
                } else {
                    val endHour = endTime / 3600
                    val endMinute = (endTime % 3600) / 60
                    val endTimeStr = GlobalFunc.getFormatAPMTimeStr(endHour, endMinute, is24Hour)
                    binding.endTimeValue.setText(endTimeStr)
                }
                if (repeatStr != "") {
                    val repeatArray = Res.stringArray(R.array.repeat_mode)
                    val weekArray = mutableListOf<String>()
                    weekArray.add(Res.string(R.string.sunday_abbr))
                    weekArray.add(Res.string(R.string.monday_abbr))
                    weekArray.add(Res.string(R.string.tuesday_abbr))
                    weekArray.add(Res.string(R.string.wednesday_abbr))
                    weekArray.add(Res.string(R.string.thursday_abbr))
                    weekArray.add(Res.string(R.string.friday_abbr))
                    weekArray.add(Res.string(R.string.saturday_abbr))
                    val repeatTime = getRepeatStr(repeatArray, weekArray, repeatStr)
                    binding.repeatTimeValue.setText(repeatTime)
                } else {
                    binding.repeatTimeValue.setText("")
                }
            }
        } else {
            repeatStr = RepeatMode.Week.rawValue
            startTime = 23 * 3600
            endTime = 7 * 3600
            binding.startTimeValue.setText("")
            binding.endTimeValue.setText("")
            binding.repeatTimeValue.setText("")
        }
        // Rebuilds the toolbar menu so the save item's colour matches the current isTimeAllSet.
        invalidateOptionsMenu()
    }

    private fun setListener() {
        binding.startTimeBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            showTimeSelect(true)
        }
        binding.endTimeBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            showTimeSelect(false)
        }
        binding.repeatTimeBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            showWeekSelect()
        }
    }

    /**
     * 显示时间滚轴选择器
     * @param isStart 是否为开始时间
     */
    private fun showTimeSelect(isStart: Boolean) {
        // The 12- or 24-hour mode is read again from the current device each time the picker
        // opens.
        val is24Hour = (curDevice()?.catProperty?.is12HourFormat?.value ?: 0) == 0
        val titleRes = if (isStart) {
            R.string.start_time
        } else {
            R.string.end_time
        }
        TimePicker(this, is24Hour, titleRes).apply {
            if (isStart) {
                // Opens the picker at the stored time, converted back from seconds to an hour and
                // minute.
                setSelectTime(startTime / 3600, (startTime % 3600) / 60)
            } else {
                setSelectTime(endTime / 3600, (endTime % 3600) / 60)
            }
            setConfirmListener { hour, min ->
                isAlter = true
                // An hour of 24 from the picker is stored as 0, so midnight is kept as 0 seconds.
                val hourV = when (hour) {
                    24 -> 0
                    else -> hour
                }
                val time = GlobalFunc.getFormatAPMTimeStr(hourV, min, is24Hour)
                if (isStart) {
                    // The other time counts as chosen only when it is above 0 (-1 is unset). This
                    // check runs before startTime is assigned, so it looks at the end time and
                    // repeat as they were.
                    if (endTime > 0 && repeatStr != "") {
                        isTimeAllSet = true
                        this@CatBinNoDisturbSettings.invalidateOptionsMenu()
                    }
                    startTime = hourV * 3600 + min * 60
                    this@CatBinNoDisturbSettings.binding.startTimeValue.text = time
                } else {
                    if (startTime > 0 && repeatStr != "") {
                        isTimeAllSet = true
                        this@CatBinNoDisturbSettings.invalidateOptionsMenu()
                    }
                    endTime = hourV * 3600 + min * 60
                    this@CatBinNoDisturbSettings.binding.endTimeValue.text = time
                }
            }
            show()
        }
    }

    /**
     * 显示选择重复周期列表
     */
    private fun showWeekSelect() {
        val repeatArray = Res.stringArray(R.array.repeat_mode)
        val weekArray = mutableListOf<String>()
        weekArray.add(Res.string(R.string.sunday_abbr))
        weekArray.add(Res.string(R.string.monday_abbr))
        weekArray.add(Res.string(R.string.tuesday_abbr))
        weekArray.add(Res.string(R.string.wednesday_abbr))
        weekArray.add(Res.string(R.string.thursday_abbr))
        weekArray.add(Res.string(R.string.friday_abbr))
        weekArray.add(Res.string(R.string.saturday_abbr))
        repeatList.clear()
        // Each '1' adds its index to the preselection; for example "0000011" preselects items 5
        // and 6.
        repeatStr.map { it.toString().toInt() }.forEachIndexed { index, i ->
            if (i == 1) repeatList.add(index)
        }
        multiChoiceDialog = MultiChoiceDialog.Builder(this)
            .setTitle(R.string.select_repeat_mode)
            .setChoiceArrayResId(R.array.week_array, repeatList)
            .setPositiveButton(R.string.confirm) { selected, dialogInterface ->
                isAlter = true
                // Starts from the Once pattern and writes '1' at each selected index from 0 to 6,
                // so the result keeps one position per day in the same order as weekArray.
                var tempStr = RepeatMode.Once.rawValue
                if (selected.contains(0)) {
                    tempStr = tempStr.replaceRange(0, 1, "1")
                }
                if (selected.contains(1)) {
                    tempStr = tempStr.replaceRange(1, 2, "1")
                }
                if (selected.contains(2)) {
                    tempStr = tempStr.replaceRange(2, 3, "1")
                }
                if (selected.contains(3)) {
                    tempStr = tempStr.replaceRange(3, 4, "1")
                }
                if (selected.contains(4)) {
                    tempStr = tempStr.replaceRange(4, 5, "1")
                }
                if (selected.contains(5)) {
                    tempStr = tempStr.replaceRange(5, 6, "1")
                }
                if (selected.contains(6)) {
                    tempStr = tempStr.replaceRange(6, 7, "1")
                }
                repeatStr = tempStr
                val repeatTime = getRepeatStr(repeatArray, weekArray, tempStr)
                binding.repeatTimeValue.text = repeatTime
                // Saving is enabled only when both times are above 0 (-1 is unset).
                if (startTime > 0 && endTime > 0) {
                    isTimeAllSet = true
                    invalidateOptionsMenu()
                }
                dialogInterface.dismiss()
                // Cleared so that replace() does not forward to a dismissed dialog.
                multiChoiceDialog = null
            }
            .setNegativeButton(R.string.cancel) {
                multiChoiceDialog = null
            }
            .create().apply {
                show()
            }
    }

    /**
     * 通过重复模式获取显示文字
     * @param repeatModeArray 重复模式字符数组资源 如：onceString、everydayString、weekdaysString、weekendsString
     * @param weekArray 星期数组
     * @param period 选中的重复模式字符串 如：0000011
     * @return 名称
     */
    private fun getRepeatStr(repeatModeArray: Array<String>, weekArray: List<String>, period: String): String {
        // Named patterns are matched by exact string before falling back to listing days; Weekday
        // uses its own string resource instead of an entry of repeatModeArray.
        return when {
            period == RepeatMode.Once.rawValue -> repeatModeArray[0]
            period == RepeatMode.Weekday.rawValue -> Res.string(R.string.workday)
            period == RepeatMode.Weekend.rawValue -> repeatModeArray[3]
            period == RepeatMode.Week.rawValue -> repeatModeArray[1]
            else -> {
                // Any other pattern becomes the chosen day abbreviations joined with commas, in
                // Sunday-first order; for example "0100010", if it matches no named mode, gives
                // the Monday and Friday abbreviations.
                period.map { it.toString().toInt() }.let { weekList ->
                    val repeatStr = mutableListOf<String>()
                    weekList.forEachIndexed { index, i ->
                        if (i == 1) {
                            repeatStr.add(weekArray[index])
                        }
                    }
                    repeatStr.joinToString(",")
                }
            }
        }
    }

    /**
     * Every menu rebuild clears the menu and adds a single always-visible save item, coloured by
     * isTimeAllSet with the theme's primary or secondary text colour.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        val doneStr = SpannableString(Res.string(R.string.save))
        if (isTimeAllSet) {
            doneStr.setSpan(
                ForegroundColorSpan(ThemeHelper.getPrimaryColor()),
                0,
                doneStr.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        } else {
            doneStr.setSpan(
                ForegroundColorSpan(ThemeHelper.getTextSecondaryColor()),
                0,
                doneStr.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        menu?.add(0, R.id.done, 0, doneStr)?.apply {
            setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Returns false after saving; any other item goes to the superclass.
            R.id.done -> saveDnd()
            else -> return super.onOptionsItemSelected(item)
        }
        return false
    }

    private fun saveDnd() {
        // A toast appears only when the start or end time equals 0; any other case where times are
        // not all set returns without a message.
        if (!isTimeAllSet) {
            if (startTime == 0) showToast(Res.string(R.string.please_select_start_time))
            else if (endTime == 0) showToast(Res.string(R.string.please_select_end_time))
            return
        }
        // A window whose start and end are equal is rejected with a toast before any request is
        // made.
        if (startTime == endTime) {
            toast(
                Res.string(R.string.start_time_cannot_same_as_end_time)
            )
            return
        }
        // Stops without sending when isCatBinOnline returns false.
        if (!isCatBinOnline()) return
        val dbm = DNDStruct(1, startTime, endTime, repeatStr)
        vm.setDoNotDisturb(dbm) { error, msg ->
            when {
                // Status 200 counts as success: device properties are requested again, the cached
                // DND value is set to the one just sent, and listeners on the
                // "AutoCleanSettingsChange" bus channel get an empty-string event before the
                // screen closes.
                error == 200 -> {
                    DeviceCtrl.get().getProperty()
                    curDevice()?.catProperty?.DND_Mode?.value = dbm
                    ElegantBus.getDefault("AutoCleanSettingsChange").post("")
                    if (!isFinishing) finishAfterTransition()
                }
                // The generic failure toast is shown only when AliError.interceptAliError returns
                // false for this code.
                !AliError.interceptAliError(error) -> {
                    showToast(Res.string(R.string.set_properties_failed))
                }
            }
        }
    }

    /**
     * Forwards to the open weekday dialog, if any, and rebuilds the menu so that the save label is
     * read again through Res.
     */
    override fun replace() {
        multiChoiceDialog?.replace()
        invalidateOptionsMenu()
    }

    /**
     * Rebuilding the menu reads the theme colours again through ThemeHelper.
     */
    override fun toggle() {
        invalidateOptionsMenu()
    }
}
