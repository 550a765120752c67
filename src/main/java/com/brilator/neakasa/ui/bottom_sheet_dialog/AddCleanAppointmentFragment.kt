/*
 * Runs a bottom sheet dialog for creating or editing a cleaning appointment on the current
 * device's map. setAppointmentTask prepares the form state, and it has to run before the dialog is
 * created, because initViews reads that state once to fill the rows and choose the title. Each row
 * (start time, repeat days, suction, water, clean mode) writes its choice into a field. The Done
 * menu item then checks those fields, converts the time and levels into the appointment's format,
 * and passes either a new AppointmentTask or the edited one to onConfirm. The embedded JMap shows
 * the device map and collects the split-area or zone selections used by the clean modes.
 */
package com.brilator.neakasa.ui.bottom_sheet_dialog

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.map.MapAreaEditActivity
import com.brilator.neakasa.app.GlobalToast
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.model.AppointmentTask
import com.brilator.neakasa.data.model.IotDeviceDTO
import com.brilator.neakasa.ui.customize.MultiChoiceDialog
import com.brilator.neakasa.ui.customize.SingleChoiceDialog
import com.brilator.neakasa.ui.customize.TimePicker
import com.brilator.neakasa.ui.customize.WaterChoiceDialog
import com.brilator.neakasa.ui.customize.WindChoiceDialog
import com.brilator.neakasa.ui.customize.map_view.JMap
import com.brilator.neakasa.ui.customize.map_view.JMapEditMode
import com.brilator.neakasa.util.CrashWriter
import com.brilator.neakasa.util.StatusBarTool
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.ThemeHelper
import com.brilator.sakura.utils.ThemeUtils
import com.brilator.sakura.widgets.TintConstraintLayout
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * onConfirm receives the task, the start time given to setAppointmentTask, the edit position and
 * whether an existing task was edited; onCancel runs after the sheet is dismissed from the
 * navigation button.
 */
