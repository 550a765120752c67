/*
 * Shows a litter box's waste bin: its fill level, when it was last emptied and washed, and two
 * scheduled reminders, one to clean and one to wash. onCreate wires listeners and then loads both
 * schedules through CatBinCleanTaskVm. The replies are kept in cleanAlarmDTO and washAlarmDTO and
 * drawn by setShowAlarmDetail and setWashAlarmDetail. Each switch keeps its on/off state in its
 * view tag (0 off, 1 on) next to isSelected. The click handlers read the tag. The settings screens
 * return an edited DTO, which triggers a fresh fetch. The "update" buttons write the current
 * timestamp to a device property over AliHttps.
 */
package com.brilator.ft_cat_bin.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_cat_bin.databinding.CatTrashCanLayoutBinding
import com.brilator.ft_cat_bin.vm.CatBinCleanTaskVm
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.GlobalFunc
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.model.cat.AlarmCycleUnit
import com.brilator.ft_common.data.model.cat.CleanAlarmDTO
import com.brilator.ft_common.data.model.cat.CleanTaskType
import com.brilator.ft_common.data.model.cat.CleanWorkStatus
import com.brilator.ft_common.data.model.cat.TrashCanLevel
import com.brilator.ft_common.ui.customize.CatLoadingDialog
import com.brilator.ft_common.util.date_version.DateFactory
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrashCanActivity : BaseActivity() {
    private lateinit var binding: CatTrashCanLayoutBinding
    private lateinit var vm: CatBinCleanTaskVm
    /**
     * Shown only while the clean schedule is being fetched in getCleanTask; the wash fetch runs
     * without it.
     */
    private lateinit var workingDialog: CatLoadingDialog

    /**
     * The last clean schedule from the server or from the settings screen. Null means none is
     * loaded. Its notice_time and cycle are what setCleanTaskStatus sends, and dataSum on it
     * decides whether a tap enables the reminder or opens the settings.
     */
    private var cleanAlarmDTO: CleanAlarmDTO? = null
    /**
     * Wash counterpart of cleanAlarmDTO, used the same way by the wash switch and
     * setWashTaskStatus.
     */
    private var washAlarmDTO: CleanAlarmDTO? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CatTrashCanLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this).get(CatBinCleanTaskVm::class.java)
        workingDialog = CatLoadingDialog(this)
        useLightBgStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { v ->
            if (isDoubleClick(v)) {
                return@setNavigationOnClickListener
            }
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        // A missing device or owned value counts as 0, so those alarm views are hidden unless
        // owned is exactly 1.
        if ((curDevice()?.owned ?: 0) != 1) {
            binding.alarmBox.visibility = View.GONE
            binding.trashCanCleanDescBox.visibility = View.GONE
            binding.washAlarmBox.visibility = View.GONE
        }
        // Any non-null event on "CurDeviceUpdate" redraws both "last time" labels from
        // curDevice(). The event's own value is not read. Observing with this activity ties the
        // subscription to its lifecycle.
        ElegantBus.getDefault("CurDeviceUpdate").observe(
            this,
            object : ObserverWrapper<Any>() {
                override fun onChanged(value: Any?) {
                    value?.let {
                        setLastWasteCleanTime()
                        setLastWasteWashTime()
                    }
                }
            }
        )
        // Order matters for the switches. setListener resets both tags to 0, then setProperty
        // marks the clean switch on (tag 1). The asynchronous replies to getCleanTask and
        // getWashTask later overwrite both switches with the server state.
        setListener()
        setProperty()
        getCleanTask()
        getWashTask()
        // Redraws both labels again 210 ms after creation, besides the redraws driven by the bus
        // event. The view is only used as a handler to post on.
        binding.updateLastWashTime.postDelayed({
            setLastWasteCleanTime()
            setLastWasteWashTime()
        }, 210)
    }

    /**
     * Writes "<label>: <date> <time>" into lastEmptyTime from the device property
     * lastWasteCleanTime. The text is set on the UI thread through the base class handler and
     * skipped entirely if handler is null. An empty or missing value leaves only "<label>: ".
     */
    private fun setLastWasteCleanTime() {
        handler?.runOnUi {
            val lastCleanOutTime = curDevice()?.catProperty?.lastWasteCleanTime?.value ?: ""
            val lastCleanOut = Res.string(R.string.last_clean_out_time)
            val hour12Format =
                (curDevice()?.catProperty?.is12HourFormat?.value ?: 0) == 0
            if (TextUtils.isEmpty(lastCleanOutTime)) {
                binding.lastEmptyTime.text = String.format("%s: ", lastCleanOut)
            } else {
                // The property must be a decimal string, or toLong throws. The formatted string
                // splits on the space into the date part and "HH:mm". For "13:07" this gives h =
                // 13 and m = 7, which are then reformatted according to hour12Format.
                val timestamp = lastCleanOutTime.toLong()
                val strList = DateFactory.formatTimestampToStr(
                    timestamp,
                    "yyyy/MM/dd HH:mm"
                ).split(" ")
                val YMD = strList[0]
                val HM = strList[1].split(":")
                val h = HM[0].toInt()
                val m = HM[1].toInt()
                val apmTimeStr = GlobalFunc.getFormatAPMTimeStr(h, m, hour12Format)
                binding.lastEmptyTime.text = String.format("%s: %s %s", lastCleanOut, YMD, apmTimeStr)
            }
        }
    }

    /**
     * Same steps as setLastWasteCleanTime, but it reads lastWasteWashTime and writes into
     * lastWashTime.
     */
    private fun setLastWasteWashTime() {
        handler?.runOnUi {
            val lastWashTime = curDevice()?.catProperty?.lastWasteWashTime?.value ?: ""
            val hour12Format =
                (curDevice()?.catProperty?.is12HourFormat?.value ?: 0) == 0
            val tvText = Res.string(R.string.last_wash_time)

            if (TextUtils.isEmpty(lastWashTime)) {
                binding.lastWashTime.text = String.format("%s: ", tvText)
            } else {
                val timestamp = lastWashTime.toLong()
                val strList = DateFactory.formatTimestampToStr(
                    timestamp,
                    "yyyy/MM/dd HH:mm"
                ).split(" ")

                val YMD = strList[0]
                val HM = strList[1].split(":")
                val h = HM[0].toInt()
                val m = HM[1].toInt()
                val apmTimeStr = GlobalFunc.getFormatAPMTimeStr(h, m, hour12Format)
                binding.lastWashTime.text = String.format("%s: %s %s", tvText, YMD, apmTimeStr)
            }
        }
    }

    /**
     * Sets one device property to a timestamp. It posts {"iotId", "items": {identifier:
     * timestamp}} to "/thing/properties/set" on the IO dispatcher inside lifecycleScope, so the
     * request is cancelled if the activity is destroyed. The label is not redrawn here; it changes
     * only through the bus event or another redraw.
     */
    private fun updateLastTime(identifier: String, timestamp: Long) {
        val items = mutableMapOf<String, String>()
        items[identifier] = "$timestamp"
        val iotId = curDevice()?.iotId ?: ""
        lifecycleScope.launch {

            val result = withContext(Dispatchers.IO) {
                AliHttps.post(
                    mapOf("iotId" to iotId, "items" to items),
                    "/thing/properties/set",
                    "1.0.5"
                )
            }
            // Only HTTP code 200 counts as success; any other code shows a snackbar on the UI
            // thread.
            if (result.code != 200) {
                handler?.runOnUi {
                    showSnack(Res.string(R.string.set_properties_failed))
                }
            }
        }
    }

    /**
     * Registered as a property initializer, so it is in place before the activity starts, which
     * the Activity Result API requires. It acts only on RESULT_OK with a CleanAlarmDTO under
     * "data".
     */
    private val cleanAlarmLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it?.resultCode == Activity.RESULT_OK) {
                (it.data?.extras?.getSerializable("data") as? CleanAlarmDTO)?.let { dto ->
                    this@TrashCanActivity.cleanAlarmDTO = dto
                    // The returned DTO is stored, then replaced again by the server copy if
                    // getCleanTask succeeds.
                    getCleanTask()
                }
            }
        }

    /**
     * Returns 2 for null, otherwise the plain sum of cycle, type, status, next_time (null as 0),
     * notice_time and unit. Callers read a sum of 2 as "no schedule set". Example: cycle 1, type
     * 1, all other fields 0 or null gives 1+1+0+0+0+0 = 2, so it is treated like null.
     */
    private fun dataSum(cleanAlarmDTO: CleanAlarmDTO?): Int {
        return if (cleanAlarmDTO == null) {
            2
        } else {
            cleanAlarmDTO.cycle + cleanAlarmDTO.type + cleanAlarmDTO.status +
                    (cleanAlarmDTO.next_time ?: 0) + cleanAlarmDTO.notice_time + cleanAlarmDTO.unit
        }
    }

    /**
     * Wash counterpart of cleanAlarmLauncher; an accepted result triggers getWashTask.
     */
    private val washAlarmLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it?.resultCode == Activity.RESULT_OK) {
                (it.data?.extras?.getSerializable("data") as? CleanAlarmDTO)?.let { dto ->
                    this@TrashCanActivity.washAlarmDTO = dto
                    getWashTask()
                }
            }
        }

    /**
     * Wires both switch/description pairs and the two "update time" buttons. Every handler drops
     * double clicks through isDoubleClick. Both switches start with tag 0 and unselected.
     */
    private fun setListener() {
        binding.trashCanCleanAlarmSwitch.tag = 0
        binding.trashCanCleanAlarmSwitch.isSelected = false
        binding.trashCanCleanAlarmSwitch.setOnClickListener { v ->
            if (isDoubleClick(v)) {
                return@setOnClickListener
            }
            // A non-Int or missing tag counts as 0 (off).
            val tag = (v.tag as? Int) ?: 0// 0 默认状态没开 1开
            binding.trashCanCleanAlarmSwitch.isSelected = false
            when (tag) {
                0 -> {
                    // When off, a tap opens the settings if no usable schedule exists (null, or
                    // dataSum 2). Otherwise it asks the server to enable the existing one.
                    if (cleanAlarmDTO == null || dataSum(this.cleanAlarmDTO) == 2) {
                        goToCleanAlarmSettings()
                    } else {
                        setCleanTaskStatus(true)
                    }
                }

                // When on, the tag drops to 0 at once, so a repeated tap before the reply takes
                // the "off" branch. setCleanTaskStatus(false) sets the final tag and selection in
                // its callback.
                1 -> {
                    v.tag = 0
                    binding.trashCanCleanAlarmSwitch.isSelected = true
                    setCleanTaskStatus(false)
                }
            }
        }

        binding.trashCanCleanDescBox.setOnClickListener { v ->
            if (isDoubleClick(v)) {
                return@setOnClickListener
            }
            goToCleanAlarmSettings()
        }

        binding.trashCanWashAlarmSwitch.tag = 0
        binding.trashCanWashAlarmSwitch.isSelected = false
        binding.trashCanWashAlarmSwitch.setOnClickListener { v ->
            if (isDoubleClick(v)) {
                return@setOnClickListener
            }
            val tag = (v.tag as? Int) ?: 0// 0 默认状态没开 1开
            binding.trashCanWashAlarmSwitch.isSelected = false
            when (tag) {
                0 -> {
                    if (washAlarmDTO == null || dataSum(this.washAlarmDTO) == 2) {
                        goToWashAlarmSettings()
                    } else {
                        setWashTaskStatus(true)
                    }
                }

                1 -> {
                    v.tag = 0
                    binding.trashCanWashAlarmSwitch.isSelected = true
                    setWashTaskStatus(false)
                }
            }
        }
        binding.trashCanWashDescBox.setOnClickListener { v ->
            if (isDoubleClick(v)) {
                return@setOnClickListener
            }
            goToWashAlarmSettings()
        }

        // Both buttons send DateFactory.curTimestamp under the named device property through
        // updateLastTime.
        binding.updateLastEmptyTime.setOnClickListener {  v ->
            if (isDoubleClick(v)) {
                return@setOnClickListener
            }
            updateLastTime("lastWasteCleanTime", DateFactory.curTimestamp)
        }
        binding.updateLastWashTime.setOnClickListener {v ->
            if (isDoubleClick(v)) {
                return@setOnClickListener
            }
            updateLastTime("lastWasteWashTime", DateFactory.curTimestamp)
        }
    }

    /**
     * Passes the current schedule, possibly null, under "data"; the result comes back through
     * cleanAlarmLauncher.
     */
    private fun goToCleanAlarmSettings() {
        val intent = Intent(this, TrashCanCleanAlarmSettings::class.java)
        intent.putExtra("data", cleanAlarmDTO)
        cleanAlarmLauncher.launch(intent)
    }

    private fun goToWashAlarmSettings() {
        val intent = Intent(this, TrashCanWashAlarmSettings::class.java)
        intent.putExtra("data", washAlarmDTO)
        washAlarmLauncher.launch(intent)
    }

    /**
     * Draws the clean schedule. With a usable DTO it shows the box and writes "<time> | every N
     * days" and the next alarm time. It sets the switch from status. With null or dataSum 2, it
     * hides the box and turns the switch off.
     */
    private fun setShowAlarmDetail(alarmDto: CleanAlarmDTO?) {
        if (alarmDto != null && dataSum(alarmDto) != 2) {
            binding.trashCanCleanDescBox.visibility = View.VISIBLE
            // notice_time is read as seconds into the day: 30600 gives hours 30600/3600 = 8 and
            // minutes (30600%3600)/60 = 30, shown as 8:30 in the chosen format.
            val hours = alarmDto.notice_time / 3600
            val minutes = (alarmDto.notice_time % 3600) / 60

            val hour12Format =
                (curDevice()?.catProperty?.is12HourFormat?.value ?: 0) == 0
            val apmTimeStr = GlobalFunc.getFormatAPMTimeStr(hours, minutes, hour12Format)
            val everyDay = String.format(Res.string(R.string.every_x_day), alarmDto.cycle)
            binding.trashCanCleanDescTitle.text = String.format("%s | %s", apmTimeStr, everyDay)
            // next_time is a timestamp. Its "HH:mm" string is split and reformatted like the label
            // times. A null next_time clears the line.
            alarmDto.next_time?.let {
                val timestamp = it.toLong()
                val ymd = DateFactory.getTimestampMonthDayStr(timestamp)
                val hm = DateFactory.getTimestampHourMinStr(timestamp).split(":")
                val nextTimeApmStr = GlobalFunc.getFormatAPMTimeStr(hm[0].toInt(), hm[1].toInt(), hour12Format)
                binding.nextCleanTitle.text = String.format(
                    "%s：%s %s",
                    Res.string(R.string.next_alarm_time),
                    ymd,
                    nextTimeApmStr
                )
            } ?: let {
                binding.nextCleanTitle.text = ""
            }
            // Only StateInactive turns the switch off; any other status value counts as on.
            if (alarmDto.status == CleanWorkStatus.StateInactive.rawValue) {
                binding.trashCanCleanAlarmSwitch.isSelected = false
                binding.trashCanCleanAlarmSwitch.tag = 0
            } else {
                binding.trashCanCleanAlarmSwitch.isSelected = true
                binding.trashCanCleanAlarmSwitch.tag = 1
            }
        } else {
            binding.trashCanCleanDescBox.visibility = View.GONE
            binding.trashCanCleanAlarmSwitch.isSelected = false
            binding.trashCanCleanAlarmSwitch.tag = 0
        }
    }

    /**
     * Wash counterpart of setShowAlarmDetail, writing to the wash description box, title,
     * next-time line and switch.
     */
    private fun setWashAlarmDetail(alarmDto: CleanAlarmDTO?) {
        // Redraws the last-wash label, with its recorded time, from curDevice().
        setLastWasteWashTime()
        if (alarmDto != null && dataSum(alarmDto) != 2) {
            binding.trashCanWashDescBox.visibility = View.VISIBLE
            val hours = alarmDto.notice_time / 3600
            val minutes = (alarmDto.notice_time % 3600) / 60
            val hour12Format =
                (curDevice()?.catProperty?.is12HourFormat?.value ?: 0) == 0
            val apmTimeStr = GlobalFunc.getFormatAPMTimeStr(hours, minutes, hour12Format)
            val everyDay = String.format(Res.string(R.string.every_x_day), alarmDto.cycle)
            binding.trashCanWashDescTitle.text = String.format("%s | %s", apmTimeStr, everyDay)
            alarmDto.next_time?.let {
                val timestamp = it.toLong()
                val ymd = DateFactory.getTimestampMonthDayStr(timestamp)
                val hm = DateFactory.getTimestampHourMinStr(timestamp).split(":")
                val nextTimeApmStr = GlobalFunc.getFormatAPMTimeStr(hm[0].toInt(), hm[1].toInt(), hour12Format)
                binding.nextWashTitle.text = String.format(
                    "%s：%s %s",
                    Res.string(R.string.next_alarm_time),
                    ymd,
                    nextTimeApmStr
                )
            } ?: let {
                binding.nextWashTitle.text = ""
            }
            if (alarmDto.status == CleanWorkStatus.StateInactive.rawValue) {
                binding.trashCanWashAlarmSwitch.isSelected = false
                binding.trashCanWashAlarmSwitch.tag = 0
            } else {
                binding.trashCanWashAlarmSwitch.isSelected = true
                binding.trashCanWashAlarmSwitch.tag = 1
            }
        } else {
            binding.trashCanWashDescBox.visibility = View.GONE
            binding.trashCanWashAlarmSwitch.isSelected = false
            binding.trashCanWashAlarmSwitch.tag = 0
        }
    }

    /**
     * Picks the ring, icon, text color and text from room_of_bin. A value matching none of the
     * three levels, including a missing one read as 0 when 0 is not a level, leaves the views as
     * laid out.
     */
    private fun setProperty() {
        when (curDevice()?.catProperty?.room_of_bin?.value ?: 0) {
            TrashCanLevel.General.rawValue -> {
                binding.ringStatus.setBackgroundResource(R.drawable.ring_primary_light)
                binding.levelIcon.setImageResource(R.drawable.ic_jbp_normal)
                binding.trashCanQuantity.setTextColorRes(R.color.primary)
                binding.trashCanQuantity.setTextRes(R.string.regular)
            }

            TrashCanLevel.Full.rawValue -> {
                binding.ringStatus.setBackgroundResource(R.drawable.ring_red)
                binding.levelIcon.setImageResource(R.drawable.ic_jbp_full)
                binding.trashCanQuantity.setTextColorRes(R.color.red)
                binding.trashCanQuantity.setTextRes(R.string.full)
            }

            TrashCanLevel.Absent.rawValue -> {
                binding.ringStatus.setBackgroundResource(R.drawable.ring_red)
                binding.levelIcon.setImageResource(R.drawable.ic_jbp_full)
                binding.trashCanQuantity.setTextColorRes(R.color.red)
                binding.trashCanQuantity.setTextRes(R.string.not_at_place)
            }
        }
        // Marks the clean switch on before any schedule is known; getCleanTask's reply replaces
        // this.
        binding.trashCanCleanAlarmSwitch.isSelected = true
        binding.trashCanCleanAlarmSwitch.tag = 1
    }

    /**
     * Fetches the TrashCanClean task for the current device name (empty if no device). The
     * callback runs on the UI thread and always dismisses the dialog first.
     */
    private fun getCleanTask() {
        workingDialog.show()
        vm.getTask(
            curDevice()?.deviceName ?: "",
            CleanTaskType.TrashCanClean.rawValue
        ) { code, dto ->
            handler?.runOnUi {
                workingDialog.dismiss()
                // Code 0 is success. The DTO, which may be null, is stored and drawn. Any other
                // code is passed to JHError.interceptJHError after the view is reset.
                if (code == 0) {
                    cleanAlarmDTO = dto
                    setShowAlarmDetail(dto)
                } else {
                    binding.trashCanCleanDescBox.visibility = View.GONE
                    // 查询失败 设置假定为关闭
                    binding.trashCanCleanAlarmSwitch.tag = 0
                    binding.trashCanCleanAlarmSwitch.isSelected = false
                    JHError.interceptJHError(code)
                }
            }
        }
    }

    /**
     * Same as getCleanTask for the TrashCanWash task, but without the loading dialog.
     */
    private fun getWashTask() {
        vm.getTask(
            curDevice()?.deviceName ?: "",
            CleanTaskType.TrashCanWash.rawValue
        ) { code, dto ->
            handler?.runOnUi {
                if (code == 0) {
                    washAlarmDTO = dto
                    setWashAlarmDetail(dto)
                } else {
                    binding.trashCanWashDescBox.visibility = View.GONE
                    // 查询失败 设置假定为关闭
                    binding.trashCanWashAlarmSwitch.tag = 0
                    binding.trashCanWashAlarmSwitch.isSelected = false
                    JHError.interceptJHError(code)
                }
            }
        }
    }

    /**
     * Enables or disables the clean reminder on the server. It resends the stored notice_time and
     * cycle, each 0 when no DTO is held, with a day cycle unit.
     */
    private fun setCleanTaskStatus(enableTask: Boolean) {
        vm.createOrModifyTask(
            curDevice()?.deviceName ?: "",
            enableTask,
            CleanTaskType.TrashCanClean.rawValue,
            cleanAlarmDTO?.notice_time ?: 0, cleanAlarmDTO?.cycle ?: 0,
            AlarmCycleUnit.Day.rawValue
        ) { code, msg ->
            handler?.runOnUi {
                // On success it calls vm.setBeep(), then mirrors the new status into the local DTO
                // and the switch. The description box is shown only if a DTO exists.
                if (code == 0) {
                    vm.setBeep()
                    if (enableTask) {
                        cleanAlarmDTO?.status = CleanWorkStatus.StateActive.rawValue
                        binding.trashCanCleanAlarmSwitch.tag = 1
                        binding.trashCanCleanAlarmSwitch.isSelected = true
                    } else {
                        cleanAlarmDTO?.status = CleanWorkStatus.StateInactive.rawValue
                        binding.trashCanCleanAlarmSwitch.tag = 0
                        binding.trashCanCleanAlarmSwitch.isSelected = false
                    }
                    if (cleanAlarmDTO == null) {
                        binding.trashCanCleanDescBox.visibility = View.GONE
                    } else {
                        binding.trashCanCleanDescBox.visibility = View.VISIBLE
                    }
                } else {
                    // On failure the switch returns to the state before the tap: a failed enable
                    // leaves it off, a failed disable leaves it on.
                    if (enableTask) {
                        binding.trashCanCleanAlarmSwitch.tag = 0
                        binding.trashCanCleanAlarmSwitch.isSelected = false
                    } else {
                        binding.trashCanCleanAlarmSwitch.tag = 1
                        binding.trashCanCleanAlarmSwitch.isSelected = true
                    }
                }
            }
        }
    }

    /**
     * Wash counterpart of setCleanTaskStatus with the same success and failure handling, using
     * washAlarmDTO and the wash views.
     */
    private fun setWashTaskStatus(enableTask: Boolean) {
        vm.createOrModifyTask(
            curDevice()?.deviceName ?: "",
            enableTask,
            CleanTaskType.TrashCanWash.rawValue,
            washAlarmDTO?.notice_time ?: 0, washAlarmDTO?.cycle ?: 0,
            AlarmCycleUnit.Day.rawValue
        ) { code, msg ->
            handler?.runOnUi {
                if (code == 0) {
                    vm.setBeep()
                    if (enableTask) {
                        washAlarmDTO?.status = CleanWorkStatus.StateActive.rawValue
                        binding.trashCanWashAlarmSwitch.tag = 1
                        binding.trashCanWashAlarmSwitch.isSelected = true
                    } else {
                        washAlarmDTO?.status = CleanWorkStatus.StateInactive.rawValue
                        binding.trashCanWashAlarmSwitch.tag = 0
                        binding.trashCanWashAlarmSwitch.isSelected = false
                    }
                    if (washAlarmDTO == null) {
                        binding.trashCanWashDescBox.visibility = View.GONE
                    } else {
                        binding.trashCanWashDescBox.visibility = View.VISIBLE
                    }
                } else {
                    if (enableTask) {
                        binding.trashCanWashAlarmSwitch.tag = 0
                        binding.trashCanWashAlarmSwitch.isSelected = false
                    } else {
                        binding.trashCanWashAlarmSwitch.tag = 1
                        binding.trashCanWashAlarmSwitch.isSelected = true
                    }
                }
            }
        }
    }
}
