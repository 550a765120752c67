/*
 * Shows and edits the settings of the current device: its display name, a forbidden-cleaning time
 * window, a new-firmware badge, and links to other device screens. onCreate fills the views from
 * curDevice(). It then observes the ElegantBus channels "DeviceName", "CurDeviceUpdate",
 * "DeviceListUpdate" and "FirmwareUpdateFinished", so the page refreshes when other screens change
 * the device. parseTimeTactics splits the device's timeTactics JSON into cleanTask and forbidTask.
 * setTimeTactic writes the window back and re-sends cleanTask with it. Renaming and the firmware
 * and share rows depend on isOwner, which reads the currentDevice snapshot taken in onCreate.
 */
package com.brilator.ft_robot_settings.settings

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.DeviceState
import com.brilator.ft_common.data.clean_records_db.CleanDBUtil
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isCatMachine
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.data.global.isSweepMachine
import com.brilator.ft_common.data.global.noDustCollectMachine
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.AppointmentTask
import com.brilator.ft_common.data.model.FirmwareInfo
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.TimeTacticsBean
import com.brilator.ft_common.data.model.cat.CatBinWorkState
import com.brilator.ft_common.fragment.bottom_sheet_dialog.SetDeviceNameFragment
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.TimePicker
import com.brilator.ft_common.ui.customize.ToastDialog
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.EmojiUtil
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.kt_util.WindowsInsetsTool
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_robot_settings.databinding.SettingsActivityBinding
import com.brilator.ft_robot_settings.vm.AppointmentVm
import com.brilator.ft_robot_settings.vm.SettingsActivityVm
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 設定視窗 */
class SettingsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned first in onCreate; every other member reads views through it, so nothing may touch
     * it before setContentView.
     */
    lateinit var binding: SettingsActivityBinding

    private lateinit var vm: SettingsActivityVm
    private lateinit var appointmentVm: AppointmentVm

    /**
     * Active tasks from the last parsed timeTactics; setTimeTactic re-sends them so changing the
     * forbidden window keeps the cleaning appointments.
     */
    private val cleanTask = mutableListOf<AppointmentTask>()
    /**
     * Non-active tasks from the last parse; only the first one drives the start/end labels and the
     * switch.
     */
    private val forbidTask = mutableListOf<AppointmentTask>()
    /**
     * Last timeTactics string handed to parseTimeTactics; the CurDeviceUpdate observer compares
     * against it to skip reparsing an unchanged value.
     */
    var oldTimeTactic: String? = null
    /**
     * Snapshot of curDevice() taken in onCreate; isOwner and the delete guard read it, while most
     * other code calls curDevice() again each time.
     */
    var currentDevice: IotDeviceDTO? = null
    /**
     * Created on first use in showSetDeviceNameFragment and reused for later renames.
     */
    private var deviceNameSetFragment: SetDeviceNameFragment? = null
    /**
     * Shown around non-quiet setTimeTactic calls.
     */
    var workingDialog: WorkingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[SettingsActivityVm::class.java]
        appointmentVm = ViewModelProvider(this)[AppointmentVm::class.java]
        workingDialog = WorkingDialog(this)
        usePrimaryAccentBar()
        setSupportActionBar(binding.toolbar)
        // Back arrow ignores double taps and does nothing if the activity is already finishing.
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        // Falls back to -1 and an empty iotId when no user or device is set;
        // cleanUserDeviceRecords is called with these values on every creation of this screen.
        val userId = GlobalData.get().user?.userInfo?.aliUserId ?: -1
        val iotId = curDevice()?.iotId ?: ""
        CleanDBUtil.get().cleanUserDeviceRecords(userId, iotId)
        currentDevice = curDevice()

        // Name source order: device nickName, then the property nickname, then an MMKV string
        // keyed by deviceName, then deviceName itself.
        val name = curDevice()?.nickName ?: curDevice()?.property?.nickname?.value ?: ""
        if (!TextUtils.isEmpty(name)) {
            binding.deviceNameTv.text = EmojiUtil.emojiFromStr(name)
        } else {
            val nickname = MMKV.defaultMMKV().decodeString(currentDevice?.deviceName, "")
            if (!TextUtils.isEmpty(nickname)) {
                binding.deviceNameTv.text = EmojiUtil.emojiFromStr(nickname)
            } else {
                binding.deviceNameTv.text = curDevice()?.deviceName ?: ""
            }
        }

        // A missing timeTactics becomes an empty string, for which parseTimeTactics shows 22:00 to
        // 08:00 with the switch off.
        val appointStr = curDevice()?.property?.timeTactics?.value ?: ""
        oldTimeTactic = appointStr
        parseTimeTactics(appointStr)
        binding.question12.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            ToastDialog.Builder(this)
                .setMessage(R.string.forbid_task_tips)
                .setPositiveButton(R.string.knew_it, null)
                .create().show()
        }

        // Shared users lose the firmware and share rows; owners also get a firmware check here,
        // and another one in onResume.
        if (!isOwner()) {
            binding.boxFirmwareUpdate.visibility = View.GONE
            binding.boxShareDevice.visibility = View.GONE
        } else {
            getAvailableFirmware()
        }

        // Another screen posts this after an update, so the badge is cleared without a new query.
        ElegantBus.getDefault("FirmwareUpdateFinished").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                hideNewVersion()
            }
        })

        if (noDustCollectMachine(curDevice()?.productKey)) {
            binding.boxDust.visibility = View.GONE
        }

        if (isDavidModel(curDevice()?.productKey ?: "")) {
            binding.iv1.setImageResource(R.drawable.ic_device_dv10)
        } else {
            binding.iv1.setImageResource(R.drawable.ic_device)
        }

        // A String payload wins, as posted by modifyIotDeviceNickname after a rename; otherwise
        // the label falls back through nickName, the property nickname and deviceName.
        ElegantBus.getDefault("DeviceName").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                val nickname = curDevice()?.nickName ?: (curDevice()?.property?.nickname?.value
                    ?: curDevice()?.deviceName ?: "")
                binding.deviceNameTv.text = EmojiUtil.emojiFromStr((value as? String) ?: nickname)
                WindowsInsetsTool.toggleSoftKeyboardVisibility(binding.boxCallRobot, false)
            }
        })
        // Refreshes the forbidden window, the name label and the firmware row whenever the current
        // device object changes.
        ElegantBus.getDefault("CurDeviceUpdate").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                curDevice()?.property?.let { property ->
                    val appointStr = property.timeTactics?.value ?: ""
                    // Only a changed timeTactics string is reparsed, which avoids resetting the
                    // labels on unrelated property updates.
                    if (appointStr != oldTimeTactic) {
                        parseTimeTactics(appointStr)
                        oldTimeTactic = appointStr
                    }
                }
                var nickname = curDevice()?.nickName ?: curDevice()?.property?.nickname?.value ?: ""
                if (TextUtils.isEmpty(nickname)) {
                    nickname = curDevice()?.deviceName ?: ""
                }
                binding.deviceNameTv.text = EmojiUtil.emojiFromStr(nickname)
                WindowsInsetsTool.toggleSoftKeyboardVisibility(binding.boxCallRobot, false)
                // A missing bucket status falls back to -1 and a missing online state to Offline,
                // so a device without these values hides the firmware row.
                val bucketStatus = curDevice()?.catProperty?.bucketStatus?.value ?: -1
                val status = curDevice()?.status ?: DeviceState.Offline.rawValue
                // The row is made visible only for owners, but it is hidden for everyone when the
                // bin is ShutDown or the device is not Online.
                if (bucketStatus != CatBinWorkState.ShutDown.rawValue && status == DeviceState.Online.rawValue) {
                    if (isOwner()) {
                        binding.boxFirmwareUpdate.visibility = View.VISIBLE
                    }
                } else {
                    binding.boxFirmwareUpdate.visibility = View.GONE
                }
            }
        })
        // Applies the same firmware-row rule when the device list changes, without touching the
        // name or the time window.
        ElegantBus.getDefault("DeviceListUpdate").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                val bucketStatus = curDevice()?.catProperty?.bucketStatus?.value ?: -1
                val status = curDevice()?.status ?: DeviceState.Offline.rawValue
                if (bucketStatus != CatBinWorkState.ShutDown.rawValue && status == DeviceState.Online.rawValue) {
                    if (isOwner()) {
                        binding.boxFirmwareUpdate.visibility = View.VISIBLE
                    }
                } else {
                    binding.boxFirmwareUpdate.visibility = View.GONE
                }
            }
        })

        initViewClick()

        // Asks for confirmation, then unbinds using the iotId captured in onCreate; a 200 closes
        // the screen.
        binding.deleteDevice.setOnClickListener {
            if (isDoubleClick(binding.deleteDevice)) return@setOnClickListener
            // Without a device snapshot the tap does nothing.
            currentDevice ?: return@setOnClickListener
            EventTracking.log(EventType.DeviceSettings, mapOf("device_control" to "unbind_device"))
            ComDialog.Builder(this)
                .setMessage(R.string.confirm_delete_device_alert)
                .setPositiveButton(R.string.confirm) {
                    vm.unboundDevice(iotId) { code, msg ->
                        if (code == 200) {
                            finish()
                        } else if (!AliError.interceptAliError(code)) {
                            showSnack(msg)
                        }
                    }
                }
                .setNegativeButton(R.string.cancel, null)
                .create().show()
        }

        enableCSMenu()
    }

    /**
     * Rechecks firmware on every return to the screen, so the badge follows updates done
     * elsewhere.
     */
    override fun onResume() {
        super.onResume()
        if (isOwner()) {
            getAvailableFirmware()
        }
    }

    /**
     * True only when the snapshot's owned flag equals 1; a null snapshot counts as not owned.
     */
    private fun isOwner(): Boolean {
        return currentDevice?.owned == 1
    }

    /**
     * Every row routes to onClick below, which has one double-click guard for all of them.
     */
    private fun initViewClick() {
        binding.groupDeviceName.setOnClickListener(this)
        binding.boxAddAppointment.setOnClickListener(this)
        binding.forbidSwitch.setOnClickListener(this)
        binding.startTimeBox.setOnClickListener(this)
        binding.endTimeBox.setOnClickListener(this)
        binding.boxCallRobot.setOnClickListener(this)
        binding.boxRemote.setOnClickListener(this)
        binding.boxShareDevice.setOnClickListener(this)
        binding.boxFirmwareUpdate.setOnClickListener(this)
        binding.boxVoicePackage.setOnClickListener(this)
        binding.boxDust.setOnClickListener(this)
        binding.boxCleanRecord.setOnClickListener(this)
        binding.boxConsume.setOnClickListener(this)
        binding.groupDeviceInfo.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        v ?: return
        // One guard covers every row, so a quick second tap on any row is dropped.
        if (isDoubleClick(v)) return
        when (v.id) {
            com.brilator.ft_robot_settings.R.id.group_device_name -> {
                if (isOwner()) {
                    showSetDeviceNameFragment()
                } else {
                    showSnack(Res.string(R.string.share_user_cannot_modify_device_name))
                }
            }
            com.brilator.ft_robot_settings.R.id.box_add_appointment -> {
                go(AppointmentActivity::class.java)
            }
            com.brilator.ft_robot_settings.R.id.forbid_switch -> {
                // While isMachineOnline() is false the tap is ignored and the switch is left
                // unchanged.
                if (!isMachineOnline()) return
                // Stays disabled until setTimeTactic's callback re-enables it, whatever the
                // result, so only one request is pending at a time.
                binding.forbidSwitch.isEnabled = false
                // Selected means the window is on, so this branch turns it off.
                if (binding.forbidSwitch.isSelected) {
                    val startTimeValue = binding.startTimeValue.text?.toString() ?: ""
                    val endTimeValue = binding.endTimeValue.text?.toString() ?: ""
                    // Stores the current labels per iotId before clearing, so turning the switch
                    // back on restores the same window.
                    if (!TextUtils.isEmpty(startTimeValue) && !TextUtils.isEmpty(endTimeValue)) {
                        MMKV.defaultMMKV().encode("LastForbidStartTime_${curDevice()?.iotId}", startTimeValue)
                        MMKV.defaultMMKV().encode("LastForbidEndTime_${curDevice()?.iotId}", endTimeValue)
                    }
                    // isForbidDisable true sends only cleanTask, so the zero times are not used;
                    // quiet mode skips the working dialog.
                    setTimeTactic(0, 0, true, true) {
                        if (it) binding.forbidSwitch.isSelected = false
                        binding.forbidSwitch.isEnabled = true
                    }
                } else {
                    // Restores the times saved when the switch was last turned off.
                    val startTimeValue = MMKV.defaultMMKV().decodeString("LastForbidStartTime_${curDevice()?.iotId}", "") ?: ""
                    val endTimeValue = MMKV.defaultMMKV().decodeString("LastForbidEndTime_${curDevice()?.iotId}", "") ?: ""
                    val startTime: Long
                    val endTime: Long
                    if (!TextUtils.isEmpty(startTimeValue) && !TextUtils.isEmpty(endTimeValue)) {
                        val splitStart = startTimeValue.split(":")
                        // Converts "HH:MM" to seconds since midnight, for example "22:30" gives
                        // 22*3600 + 30*60 = 81000.
                        startTime = (Integer.parseInt(splitStart.first()) * 3600 + Integer.parseInt(splitStart.last()) * 60).toLong()//开始时间
                        val splitEnd = endTimeValue.split(":")
                        endTime = (Integer.parseInt(splitEnd.first()) * 3600 + Integer.parseInt(splitEnd.last()) * 60).toLong()//结束时间
                    } else {
                        // With nothing saved, 79200 = 22*3600 and 28800 = 8*3600, the same 22:00
                        // and 08:00 that parseTimeTactics shows by default.
                        startTime = 79200//开始时间
                        endTime = 28800//结束时间
                    }
                    //开启时间策略
                    setTimeTactic(startTime, endTime, true, false) {
                        if (it) binding.forbidSwitch.isSelected = true
                        binding.forbidSwitch.isEnabled = true
                    }
                }
            }
            com.brilator.ft_robot_settings.R.id.start_time_box -> {
                if (!isMachineOnline()) return
                // The label is parsed back into hour and minute to preset the picker; it is always
                // written in "%02d:%02d" form.
                val splitStartTime = binding.startTimeValue.text.split(":")
                var formerStartH = Integer.parseInt(splitStartTime.first())
                var formerStartM = Integer.parseInt(splitStartTime.last())
                TimePicker(this, true, R.string.start_time).apply {
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)
                    setSelectTime(formerStartH, formerStartM)
                    setConfirmListener { hour, minute ->
                        val selectStartTime = ((if (hour == 24) 0 else hour) * 3600 + minute * 60).toLong()
                        // The end stays as currently displayed; only the start changes.
                        val selectEndTime = binding.endTimeValue.text.split(":").let { t ->
                            (t.first().toInt() * 3600 + t.last().toInt() * 60).toLong()
                        }
                        // Equal start and end are refused with a toast; otherwise the pair is sent
                        // with the working dialog, and the label changes only after a 200.
                        if (judgeTime(selectStartTime, selectEndTime)) {
                            setTimeTactic(selectStartTime, selectEndTime, false, false) {
                                if (it) {
                                    binding.startTimeValue.text =
                                        String.format("%02d:%02d", if (hour == 24) 0 else hour, minute)
                                }
                            }
                        }
                    }
                }.show()
            }
            com.brilator.ft_robot_settings.R.id.end_time_box -> {
                if (!isMachineOnline()) return
                val splitEndTime = binding.endTimeValue.text.split(":")
                var formerEndH = Integer.parseInt(splitEndTime.first())
                var formerEndM = Integer.parseInt(splitEndTime.last())
                TimePicker(this, true, R.string.end_time).apply {
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)
                    setSelectTime(formerEndH, formerEndM)
                    setConfirmListener { hour, minute ->
                        // 判断时间合法
                        if (hour == 0 && minute == 0) {
                            showSnack(Res.string(R.string.end_time_cannot_be_zero_clock))
                            return@setConfirmListener
                        }
                        // Same hour 24 to 0 mapping as the start picker, with the start taken from
                        // its current label.
                        val selectEndTime = ((if (hour == 24) 0 else hour) * 3600 + minute * 60).toLong()
                        val selectStartTime = binding.startTimeValue.text.split(":").let { t ->
                            (t.first().toInt() * 3600 + t.last().toInt() * 60).toLong()
                        }
                        if (judgeTime(selectStartTime, selectEndTime)) {
                            setTimeTactic(selectStartTime, selectEndTime, false, false) {
                                if (it) {
                                    binding.endTimeValue.text =
                                        String.format("%02d:%02d", if (hour == 24) 0 else hour, minute)
                                }
                            }
                        }
                    }
                }.show()
            }
            com.brilator.ft_robot_settings.R.id.group_device_info -> {
                // Sweepers and cat devices open different info screens; a device of neither type
                // does not navigate.
                if (isSweepMachine(curDevice()?.productKey)) {
                    go(AboutDeviceActivity::class.java)
                } else if (isCatMachine(curDevice()?.productKey)) {
                    go(CatAboutDeviceActivity::class.java)
                }
            }
            com.brilator.ft_robot_settings.R.id.box_firmware_update -> {
                // Cat devices use their own firmware screen.
                if (isCatMachine(curDevice()?.productKey)) {
                    go(CatFwUpdateActivity::class.java)
                } else {
                    go(FirmwareUpdateActivity::class.java)
                }
            }
            com.brilator.ft_robot_settings.R.id.box_call_robot -> {
                EventTracking.log(EventType.DeviceSettings, mapOf("device_control" to "call_robot"))
                if (!isMachineOnline()) return
                // A non-200 result shows a generic failure snack unless interceptAliError returns
                // true for the code.
                vm.callRobot { code, _ ->
                    if (code != 200 && !AliError.interceptAliError(code)) {
                        showSnack(Res.string(R.string.call_clean_bot_failed))
                    }
                }
            }
            com.brilator.ft_robot_settings.R.id.box_voice_package -> {
                go(VoiceSetActivity::class.java)
            }
            com.brilator.ft_robot_settings.R.id.box_share_device -> {
                go(DeviceShareActivity::class.java)
            }
            com.brilator.ft_robot_settings.R.id.box_remote -> {
                // David models get their own remote-control screen.
                if (isDavidModel(curDevice()?.productKey)) {
                    go(DavidRemoteControlActivity::class.java)
                } else {
                    go(RemoteControlActivity::class.java)
                }
            }
            com.brilator.ft_robot_settings.R.id.box_dust -> {
                go(DustCollectManageActivity::class.java)
            }
            com.brilator.ft_robot_settings.R.id.box_clean_record -> {
                EventTracking.log(EventType.DeviceSettings, mapOf("page_route" to "enter_clean_record"))
                go(CleanRecordsActivity::class.java)
            }
            com.brilator.ft_robot_settings.R.id.box_consume -> {
                EventTracking.log(EventType.DeviceSettings, mapOf("page_route" to "enter_consume_material"))
                go(ConsumeMaterialActivity::class.java)
            }
        }
    }

    /**
     * Shows the new-firmware icon only when the 200 response parses and has both versions non-null
     * and different; every other outcome, including errors, hides it.
     */
    private fun getAvailableFirmware() {
        vm.queryOtaByUser { code, response ->
            when (code) {
                200 -> {
                    val info = GsonUtils.objFromJson<FirmwareInfo>(response, FirmwareInfo::class.java)
                    when {
                        info == null -> hideNewVersion()
                        // A missing version on either side counts as no update.
                        info.version == null || info.currentVersion == null -> hideNewVersion()
                        // Matching versions mean the device is current, so the icon is hidden.
                        info.currentVersion == info.version -> hideNewVersion()
                        else -> handler?.runOnUi {
                            binding.newFwIcon.visibility = View.VISIBLE
                        }
                    }
                }
                else -> hideNewVersion()
            }
        }
    }

    /**
     * Called from the vm callback and the bus observer, so the change goes through
     * handler?.runOnUi; nothing happens when handler is null.
     */
    private fun hideNewVersion() {
        handler?.runOnUi {
            binding.newFwIcon.visibility = View.GONE
        }
    }

    private fun showSetDeviceNameFragment() {
        // The lambda is invoked only when the field is null, so one fragment is built and its
        // callback always renames the iotId that is current at confirm time.
        deviceNameSetFragment ?: {
            deviceNameSetFragment = SetDeviceNameFragment.newInstance(2) {
                modifyIotDeviceNickname(curDevice()?.iotId ?: "", it)
            }
        }()
        // The dialog is shown only when removeAddedFragment returns true.
        if (!removeAddedFragment(deviceNameSetFragment)) return
        deviceNameSetFragment?.setCancelable(true)
        showFragmentDialog(deviceNameSetFragment)
        // Title and old name are set after the dialog is shown, using the same nickname fallback
        // as the label.
        deviceNameSetFragment?.setTitle(Res.string(R.string.device_name_title))
        var nickname = curDevice()?.nickName ?: curDevice()?.property?.nickname?.value ?: ""
        if (TextUtils.isEmpty(nickname)) {
            nickname = curDevice()?.deviceName ?: ""
        }
        deviceNameSetFragment?.setOldDeviceName(nickname)
    }

    private fun sandAdjust(adjustGear: Int) {
        workingDialog?.show()
        lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) {
                sandAdjustRequest(adjustGear)
            }
            workingDialog?.dismiss()
            when (response.code) {
                200 -> {
                    showSnack(Res.string(R.string.calibrate_success))
                }
                else -> {
                    showSnack(Res.string(R.string.calibrate_failure))
                }
            }
        }
    }

    private fun modifyIotDeviceNickname(nickname: String) {
        lifecycleScope.launch {
            renameDevice(nickname)
        }
    }

    /**
     * Encodes emoji to the stored string form, sends it on the IO dispatcher, then handles the
     * response back in lifecycleScope.
     */
    private fun modifyIotDeviceNickname(device: String, nickname: String) {
        val em = EmojiUtil.emojiToStr(nickname)
        lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) { setDeviceNickNameRequest(device, em) }
            when (response.code) {
                200 -> {
                    // On success the cached device takes the encoded name and the same string is
                    // posted to "DeviceName", which refreshes the label here and in any other
                    // observer.
                    deviceNameSetFragment?.hideSelf()
                    showToast(Res.string(R.string.modify_device_name_success), 0)
                    curDevice()?.nickName = em
                    ElegantBus.getDefault("DeviceName").post(em)
                }
                // For 28882 the server's own message is shown as is.
                28882 -> {
                    showSnack(response.msg)
                }
                else -> {
                    if (!AliError.interceptAliError(response.code)) {
                        showSnack(Res.string(R.string.modify_device_name_failed))
                    }
                }
            }
        }
    }

    /**
     * Rejects only identical times; a start later than the end, such as 79200 to 28800, passes.
     */
    private fun judgeTime(startTime: Long, stopTime: Long): Boolean {
        if (stopTime == startTime) {
            showToast(Res.string(R.string.start_time_cannot_same_as_end_time), 0)
            return false
        }
        return true
    }

    /**
     * Empty input shows defaults without touching cleanTask or forbidTask; unparsable JSON or a
     * null value list leaves both lists and the views as they were.
     */
    internal fun parseTimeTactics(appointStr: String) {
        if (TextUtils.isEmpty(appointStr)) {
            handler?.runOnUi {
                binding.startTimeValue.text = "22:00"
                binding.endTimeValue.text = "08:00"
                binding.forbidSwitch.isSelected = false
            }
            return
        }
        val bean = GsonUtils.objFromJson<TimeTacticsBean>(appointStr, TimeTacticsBean::class.java)
        bean?.let {
            it.value?.let { tasks ->
                cleanTask.clear()
                forbidTask.clear()
                // Splits tasks on their active flag; active ones go back out unchanged with the
                // next setTimeTactic.
                tasks.onEach { task ->
                    if (task.active) cleanTask.add(task) else forbidTask.add(task)
                }
                handler?.runOnUi {
                    // No forbid task means defaults, the switch off and the time rows hidden.
                    if (forbidTask.isEmpty()) {
                        binding.startTimeValue.text = "22:00"
                        binding.endTimeValue.text = "08:00"
                        binding.forbidSwitch.isSelected = false
                        binding.boxForbidTime.visibility = View.GONE
                    } else {
                        forbidTask.first().let { forbidTask ->
                            val startHour = (forbidTask.startTime / (24 * 3600)) * 24 * 3600
                            val startH = (forbidTask.startTime - startHour) / 3600
                            val startM = (forbidTask.startTime - startHour - startH * 3600) / 60
                            val endHour = (forbidTask.endTime / (24 * 3600)) * 24 * 3600
                            val endH = (forbidTask.endTime - endHour) / 3600
                            val endM = (forbidTask.endTime - endHour - endH * 3600) / 60
                            binding.startTimeValue.text = String.format("%02d:%02d", startH, startM)
                            binding.endTimeValue.text = String.format("%02d:%02d", endH, endM)
                            binding.forbidSwitch.isSelected = true
                            binding.boxForbidTime.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the full task list: an optional forbid entry first, then every cleaning task. cb
     * receives true only for code 200.
     */
    private fun setTimeTactic(startTime: Long, stopTime: Long, isQuite: Boolean, isForbidDisable: Boolean, cb: ((success: Boolean) -> Unit)? = null) {
        // Offline devices get cb(false) at once and nothing is sent, so the switch handler still
        // re-enables the switch.
        if (!isMachineOnline()) {
            cb?.invoke(false)
            return
        }
        // isQuite suppresses the working dialog both here and at dismissal.
        if (!isQuite) workingDialog?.show()
        val sendTime = mutableListOf<AppointmentTask>()
        //禁止清扫时间区域
        if (!isForbidDisable) {
            sendTime.add(AppointmentTask(
                false, true,
                startTime, stopTime,
                listOf(0, 1, 2, 3, 4, 5, 6),
                2, "auto", -1, null, null
            ))
        }
        sendTime.addAll(cleanTask)
        // Dialog dismissal and error interception run inside runOnUi, while cb is invoked directly
        // from the vm callback.
        appointmentVm.setTimeTactics(sendTime) { code, _ ->
            handler?.runOnUi {
                if (!isQuite) workingDialog?.dismiss()
                if (code != 200) AliError.interceptAliError(code)
            }
            cb?.invoke(code == 200)
        }
    }

}
