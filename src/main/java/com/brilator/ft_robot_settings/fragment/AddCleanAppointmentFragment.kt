/*
 * Builds a bottom-sheet form that adds or edits one scheduled cleaning task and hands the result
 * to the caller through the onConfirm callback. The caller creates it with newInstance, calls
 * setAppointmentTask to reset or load the form, and then shows it. onCreateDialog inflates the
 * sheet, and initViews fills each row from the loaded task or, for a new task, from curDevice()
 * properties. Every row picker and the map view write into shared fields: start hour and minute,
 * repeatList, wind, water, mode and the tag lists. The Done handler only reads those fields to
 * build a new task or update the loaded one. onStart reloads the map each time the sheet starts,
 * and tint and replace refresh the styling and text of a sheet that is already showing.
 */
package com.brilator.ft_robot_settings.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.ft_common.app.GlobalToast
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.data.global.isN1PlusModel
import com.brilator.ft_common.data.model.AppointmentTask
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.fragment.bottom_sheet_dialog.DavidCleanParaFragment
import com.brilator.ft_common.ui.customize.MultiChoiceDialog
import com.brilator.ft_common.ui.customize.SingleChoiceDialog
import com.brilator.ft_common.ui.customize.TimePicker
import com.brilator.ft_common.ui.customize.WaterChoiceDialog
import com.brilator.ft_common.ui.customize.WindChoiceDialog
import com.brilator.ft_common.ui.map_view.JMapEditMode
import com.brilator.ft_common.ui.map_view.JMapV2
import com.brilator.ft_common.util.WindTool
import com.brilator.ft_common.util.date_version.DateFactory
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicConstraintLayout
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicMaterialToolbar
import com.brilator.magic.widgets.MagicTextView
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * All form state lives in fields that outlive a single showing; setAppointmentTask resets them
 * before each use.
 */
class AddCleanAppointmentFragment : BottomSheetDialogFragment() {

    /**
     * Taken from the sheet container's layout params in onCreateDialog; it is null until then, or
     * if the container has no behavior.
     */
    var behavior: BottomSheetBehavior<View>? = null
        private set

