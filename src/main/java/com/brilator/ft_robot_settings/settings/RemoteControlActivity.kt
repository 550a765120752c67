/*
 * A remote-control screen for a robot. Direction taps and the charge button become command codes
 * queued on an EventQueueThread, and each one is sent through the shared UdpSocket to the remote
 * IP and port held in GlobalData; the view model fetches that address when it is missing. Before a
 * send, the screen checks that the device is online, that the phone is on Wi-Fi and that the
 * remote address answers a ping. Water and suction levels go through the view model. The device's
 * workMode sets the panel and charge icon, and each CurDeviceUpdate bus event refreshes them. On
 * close, ExitRemote is sent when the device is RemoteControlling, and the socket is closed by that
 * send or directly.
 */
package com.brilator.ft_robot_settings.settings

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.bumptech.glide.Glide
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.app.MachineStateControl
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.model.oss.version_control.UserConfigPullUtil
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.control_panel.PanelDirection
import com.brilator.ft_common.util.NetIpUtil
import com.brilator.ft_common.util.WifiApUtil
import com.brilator.ft_common.util.kt_util.EventQueueThread
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.kt_util.UdpSocket
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_robot_settings.R as SettingsR
import com.brilator.ft_robot_settings.databinding.RemoteControlBinding
import com.brilator.ft_robot_settings.vm.MultiParameterSetVm
import com.brilator.magic.resource_manager.ImageResManager
import com.brilator.magic.resource_manager.ResourceWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RemoteControlActivity : BaseActivity(), View.OnClickListener {
    lateinit var binding: RemoteControlBinding
    lateinit var vm: MultiParameterSetVm

    /**
     * Created at the end of onCreate and nulled in onDestroy; while it is null, every
     * execCommandTask and showToastTask call does nothing because of the safe calls.
     */
    private var eventQueue: EventQueueThread? = null
    /**
     * Cached workMode of the current device, read by the click handlers to choose a command. It
     * stays 0 until checkWorkMode finds a property, and becomes StandBy when the property has no
     * workMode.
     */
    private var workModeInt = 0
    /**
     * Read once in onCreate from the pulled user config; false when no config has been loaded.
     */
    private var isLogEnable = false
    //是否远程查询设备网址可以链接
    private var isRemoteAddressConnect = false
    //是否远程命令被首次调用
    private var isRemoteCmdCalled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RemoteControlBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // vm must be assigned before getRemoteInfo on the next lines, which calls
        // vm.getCtrlCommand.
        vm = ViewModelProvider(this).get(MultiParameterSetVm::class.java)
        isLogEnable = UserConfigPullUtil.get().userConfig?.logEnable ?: false

        getRemoteInfo()
        //创建Socket
        UdpSocket.get().createSocket()
        usePrimaryAccentBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            // Ignores rapid repeat taps so ExitRemote is not queued twice.
            if (isDoubleClick(it)) {
                return@setNavigationOnClickListener
            }

            //退出远程控制模式
            if (
                curDevice()?.property?.workMode?.value == WorkState.RemoteControlling.rawValue
            ) {
                // Leaving while the device is RemoteControlling queues ExitRemote with the
                // last-one flag set on the queue task.
                execCommandTask(RemoteCmd.ExitRemote.rawValue, true)
            }

            if (!isFinishing) {
                finishAfterTransition()
            }
        }

        initClick()
        // Syncs the panel, charge icon and radio groups from the cached device before any bus
        // update arrives.
        checkWorkMode()
        checkWaterAndWindPowerLevel()

        // The observer is bound to this activity's lifecycle; updates that arrive while no current
        // device exists are ignored.
        ElegantBus.getDefault("CurDeviceUpdate").observe(this, object : ObserverWrapper<Any?>() {
            override fun onChanged(t: Any?) {
                if (null != curDevice()) {
                    checkWorkMode()
                    checkWaterAndWindPowerLevel()
                }
            }
        })
        createEventFlow()
    }

    private fun createEventFlow() {
        eventQueue = EventQueueThread()
        eventQueue?.start()
    }

    /**
     * 获取远程触控IP和端口
     */
    private fun getRemoteInfo() {
        // Fetches only when the IP or the port is missing. The callback ignores the result, so a
        // command that triggered the fetch is not resent; the next tap uses the stored address.
        if (null == GlobalData.get().remoteIp || null == GlobalData.get().remotePort) {
            vm.getCtrlCommand { code, msg ->
            }
        }
    }

    private fun initClick() {
        binding.controlPanel.setDirectionListener { direction ->
            when (direction) {
                PanelDirection.UP -> {
                    // UP, LEFT and RIGHT map one-to-one to movement command codes and queue them
                    // without any state checks.
                    execCommandTask(RemoteCmd.Forward.rawValue)
                }

                PanelDirection.LEFT -> {
                    execCommandTask(RemoteCmd.TurnLeft.rawValue)
                }

                PanelDirection.RIGHT -> {
                    execCommandTask(RemoteCmd.TurnRight.rawValue)
                }

                PanelDirection.DOWN -> {
                }

                PanelDirection.CENTER -> {
                    // The panel is disabled to block repeat taps until a branch below re-enables
                    // it. When the condition check returns false, only the lambda passed to it
                    // re-enables the panel on the UI thread.
                    binding.controlPanel.isEnabled = false
                    if (!MachineStateControl.launchCleanActionConditionCheck(
                            curDevice(), this
                        ) {
                            handler?.runOnUi {
                                binding.controlPanel.isEnabled = true
                            }
                        }) {
                        return@setDirectionListener
                    }

                    // 故障状态不允许清扫
                    if (workModeInt == WorkState.Faulting.rawValue) {
                        binding.controlPanel.isEnabled = true
                        showSnack(Res.string(R.string.device_faulting))
                        return@setDirectionListener
                    }

                    // While cleaning, the center tap pauses through the view model. The panel is
                    // re-enabled in the callback whatever the result code is.
                    if (workModeInt == WorkState.Cleaning.rawValue) {
                        vm.pauseSweep(curDevice()) { _, _ ->
                            binding.controlPanel.isEnabled = true
                        }
                    } else if (workModeInt == WorkState.BackCharging.rawValue) {
                        // While returning to the charger, the user must confirm first; confirm
                        // queues SpotClean, and both buttons re-enable the panel.
                        ComDialog.Builder(this)
                            .setTitle(R.string.cancel_charge_task_title)
                            .setMessage(R.string.cancel_charge_task_msg)
                            .setReverseHighlight(true)
                            .setPositiveButton(R.string.confirm, object : ComDialog.DialogInterface {
                                override fun onClick(dialog: Dialog) {
                                    handler?.runOnUi {
                                        binding.controlPanel.isEnabled = true
                                    }
                                    execCommandTask(RemoteCmd.SpotClean.rawValue)
                                }
                            })
                            .setNegativeButton(R.string.cancel, object : ComDialog.DialogInterface {
                                override fun onClick(dialog: Dialog) {
                                    handler?.runOnUi {
                                        binding.controlPanel.isEnabled = true
                                    }
                                }
                            })
                            .create().show()
                    } else if (workModeInt == WorkState.Pausing.rawValue) {
                        // The send is asynchronous on the queue, so the panel is re-enabled at
                        // once rather than after the command goes out.
                        execCommandTask(RemoteCmd.CleanOrPause.rawValue)
                        binding.controlPanel.isEnabled = true
                    } else {
                        execCommandTask(RemoteCmd.SpotClean.rawValue)
                        binding.controlPanel.isEnabled = true
                    }
                }

                else -> {
                    // Any other direction value drops pending queued commands and closes the
                    // socket.
                    eventQueue?.clearQueue()
                    UdpSocket.get().closeSocket()
                }
            }
        }

        binding.chargeImg.setOnClickListener(this)

        binding.waterLevelGroup.setOnCheckedChangeListener { _, checkedId ->
            if (binding.waterBox.visibility == View.GONE) return@setOnCheckedChangeListener

            val mapOld = curDevice()?.property?.mop?.value ?: 0
            // With mop off, the selection is reverted by reselecting the device's current water
            // level instead of sending a command.
            if (mapOld == 0) {
                showSnack(Res.string(R.string.mop_not_enable))
                checkWaterAndWindPowerLevel()
                return@setOnCheckedChangeListener
            }

            // sourceType 1 selects water; the four radio ids map to levels 0 (off) through 3.
            if (checkedId == SettingsR.id.water_off) {
                setWaterOrWindPower(1, 0)
            } else if (checkedId == SettingsR.id.water_level_low) {
                setWaterOrWindPower(1, 1)
            } else if (checkedId == SettingsR.id.water_level_medium) {
                setWaterOrWindPower(1, 2)
            } else if (checkedId == SettingsR.id.water_level_high) {
                setWaterOrWindPower(1, 3)
            }
        }

        binding.suctionLevelGroup.setOnCheckedChangeListener { _, checkedId ->
            if (binding.windBox.visibility == View.GONE) return@setOnCheckedChangeListener

            // sourceType 0 selects suction, with the same 0 to 3 level mapping as water.
            if (checkedId == SettingsR.id.suction_off) {
                setWaterOrWindPower(0, 0)
            } else if (checkedId == SettingsR.id.suction_level_low) {
                setWaterOrWindPower(0, 1)
            } else if (checkedId == SettingsR.id.suction_level_medium) {
                setWaterOrWindPower(0, 2)
            } else if (checkedId == SettingsR.id.suction_level_high) {
                setWaterOrWindPower(0, 3)
            }
        }

        // Tapping outside the level boxes closes both.
        binding.root.setOnClickListener {
            binding.waterBox.visibility = View.GONE
            binding.windBox.visibility = View.GONE
        }

        binding.bottomBar.setOnClickListener {
            binding.waterBox.visibility = View.GONE
            binding.windBox.visibility = View.GONE
        }

        // Opening one box always closes the other, so at most one is visible.
        binding.showWaterBox.setOnClickListener {
            if (binding.waterBox.visibility != View.VISIBLE) {
                binding.waterBox.visibility = View.VISIBLE
            }
            binding.windBox.visibility = View.GONE
        }

        binding.showWindBox.setOnClickListener {
            if (binding.windBox.visibility != View.VISIBLE) {
                binding.windBox.visibility = View.VISIBLE
            }
            binding.waterBox.visibility = View.GONE
        }
    }

    /**
     * Ordinary commands are queued without the last-one flag.
     */
    private fun execCommandTask(commandCode: Int) {
        execCommandTask(commandCode, false)
    }

    /**
     * Wraps the send in a task for the event queue; sendCtrlCommand runs inside that task rather
     * than in the caller.
     */
    private fun execCommandTask(commandCode: Int, isLastOne: Boolean) {
        eventQueue?.execTask({
            sendCtrlCommand(commandCode)
        }, isLastOne)
    }

    private fun showToastTask() {
        eventQueue?.execTask({
            // The snack must be shown on the main thread, so the queued task launches it on Main
            // in the lifecycle scope.
            lifecycleScope.launch(Dispatchers.Main) {
                showSnack(Res.string(R.string.remote_control_failed))
            }
        })
    }

    /**
     * Returns true only after a ping to the remote IP has succeeded once. While the flag is false,
     * the method starts a ping and returns false, and the ping callback runs the command itself
     * when the host answers. Example: the first Forward tap pings, sendCtrlCommand stops on false,
     * and a successful ping calls runCommandTask(Forward). The flag then stays true for the life
     * of this screen, so later taps pass straight through.
     */
    private fun isInSameWifi(commandCode: Int): Boolean {
        if (TextUtils.isEmpty(GlobalData.get().remoteIp)) return false

        // A missing Wi-Fi connection is reported on the UI thread and blocks the send before any
        // ping.
        if (!WifiApUtil.isWifi(this)) {
            handler?.runOnUi {
                showSnack(Res.string(R.string.wifi_is_not_enable))
            }
            return false
        }

        if (!isRemoteAddressConnect) {
            NetIpUtil.get().pingNetwork(GlobalData.get().remoteIp) {
                isRemoteAddressConnect = it
                if (it) {
                    runCommandTask(commandCode)
                } else {
                    lifecycleScope.launch(Dispatchers.Main) {
                        showSnack(Res.string(R.string.no_in_same_wifi))
                    }
                }
            }
        }

        return isRemoteAddressConnect
    }

    private fun getWifiMask(ipStr: String): String {
        val s = ipStr.toCharArray()
        return ipStr.substring(0, s.lastIndexOf('.'))
    }

    override fun onClick(v: View?) {
        if (v == binding.chargeImg) {
            // 异常状态 不允许上下基站
            binding.chargeImg.isEnabled = false
            if (!MachineStateControl.launchBackChargingActionConditionCheck(curDevice(), this) {
                    handler?.runOnUi {
                        binding.chargeImg.isEnabled = true
                    }
                }) return

            // A paused return to the charger is resumed by sending BackCharge again.
            if (workModeInt == WorkState.BackChargePause.rawValue) {
                execCommandTask(RemoteCmd.BackCharge.rawValue)
                binding.chargeImg.isEnabled = true
            } else if (workModeInt == WorkState.BackCharging.rawValue) {
                // While returning to the charger, confirming pauses through the view model. The
                // dialog dismisses itself, and the button is re-enabled in the pause callback or
                // on cancel.
                ComDialog.Builder(this)
                    .setMessage(R.string.pause_go_back_station_alert)
                    .setPositiveButton(R.string.confirm, object : ComDialog.DialogInterface {
                        override fun onClick(dialog: Dialog) {
                            vm.pauseSweep(curDevice()) { _, _ ->
                                binding.chargeImg.isEnabled = true
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, object : ComDialog.DialogInterface {
                        override fun onClick(dialog: Dialog) {
                            binding.chargeImg.isEnabled = true
                        }
                    })
                    .setAutoDismiss(true)
                    .create().show()
            } else if (workModeInt == WorkState.Cleaning.rawValue) {
                // While cleaning, the user must confirm that the clean task is cancelled before
                // BackCharge is queued.
                ComDialog.Builder(this)
                    .setTitle(R.string.cancel_clean_task_title)
                    .setMessage(R.string.cancel_clean_task_msg)
                    .setReverseHighlight(true)
                    .setPositiveButton(R.string.confirm, object : ComDialog.DialogInterface {
                        override fun onClick(dialog: Dialog) {
                            binding.chargeImg.isEnabled = true
                            execCommandTask(RemoteCmd.BackCharge.rawValue)
                        }
                    })
                    .setNegativeButton(R.string.cancel, object : ComDialog.DialogInterface {
                        override fun onClick(dialog: Dialog) {
                            binding.chargeImg.isEnabled = true
                        }
                    })
                    .create().show()
            } else {
                execCommandTask(RemoteCmd.BackCharge.rawValue)
                binding.chargeImg.isEnabled = true
            }
        }
    }

    /**
     * 调用指令
     */
    private fun sendCtrlCommand(commandCode: Int) {
        //统计远程控制在设备设置中的触发次数
        if (!isRemoteCmdCalled) {
            // The flag makes the tracking event fire once per screen instance, on the first
            // command that reaches this method, even if the command is then dropped by the checks
            // below.
            isRemoteCmdCalled = true
            EventTracking.log(
                EventType.DeviceSettings,
                mapOf(
                    "device_control" to "remote_control"
                )
            )
        }

        // Offline devices get no command and no retry.
        if (!isMachineOnline()) return

        //远程IP或端口未获取时重新获取
        if (null == GlobalData.get().remoteIp || null == GlobalData.get().remotePort) {
            getRemoteInfo()
            return
        }

        // A false result here may still lead to the command running later from the ping callback
        // inside isInSameWifi.
        if (!isInSameWifi(commandCode)) return

        // runCommandTask launches its own IO coroutine, so this outer launch only moves the call
        // off the queue task.
        lifecycleScope.launch(Dispatchers.IO) {
            runCommandTask(commandCode)
        }
    }

    private fun runCommandTask(commandCode: Int) {
        // The port is nulled on a failed send, so a retry that races the refetch stops here.
        if (null == GlobalData.get().remotePort) return

        lifecycleScope.launch(Dispatchers.IO) {
            // The command is sent through the port check. A false result clears the port and
            // refetches the address, and the command is retried once, 500 ms after a 200 reply,
            // only if the fetch stored a new port.
            if (!UdpSocket.get().isUdpPortAvailable(
                    commandCode,
                    curDevice()?.iotId ?: "",
                    GlobalData.get().user?.userId ?: "",
                    GlobalData.get().remoteIp ?: "",
                    GlobalData.get().remotePort
                )
            ) {
                GlobalData.get().remotePort = null
                vm.getCtrlCommand { code, _ ->
                    if (code == 200) {
                        handler?.postDelayed({
                            if (null != GlobalData.get().remotePort) {
                                runCommandTask(commandCode)
                            }
                        }, 500L)
                    }
                }
            } else {
                // After the clean, pause and back-charge commands the socket is closed; movement
                // commands leave it open for further taps.
                if (
                    commandCode == RemoteCmd.BackCharge.rawValue || commandCode == RemoteCmd.SpotClean.rawValue ||
                    commandCode == RemoteCmd.CleanOrPause.rawValue || commandCode == RemoteCmd.SpotClean.rawValue
                ) {
                    UdpSocket.get().closeSocket()
                }
            }
        }
    }

    private fun setWaterOrWindPower(sourceType: Int, level: Int) {
        // When offline, the radio groups are reset to the device's stored levels so the UI does
        // not show an unsent choice.
        if (!isMachineOnline()) {
            checkWaterAndWindPowerLevel()
            return
        }

        when (sourceType) {
            0 -> {
                // On a 200 reply, the box closes and a level above 0 is formatted into the success
                // text; for example, level 2 fills the format argument with 2.
                vm.setWindPower(level) { code, _ ->
                    if (code == 200) {
                        binding.windBox.visibility = View.GONE
                        if (level == 0) {
                            showSnack(Res.string(R.string.wind_machine_shutdown))
                        } else {
                            showSnack(
                                (String.format(
                                    Res.string(R.string.set_properties_success),
                                    level
                                ))
                            )
                        }
                    } else {
                        // On failure, the radios revert to the device values, and the generic
                        // failure snack is skipped when interceptAliError returns true for the
                        // code.
                        checkWaterAndWindPowerLevel()
                        if (!AliError.interceptAliError(code))
                            showSnack(Res.string(R.string.set_properties_failed))
                    }
                }
            }

            1 -> {
                vm.setWater(level) { code, _ ->
                    if (code == 200) {
                        binding.waterBox.visibility = View.GONE
                        if (level == 0) {
                            showSnack(Res.string(R.string.water_machine_shutdown))
                        } else {
                            // Unlike suction, the water success message is shown without the
                            // level.
                            showSnack(Res.string(R.string.set_properties_success))
                        }
                    } else {
                        checkWaterAndWindPowerLevel()
                        if (!AliError.interceptAliError(code))
                            showSnack(Res.string(R.string.set_properties_failed))
                    }
                }
            }
        }
    }

    private fun checkWorkMode() {
        // Without a device property, workModeInt keeps its previous value, but the charge icon is
        // still refreshed from it below.
        curDevice()?.property?.let {
            workModeInt = curDevice()?.property?.workMode?.value
                ?: WorkState.StandBy.rawValue
            // Tells the panel whether the device is cleaning, using the same workMode value the
            // center-tap branches read.
            binding.controlPanel.setIsClean(workModeInt == WorkState.Cleaning.rawValue)
        }

        setBackChargeIcon(workModeInt)
    }

    private fun setBackChargeIcon(workMode: Int) {
        // BackCharging shows an animated image loaded through Glide, chosen by David model and
        // night mode; DustCollecting and every other mode set a static drawable.
        if (workMode == WorkState.BackCharging.rawValue) {
            binding.chargeImg.clearImageResource()
            if (isDavidModel(curDevice()?.productKey)) {
                if (ImageResManager.get().isNightMode()) {
                    Glide.with(this)
                        .load(R.drawable.david_back_charging_trans_night)
                        .into(binding.chargeImg)
                } else {
                    Glide.with(this)
                        .load(R.drawable.david_back_charging_trans)
                        .into(binding.chargeImg)
                }
            } else {
                if (ImageResManager.get().isNightMode()) {
                    Glide.with(this)
                        .load(R.drawable.robot_back_charging_night)
                        .into(binding.chargeImg)
                } else {
                    Glide.with(this)
                        .load(R.drawable.robot_back_charging)
                        .into(binding.chargeImg)
                }
            }
        } else if (workMode == WorkState.DustCollecting.rawValue) {
            val drawable = ResourceWrapper.get().getDrawable(R.drawable.dust_collecting_no_bg)
            binding.chargeImg.setImageDrawable(drawable)
        } else {
            binding.chargeImg.setImageResource(R.drawable.btn_charge)
        }
        binding.chargeImg.clearImageResource()
    }

    private fun checkWaterAndWindPowerLevel() {
        // A missing wind or water value counts as 0 (off). Values outside 0 to 3 leave the radio
        // selection and icon unchanged.
        curDevice()?.property?.let {
            when (it.windPower?.value ?: 0) {
                0 -> {
                    binding.suctionLevelGroup.check(SettingsR.id.suction_off)
                    binding.windIcon.setImageResource(R.drawable.ic_suction_none)
                }
                1 -> {
                    binding.suctionLevelGroup.check(SettingsR.id.suction_level_low)
                    binding.windIcon.setImageResource(R.drawable.ic_suction_low)
                }
                2 -> {
                    binding.suctionLevelGroup.check(SettingsR.id.suction_level_medium)
                    binding.windIcon.setImageResource(R.drawable.ic_suction_middle)
                }
                3 -> {
                    binding.suctionLevelGroup.check(SettingsR.id.suction_level_high)
                    binding.windIcon.setImageResource(R.drawable.ic_suction_high)
                }
            }

            when (it.water?.value ?: 0) {
                0 -> {
                    binding.waterLevelGroup.check(SettingsR.id.water_off)
                    binding.waterIcon.setImageResource(R.drawable.ic_water_none)
                }
                1 -> {
                    binding.waterLevelGroup.check(SettingsR.id.water_level_low)
                    binding.waterIcon.setImageResource(R.drawable.ic_water_low)
                }
                2 -> {
                    binding.waterLevelGroup.check(SettingsR.id.water_level_medium)
                    binding.waterIcon.setImageResource(R.drawable.ic_water_middle)
                }
                3 -> {
                    binding.waterLevelGroup.check(SettingsR.id.water_level_high)
                    binding.waterIcon.setImageResource(R.drawable.ic_water_high)
                }
            }
        }
    }

    override fun onDestroy() {
        // The && short-circuits, so sendExitRemote runs only while the device is
        // RemoteControlling. A true result means its coroutine will close the socket, so the close
        // below is skipped.
        val exitSending =
            curDevice()?.property?.workMode?.value == WorkState.RemoteControlling.rawValue &&
                sendExitRemote()
        binding.controlPanel.release()
        // Shutting down and nulling the queue makes any later execCommandTask call do nothing.
        eventQueue?.shutDown()
        eventQueue = null
        if (!exitSending) UdpSocket.get().closeSocket()
        super.onDestroy()
    }
}

/**
 * Sends ExitRemote from a remote control screen's onDestroy, on its own IO scope since the
 * lifecycle scope is already cancelled there; the socket is closed once it has gone out. False
 * when nothing is sent (offline or no remote address), and the caller closes the socket.
 */
internal fun BaseActivity.sendExitRemote(): Boolean {
    if (!isMachineOnline()) return false
    val ip = GlobalData.get().remoteIp ?: return false
    val port = GlobalData.get().remotePort ?: return false
    // Missing ids are sent as empty strings rather than blocking the exit command.
    val iotId = curDevice()?.iotId ?: ""
    val userId = GlobalData.get().user?.userId ?: ""
    // This scope is not tied to the activity, so the send outlives onDestroy. The port-check
    // result is ignored, and the socket is closed after the attempt whether or not it succeeded.
    CoroutineScope(Dispatchers.IO).launch {
        UdpSocket.get().isUdpPortAvailable(RemoteCmd.ExitRemote.rawValue, iotId, userId, ip, port)
        UdpSocket.get().closeSocket()
    }
    return true
}
