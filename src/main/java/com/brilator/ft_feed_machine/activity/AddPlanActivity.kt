/*
 * Lets the user add or edit one feeding schedule entry for a camera device, then publishes the
 * whole schedule back to the device. onCreate reads the device id, the current schedule entries
 * and an optional index from the intent, decodes the chosen entry into repeatStr, startTime and
 * feedCount, and shows them through setProperty. The pickers opened from setListener change those
 * three fields and set isAlter. saveTask encodes the fields into one fixed-width string, joins it
 * with the other entries and sends the result as the "schedule" data point; the screen closes only
 * when the device reports success.
 */
package com.brilator.ft_feed_machine.activity

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.GlobalFunc
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.ui.customize.CatLoadingDialog
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.MultiChoiceDialog
import com.brilator.ft_common.ui.customize.SingleValuePicker
import com.brilator.ft_common.ui.customize.TimePicker
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_feed_machine.databinding.AddPlanActivityBinding
import com.brilator.ft_feed_machine.utils.RawConverter
import com.brilator.ft_feed_machine.utils.RepeatMode
import com.brilator.ft_resources.R
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.android.camera.sdk.api.IThingIPCPTZ
import com.calverex.smart.sdk.api.IResultCallback
import java.util.Locale

class AddPlanActivity : BaseActivity(), TextReplaceable, Toggleable {
    private lateinit var binding: AddPlanActivityBinding
    private var workingDialog: CatLoadingDialog? = null
    private var thingIPCPTZ: IThingIPCPTZ? = null
    private var multiChoiceDialog: MultiChoiceDialog? = null
    /**
     * Seconds since midnight, so the default of 9 * 60 * 60 is 32400; hour and minute are
     * recovered by dividing by 3600 and taking the remainder over 60.
     */
    private var startTime: Int = 9 * 60 * 60  //默认开始时间为早上9点
    private var feedCount = 1
    /**
     * One character per weekday, index 0 for Monday through 6 for Sunday, matching the order of
     * weekArray; a "1" marks a day the plan repeats.
     */
    private var repeatStr = RepeatMode.Week.rawValue  //默认为每周
    /**
     * Every schedule entry of the device as received in the intent; saveTask rewrites or extends
     * this list and sends all of it, so entries other than the edited one are sent back as they
     * were.
     */
    private var tasks: MutableList<String>? = null
    private var isEdit: Boolean = false
    private var repeatList: MutableList<Int> = mutableListOf()
    private var modifyIndex = -1
    /**
     * Set by any confirmed picker, so that leaving through the toolbar asks whether to save first.
     */
    private var isAlter = false  //是否修改过数据
    /**
     * Only positions 0, 1 and 3 are read in getRepeatStr, for the once, weekly and weekend labels.
     */
    private val repeatModeArray = Res.stringArray(R.array.repeat_mode)
    private val weekArray: MutableList<String> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddPlanActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        workingDialog = CatLoadingDialog(this)
        weekArray.run {
            add(Res.string(R.string.monday_abbr))
            add(Res.string(R.string.tuesday_abbr))
            add(Res.string(R.string.wednesday_abbr))
            add(Res.string(R.string.thursday_abbr))
            add(Res.string(R.string.friday_abbr))
            add(Res.string(R.string.saturday_abbr))
            add(Res.string(R.string.sunday_abbr))
        }
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            // Choosing save here calls saveTask, which closes the screen only after the device
            // confirms; on failure the user stays on this screen.
            if (isAlter) {
                ComDialog.Builder(this).run {
                    setMessage(R.string.edit_not_save_title)
                    setPositiveButton(R.string.save) {
                        saveTask()
                    }
                    setNegativeButton(R.string.do_not_save) {
                        if (!isFinishing) {
                            finishAfterTransition()
                        }
                    }
                    setAutoDismiss(true)
                    create().show()
                }
            } else {
                if (!isFinishing) {
                    finishAfterTransition()
                }
            }
        }
        val devId = intent.getStringExtra("devId")
        tasks = intent.getStringArrayListExtra("jobs")
        modifyIndex = intent.getIntExtra("index", -1)
        // With no device id thingIPCPTZ stays null, and saveTask's publish calls, together with
        // their toasts and finishing, are skipped.
        if (!TextUtils.isEmpty(devId)) {
            thingIPCPTZ = ThingIPCSdk.getPTZInstance(devId!!)
        }
        // Editing needs both the entry list and a valid index; if either is missing the screen
        // adds a new entry with the default values.
        isEdit = tasks != null && modifyIndex != -1
        if (isEdit) {
            binding.toolbar.setTitleRes(R.string.edit)
            // The entry layout read here is two characters of repeat mode, two of hour, two of
            // minute, two of feed count, then a state character at position 8, matching the format
            // saveTask writes.
            val taskStr = tasks!![modifyIndex]
            repeatStr = RawConverter.hexStrToBitStr(taskStr.substring(0, 2))
            // hour is stored as decimal digits, minute as hex
            val hour = taskStr.substring(2, 4).toInt()
            val minute = RawConverter.hexStrToInt(taskStr.substring(4, 6))
            startTime = hour * 60 * 60 + minute * 60
            feedCount = RawConverter.hexStrToInt(taskStr.substring(6, 8))
            setProperty()
        } else {
            binding.toolbar.setTitleRes(R.string.add)
            setProperty()
        }
        setListener()
    }

    private fun setProperty() {
        // Fills the three value rows from the current fields, both for a decoded entry and for the
        // defaults.
        val str = getRepeatStr(repeatModeArray, weekArray, repeatStr)
        binding.repeatTimeValue.setText(str)
        val hour = startTime / (60 * 60)
        val minute = startTime % (60 * 60) / 60
        val formatTime = GlobalFunc.getFormatAPMTimeStr(hour, minute, true)
        binding.startTimeValue.setText(formatTime)
        val unit = Res.string(R.string.feed_unit)
        binding.feedCountValue.setText(String.format(Locale.US, "%d%s", feedCount, unit))
    }

    private fun setListener() {
        binding.run {
            startTimeBox.setOnClickListener {
                if (isDoubleClick(it)) return@setOnClickListener
                showTimeSelect()
            }
            feedCountBox.setOnClickListener {
                if (isDoubleClick(it)) return@setOnClickListener
                showFeedCountSelect()
            }
            repeatTimeBox.setOnClickListener {
                if (isDoubleClick(it)) return@setOnClickListener
                showWeekSelect()
            }
        }
    }

    private fun showTimeSelect() {
        TimePicker(this, true, R.string.start_time).run {
            val hour = startTime / (60 * 60)
            val minute = startTime % (60 * 60) / 60
            setSelectTime(hour, minute)
            setConfirmListener { apmHour, apmMinute ->
                isAlter = true
                // An hour of 24 from the picker is stored as 0, so startTime stays below 86400,
                // while the display string is formatted from the picker's own value.
                val hourValue = if (apmHour == 24) 0 else apmHour
                val formatTime = GlobalFunc.getFormatAPMTimeStr(apmHour, apmMinute, true)
                startTime = hourValue * 60 * 60 + apmMinute * 60
                binding.startTimeValue.setText(formatTime)
            }
            show()
        }
    }

    private fun showFeedCountSelect() {
        SingleValuePicker.Builder(this).run {
            setTitle(R.string.feed_count)
            setLabel(R.string.feed_unit)
            setSelect(feedCount)
            // Feed counts are limited to 1 through 36 portions; the picked value comes back as a
            // string and is parsed into feedCount.
            setRange(1, 36)
            setPositiveButton(R.string.confirm) { _, s ->
                feedCount = s.toInt()
                isAlter = true
                val unit = Res.string(R.string.feed_unit)
                binding.feedCountValue.setText(String.format(Locale.US, "%d%s", feedCount, unit))
            }
            setNegativeButton(R.string.cancel, null)
            setAutoDismiss(true)
            create().show()
        }
    }

    private fun showWeekSelect() {
        // Rebuilds the preselected day indexes from repeatStr each time, e.g. a repeatStr with "1"
        // at positions 0 and 2 preselects Monday and Wednesday.
        repeatList.clear()
        repeatStr.toCharArray().map {
            it.toString().toInt()
        }.forEachIndexed { index, value -> if (value == 1) repeatList.add(index) }
        multiChoiceDialog = MultiChoiceDialog.Builder(this)
            .run {
                setTitle(R.string.select_repeat_mode)
                setChoiceList(weekArray, repeatList)
                setPositiveButton(R.string.confirm) { list, dialog ->
                    isAlter = true
                    // Starts from the once pattern and sets the character at each selected day
                    // index to "1", so deselected days stay as they are in that pattern.
                    var bitString = RepeatMode.Once.rawValue
                    if (list.contains(0)) bitString = bitString.replaceRange(0, 1, "1")
                    if (list.contains(1)) bitString = bitString.replaceRange(1, 2, "1")
                    if (list.contains(2)) bitString = bitString.replaceRange(2, 3, "1")
                    if (list.contains(3)) bitString = bitString.replaceRange(3, 4, "1")
                    if (list.contains(4)) bitString = bitString.replaceRange(4, 5, "1")
                    if (list.contains(5)) bitString = bitString.replaceRange(5, 6, "1")
                    if (list.contains(6)) bitString = bitString.replaceRange(6, 7, "1")
                    repeatStr = bitString
                    val str = getRepeatStr(repeatModeArray, weekArray, bitString)
                    binding.repeatTimeValue.text = str
                    // The options menu is rebuilt here only when a start time other than midnight
                    // is set.
                    if (startTime != 0) invalidateOptionsMenu()
                    dialog.dismiss()
                    multiChoiceDialog = null
                }
                setNegativeButton(R.string.cancel) {
                    multiChoiceDialog = null
                }
                create()
            }
        multiChoiceDialog?.show()
    }

    //得到重复模式
    private fun getRepeatStr(
        repeatModeArray: Array<String>,
        weekArray: List<String>,
        repeatStr: String,
    ): String {
        // Patterns that equal a named mode show that mode's label; any other pattern lists the
        // abbreviations of its set days joined by commas, e.g. Monday and Wednesday set gives
        // their two abbreviations separated by a comma.
        return if (repeatStr == RepeatMode.Once.rawValue) {
            repeatModeArray[0]
        } else if (repeatStr == RepeatMode.Weekday.rawValue) {
            Res.string(R.string.workday)
        } else if (repeatStr == RepeatMode.Weekend.rawValue) {
            repeatModeArray[3]
        } else if (repeatStr == RepeatMode.Week.rawValue) {
            repeatModeArray[1]
        } else {
            repeatStr.toCharArray().map {
                it.toString().toInt()
            }.mapIndexedNotNull { index, value ->
                if (value == 1) weekArray[index] else null
            }.joinToString(",")
        }
    }

    /**
     * The menu is cleared and rebuilt each time it is prepared, so invalidateOptionsMenu refreshes
     * the save label text and its theme color.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        SpannableString(Res.string(R.string.save)).run {
            setSpan(ForegroundColorSpan(ThemeHelper.getPrimaryColor()), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            menu?.add(Menu.NONE, R.id.done, Menu.NONE, this)?.apply {
                setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Pressing save starts the publish and returns false; closing the screen is left to the
        // publish callback.
        return if (item.itemId == R.id.done) {
            saveTask()
            false
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Worked example: 10:30 is stored as 37800 seconds, which gives hour 10, written as the
     * decimal "10", and minute 30, which goes through decimalToHexStr; the result is followed by
     * the feed count, a state character and six zero characters.
     */
    private fun saveTask() {
        val repeatHex = RawConverter.bitStrToHexStr(repeatStr)    //重复模式
        val hour = startTime / (60 * 60)
        val minute = startTime % (60 * 60) / 60
        val hourStr = String.format(Locale.US, "%02d", hour)
        val minuteStr = RawConverter.decimalToHexStr(minute) //时间
        val feedCountStr = RawConverter.decimalToHexStr(feedCount)  //投喂份数
        if (isEdit) {
            // When editing, the state character at position 8 of the old entry is kept; "1" is
            // only the starting value in case tasks is null.
            var state = "1"
            var data = StringBuilder()
            tasks?.let {
                state = it[modifyIndex].substring(8, 9)
            }
            val taskStr =
                String.format("%s%s%s%s%s000000", repeatHex, hourStr, minuteStr, feedCountStr, state)
            // The edited entry replaces its old value in place, then every entry is concatenated
            // in list order into one payload string.
            tasks?.set(modifyIndex, taskStr)
            tasks?.forEach { data.append(it) }
            val res = data.toString()
            thingIPCPTZ?.publishDps("schedule", res, object : IResultCallback {
                override fun onSuccess() {
                    showToast(Res.string(R.string.edit_success))
                    finishAfterTransition()
                }

                // On failure only a toast is shown, and the edited value stays in tasks for
                // another attempt.
                override fun onError(code: String?, error: String?) {
                    showToast(Res.string(R.string.edit_failed))
                }
            })
        } else {
            var data = StringBuilder()
            tasks?.let { list -> list.forEach { s -> data.append(s) } }
            // A new entry always starts with state "1" and is appended after all existing entries.
            val taskStr = String.format("%s%s%s%s%s000000", repeatHex, hourStr, minuteStr, feedCountStr, "1")
            val res = String.format("%s%s", data.toString(), taskStr)
            thingIPCPTZ?.publishDps("schedule", res, object : IResultCallback {
                override fun onSuccess() {
                    showToast(Res.string(R.string.add_success))
                    finishAfterTransition()
                }

                override fun onError(code: String?, error: String?) {
                    showToast(Res.string(R.string.add_failed))
                }
            })
        }
    }

    /**
     * Called to refresh shown text, so an open day picker and the save menu item are redrawn as
     * well.
     */
    override fun replace() {
        multiChoiceDialog?.replace()
        invalidateOptionsMenu()
    }

    /**
     * Only rebuilds the menu, which picks up the current primary color for the save label.
     */
    override fun toggle() {
        invalidateOptionsMenu()
    }

    /**
     * Drops the device handle before the activity is destroyed; callbacks from a publish that is
     * still pending are not cancelled here.
     */
    override fun onDestroy() {
        if (thingIPCPTZ != null) {
            thingIPCPTZ = null
        }
        super.onDestroy()
    }
}