class AddCleanAppointmentFragment(
    private val onConfirm: (AppointmentTask, Long?, Int, Boolean) -> Unit,
    private val onCancel: () -> Unit
) : BottomSheetDialogFragment() {

    /**
     * Set only by setAppointmentTask; initViews reads it once to pick the toolbar title.
     */
    private var isEditMode = false
    private var jmap: JMap? = null
    private var toolbar: Toolbar? = null
    /**
     * Start time in seconds, -1 while unset. It holds either seconds since local midnight (08:30
     * is 30600) or a ten-digit epoch-seconds value taken from an existing one-time task.
     */
    private var startCleanTime = -1L
    /**
     * Index into the repeat_mode string array: 0 once, 1 daily, 2 weekdays, 3 weekend, 4 custom.
     */
    private var selectRepeatMode = 1
    /**
     * Selected weekday indexes, with 0 as Sunday through 6 as Saturday. An empty list makes the
     * appointment one-time.
     */
    private val repeatList = mutableListOf<Int>()
    /**
     * UI suction level 0 to 3; Done maps 1, 2 and 3 to "quiet", "auto" and "strong", and any other
     * value to "mop".
     */
    private var windPowerLevel = -1
    /**
     * UI water level 0 to 3; Done maps 1, 2 and 3 to the pump values 3, 6 and 8, and any other
     * value to 0.
     */
    private var waterLevel = -1
    /**
     * 0 is whole-map cleaning, 1 is selected split areas, 2 is selected zones, and -1 means not
     * yet initialised.
     */
    private var cleanMode = -1
    private var appointmentTask: AppointmentTask? = null
    /**
     * Passed back unchanged to onConfirm when an existing task is confirmed.
     */
    private var modifyStartTime: Long? = -1L
    private var editPos: Int = -1
    private var tagIds: List<String>? = null
    private var segmentTagIds: List<String>? = null

    /**
     * Falls back to the default dialog when the fragment has no context; otherwise it builds the
     * transparent sheet, sizes it and wires up the views.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (this.context == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        val context = requireContext()
        val dialog = BottomSheetDialog(context, R.style.TransBottomSheetDialogStyle)
        dialog.setDismissWithAnimation(true)
        val root =
            View.inflate(this.context, R.layout.add_appointment_layout, null)
        dialog.setContentView(root)
        (root.parent as View).run {
            setBackgroundColor(Color.TRANSPARENT)
            behavior =
                (layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<View>?
        }

        if (null != behavior) {
            behavior?.addBottomSheetCallback(mBottomSheetBehaviorCallback)
            if (activity != null && requireActivity().windowManager != null) {
                // The window height comes from WindowMetrics on API 30 and above and from the
                // display size on older releases; it is used as the peek height so the sheet opens
                // at full height.
                val height = if(Build.VERSION.SDK_INT >= 30){
                    requireActivity().windowManager.currentWindowMetrics.bounds.height()
                }else{
                    val size = Point().also { requireActivity().windowManager.defaultDisplay.getSize(it) }
                    size.y
                }
                behavior?.peekHeight = height
            }
        }
        initViews(root)
        return dialog
    }

    /**
     * Set from the sheet container in onCreateDialog; it stays null if the container has no
     * BottomSheetBehavior.
     */
    var behavior: BottomSheetBehavior<View>? = null
        private set
    private val mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        // Any drag snaps the sheet back to expanded and makes it non-hideable, so it cannot be
        // swiped away and closes only through the toolbar or a confirm flow.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                behavior?.isHideable = false
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }


    /**
     * Paints a white rectangle below the screen height as the window background layer, with an
     * empty drawable above it.
     */
    private fun setWhiteNavigationBar(dialog: Dialog?) {
        dialog?.window?.let { window ->
            val metrics = DisplayMetrics()
            window.windowManager.defaultDisplay.getMetrics(metrics)

            val dimDrawable = GradientDrawable()

            val navigationBarDrawable = GradientDrawable()
            navigationBarDrawable.shape = GradientDrawable.RECTANGLE
            navigationBarDrawable.setColor(Color.WHITE)

            val layerDrawable = LayerDrawable(
                arrayOf(
                    dimDrawable,
                    navigationBarDrawable
                )
            )
            layerDrawable.setLayerInsetTop(1, metrics.heightPixels)

            window.setBackgroundDrawable(layerDrawable)
        }
    }

    /**
     * dismissAllowingStateLoss lets the sheet close after state has been saved; an
     * IllegalStateException from the dismiss is only printed.
     */
    fun hideSelf(){
        try{
            this.dismissAllowingStateLoss()
        }catch (e:IllegalStateException){
            e.printStackTrace()
        }
    }

    /**
     * Loads the device's map and area data into the map view and sets the edit mode that matches
     * cleanMode. Nothing happens for a null device.
     */
    fun setMapData(currentDevice: IotDeviceDTO?) {
        if(null != currentDevice){
            this.jmap?.run {
                setMapData(
                    currentDevice.mapData,
                    currentDevice.areaInfoProperty
                )
                // RESTRICT is applied first and then replaced by the mode for cleanMode; -1 and
                // any unknown value fall through to None.
                setEditMode(JMapEditMode.RESTRICT)
                when(cleanMode){
                    0 -> {
                        setEditMode(JMapEditMode.None)
                    }
                    1 -> {
                        setEditMode(JMapEditMode.SelectSplitArea)
                    }
                    2 -> {
                        setEditMode(JMapEditMode.SelectCleanArea)
                    }
                    else -> {
                        setEditMode(JMapEditMode.None)
                    }
                }
            }
            // The task's zone and split-area selections are applied one second later on the map
            // view's queue instead of immediately after the map data is set.
            this.jmap?.postDelayed({
                jmap?.setSelectCleanArea(appointmentTask?.tagIds)
                jmap?.setSelectSplitArea(appointmentTask?.segmentTagIds)
            }, 1000L)


        }
    }

    /**
     * Resets every form field to the defaults for a new appointment (daily repeat, unset time and
     * levels), then overlays the values of the given task if there is one.
     */
    fun setAppointmentTask(appointment: AppointmentTask?, startTime: Long?, post: Int) {
        startCleanTime = -1L
        repeatList.clear()
        repeatList.addAll(listOf(0, 1, 2, 3, 4, 5, 6))
        selectRepeatMode = 1
        windPowerLevel = -1
        waterLevel = -1
        cleanMode = -1
        appointmentTask = null
        editPos = post
        tagIds = null
        segmentTagIds = null
        modifyStartTime = startTime
        if(null != appointment){
            appointmentTask = appointment
            tagIds = appointmentTask?.tagIds
            segmentTagIds = appointmentTask?.segmentTagIds
            repeatList.clear()
            // A null or empty period leaves repeatList empty, which later marks the task as
            // one-time.
            if(null != appointmentTask?.period && appointmentTask?.period!!.isNotEmpty()){
                repeatList.addAll(appointmentTask?.period!!)
            }
            startCleanTime = appointmentTask?.startTime?:-1
            jmap?.setSelectCleanArea(appointmentTask?.tagIds)
            jmap?.setSelectSplitArea(appointmentTask?.segmentTagIds)
        }
        // Edit mode depends only on whether a task was given; startTime and post are stored either
        // way.
        isEditMode = appointmentTask != null
    }

    /**
     * Builds the whole form. Every row takes its initial value from appointmentTask, or from the
     * current device when appointmentTask is null, and gets a click listener that updates the
     * matching field.
     */
    private fun initViews(vRoot: View) {
        jmap = vRoot.findViewById(R.id.jmap)
        val currentDevice = curDevice()
        // Called here while cleanMode is still -1 from setAppointmentTask, so the map starts in
        // None mode and only the delayed selection restore applies the task's areas.
        setMapData(currentDevice)
        jmap?.run {
            setEditMode(JMapEditMode.None)
        }
        // 初始化Toolbar
        toolbar = vRoot.findViewById(R.id.toolbar)
        toolbar?.setNavigationOnClickListener {
            hideSelf()
            onCancel()
        }
        toolbar?.inflateMenu(R.menu.add_appoint_menu)
        if (isEditMode) {
            toolbar?.title = Res.string(R.string.edit_clean_appointment)
        } else {
            toolbar?.title = Res.string(R.string.add_clean_appointment)
        }
        val spannable = SpannableString(Res.string(R.string.done))
        val doneTextColor = ThemeHelper.getIconPrimaryColor(context)
        spannable.setSpan(
            ForegroundColorSpan(doneTextColor),
            0, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // The Done text is recoloured with the theme's icon colour; this relies on Done being the
        // first item of add_appoint_menu.
        toolbar?.menu?.getItem(0)?.title = spannable
        toolbar?.setOnMenuItemClickListener { menuItem: MenuItem ->
            if (menuItem.itemId == R.id.done) {
                // 完成按钮 确认添加/修改预约
                if (startCleanTime == -1L) {
                    GlobalToast.get().showToast(Res.string(R.string.please_select_clean_start_time), 0)
                    return@setOnMenuItemClickListener true
                }
                // The clean mode decides which selection list is sent. Mode 0 clears both lists,
                // mode 1 sends split-area ids as strings, and mode 2 sends zone tags.
                when (cleanMode) {
                    0 -> {
                        // 整屏清扫
                        tagIds = null
                        segmentTagIds = null
                    }
                    1 -> {
                        // 分区清扫
                        tagIds = null
                        val selectAreaIds = jmap?.selectSplitAreaIds
                        // An empty selection is rejected only when the map view and its list both
                        // exist. If the map view is null, the check is skipped and segmentTagIds
                        // becomes null.
                        if(null != jmap && null != selectAreaIds && selectAreaIds.isEmpty()){
                            GlobalToast.get().showToast(Res.string(R.string.please_select_clean_split_area), 0)
                            return@setOnMenuItemClickListener true
                        }
                        segmentTagIds = jmap?.selectSplitAreaIds?.map{ it.toString() }
                    }
                    2 -> {
                        // 指定清扫
                        val selectIds = jmap?.selectPolygonAreaIds
                        if(null != jmap && null != selectIds && selectIds.isEmpty()){
                            GlobalToast.get().showToast(Res.string(R.string.please_select_clean_sweep_area), 0)
                            return@setOnMenuItemClickListener true
                        }
                        segmentTagIds = null
                        val selectAreaIds = jmap?.selectPolygonAreaIds
                        val cleanAreaList = jmap?.cleanAreaList
                        // Selected zone ids are matched against the map's clean area list, and
                        // each matching area contributes its tag, with "" used for a null tag.
                        val filterList = cleanAreaList?.filter {
                            selectAreaIds?.contains(it.id) == true
                        }
                        tagIds = filterList?.map {
                            it.tag?: ""
                        }
                    }
                }
                val workNoisyMode = when(windPowerLevel){
                    1 -> "quiet"
                    2 -> "auto"
                    3 -> "strong"
                    else -> "mop"
                }
                var startTime: Long
                // A one-time appointment (no repeat days) is sent as absolute epoch
                // seconds for today at the chosen hour and minute.
                if(repeatList.isEmpty()){
                    val currCalendar = Calendar.getInstance(Locale.getDefault())
                    currCalendar.time = Date()
                    val year = currCalendar[Calendar.YEAR]
                    val month = currCalendar[Calendar.MONTH]
                    val day = currCalendar[Calendar.DAY_OF_MONTH]

                    val hour: Int
                    val min: Int
                    // Ten decimal digits marks an epoch-seconds value; seconds since midnight
                    // never exceed five digits, because the largest is 86340.
                    if(startCleanTime.toString().length == 10){
                        val calendar = Calendar.getInstance(Locale.getDefault())
                        calendar.timeInMillis = startCleanTime * 1000
                        hour = calendar[Calendar.HOUR_OF_DAY]
                        min = calendar[Calendar.MINUTE]
                    }else{
                        // Splits seconds since midnight into hours and minutes. For example, 30600
                        // gives 0 days, hour 8 and minute 30.
                        val dayCount = startCleanTime/86400
                        val hourCount = (startCleanTime - dayCount * 3600 * 24) / 3600
                        val minCount: Long = ((startCleanTime - (dayCount * 3600 * 24)) - (hourCount * 3600)) / 60
                        hour = hourCount.toInt()
                        min = minCount.toInt()
                    }
                    val timePickerSdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    // Builds today's date at the chosen hour and minute. The SimpleDateFormat
                    // above parses it in the default time zone, and a parse failure is logged and
                    // replaced by the current time.
                    val dateString = String.format("%04d-%02d-%02d %02d:%02d:%2d", year, month + 1, day, hour, min, 0)
                    val date = try{
                        timePickerSdf.parse(dateString)
                    }catch (e: ParseException){
                        CrashWriter.get().writeExceptionFile(e)
                        Date()
                    }
                    startTime = date.time / 1000
                    // A positive difference means the chosen time has already passed today, so the
                    // task moves to the same time tomorrow. For example, picking 09:30 at 14:00
                    // yields tomorrow 09:30.
                    val isFuture = System.currentTimeMillis() - date.time
                    if(isFuture > 0){
                        startTime = (date.time + 24 * 60 * 60 * 1000) / 1000
                    }
                }else{
                    if(startCleanTime.toString().length == 10){
                        val calendar = Calendar.getInstance(Locale.getDefault())
                        calendar.timeInMillis = startCleanTime * 1000
                        val hour =  calendar[Calendar.HOUR_OF_DAY]
                        val min =  calendar[Calendar.MINUTE]
                        // Repeating tasks store only the local time of day. For example, an epoch
                        // value that falls at 07:15 becomes 26100.
                        startTime = 60L * 60L * hour + 60L * min
                    }else{
                        startTime = startCleanTime
                    }
                }
                // Clamps the water level into 0..3 before mapping it to the pump value.
                if(waterLevel < 0){
                    waterLevel = 0
                }
                if(waterLevel > 3){
                    waterLevel = 3
                }
                val waterPumpMode = when(waterLevel){
                    1 -> 3
                    2 -> 6
                    3 -> 8
                    else -> 0
                }
                val appointment = appointmentTask
                if(appointment == null){
                    // A new task is created active with the computed start time, the current
                    // repeat list, pump value, suction mode and area lists. It is reported with no
                    // original start time, position -1 and edit flag false.
                    onConfirm(AppointmentTask(
                        true,
                        true,
                        startTime,
                        startTime + 84_600 - 1L,
                        repeatList,
                        waterPumpMode,
                        workNoisyMode,
                        segmentTagIds,
                        tagIds
                    ),null, -1, false)
                }else{
                    // An edited task is updated in place on the same object that was given to
                    // setAppointmentTask and then reported with its original start time and
                    // position.
                    appointment.active = true
                    appointment.waterPump = waterPumpMode
                    appointment.startTime = startTime
                    appointment.period = repeatList
                    appointment.segmentTagIds = segmentTagIds
                    appointment.tagIds = tagIds
                    appointment.workNoisy = workNoisyMode
                    onConfirm(appointment, modifyStartTime, editPos, true)
                }

            }
            // The click is reported as handled for every menu item.
            true
        }
        val startTimeValueTv = vRoot.findViewById<TextView>(R.id.start_time_value)
        // A new appointment defaults to the current time of day; an edited one shows its stored
        // start time.
        if(null == appointmentTask){
            val calendar = Calendar.getInstance(Locale.getDefault())
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val min = calendar.get(Calendar.MINUTE)
            // For example, 14:05 gives 14*3600 + 5*60 = 50700 seconds.
            startCleanTime = hour * 60L * 60L + min * 60L // 秒
            val time = String.format(Locale.getDefault(), "%02d:%02d", hour, min)
            startTimeValueTv.text = time
        }else{
            startCleanTime = appointmentTask?.startTime?:0L
            // An empty repeat list marks a one-time task, whose start time is read as epoch
            // seconds; otherwise it is read as seconds since midnight.
            if(repeatList.size == 0){
                val calendar = Calendar.getInstance()
                calendar.time = Date(startCleanTime * 1000)
                val hour = calendar[Calendar.HOUR_OF_DAY]
                val min = calendar[Calendar.MINUTE]
                val time = String.format(Locale.getDefault(), "%02d:%02d", hour, min)
                startTimeValueTv.text = time
            }else{
                val dayCount = startCleanTime/86400
                val hourCount = (startCleanTime - dayCount * 3600 * 24) / 3600
                val minCount = ((startCleanTime - (dayCount * 3600 * 24)) - (hourCount * 3600)) / 60
                val time = String.format(Locale.getDefault(), "%02d:%02d", hourCount, minCount)
                startTimeValueTv.text = time
            }



        }
        // 时间段选择
        vRoot.findViewById<TintConstraintLayout>(R.id.time_box)
            .setOnClickListener {
                val timePicker = TimePicker(context, Res.string(R.string.start_time))
                timePicker.setCancelable(true)
                timePicker.setCanceledOnTouchOutside(true)
                timePicker.setConfirmListener { hour: Int, min: Int ->
                    var resultHour = hour
                    // A picked hour of 24 is stored as 0. For example, 24:15 becomes 00:15, which
                    // is 900 seconds.
                    if (resultHour == 24) {
                        resultHour = 0
                    }
                    startCleanTime = resultHour * 60L * 60L + min * 60L
                    val timeS = String.format("%02d:%02d", resultHour, min)
                    startTimeValueTv.text = timeS
                }
                timePicker.show()
            }
        // 重复选择
        val repeatValueTv = vRoot.findViewById<TextView>(R.id.repeat_value)
        val repeatModeArray = Res.stringArray(R.array.repeat_mode)
        val weekArray = Res.stringArray(R.array.week_array)
        // Short day names in index order 0 Sunday to 6 Saturday, matching the values kept in
        // repeatList.
        val weekArrayGenericity: MutableList<String> = mutableListOf(
            Res.string(R.string.sunday_abbr),
            Res.string(R.string.monday_abbr),
            Res.string(R.string.tuesday_abbr),
            Res.string(R.string.wednesday_abbr),
            Res.string(R.string.thursday_abbr),
            Res.string(R.string.friday_abbr),
            Res.string(R.string.saturday_abbr)
        )
        if(this.appointmentTask == null){
            selectRepeatMode = 1
            repeatValueTv.text = repeatModeArray[selectRepeatMode]
        }else{
            // Restores the task's period and derives both the label and the repeat mode index from
            // it through getRepeatStr.
            repeatList.clear()
            repeatList.addAll(this.appointmentTask?.period?: emptyList())
            val repeat = getRepeatStr(repeatModeArray, weekArrayGenericity, repeatList)
            repeatValueTv.text = repeat.first
            selectRepeatMode = repeat.second
        }

        vRoot.findViewById<RelativeLayout>(R.id.repeat_mode_box)
            .setOnClickListener {
                SingleChoiceDialog.Builder(requireContext())
                    .setTitle(Res.string(R.string.select_repeat_mode))
                    .setChoiceArray(repeatModeArray, selectRepeatMode)
                    .setPositiveButton { which: Int ->
                        if (which != -1) {
                            // Switching into custom mode from another mode clears the list so the
                            // multi-choice dialog opens with nothing ticked; reopening custom
                            // keeps the earlier picks.
                            if(selectRepeatMode != which && which == 4){
                                repeatList.clear()
                            }
                            selectRepeatMode = which
                            when (which) {
                                0 -> {
                                    repeatValueTv.text = repeatModeArray[0]
                                    repeatList.clear()
                                }
                                1 -> {
                                    repeatList.clear()
                                    repeatList.addAll(listOf(0, 1, 2, 3, 4, 5, 6))
                                    repeatValueTv.text = repeatModeArray[1]
                                }
                                2 -> {
                                    repeatList.clear()
                                    repeatList.addAll(listOf(1, 2, 3, 4, 5))
                                    repeatValueTv.text = repeatModeArray[2]
                                }
                                3 -> {
                                    repeatList.clear()
                                    repeatList.addAll(listOf(0, 6))
                                    repeatValueTv.text = repeatModeArray[3]
                                }
                                4 -> {
                                    MultiChoiceDialog.Builder(requireContext())
                                        .setTitle(Res.string(R.string.select_repeat_mode))
                                        .setChoiceArray(weekArray, repeatList)
                                        .setPositiveButton(Res.string(R.string.confirm)) { selection: List<Int?>, dialog: Dialog ->
                                            repeatList.clear()
                                            // Picks are stored sorted. Confirming with nothing
                                            // ticked leaves repeatList empty, which makes the task
                                            // one-time and shows an empty label while the mode
                                            // stays 4.
                                            if (selection.isNotEmpty()) {
                                                repeatList.addAll(selection as List<Int>)
                                                repeatList.sort()
                                            }
                                            val selectItem: MutableList<String> = ArrayList()
                                            for(select in repeatList){
                                                selectItem.add(weekArrayGenericity[select])
                                            }
                                            repeatValueTv.text = selectItem.joinToString(",")
                                            dialog.dismiss()
                                        }
                                        .setNegativeButton(Res.string(R.string.cancel), null)
                                        .create().show()
                                }
                            }
                        }
                    }
                    .setCancelable(true).create().show()
            }
        // 风力大小选择
        val windPowerValueTv = vRoot.findViewById<ImageView>(R.id.wind_power_value)
        if(this.appointmentTask == null){
            val device = curDevice()
            // A new appointment starts from the device's current suction level, or 0 if it is
            // unknown, clamped into 0..3.
            windPowerLevel = device?.property?.windPower?.value?: 0
            if (windPowerLevel < 0) {
                windPowerLevel = 0
            }
            if (windPowerLevel > 3) {
                windPowerLevel = 3
            }
            windPowerValueTv.setImageResource(getWindImageRes(windPowerLevel))
        }else{
            // Reverses the suction mapping used by Done, so "mop" or any unknown value restores as
            // level 0.
            windPowerLevel = when(this.appointmentTask?.workNoisy){
                "quiet" -> 1
                "auto" -> 2
                "strong" -> 3
                else -> 0
            }
            windPowerValueTv.setImageResource(getWindImageRes(windPowerLevel))
        }

        vRoot.findViewById<RelativeLayout>(R.id.wind_power_box)
            .setOnClickListener {
                WindChoiceDialog.Builder(requireContext())
                    .setTitle(Res.string(R.string.select_wind_power))
                    .setSelectedValue(windPowerLevel)
                    .setPositiveButton { which: Int ->
                        if (which != -1) {
                            windPowerValueTv.setImageResource(getWindImageRes(which))
                            windPowerLevel = which
                        }
                    }
                    .setCancelable(true).create().show()
            }
        // 水量大小选择
        val waterPumpValueIv = vRoot.findViewById<ImageView>(R.id.water_level_value)
        if(this.appointmentTask == null){
            val device = curDevice()
            waterLevel = device?.property?.water?.value?: 0
        }else{
            waterLevel = this.appointmentTask?.waterPump?: -1
        }
        // Buckets the pump value into UI levels: 1 to 3 becomes 1, 4 to 7 becomes 2, 8 to 10
        // becomes 3, and anything else becomes 0. Done's values 3, 6 and 8 map back to levels 1, 2
        // and 3.
        waterLevel = when(waterLevel){
            in 1..3 -> 1
            in 4..7 -> 2
            in 8..10 -> 3
            else -> 0
        }
        waterPumpValueIv.setImageResource(getWaterImageRes(waterLevel))
        vRoot.findViewById<RelativeLayout>(R.id.water_level_box)
            .setOnClickListener { view: View? ->
                val device = curDevice()
                // The water picker opens only while the device's mop property is non-zero; a
                // missing value counts as 0.
                if((device?.property?.mop?.value?: 0) == 0){
                    GlobalToast.get().showToast(Res.string(R.string.mop_not_enable), 0)
                    return@setOnClickListener
                }
                WaterChoiceDialog.Builder(requireContext())
                    .setTitle(Res.string(R.string.select_water_level))
                    .setSelectedValue(waterLevel)
                    .setPositiveButton { which: Int ->
                        if (which != -1) {
                            waterPumpValueIv.setImageResource(getWaterImageRes(which))
                            waterLevel = which
                        }
                    }
                    .setCancelable(true).create().show()
            }
        // 清扫模式选择
        val cleanModeArray = arrayOf(
            Res.string(R.string.map_clean),
            Res.string(R.string.split_area_clean),
            Res.string(R.string.zone_clean)
        )
        val cleanModeValueTv = vRoot.findViewById<TextView>(R.id.clean_mode_value)
        if(this.appointmentTask == null){
            cleanMode = 0
            cleanModeValueTv.text = cleanModeArray[cleanMode]
        }else{
            // An edited task's clean mode is inferred from its lists, with split areas checked
            // before zones, and it falls back to whole-map mode when both are empty.
            cleanMode = if(appointmentTask?.segmentTagIds?.isNotEmpty() == true){
                1
            }else if(appointmentTask?.tagIds?.isNotEmpty() == true){
                2
            }else{
                0
            }
            cleanModeValueTv.text = cleanModeArray[cleanMode]
        }

        // Whatever clean mode was just restored, the map is left in RESTRICT mode until a clean
        // mode is chosen in the picker.
        jmap?.setEditMode(JMapEditMode.RESTRICT)

        vRoot.findViewById<RelativeLayout>(R.id.clean_mode_box)
            .setOnClickListener {
                SingleChoiceDialog.Builder(requireContext())
                    .setTitle(Res.string(R.string.select_clean_mode))
                    .setChoiceArray(cleanModeArray, cleanMode)
                    .setPositiveButton { which: Int ->
                        if (which != -1) {
                            cleanMode = which
                            when (cleanMode) {
                                0 -> {
                                    jmap?.setEditMode(JMapEditMode.None)
                                    cleanModeValueTv.text = cleanModeArray[cleanMode]
                                }
                                1 -> {
                                    // Split-area mode falls back to whole-map mode with a toast
                                    // when the loaded map has no split areas.
                                    if(null!= jmap && jmap!!.splitAreaCount == 0){
                                        GlobalToast.get().showToast(Res.string(R.string.no_split_area), 0)
                                        cleanMode = 0
                                        jmap?.setEditMode(JMapEditMode.None)
                                        cleanModeValueTv.text = cleanModeArray[cleanMode]
                                    }else{
                                        jmap?.setEditMode(JMapEditMode.SelectSplitArea)
                                        cleanModeValueTv.text = cleanModeArray[cleanMode]
                                    }
                                }
                                2 -> {
                                    jmap?.setEditMode(JMapEditMode.SelectCleanArea)
                                    cleanModeValueTv.text = cleanModeArray[cleanMode]
                                    /*时候没有区域*/
                                    val list = jmap?.cleanAreaList
                                    // When zone mode is chosen and the map has no zones, the area
                                    // editing activity is opened with AreaEditIndex 2.
                                    if (null != jmap && null != list && list.isEmpty()) {
                                        val intent =
                                            Intent(requireActivity(), MapAreaEditActivity::class.java)
                                        intent.putExtra("AreaEditIndex", 2)
                                        requireActivity().startActivity(intent)
                                    }
                                }
                            }
                        }
                    }
                    .setCancelable(true).create().show()
            }
    }

    /**
     * Turns a weekday list into its display label and repeat mode index. For example, [] gives
     * once/0, any seven entries give daily/7→1, [0,6] gives weekend/3, [1..5] gives weekdays/2,
     * and [6,1] gives "Mon,Sat"/4.
     */
    private fun getRepeatStr(repeatModeArray: Array<String>, weekArray: MutableList<String>, period: MutableList<Int>): Pair<String, Int> {
        if(period.isEmpty()){
            return Pair(repeatModeArray[0], 0)
        }
        if(period.size == 7){
            return Pair(repeatModeArray[1], 1)
        }
        if(period.size == 2){
            if(period.contains(0) && period.contains(6)){
                return Pair(repeatModeArray[3], 3)
            }
            val sortedPeriod = period.sortedBy { it }
            val selectItem: MutableList<String> = ArrayList()
            for(select in sortedPeriod){
                selectItem.add(weekArray[select])
            }
            return Pair(selectItem.joinToString(","), 4)
        }
        if(period.size == 5){
            if(period.contains(1) && period.contains(2) && period.contains(3) && period.contains(4) && period.contains(5)){
                return Pair(repeatModeArray[2], 2)
            }
            val sortedPeriod = period.sortedBy { it }
            val selectItem: MutableList<String> = ArrayList()
            for(select in sortedPeriod){
                selectItem.add(weekArray[select])
            }
            return Pair(selectItem.joinToString(","), 4)
        }
        val sortedPeriod = period.sortedBy { it }
        val selectItem: MutableList<String> = ArrayList()
        for(select in sortedPeriod){
            selectItem.add(weekArray[select])
        }
        return Pair(selectItem.joinToString(","), 4)
    }

    /**
     * Each time the sheet starts, it recolours the status bar, makes the navigation bar white,
     * pads the content by the navigation bar height and stretches it to the full window height.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        dialog?.window?.navigationBarColor = Color.WHITE
        if (dialog != null) {
            val container = dialog.findViewById<View>(R.id.root_view)
            val navigationHeight = StatusBarTool.getNavigationBarHeight(requireContext())
            if(navigationHeight > 0){
                container.setPadding(0, 0, 0, navigationHeight) // add padding so that bottom views are not hidden behind navigation bar
            }
            if (activity != null && requireActivity().windowManager != null) {
                val height = if(Build.VERSION.SDK_INT >= 30){
                    requireActivity().windowManager.currentWindowMetrics.bounds.height()
                }else{
                    val size = Point().also { requireActivity().windowManager.defaultDisplay.getSize(it) }
                    size.y
                }
                container.layoutParams.height = height
            }
        }
    }

    /**
     * Re-applies the current theme to an existing sheet by tinting the root, the status bar and
     * the Done title; it does nothing before the dialog's views exist.
     */
    fun tint() {
        val dialog = dialog
        val root = dialog?.findViewById<TintConstraintLayout>(R.id.root_view)
        if (root != null) {
            root.tint()
            StatusBarTool.setStatusColor(this.dialog?.window?.decorView, resources)
            var spannable = SpannableString(Res.string(R.string.done))
            val doneTextColor: Int = ThemeHelper.getIconPrimaryColor(context)
            spannable.setSpan(
                ForegroundColorSpan(doneTextColor),
                0, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            toolbar?.menu?.getItem(0)?.title = spannable

            ThemeUtils.refreshView(root, null)
        }
    }

    /**
     * Negative values show the empty icon, values above 10 show the high icon, levels 1 to 3 get
     * their own icons, and every other value shows the empty icon.
     */
    private fun getWaterImageRes(waterValue: Int): Int {
        var level = if(waterValue < 0){
            0
        }else{
            waterValue
        }
        if(waterValue > 10){
            level = 3
        }
        return when(level){
            1 -> { R.drawable.ic_water_low }
            2 -> { R.drawable.ic_water_middle }
            3 -> { R.drawable.ic_water_high }
            else -> { R.drawable.ic_water_none }
        }
    }

    /**
     * Clamps the suction level into 0..3 and returns the matching icon, with 0 shown as the empty
     * icon.
     */
    private fun getWindImageRes(windValue: Int): Int {
        var level = if(windValue < 0){
            0
        }else{
            windValue
        }
        if(windValue > 3){
            level = 3
        }
        return when(level){
            1 -> { R.drawable.ic_suction_low }
            2 -> { R.drawable.ic_suction_middle }
            3 -> { R.drawable.ic_suction_high }
            else -> { R.drawable.ic_suction_none }
        }
    }
}