    /**
     * True only when setAppointmentTask received a task. initViews reads it to pick the toolbar
     * title, so it must be set before the dialog is created.
     */
    private var isEditMode = false
    /**
     * Found in initViews. Every call goes through ?., so methods that run before initViews leave
     * the map untouched.
     */
    private var jmap: JMapV2? = null
    /**
     * First entry of the device's areaInfoArray that was last applied to the map. setMapData
     * compares against it to skip an unchanged map, and onStart clears it to force a reload.
     */
    private var lastAreaInfoStr: String? = null
    private var tagIds: MutableList<String>? = null//选中的清扫区标签集合
    private var segmentTagIds: MutableList<String>? = null //分区清扫纯数字标签
    /**
     * The task being edited, or null when adding. In edit mode the Done handler changes this same
     * object in place.
     */
    private var appointmentTask: AppointmentTask? = null
    /**
     * Both values start at -1, meaning unset, and Done refuses to save while either is still -1.
     */
    private var startCleanHour: Int = -1//开始清扫时
    private var startCleanMin = -1//开始清扫分
    private var selectRepeatMode: Int = 1//选中的重复mode（0仅一次，1每天，2周一至周五，3周六周日，4自定义）
    /**
     * Day indices run from 0 for Sunday to 6 for Saturday, the same order as weekArray. An empty
     * list marks a one-off task, which changes how the start time is encoded.
     */
    private val repeatList: MutableList<Int> = mutableListOf()//重复天（0-6）
    /**
     * Kept in 0..3 by initViews and the pickers. WindTool turns it into the string saved as
     * workNoisy.
     */
    internal var windPowerLevel: Int = -1//吸力等级
    /**
     * Clamped to 0..3 before saving and stored as the task's waterPump.
     */
    private var waterLevel: Int = -1//拖地水量
    /**
     * Index 0..3 shown by the mop-clean-mode row as smart, silent, suction or discovery. It is
     * saved as the task's cleanMode for every model, not only those showing the row.
     */
    internal var mopCleanModeValue: Int = -1//大卫机型清扫模式
    private var toolbar: MagicMaterialToolbar? = null
    /**
     * Arguments are the task, the original start time or null, the edit position or -1, and true
     * when an existing task was edited.
     */
    private var onConfirm: ((AppointmentTask, Long?, Int, Boolean) -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    /**
     * 0 is whole house, 1 is split areas and 2 is chosen zones. The value decides which tag list
     * Done keeps and which map edit mode is active. It stays -1 until initViews sets it.
     */
    private var cleanMode = -1
    /**
     * Start time given to setAppointmentTask, returned unchanged as the second onConfirm argument
     * of an edit.
     */
    private var modifyStartTime: Long? = -1L
    /**
     * List position given to setAppointmentTask, returned as the third onConfirm argument of an
     * edit.
     */
    private var editPos = -1
    /**
     * Set when choosing zone mode finds no clean areas and the map editor is opened. onStart then
     * selects every clean area and clears the flag.
     */
    private var isGotoAddCleanArea = false
    private var repeatModeValue: MagicTextView? = null
    /**
     * Kept so that replace can reach the open dialog; cleared once a choice is confirmed.
     */
    private var singleChoiceDialog: SingleChoiceDialog? = null
    /**
     * Same role as singleChoiceDialog for the custom-day dialog; cleared on confirm or cancel.
     */
    private var multiChoiceDialog: MultiChoiceDialog? = null

    /**
     * Builds the transparent-background sheet, sizes it and wires all views. Without a context it
     * falls back to the default dialog and initViews never runs, so no row is wired.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        context ?: return super.onCreateDialog(savedInstanceState)
        val dialog = BottomSheetDialog(requireContext(), R.style.TransBottomSheetDialogStyle)
        dialog.dismissWithAnimation = true
        val root: View = View.inflate(context, com.brilator.ft_robot_settings.R.layout.add_appointment_layout, null)
        dialog.setContentView(root)
        (root.parent as View).setBackgroundColor(Color.TRANSPARENT)
        val rlvLayoutParams =
            (root.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        // The cast relies on BottomSheetDialog giving the container a bottom-sheet behavior.
        behavior = rlvLayoutParams.behavior as BottomSheetBehavior<View>?
        behavior?.let {
            it.addBottomSheetCallback(mBottomSheetBehaviorCallback)
            if (activity != null) {
                if (requireActivity().windowManager != null) {
                    // The peek height is the full window height, taken from window bounds on API
                    // 30 and later and from the display size before that, so the sheet opens at
                    // full height.
                    val peekHeight =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            val windowMetrics = requireActivity().windowManager.currentWindowMetrics
                            windowMetrics.bounds.height()
                        } else {
                            val display = requireActivity().windowManager.defaultDisplay
                            val size = Point()
                            display.getSize(size) // 得到屏幕的尺寸（竖屏获得的点的y是大于x的）
                            size.y
                        }
                    it.peekHeight = peekHeight
                }
            }
        }
        // Runs after setContentView so that lookups on root find the views, and after
        // setAppointmentTask so that any task to edit is already loaded.
        initViews(root)
        return dialog
    }

    /**
     * Dismisses even after state has been saved, then frees the map and restores the activity's
     * bar colours changed in onStart. If any step throws IllegalStateException, the exception is
     * printed and the remaining steps are skipped.
     */
    fun hideSelf() {
        try {
            dismissAllowingStateLoss()
            jmap?.release()
            activity?.window?.statusBarColor = ThemeHelper.getAccentBgColor()
            activity?.window?.navigationBarColor = ThemeHelper.getBgColor()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Reloads the map only when the first area-info string differs from the last one loaded, then
     * reapplies the edit mode for cleanMode and the selected tags. The first call after a reset
     * always loads. If the first string is null, the stored value stays null, so every later call
     * loads again.
     */
    fun setMapData(currentDevice: IotDeviceDTO?) {
        var mapInfoChanged = if (lastAreaInfoStr == null) {
            lastAreaInfoStr = currentDevice?.property?.areaInfoArray?.value?.firstOrNull()
            true
        } else {
            val areaInfoStr = currentDevice?.property?.areaInfoArray?.value?.firstOrNull()
            if (areaInfoStr == lastAreaInfoStr) {
                false
            } else {
                lastAreaInfoStr = areaInfoStr
                true
            }
        }

        // A null device skips every step, even when the string changed.
        if (currentDevice != null && mapInfoChanged) {
            jmap?.setMapData(currentDevice.mapData, currentDevice.areaInfoProperty)
            // RESTRICT is set first and then replaced by the mode matching cleanMode; -1 and any
            // other value give None.
            jmap?.setEditMode(JMapEditMode.RESTRICT)
            when (cleanMode) {
                0 -> {//全屋清扫
                    jmap?.setEditMode(JMapEditMode.None)
                }

                1 -> {//分区清扫
                    jmap?.setEditMode(JMapEditMode.SelectSplitArea)
                }

                2 -> {//指定区域清扫
                    jmap?.setEditMode(JMapEditMode.SelectCleanArea)
                }

                else -> {
                    jmap?.setEditMode(JMapEditMode.None)
                }
            }
            // The selections are applied after the new data and the edit mode have been set.
            jmap?.setSelectCleanArea(tagIds)
            jmap?.setSelectSplitAreaTag(segmentTagIds)
        }
    }

    /**
     * Any drag puts the sheet back to STATE_EXPANDED and makes it non-hideable, so a swipe down
     * does not close it. Closing goes through the toolbar arrow or the back key, and both call
     * hideSelf.
     */
    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                        behavior?.isHideable = false
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        }

    /**
     * @param appointment 任务
     * @param post 位置
     */
    fun setAppointmentTask(appointment: AppointmentTask?, startTime: Long?, post: Int) {
        // Resets every form field to the new-task defaults (every day, no levels, no mode, no
        // time) so values from an earlier use never carry over. With a task, the tag lists are
        // copied, so map toggles leave the task's own lists alone until Done writes them back.
        // repeatList takes the task's period.
        repeatList.clear()
        repeatList.addAll(listOf(0, 1, 2, 3, 4, 5, 6))
        selectRepeatMode = 1
        windPowerLevel = -1//吸力等级
        waterLevel = -1//拖地水量
        cleanMode = -1
        startCleanHour = -1
        startCleanMin = -1
        mopCleanModeValue = -1
        appointmentTask = null
        editPos = post
        tagIds = null
        segmentTagIds = null
        modifyStartTime = startTime
        appointment?.let {
            appointmentTask = appointment
            tagIds = appointment.tagIds?.toMutableList()
            segmentTagIds = appointment.segmentTagIds?.toMutableList()
            // initViews overwrites this again; a null cleanMode becomes 0.
            mopCleanModeValue = appointment.cleanMode?.toInt() ?: 0
            repeatList.clear()
            // A null or empty period leaves repeatList empty, which marks the task as one-off.
            if (!it.period.isNullOrEmpty()) {
                repeatList.addAll(it.period ?: emptyList())
            }
            // These calls only reach the map if the dialog was already created before.
            jmap?.setSelectCleanArea(tagIds)
            jmap?.setSelectSplitAreaTag(segmentTagIds)
        }
        isEditMode = appointmentTask != null
    }

    /**
     * The value is clamped to 0..3 before the icon is chosen, so -1 shows the none icon and 5
     * shows the high icon.
     */
    private fun getWindImageRes(windValue: Int): Int {
        val level = 0.coerceAtLeast(windValue).coerceAtMost(3)
        var imgRId = R.drawable.ic_suction_none
        when (level) {
            0 -> {
                imgRId = R.drawable.ic_suction_none
            }

            1 -> {
                imgRId = R.drawable.ic_suction_low
            }

            2 -> {
                imgRId = R.drawable.ic_suction_middle
            }

            3 -> {
                imgRId = R.drawable.ic_suction_high
            }
        }
        return imgRId
    }

    /**
     * Uses the same clamping as getWindImageRes to pick the water icons.
     */
    private fun getWaterImageRes(waterValue: Int): Int {
        val level = 0.coerceAtLeast(waterValue).coerceAtMost(3)
        var imgRId = R.drawable.ic_water_none
        when (level) {
            0 -> {
                imgRId = R.drawable.ic_water_none
            }

            1 -> {
                imgRId = R.drawable.ic_water_low
            }

            2 -> {
                imgRId = R.drawable.ic_water_middle
            }

            3 -> {
                imgRId = R.drawable.ic_water_high
            }
        }
        return imgRId
    }

    /**
     * Wires the rows in this order: map listeners, toolbar with Done validation, start time,
     * repeat, wind, water, mop mode and clean mode. Each row loads its value from appointmentTask
     * when editing or from curDevice() when adding. Row listeners then keep writing into the
     * fields that Done reads.
     */
    private fun initViews(view: View) {


        jmap = view.findViewById(com.brilator.ft_robot_settings.R.id.jmap)

        // Runs before this method sets cleanMode, so the map mode here follows the previous value,
        // or None for -1. The mode is set again further down and in onStart.
        setMapData(curDevice())

        jmap?.setEditMode(JMapEditMode.None)
        // Tapping a clean area toggles its tag in tagIds. A null tag is stored as an empty string,
        // so all untagged areas share one entry.
        jmap?.setOnSelectedCleanAreaChanged { area ->
            if (tagIds == null) {
                tagIds = mutableListOf(area.tag ?: "")
            } else {
                tagIds?.let {
                    val areaTagId = area.tag ?: ""
                    if (it.contains(areaTagId)) {
                        it.remove(areaTagId)
                    } else {
                        it.add(areaTagId)
                    }
                }
            }
        }
        // Applies the same toggle to split areas in segmentTagIds, using the id the map passes;
        // the position is ignored.
        jmap?.setOnSelectedSplitAreaChanged { pos, id ->
            if (segmentTagIds == null) {
                segmentTagIds = mutableListOf(id ?: "")
            } else {
                segmentTagIds?.let {
                    val areaTagId = id ?: ""
                    if (it.contains(areaTagId)) {
                        it.remove(areaTagId)
                    } else {
                        it.add(areaTagId)
                    }
                }
            }
        }

        toolbar = view.findViewById(com.brilator.ft_robot_settings.R.id.toolbar)

        toolbar?.let {
            // The back arrow closes the sheet and reports a cancel to the caller.
            it.setNavigationOnClickListener {
                hideSelf()
                onCancel?.invoke()
            }
            it.inflateMenu(R.menu.add_appoint_menu)
            if (isEditMode) {
                it.setTitleRes(R.string.edit_clean_appointment)
            } else {
                it.setTitleRes(R.string.add_clean_appointment)
            }
            // The Done title is recoloured with the accent text colour through a span over the
            // whole string; tint and replace repeat this.
            val esDone = SpannableString(Res.string(R.string.done))
            val foreDone = ForegroundColorSpan(ThemeHelper.getTextAccentColor())
            esDone.setSpan(foreDone, 0, esDone.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            it.menu?.getItem(0)?.title = esDone
            // Always returns true, so the click is consumed even when validation fails.
            it.setOnMenuItemClickListener { item ->

                if (item.itemId == R.id.done) {
                    //验证有效性的逻辑

                    if (startCleanHour == -1 || startCleanMin == -1) {
                        // A validation failure shows a toast and leaves the sheet open with its
                        // values intact.
                        GlobalToast.get().showToast(Res.string(R.string.please_select_clean_start_time), 0)
                        return@setOnMenuItemClickListener true
                    }
                    // Only the tag list of the chosen mode survives. Whole house drops both lists,
                    // split mode takes the map's split tags, and zone mode turns the selected
                    // polygon ids into their tags. With no map, the empty checks pass and the
                    // lists become null, which the next step turns into empty lists.
                    when (cleanMode) {
                        0 -> {
                            tagIds = null
                            segmentTagIds = null
                        }

                        1 -> {
                            tagIds = null
                            val selectSplitArea = jmap?.selectSplitAreaIds
                            if (selectSplitArea?.isEmpty() == true) {
                                GlobalToast.get()
                                    .showToast(Res.string(R.string.please_select_clean_split_area), 0)
                                return@setOnMenuItemClickListener true
                            }
                            // The split selection is read from the map here, so it replaces
                            // whatever the toggle listener collected.
                            segmentTagIds = jmap?.selectSplitTags?.toMutableList()
                        }

                        2 -> {
                            val selectCleanArea = jmap?.selectPolygonAreaIds
                            if (selectCleanArea?.isEmpty() == true) {
                                GlobalToast.get()
                                    .showToast(Res.string(R.string.please_select_clean_sweep_area), 0)
                                return@setOnMenuItemClickListener true
                            }
                            segmentTagIds = null
                            val allCleanArea = jmap?.cleanAreaList
                            // Example: the areas have ids A, B and C, and only B is selected, so
                            // tagIds becomes B's tag. An area without a tag contributes an empty
                            // string.
                            val selectAreaList = allCleanArea?.filter {
                                selectCleanArea?.contains(it.id) ?: false
                            }
                            tagIds = selectAreaList?.map { sweepArea -> sweepArea.tag ?: "" }
                                ?.toMutableList()
                        }
                    }


                    // The task always receives non-null lists, empty for the modes that do not use
                    // them.
                    if (segmentTagIds == null) {
                        segmentTagIds = mutableListOf()
                    }
                    if (tagIds == null) {
                        tagIds = mutableListOf()
                    }

                    // Converts the wind level to its string form for the current product key, or
                    // an empty key when there is no device.
                    val windStr =
                        WindTool.getWindStr(curDevice()?.productKey ?: "", windPowerLevel)

                    // For "once" (empty days) the start is an absolute timestamp in
                    // seconds for today or tomorrow at that time. Repeating tasks store seconds
                    // since midnight instead, e.g. 08:30 gives 8*3600 + 30*60 = 30600.
                    var startTime: Long = if (repeatList.isEmpty()) {
                        //仅一次生效 获取指定时间，若已当前时间则获取第二天此时此刻
                        DateFactory.getTodayOrTomorrowTimestamp(
                            startCleanHour,
                            startCleanMin
                        )
                    } else {
                        (startCleanHour * 3600L) + (startCleanMin * 60)
                    }
                    // Water defaults to 0 and is capped at 3, whatever the picker or the device
                    // supplied.
                    if (waterLevel < 0) {
                        waterLevel = 0
                    }
                    waterLevel = waterLevel.coerceAtMost(3)

                    // A new task is built fresh and passed with no original start time and
                    // position -1.
                    if (appointmentTask == null) {
                        // The end time is one second short of a day after the start (start +
                        // 86399). A copy of repeatList is passed as the day list.
                        val appointTask = AppointmentTask(
                            true,
                            true,
                            startTime,
                            startTime + (86400 - 1),
                            ArrayList(repeatList),
                            waterLevel,
                            windStr,
                            mopCleanModeValue,
                            segmentTagIds,
                            tagIds
                        )
                        onConfirm?.invoke(appointTask, null, -1, false)
                    } else {
                        // In edit mode, the object given to setAppointmentTask is changed in place
                        // and reactivated. It is passed back with its original start time and
                        // position, and its end time is left as it was.
                        appointmentTask?.active = true
                        appointmentTask?.waterPump = waterLevel
                        appointmentTask?.startTime = startTime
                        appointmentTask?.period = ArrayList(repeatList)
                        appointmentTask?.segmentTagIds = segmentTagIds
                        appointmentTask?.tagIds = tagIds
                        appointmentTask?.workNoisy = windStr
                        appointmentTask?.cleanMode = mopCleanModeValue
                        onConfirm?.invoke(appointmentTask!!, modifyStartTime, editPos, true)
                    }
                }
                true
            }
        }

        // A new task starts at the current local time. An edited task's startTime is decoded using
        // the same two encodings that Done writes.
        val startTimeValue: MagicTextView = view.findViewById(com.brilator.ft_robot_settings.R.id.start_time_value)
        if (appointmentTask == null) {
            val calendar = Calendar.getInstance(Locale.getDefault())
            startCleanHour = calendar[Calendar.HOUR_OF_DAY]
            startCleanMin = calendar[Calendar.MINUTE]
            startTimeValue.text =
                java.lang.String.format(
                    Locale.getDefault(),
                    "%02d:%02d",
                    startCleanHour,
                    startCleanMin
                )
        } else {
            val appointmentTime: Long = appointmentTask!!.startTime
            // For a one-off task, startTime is Unix seconds, converted here to the local hour and
            // minute.
            if (repeatList.size == 0) {//不重复:时间戳是大于一天的秒
                val calendar = Calendar.getInstance()
                calendar.time = Date(appointmentTime * 1000)
                startCleanHour = calendar[Calendar.HOUR_OF_DAY]
                startCleanMin = calendar[Calendar.MINUTE]
                startTimeValue.text =
                    java.lang.String.format(
                        Locale.getDefault(),
                        "%02d:%02d",
                        startCleanHour,
                        startCleanMin
                    )
            } else {//重复：时间

                // For a repeating task, whole days are removed first. For example, 117000 gives 1
                // day with 30600 left, which is 8:30.
                val dayCount = appointmentTime / 86400
                val hourTime = appointmentTime - (dayCount * 3600 * 24)
                startCleanHour = (hourTime / 3600).toInt()
                startCleanMin = ((hourTime - (startCleanHour * 3600)) / 60).toInt()
                startTimeValue.text =
                    java.lang.String.format(
                        Locale.getDefault(),
                        "%02d:%02d",
                        startCleanHour,
                        startCleanMin
                    )
            }
        }
        view.findViewById<MagicConstraintLayout>(com.brilator.ft_robot_settings.R.id.time_box).setOnClickListener {
            // The picker opens on the current values. Its confirm listener only updates the fields
            // and the label; the start time is computed when Done is pressed.
            val time = TimePicker(context, true, R.string.start_time)
            time.setCancelable(true)
            time.setCanceledOnTouchOutside(true)
            time.setSelectTime(startCleanHour, startCleanMin)
            time.setConfirmListener { hour, minute ->
                // 24点显示为00
                var hourOfDay = hour
                // Only the label turns 24 into 00; startCleanHour keeps the hour the picker
                // returned.
                if (hour == 24) {
                    hourOfDay = 0
                }
                startCleanHour = hour
                startCleanMin = minute
                val selectStartTime =
                    String.format("%02d:%02d", hourOfDay, minute)
                startTimeValue.text = selectStartTime
            }
            time.show()
        }
        repeatModeValue = view.findViewById(com.brilator.ft_robot_settings.R.id.repeat_value)
        // Positions in repeat_mode match selectRepeatMode 0..4. weekArray follows repeatList's day
        // order, starting from Sunday.
        val repeatArray: Array<String> = Res.stringArray(R.array.repeat_mode)
        val weekArray = ArrayList<String>()
        weekArray.add(Res.string(R.string.sunday_abbr))
        weekArray.add(Res.string(R.string.monday_abbr))
        weekArray.add(Res.string(R.string.tuesday_abbr))
        weekArray.add(Res.string(R.string.wednesday_abbr))
        weekArray.add(Res.string(R.string.thursday_abbr))
        weekArray.add(Res.string(R.string.friday_abbr))
        weekArray.add(Res.string(R.string.saturday_abbr))

        // A new task shows the every-day label, which matches the full week that
        // setAppointmentTask put in repeatList.
        if (appointmentTask == null) {//新增
            selectRepeatMode = 1
            repeatModeValue?.text = repeatArray[1]
        } else {
            // When editing, the label and the mode are both derived from the task's period by
            // getRepeatStr.
            repeatList.clear()
            repeatList.addAll(appointmentTask!!.period ?: emptyList())
            val repeatMode = getRepeatStr(repeatArray, weekArray, repeatList)
            repeatModeValue?.text = repeatMode.first
            selectRepeatMode = repeatMode.second
        }
        // The dialog opens on selectRepeatMode. Each preset overwrites repeatList with fixed days,
        // and only the custom choice opens a second dialog.
        view.findViewById<RelativeLayout>(com.brilator.ft_robot_settings.R.id.repeat_mode_box).setOnClickListener {
            val singleBuilder: SingleChoiceDialog? =
                SingleChoiceDialog.Builder(requireContext())
                    .setTitle(R.string.select_repeat_mode)
                    .setChoiceArrayRes(R.array.repeat_mode, selectRepeatMode)
                    .setOnConfirmListener { index ->
                        if (index == -1) {
                            return@setOnConfirmListener
                        }
                        // An index of -1 was ignored above. Switching to custom from another mode
                        // clears repeatList so the day picker opens empty, while reopening custom
                        // keeps the current days checked.
                        if (index != selectRepeatMode && index == 4) {
                            repeatList.clear()
                        }
                        selectRepeatMode = index
                        when (index) {
                            0 -> {//仅一次生效
                                repeatModeValue?.text = repeatArray[0]
                                repeatList.clear()
                            }

                            1 -> {//每天
                                repeatList.clear()
                                repeatList.addAll(listOf(0, 1, 2, 3, 4, 5, 6))
                                repeatModeValue?.text = repeatArray[1]
                            }

                            2 -> {//周一至周五
                                repeatList.clear()
                                repeatList.addAll(listOf(1, 2, 3, 4, 5))
                                repeatModeValue?.text = repeatArray[2]
                            }

                            3 -> {//周六周日
                                repeatList.clear()
                                repeatList.addAll(listOf(0, 6))
                                repeatModeValue?.text = repeatArray[3]
                            }

                            4 -> {//自定义选择
                                // Confirm replaces repeatList with the chosen indices in ascending
                                // order and shows their abbreviations joined by commas; picking 5
                                // and 1 shows Monday's abbreviation, then Friday's. Picking
                                // nothing leaves repeatList empty, so Done treats the task as
                                // one-off although the mode stays custom.
                                multiChoiceDialog = MultiChoiceDialog.Builder(requireContext())
                                    .setTitle(R.string.select_repeat_mode)
                                    .setChoiceArrayResId(R.array.week_array, repeatList)
                                    .setPositiveButton(R.string.confirm) { selectIndex, dialog ->
                                        repeatList.clear()
                                        if (selectIndex.isNotEmpty()) {//多选
                                            repeatList.addAll(selectIndex)
                                            repeatList.sort()
                                        }

                                        val modeStr =
                                            repeatList.map { position -> weekArray[position] }
                                        repeatModeValue?.text = modeStr.joinToString(",")
                                        //重复:多选
                                        dialog.dismiss()
                                        multiChoiceDialog = null
                                    }.setNegativeButton(R.string.cancel) {
                                        multiChoiceDialog = null
                                    }
                                    .create()
                                multiChoiceDialog?.show()
                            }
                        }
                        // The reference is dropped after confirm, even while the custom dialog it
                        // opened is still showing.
                        singleChoiceDialog = null
                    }.setCancelable(true).create()
            singleChoiceDialog = singleBuilder
            singleChoiceDialog?.show()
        }

        // A new task takes the device's current wind power, or 1 if unknown, clamped to 0..3. An
        // edited task decodes its workNoisy string with WindTool for the current product.
        val windPowerValue: MagicImageView = view.findViewById(com.brilator.ft_robot_settings.R.id.wind_power_value)
        if (appointmentTask == null) {
            windPowerLevel = curDevice()?.property?.windPower?.value ?: 1
            if (windPowerLevel < 0) {
                windPowerLevel = 0
            }
            windPowerLevel = windPowerLevel.coerceAtMost(3)
            windPowerValue.setImageResource(getWindImageRes(windPowerLevel))
        } else {
            windPowerLevel = WindTool.getWindInt(
                curDevice()?.productKey ?: "",
                appointmentTask?.workNoisy
            )
            windPowerValue.setImageResource(getWindImageRes(windPowerLevel))
        }

        val windPowerBox: RelativeLayout = view.findViewById(com.brilator.ft_robot_settings.R.id.wind_power_box)
        // The row is hidden for isDavidModel devices, whose wind is set in the mop-clean-mode row;
        // the listener is still attached.
        if (isDavidModel(curDevice()?.productKey)) {
            windPowerBox.visibility = View.GONE
        }
        // A picker result of -1 is ignored; otherwise the icon and the level update together.
        windPowerBox.setOnClickListener {
            val windDialog = WindChoiceDialog.Builder(requireContext())
                .setTitle(R.string.select_wind_power)
                .setSelectedValue(windPowerLevel).setPositiveButton { which ->
                    if (which != -1) {
                        windPowerValue.setImageResource(getWindImageRes(which))
                        windPowerLevel = which
                    }
                }.setCancelable(true).create()
            windDialog.show()
        }
        // A new task takes the device's water value, or 0 if unknown. An edited task takes its
        // waterPump, or -1 if null. The value is then clamped to 0..3.
        val waterLevelValue: MagicImageView = view.findViewById(com.brilator.ft_robot_settings.R.id.water_level_value)
        if (appointmentTask == null) {
            waterLevel = curDevice()?.property?.water?.value ?: 0
        } else {
            waterLevel = appointmentTask?.waterPump ?: -1
        }
        if (waterLevel < 0) {
            waterLevel = 0
        }
        waterLevel = waterLevel.coerceAtMost(3)
        waterLevelValue.setImageResource(getWaterImageRes(waterLevel))

        val waterLevelBox: RelativeLayout = view.findViewById(com.brilator.ft_robot_settings.R.id.water_level_box)
        // The row is hidden when either isDavidModel or isN1PlusModel matches the current product
        // key.
        if (isDavidModel(curDevice()?.productKey) || isN1PlusModel(
                curDevice()?.productKey
            )
        ) {
            waterLevelBox.visibility = View.GONE
        }
        waterLevelBox.setOnClickListener {
            // Choosing water is blocked with a toast while the device's mop property is 0 or
            // missing. The device is read at click time, not when the sheet opened.
            if ((curDevice()?.property?.mop?.value ?: 0) == 0) {
                GlobalToast.get().showToast(Res.string(R.string.mop_not_enable), 0)
                return@setOnClickListener
            }
            val waterDialog = WaterChoiceDialog.Builder(requireContext())
                .setTitle(R.string.select_water_level)
                .setSelectedValue(waterLevel).setPositiveButton { which ->
                    if (which != -1) {
                        waterLevelValue.setImageResource(getWaterImageRes(which))
                        waterLevel = which
                    }
                }.setCancelable(true).create()
            waterDialog.show()
        }

        val davidCleanParaBox: RelativeLayout = view.findViewById(com.brilator.ft_robot_settings.R.id.david_clean_param_box)
        // The mode value is loaded before the visibility check, so models without this row still
        // save it.
        if (appointmentTask == null) {
            mopCleanModeValue = curDevice()?.property?.mopCleanMode?.value ?: 0
        } else {
            mopCleanModeValue = appointmentTask?.cleanMode ?: 0
        }
        // Only isDavidModel devices show this row. For mode 2 the label also names the wind level
        // when it is 1..3; any other wind value shows only the suction label. The two callbacks
        // below repeat this label logic.
        if (isDavidModel(curDevice()?.productKey)) {
            val davidCleanMode: MagicTextView = view.findViewById(com.brilator.ft_robot_settings.R.id.david_clean_mode_value)
            davidCleanParaBox.visibility = View.VISIBLE

            when (mopCleanModeValue) {
                0 -> {
                    davidCleanMode.setTextRes(R.string.smart_mode)
                }

                1 -> {
                    davidCleanMode.setTextRes(R.string.silent_mode)
                }

                2 -> {
                    davidCleanMode.resetTextRes()
                    val windPower = when (windPowerLevel) {
                        1 -> {
                            Res.string(R.string.weak_wind_power)
                        }

                        2 -> {
                            Res.string(R.string.normal_wind_power)
                        }

                        3 -> {
                            Res.string(R.string.strong_wind_power)
                        }

                        else -> null
                    }
                    if (windPower == null) {
                        davidCleanMode.setTextRes(R.string.suction_mode)
                    } else {
                        davidCleanMode.text =
                            String.format("%s | %s", Res.string(R.string.suction_mode), windPower)
                    }
                }

                3 -> {
                    davidCleanMode.setTextRes(R.string.discovery_mode)
                }
            }

            // A new DavidCleanParaFragment is created on each click. Its first callback receives a
            // wind level and refreshes the label when suction mode is active. Its second callback
            // receives a mode index, updates the label and mopCleanModeValue, and shows the
            // suction box only for mode 2.
            davidCleanParaBox.setOnClickListener {
                val paraFragment: DavidCleanParaFragment = DavidCleanParaFragment
                    .newInstance(
                        false,
                        { model, wind, dialogView, fragment ->
                            windPowerLevel = wind
                            if (mopCleanModeValue == 2) {
                                davidCleanMode.resetTextRes()
                                val windPower = when (windPowerLevel) {
                                    1 -> {
                                        Res.string(R.string.weak_wind_power)
                                    }

                                    2 -> {
                                        Res.string(R.string.normal_wind_power)
                                    }

                                    3 -> {
                                        Res.string(R.string.strong_wind_power)
                                    }

                                    else -> null
                                }
                                if (windPower == null) {
                                    davidCleanMode.setTextRes(R.string.suction_mode)
                                } else {
                                    davidCleanMode.text = String.format(
                                        "%s | %s",
                                        Res.string(R.string.suction_mode),
                                        windPower
                                    )
                                }
                            }
                            fragment.setCheckedWindId(model)
                        },
                        { model, indexType, dialogView, fragment ->
                            when (indexType) {
                                0 -> {
                                    davidCleanMode.setTextRes(R.string.smart_mode)
                                }

                                1 -> {
                                    davidCleanMode.setTextRes(R.string.silent_mode)
                                }

                                2 -> {
                                    davidCleanMode.resetTextRes()
                                    val windPower = when (windPowerLevel) {
                                        1 -> {
                                            Res.string(R.string.weak_wind_power)
                                        }

                                        2 -> {
                                            Res.string(R.string.normal_wind_power)
                                        }

                                        3 -> {
                                            Res.string(R.string.strong_wind_power)
                                        }

                                        else -> null
                                    }
                                    if (windPower == null) {
                                        davidCleanMode.setTextRes(R.string.suction_mode)
                                    } else {
                                        davidCleanMode.text = String.format(
                                            "%s | %s",
                                            Res.string(R.string.suction_mode),
                                            windPower
                                        )
                                    }
                                }

                                3 -> {
                                    davidCleanMode.setTextRes(R.string.discovery_mode)
                                }
                            }
                            mopCleanModeValue = indexType
                            fragment.setCheckedModeId(model)
                            if (indexType == 2) {
                                fragment.showSuctionBox()
                            } else {
                                fragment.hideSuctionBox()
                            }
                        },
                        null
                    )
                // Any copy already added under the same tag is removed first; if that fails, the
                // click does nothing.
                if (!removeAddedFragment(paraFragment)) return@setOnClickListener
                paraFragment.isCancelable = true
                showFragmentDialog(paraFragment)
                // Wind is clamped to 1..3 after the fragment is shown and before updateValue. A
                // level of 0 from the device therefore becomes 1 and is saved that way unless
                // changed.
                if (windPowerLevel < 1) {
                    windPowerLevel = 1
                }
                if (windPowerLevel > 3) {
                    windPowerLevel = 3
                }
                paraFragment.updateValue(
                    mopCleanModeValue,
                    windPowerLevel
                )

            }


        } else {
            davidCleanParaBox.visibility = View.GONE
        }

        // Array positions equal the cleanMode values 0..2.
        val cleanModeArray: Array<Int> =
            arrayOf(
                R.string.house_clean,//全屋清扫
                R.string.split_area_clean,//分区清扫
                R.string.zone_clean//指定区域清扫
            )
        val davidCleanModelValue: MagicTextView = view.findViewById(com.brilator.ft_robot_settings.R.id.clean_mode_value)

        if (appointmentTask == null) {
            cleanMode = 0
            davidCleanModelValue.setTextRes(cleanModeArray[0])
        } else {
            // When editing, non-empty split tags mean split mode, otherwise non-empty zone tags
            // mean zone mode, and otherwise whole house.
            if (!appointmentTask!!.segmentTagIds.isNullOrEmpty()) {//分区清扫
                cleanMode = 1
            } else if (appointmentTask != null) {//指定区域清扫
                if (!appointmentTask!!.tagIds.isNullOrEmpty()) {
                    cleanMode = 2
                } else {
                    cleanMode = 0
                }
            } else {//全屋清扫
                cleanMode = 0
            }
            davidCleanModelValue.setTextRes(cleanModeArray[cleanMode])
        }

        // The map starts restricted. onStart's setMapData then switches it to the mode for
        // cleanMode when a device is present.
        jmap?.setEditMode(JMapEditMode.RESTRICT)
        // The dialog opens on cleanMode, and a result of -1 is ignored. Choosing zone mode with no
        // clean areas opens the map editor route with AreaEditIndex 2 and sets isGotoAddCleanArea,
        // so onStart selects every area when the sheet starts again.
        view.findViewById<RelativeLayout>(com.brilator.ft_robot_settings.R.id.clean_mode_box).setOnClickListener {
            val cleanModeBuilder = SingleChoiceDialog.Builder(requireContext())
                .setTitle(R.string.select_clean_mode)
                .setChoiceListRes(cleanModeArray, cleanMode)
                .setOnConfirmListener { index ->
                    if (index != -1) {
                        cleanMode = index
                        when (index) {
                            0 -> {//全屋清扫
                                jmap?.setEditMode(JMapEditMode.None)
                                davidCleanModelValue.setTextRes(cleanModeArray[index])
                            }

                            1 -> {//分区清扫
                                // With no split areas the choice falls back to mode 0 after a
                                // toast, and the label and map follow it.
                                val splitAreaCount = jmap?.splitAreaCount
                                // A null count, when there is no map, is not 0, so split mode is
                                // accepted.
                                if (splitAreaCount == 0) {
                                    GlobalToast.get().showToast(Res.string(R.string.no_split_area), 0)
                                    cleanMode = 0
                                    jmap?.setEditMode(JMapEditMode.None)
                                    davidCleanModelValue.setTextRes(cleanModeArray[cleanMode])
                                } else {
                                    jmap?.setEditMode(JMapEditMode.SelectSplitArea)
                                    davidCleanModelValue.setTextRes(cleanModeArray[index])
                                }

                            }

                            2 -> {//指定区域清扫
                                jmap?.setEditMode(JMapEditMode.SelectCleanArea)
                                davidCleanModelValue.setTextRes(cleanModeArray[index])
                                if (jmap?.cleanAreaList?.isEmpty() == true) {
                                    isGotoAddCleanArea = true
                                    ARouter.getInstance()
                                        .build("/sweep/sweepMapEditEntry")
                                        .withInt("AreaEditIndex", 2)
                                        .navigation(requireContext())
                                }
                            }
                        }
                    }
                }
                .setCancelable(true).create()
            cleanModeBuilder.show()
        }
    }

    /**
     * Returns the repeat label and its mode index. Empty means once (0). Exactly seven entries
     * means every day (1), without checking the values. Two entries that are 0 and 6 mean the
     * weekend (3). Five entries covering 1..5 mean weekdays (2). Anything else is custom (4),
     * labelled with the sorted day abbreviations joined by commas, so 3 and 1 give Monday's then
     * Wednesday's.
     */
    private fun getRepeatStr(
        repeatModeArray: Array<String>,
        weekArray: List<String>,
        period: List<Int>
    ): Pair<String, Int> {
        var selectMode = 0
        var monthlyStr = repeatModeArray[selectMode]
        if (period.isNotEmpty()) {
            when {
                period.size == 7 -> {//每天
                    selectMode = 1
                    monthlyStr = repeatModeArray[selectMode]
                }

                period.size == 2 -> {
                    if (period.contains(0) && period.contains(6)) {//周六周日
                        selectMode = 3
                        monthlyStr = repeatModeArray[selectMode]
                    } else {//多选
                        selectMode = 4
                        val sortedPeriod = period.sortedBy {
                            it
                        }
                        val modeMutableList = mutableListOf<String>()
                        for (position in sortedPeriod) {
                            // Each index must be in 0..6, because weekArray has seven entries.
                            modeMutableList.add(weekArray[position])
                        }
                        monthlyStr = modeMutableList.joinToString(",")
                    }
                }

                period.size == 5 -> {
                    if (period.contains(1) && period.contains(2) && period.contains(3) && period.contains(
                            4
                        ) && period.contains(5)
                    ) {//周一至周五
                        selectMode = 2
                        monthlyStr = repeatModeArray[selectMode]
                    } else {
                        selectMode = 4
                        val sortedPeriod = period.sortedBy {
                            it
                        }
                        val modeMutableList = mutableListOf<String>()
                        for (position in sortedPeriod) {
                            modeMutableList.add(weekArray[position])
                        }
                        monthlyStr = modeMutableList.joinToString(",")
                    }
                }

                else -> {//多选
                    selectMode = 4
                    val sortedPeriod = period.sortedBy {
                        it
                    }
                    val modeMutableList = mutableListOf<String>()
                    for (position in sortedPeriod) {
                        modeMutableList.add(weekArray[position])
                    }
                    monthlyStr = modeMutableList.joinToString(",")
                }
            }
        }
        return Pair(monthlyStr, selectMode)
    }

    /**
     * Runs each time the sheet starts. Clearing lastAreaInfoStr forces setMapData to reload the
     * map from the current device.
     */
    override fun onStart() {
        super.onStart()
        lastAreaInfoStr = null
        val dialog: Dialog? = dialog
        // The activity's status bar takes the background colour while the sheet is up; hideSelf
        // restores the accent colour.
        activity?.window?.statusBarColor = ThemeHelper.getBgColor()
        setMapData(curDevice())

        //适配状态栏颜色
        StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)

        dialog?.window?.navigationBarColor = ThemeHelper.getBgColor()

        // After returning from the map editor, every clean area is selected and tagIds becomes all
        // their tags; cleanMode stays at 2 as chosen before leaving.
        if (isGotoAddCleanArea) {
            jmap?.selectAllCleanArea()
            isGotoAddCleanArea = false
            tagIds = jmap?.cleanAreaList?.map { sweepArea -> sweepArea.tag ?: "" }?.toMutableList()
        }

        // The back key closes the sheet and reports a cancel on release. Returning false lets the
        // dialog handle the key as well.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                hideSelf()
                onCancel?.invoke()
            }
            false
        }

        // The root gets bottom padding equal to the navigation bar height when that is above 0,
        // and its height is set to the window height, matching the peek height.
        dialog?.let {
            val root = it.findViewById<View>(com.brilator.ft_robot_settings.R.id.root_view)
            val navBarHeight = StatusBarTool.getNavigationBarHeight(requireContext())
            if (navBarHeight > 0) {
                root.setPadding(
                    0, 0, 0, navBarHeight
                )
            }

            if (activity != null) {
                if (requireActivity().windowManager != null) {
                    val peekHeight =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            val windowMetrics = requireActivity().windowManager.currentWindowMetrics
                            windowMetrics.bounds.height()
                        } else {
                            val display = requireActivity().windowManager.defaultDisplay
                            val size = Point()
                            display.getSize(size) // 得到屏幕的尺寸（竖屏获得的点的y是大于x的）
                            size.y
                        }
                    root.layoutParams.height = peekHeight
                }
            }
        }
    }

    /**
     * Acts only when root_view is found. It calls the layout's toggle, then reapplies the status
     * bar colour and the Done colour.
     */
    fun tint() {
        val root = dialog?.findViewById<MagicConstraintLayout>(com.brilator.ft_robot_settings.R.id.root_view)
        root?.let {
            root.toggle()
            StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)

            val esDone = SpannableString(Res.string(R.string.done))
            val foreDone = ForegroundColorSpan(ThemeHelper.getTextAccentColor())
            esDone.setSpan(foreDone, 0, esDone.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            toolbar?.menu?.getItem(0)?.title = esDone
        }
    }

    /**
     * Forwards replace to any choice dialog still referenced. It then rebuilds the repeat label
     * from selectRepeatMode and repeatList using freshly read strings, and recolours Done. A mode
     * outside 0..4 leaves the label unchanged.
     */
    fun replace() {
        singleChoiceDialog?.replace()
        multiChoiceDialog?.replace()
        val repeatArray: Array<String> = Res.stringArray(R.array.repeat_mode)
        val weekArray = ArrayList<String>()
        weekArray.add(Res.string(R.string.sunday_abbr))
        weekArray.add(Res.string(R.string.monday_abbr))
        weekArray.add(Res.string(R.string.tuesday_abbr))
        weekArray.add(Res.string(R.string.wednesday_abbr))
        weekArray.add(Res.string(R.string.thursday_abbr))
        weekArray.add(Res.string(R.string.friday_abbr))
        weekArray.add(Res.string(R.string.saturday_abbr))

        when (selectRepeatMode) {
            0 -> {
                repeatModeValue?.text = repeatArray[0]
            }

            1 -> {
                repeatModeValue?.text = repeatArray[1]
            }

            2 -> {
                repeatModeValue?.text = repeatArray[2]
            }

            3 -> {
                repeatModeValue?.text = repeatArray[3]
            }

            4 -> {
                val modeStr =
                    repeatList.map { position -> weekArray[position] }
                repeatModeValue?.text = modeStr.joinToString(",")
            }
        }
        val esDone = SpannableString(Res.string(R.string.done))
        val foreDone = ForegroundColorSpan(ThemeHelper.getTextAccentColor())
        esDone.setSpan(foreDone, 0, esDone.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        toolbar?.menu?.getItem(0)?.title = esDone
    }

    /**
     * Adds the fragment without a container, tagged with its simple class name, the same tag
     * removeAddedFragment looks up. The commit is immediate, so the fragment is added before
     * updateValue is called on it. An IllegalStateException is printed.
     */
    fun showFragmentDialog(bottomFragment: BottomSheetDialogFragment?) {
        try {
            if (bottomFragment != null) {
                parentFragmentManager.beginTransaction()
                    .add(bottomFragment, bottomFragment.javaClass.getSimpleName())
                    .commitNowAllowingStateLoss()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true when no copy is added or tagged. When one is, it is removed and whether it is
     * no longer added is returned. An IllegalStateException gives false.
     */
    private fun removeAddedFragment(bottomFragment: BottomSheetDialogFragment?): Boolean {
        try {
            var fm: FragmentManager = parentFragmentManager
            // The tag lookup takes precedence over the given instance, so a copy from an earlier
            // click is removed even when the new instance was never added.
            if (bottomFragment?.isAdded == true || fm.findFragmentByTag(bottomFragment?.javaClass?.simpleName) != null) {
                val existing = fm.findFragmentByTag(bottomFragment?.javaClass?.simpleName) ?: bottomFragment
                val transaction = fm.beginTransaction()
                transaction.remove(existing!!).commitNowAllowingStateLoss()
                return !existing.isAdded
            }
        } catch (e: IllegalStateException) {
            return false
        }
        return true
    }

    companion object {
        /**
         * Stores the callbacks on the new instance; setAppointmentTask must still be called before
         * the sheet is shown.
         */
        fun newInstance(
            onConfirm: ((AppointmentTask, Long?, Int, Boolean) -> Unit),
            onCancel: (() -> Unit)
        ): AddCleanAppointmentFragment {
            val fragment = AddCleanAppointmentFragment()
            fragment.onConfirm = onConfirm
            fragment.onCancel = onCancel
            return fragment
        }
    }


}
