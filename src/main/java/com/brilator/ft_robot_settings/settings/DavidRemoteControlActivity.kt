/*
 * Runs a remote-control screen for a cleaning robot. A direction panel queues movement commands,
 * and three buttons start or pause cleaning, send the robot to its station, or open a sheet of
 * clean parameters. Every command goes through an EventQueueThread to sendCtrlCommand, which
 * checks online state, the remote address and Wi-Fi reachability. runCommandTask then sends it
 * over the shared UdpSocket on the IO dispatcher. How the buttons act depends on workModeInt,
 * which checkWorkMode reloads from curDevice() at creation and on each "CurDeviceUpdate" bus
 * event. The queue thread starts in onCreate and is shut down in onDestroy, where the socket is
 * also closed unless sendExitRemote reports it is handling that.
 */
package com.brilator.ft_robot_settings.settings

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_common.activity.DeviceState
import com.bumptech.glide.Glide
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.app.MachineStateControl
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.model.oss.version_control.UserConfigPullUtil
import com.brilator.ft_common.fragment.bottom_sheet_dialog.DavidCleanParaFragment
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
import com.brilator.ft_robot_settings.databinding.DavidRemoteControlBinding
import com.brilator.ft_robot_settings.vm.MultiParameterSetVm
import com.brilator.magic.resource_manager.ImageResManager
import com.brilator.magic.resource_manager.ResourceWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements View.OnClickListener so the start, charge and clean-mode views share one onClick,
 * which tells them apart by identity.
 */
class DavidRemoteControlActivity: BaseActivity(),View.OnClickListener {
    lateinit var vm:MultiParameterSetVm
    lateinit var binding:DavidRemoteControlBinding
    /**
     * Read once at creation and false whenever no user config has been pulled yet.
     */
    private var isLogEnable = false
    /**
     * Stays null until createEventFlow runs and again after onDestroy; execCommandTask and
     * showToastTask do nothing while it is null.
     */
    private var eventQueue: EventQueueThread? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DavidRemoteControlBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[MultiParameterSetVm::class.java]
        binding.controlPanel.setCenterEnable(false)
        isLogEnable = UserConfigPullUtil.get().userConfig?.logEnable ?: false
        // Must follow the vm assignment above, because getRemoteInfo uses vm when the remote IP or
        // port is still missing.
        getRemoteInfo()
        // The socket opened here is closed again by the panel's fallback branch, by runCommandTask
        // after station or clean commands, or in onDestroy.
        UdpSocket.get().createSocket()

        usePrimaryAccentBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            // A repeated tap on the back arrow is ignored, so ExitRemote is not queued twice.
            if(isDoubleClick(it)){
                return@setNavigationOnClickListener
            }
            // ExitRemote is queued only when the device reports RemoteControlling mode; any other
            // mode, or a missing property, finishes straight away.
            curDevice()?.property?.workMode?.value?.run {
                if (this == WorkState.RemoteControlling.rawValue) {
                    execCommandTask(RemoteCmd.ExitRemote.rawValue, true)
                }
            }
            if(!isFinishing) {
                finishAfterTransition()
            }
        }

        // Listeners and the first sync of the work mode and clean parameters come before the bus
        // observer, so the screen starts from the current device state.
        initClick()
        checkWorkMode()
        updateDavidCleanParameter()
        // Each device update re-runs both syncs. The block is skipped when curDevice() is null,
        // and the existing view state is kept.
        ElegantBus.getDefault("CurDeviceUpdate").observe(
            this, object : ObserverWrapper<Any>() {
                override fun onChanged(t: Any?) {
                    curDevice()?.run { 
                        checkWorkMode()
                        updateDavidCleanParameter()
                    }
                }
            }
        )
        createEventFlow()
    }

    private fun createEventFlow(){
        eventQueue = EventQueueThread().also { InitQueueThread->
            InitQueueThread.start()
        }
    }

    /**
     * The command is wrapped as a task for the queue thread, so sendCtrlCommand and its network
     * checks run in queue order. Nothing is sent while eventQueue is null.
     */
    private fun execCommandTask(commandCode: Int, isLastOne: Boolean = false) {
        eventQueue?.execTask({ sendCtrlCommand(commandCode) }, isLastOne)
    }

    /**
     * The snack is posted on the Main dispatcher, because the task itself runs from the event
     * queue rather than on the UI thread.
     */
    private fun showToastTask() {
        eventQueue?.execTask({
            lifecycleScope.launch(Dispatchers.Main) {
                showSnack(Res.string(R.string.remote_control_failed))
            }
        })
    }

    /**
     * A fetch is requested only when the IP or the port is missing, and the callback ignores the
     * result. A command that found the address missing is dropped by sendCtrlCommand and has to be
     * sent again.
     */
    private fun getRemoteInfo(){
        if(GlobalData.get().remoteIp==null ||(GlobalData.get().remotePort == null)){
            vm.getCtrlCommand { code, data ->
            }
        }
    }

    private fun initClick() {
        binding.controlPanel.setDirectionListener {
            // DOWN and CENTER queue nothing. The centre button is also disabled in onCreate.
            when (it) {
                PanelDirection.UP -> execCommandTask(RemoteCmd.Forward.rawValue)
                PanelDirection.DOWN -> {
                }
                PanelDirection.LEFT -> execCommandTask(RemoteCmd.TurnLeft.rawValue)
                PanelDirection.RIGHT -> execCommandTask(RemoteCmd.TurnRight.rawValue)
                PanelDirection.CENTER -> {
                }
                else -> {
                    // Any other PanelDirection value drops every pending command and closes the
                    // socket. A later command reaches runCommandTask only through the same checks
                    // as before.
                    eventQueue?.clearQueue()
                    UdpSocket.get().closeSocket()
                }
            }
        }
        binding.startCleanBtn.setOnClickListener(this)
        binding.chargeBox.setOnClickListener(this)
        binding.cleanModeBox.setOnClickListener(this)
    }

    /**
     * Set only by the ping callback and never checked again once true, so after one successful
     * ping every later command skips the ping for the life of the screen.
     */
    private var isRemoteAddressConnect = false
    /**
     * Returns false with no remote IP, or with a snack when the phone is not on Wi-Fi. Until a
     * ping has succeeded it starts a ping and returns the flag as it stands at that moment; on
     * success the ping callback runs runCommandTask itself.
     */
    private fun isInSameWifi(
        commandCode: Int,
    ): Boolean {
        if(TextUtils.isEmpty(GlobalData.get().remoteIp)) {
            return false
        }
        if(!WifiApUtil.isWifi(this)){
            handler?.runOnUi {  showSnack(Res.string(R.string.wifi_is_not_enable)) }
            return false
        }
        if (!isRemoteAddressConnect) {
            NetIpUtil.get().pingNetwork(GlobalData.get().remoteIp) {
                this.isRemoteAddressConnect = it
                if (it) {
                    runCommandTask(commandCode)
                } else {
                    lifecycleScope.launch(Dispatchers.Main) { showSnack(Res.string(R.string.no_in_same_wifi)) }
                }
            }
        }
        return isRemoteAddressConnect
    }
    private fun getWifiMask(ipStr: String): String {
        return ipStr.substring(0, ipStr.lastIndexOf('.'))
    }

    /**
     * Stays 0 until the first checkWorkMode, which sets it to StandBy whenever the device is
     * offline or has no property.
     */
    private var workModeInt = 0
    override fun onClick(v: View?) {
        v?.run {
            if (this == binding.startCleanBtn) {
                // The button is disabled first to block repeat taps. Every later path turns it
                // back on: at once, in the condition-check failure callback, in the pause
                // callback, or in a dialog button.
                binding.startCleanBtn.isEnabled = false
                if (!MachineStateControl.launchCleanActionConditionCheck(
                        curDevice(), this@DavidRemoteControlActivity
                    ) {
                        this@DavidRemoteControlActivity.handler?.runOnUi { binding.startCleanBtn.isEnabled = true }}) {
                    return
                }
                // A faulting device is refused here, after the shared condition check has passed.
                if (workModeInt == WorkState.Faulting.rawValue) {
                    binding.startCleanBtn.isEnabled = true
                    showSnack(Res.string(R.string.device_faulting))
                    return
                }
                // Cleaning pauses. BackCharging asks before switching to a spot clean. Pausing
                // sends CleanOrPause to resume. Any other mode starts a spot clean.
                if (workModeInt == WorkState.Cleaning.rawValue) {
                    vm.pauseSweep(curDevice()) { _, _ ->
                        binding.startCleanBtn.isEnabled = true
                    }
                } else if (workModeInt == WorkState.BackCharging.rawValue) {
                    ComDialog.Builder(this@DavidRemoteControlActivity)
                        .setTitle(R.string.cancel_charge_task_title)
                        .setMessage(R.string.cancel_charge_task_msg)
                        .setReverseHighlight(true)
                        .setPositiveButton(R.string.confirm) {
                            binding.startCleanBtn.isEnabled = true
                            execCommandTask(RemoteCmd.SpotClean.rawValue)
                        }
                        .setNegativeButton(R.string.cancel) {
                            binding.startCleanBtn.isEnabled = true
                        }
                        .create().show()
                } else if (workModeInt == WorkState.Pausing.rawValue) {
                    execCommandTask(RemoteCmd.CleanOrPause.rawValue)
                    binding.startCleanBtn.isEnabled = true
                } else {
                    // spotClean
                    execCommandTask(RemoteCmd.SpotClean.rawValue)
                    binding.startCleanBtn.isEnabled = true
                }
            } else if (this == binding.chargeBox) {
                // Uses the same disable-then-restore pattern as the start button, with the charge
                // condition check.
                binding.chargeBox.isEnabled = false
                if (!MachineStateControl.launchBackChargingActionConditionCheck(
                        curDevice(), this@DavidRemoteControlActivity
                    ) {
                        this@DavidRemoteControlActivity.handler?.runOnUi {
                            binding.chargeBox.isEnabled = true
                        }
                    }) {
                    return
                }
                // Logged on every click that passes the condition check. The BackCharging branch
                // logs a second event as well.
                EventTracking.log(EventType.DavidOperation, mapOf("charge_click" to "click_go_to_station"))
                // BackChargePause resumes the trip to the station. BackCharging pauses it.
                // Cleaning asks before abandoning the clean. Any other mode sends BackCharge at
                // once.
                if (workModeInt == WorkState.BackChargePause.rawValue) {
                    execCommandTask((RemoteCmd.BackCharge.rawValue))
                    binding.chargeBox.isEnabled = true
                } else if (workModeInt == WorkState.BackCharging.rawValue) {
                    EventTracking.log(EventType.DavidOperation, mapOf("charge_click" to "pop_going_to_station"))
                    vm.pauseSweep(curDevice()) { _, _ ->
                        binding.chargeBox.isEnabled = true
                    }
                } else if (workModeInt == WorkState.Cleaning.rawValue) {
                    ComDialog.Builder(this@DavidRemoteControlActivity)
                        .setTitle(R.string.cancel_clean_task_title)
                        .setMessage(R.string.cancel_clean_task_msg)
                        .setReverseHighlight(true)
                        .setPositiveButton(R.string.confirm) {
                            binding.chargeBox.isEnabled = true
                            execCommandTask(RemoteCmd.BackCharge.rawValue)
                        }
                        .setNegativeButton(R.string.cancel) {
                            binding.chargeBox.isEnabled = true
                        }
                        .create().show()
                } else {
                    execCommandTask(RemoteCmd.BackCharge.rawValue)
                    binding.chargeBox.isEnabled = true
                }
            } else if (this === binding.cleanModeBox) {
                // Not disabled on tap; double showing is handled inside
                // showDavidCleanParaSetFragment.
                showDavidCleanParaSetFragment()
            }
        }
    }

    /**
     * Maps modes 0 to 3 to an icon and a label. Any other value leaves the current icon and text
     * unchanged.
     */
    private fun setCleanMode(mode: Int) {
        when(mode) {
            0 -> {
                binding.modeIcon.setImageResource(R.drawable.ic_clean_mode_kaihuang)
                binding.modeText.setTextRes(R.string.discovery)
            }
            1 -> {
                binding.modeIcon.setImageResource(R.drawable.ic_clean_mode_smart)
                binding.modeText.setTextRes(R.string.smart)
            }
            2 -> {
                binding.modeIcon.setImageResource(R.drawable.ic_clean_mode_low_sound)
                binding.modeText.setTextRes(R.string.silent)
            }
            3 -> {
                binding.modeIcon.setImageResource(R.drawable.ic_clean_mode_chunxi)
                binding.modeText.setTextRes(R.string.only_suction)
            }
        }
    }

    /**
     * Built on first use and kept for the screen's lifetime, so parameter updates reach the same
     * instance.
     */
    private var davidCleanParaFragment: DavidCleanParaFragment? = null
    private fun showDavidCleanParaSetFragment() {
        // The fragment is built once and reused. Its first callback sets wind power (type 0) and
        // its second sets mop mode (type 1), both using the chosen level.
        if (davidCleanParaFragment == null) {
            davidCleanParaFragment = DavidCleanParaFragment.newInstance(false,
                { viewId: Int, windLevel: Int, progress: View, ft: DavidCleanParaFragment ->
                    setMopModeOrWindPower(0, windLevel)
                }, { viewId: Int, modeLevel: Int, progress: View, ft: DavidCleanParaFragment ->
                    setMopModeOrWindPower(1, modeLevel)
                }, { startValue: Int, endValue: Int, progress: View ->
                }
            )
        }
        // If removeAddedFragment returns false, the sheet is not shown this time.
        if(!removeAddedFragment(davidCleanParaFragment)) return
        davidCleanParaFragment?.setCancelable(true)
        showFragmentDialog(davidCleanParaFragment)

        // Runs after the sheet exists, because updateDavidCleanParameter does nothing while
        // davidCleanParaFragment is null.
        updateDavidCleanParameter()
    }

    /**
     * Pushes the device's wind power, mop mode and volume into the sheet, using 0 for any missing
     * value. setMopModeOrWindPower calls it after a failure to roll the sheet back to device
     * values.
     */
    private fun updateDavidCleanParameter() {
        curDevice()?.property?.run {
            val windPower = this.windPower?.value ?: 0
            val mopCleanMode: Int =this.mopCleanMode?.value ?: 0
            davidCleanParaFragment?.updateValue(mopCleanMode, windPower)
            davidCleanParaFragment?.setVolLevel(volRank = this.vol?.value ?: 0)
        }
    }

    /**
     * Makes the remote-control event log only once per screen, on the first command, even if that
     * command is then rejected.
     */
    private var isRemoteCmdCalled = false
    private fun sendCtrlCommand(commandCode: Int) {
        if (!isRemoteCmdCalled) {
            isRemoteCmdCalled = true
            EventTracking.log(EventType.DeviceSettings, mapOf("device_control" to "remote_control"))
        }
        // The checks run in order: device online, remote address known, and the same Wi-Fi
        // reachable. Each failed check drops the command.
        if(!isMachineOnline()) return
        if(GlobalData.get().remoteIp == null || GlobalData.get().remotePort == null ){
            getRemoteInfo()
            return
        }
        if(!isInSameWifi(commandCode)){
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            runCommandTask(commandCode)
        }
    }

    /**
     * Gives up when the port is unknown. Otherwise it calls isUdpPortAvailable on IO, passing
     * empty strings for a missing device id, user id or IP.
     */
    fun runCommandTask(commandCode: Int){
        if(GlobalData.get().remotePort == null) return
        lifecycleScope.launch(Dispatchers.IO) {
            if(!UdpSocket.get().isUdpPortAvailable(commandCode, curDevice()?.iotId ?: "",
                    GlobalData.get().user?.userId ?: "",
                    GlobalData.get().remoteIp ?:"",
                    GlobalData.get().remotePort)){
                // A false result clears the port and fetches it again. After a 200 reply the
                // command is retried 500 ms later, but only if the fetch filled the port back in.
                GlobalData.get().remotePort = null
                vm.getCtrlCommand { code, _ ->
                    if(code == 200){
                        handler?.postDelayed( {
                            if(GlobalData.get().remotePort!=null){
                                runCommandTask(commandCode)
                            }
                        },500)
                    }
                }
            }else if(commandCode == RemoteCmd.BackCharge.rawValue
                || commandCode== RemoteCmd.SpotClean.rawValue
                || commandCode== RemoteCmd.CleanOrPause.rawValue
                || commandCode== RemoteCmd.SpotClean.rawValue){
                // Reached when the call returned true and the command was BackCharge, SpotClean or
                // CleanOrPause. Direction commands leave the socket open for the next press.
                UdpSocket.get().closeSocket()
            }
        }
    }
    /**
     *
     * @param sourceType 0是风力，1是拖地清洗模式
     * @param level 风力或者拖地级别
     */
    private fun setMopModeOrWindPower(sourceType:Int, level: Int) {
        // When the machine is offline the sheet is reset to the stored device values, so it does
        // not show a level that was never applied.
        if(!isMachineOnline()) {
            updateDavidCleanParameter()
            return
        }
        // sourceType values other than 0 and 1 are ignored.
        if(sourceType == 0) {
            vm.setWindPower(level) { i, s ->
                if (i == 200) {

                    // Level 0 is reported as the fan being turned off. Any other level goes into
                    // the success message, e.g. level 3 fills the format argument with 3.
                    if (level == 0) {
                        showSnack(Res.string(R.string.wind_machine_shutdown))
                    } else {
                        showSnack(String.format(Res.string(R.string.set_properties_success), level))
                    }
                    val windPower = curDevice()?.property?.windPower
                    // The cached property is updated by hand so that the next
                    // updateDavidCleanParameter shows the new level before a device update
                    // arrives.
                    windPower?.value = level
                } else {
                    updateDavidCleanParameter()
                    // The generic failure snack is shown only when AliError.interceptAliError does
                    // not take the code.
                    if(!AliError.interceptAliError(i))
                        showSnack(Res.string(R.string.set_properties_failed))
                }
            }
        } else if(sourceType == 1) {
            vm.setMopCleanMode(level) { s, d ->
                if (s == 200) {
                    showSnack(Res.string(R.string.set_properties_success))
                    // Mop level 2 shows the suction box in the sheet, and every other level hides
                    // it.
                    if(level ==2){
                        davidCleanParaFragment?.showSuctionBox()
                    }else{
                        davidCleanParaFragment?.hideSuctionBox()
                    }
                    // The mode-switch timer in the sheet is reset on success and on failure alike.
                    davidCleanParaFragment?.resetLastModeSwitchTime()
                } else {
                    davidCleanParaFragment?.resetLastModeSwitchTime()
                    updateDavidCleanParameter()
                    if(!AliError.interceptAliError(s))
                        showSnack(Res.string(R.string.set_properties_failed))
                }
            }
        }
    }

    private fun checkWorkMode() {
        // A missing work mode counts as StandBy.
        workModeInt = curDevice()?.property?.workMode?.value ?: WorkState.StandBy.rawValue
        val deviceStatus = isMachineOnline()
        // With the device offline or without a property, the pause icon is shown and workModeInt
        // is forced to StandBy, so the buttons then act as on an idle robot.
        if (deviceStatus && curDevice()?.property != null) {
            if(workModeInt == WorkState.Cleaning.rawValue) {
                binding.startCleanBtn.setImageResource(R.drawable.btn_start)
            } else {
                binding.startCleanBtn.setImageResource(R.drawable.btn_pause)
            }
            binding.chargingImg.setProgress(
                curDevice()?.property?.batteryState?.value ?: 0
            )

            binding.chargingImg.setDeviceOnline(
                (curDevice()?.status ?: 0) == DeviceState.Online.rawValue
            )
            // Set only on the online path, so an offline refresh keeps whatever value it had
            // before.
            isBackCharging = workModeInt == WorkState.Charging.rawValue || workModeInt == WorkState.BackCharging.rawValue || workModeInt == WorkState.FullCharge.rawValue
        } else {
            binding.startCleanBtn.setImageResource(R.drawable.btn_pause)
            workModeInt = WorkState.StandBy.rawValue
        }
        // This refresh always shows the static station icon and hides the battery view. Only the
        // icon (self-cleaning, drying or home) and the label change with the mode.
        binding.chargeImg.visibility = View.VISIBLE
        binding.chargingImg.visibility = View.GONE
        if(workModeInt == WorkState.SelfCleaning.rawValue){
            binding.chargeImg.setImageDrawable(ResourceWrapper.get().getDrawable(R.drawable.ic_auto_clean))
        } else if(workModeInt == WorkState.Drying.rawValue) {
            binding.chargeImg.setImageDrawable(ResourceWrapper.get().getDrawable(R.drawable.ic_drying))
        } else {
            binding.chargeImg.setImageDrawable(ResourceWrapper.get().getDrawable(R.drawable.ic_home))
        }
        // While returning to the station, the label offers pausing instead of going back.
        if (workModeInt == WorkState.BackCharging.rawValue) {
            binding.chargeStatus.text = Res.string(R.string.pause)
        } else {
            binding.chargeStatus.text = Res.string(R.string.go_back_station)
        }
    }

    /**
     * Set in checkWorkMode to true for Charging, BackCharging and FullCharge.
     */
    private var isBackCharging = false
    /**
     * Picks the station-area view for a work mode. Charging and FullCharge show the battery view;
     * every other mode shows chargeImg with a matching image and label.
     */
    private fun setBackChargeIcon(workMode: Int) {
        if (workMode == WorkState.Charging.rawValue || workMode == WorkState.FullCharge.rawValue) {
            binding.chargeImg.visibility = View.GONE
            binding.chargingImg.visibility = View.VISIBLE
            if (workMode == WorkState.Charging.rawValue) {
                binding.chargeStatus.setTextRes(R.string.charging)
            } else {
                binding.chargeStatus.setTextRes(R.string.full_charge)
            }
        } else if (workMode == WorkState.BackCharging.rawValue) {
            binding.chargeImg.visibility = View.VISIBLE
            binding.chargingImg.visibility = View.GONE
            binding.chargeImg.clearImageResource()
            // The back-charging image is loaded through Glide, chosen by product model and by
            // night mode.
            if(isDavidModel(curDevice()?.productKey)) {
                if(ImageResManager.get().isNightMode()) {
                    Glide.with(this)
                        .load(R.drawable.david_back_charging_trans_night)
                        .into(binding.chargeImg)
                } else {
                    Glide.with(this)
                        .load(R.drawable.david_back_charging_trans)
                        .into(binding.chargeImg)
                }

            } else {
                if(ImageResManager.get().isNightMode()) {
                    Glide.with(this)
                        .load(R.drawable.robot_back_charging_night)
                        .into(binding.chargeImg)
                } else {
                    Glide.with(this)
                        .load(R.drawable.robot_back_charging)
                        .into(binding.chargeImg)
                }
            }
            binding.chargeStatus.setTextRes(R.string.go_back_station)
        } else if (workMode == WorkState.BackChargePause.rawValue) {
            binding.chargeImg.visibility = View.VISIBLE
            binding.chargingImg.visibility = View.GONE
            binding.chargeImg.setImageResource(R.drawable.ic_home)
            binding.chargeStatus.setTextRes(R.string.back_charge_pause)
        } else if (workMode ==  WorkState.SelfCleaning.rawValue) {
            binding.chargeImg.visibility = View.VISIBLE
            binding.chargingImg.visibility = View.GONE
            binding.chargeImg.setImageResource(R.drawable.ic_auto_clean)
            binding.chargeStatus.setTextRes(R.string.self_cleaning)
        } else if (workMode ==  WorkState.Drying.rawValue) {
            binding.chargeImg.visibility = View.VISIBLE
            binding.chargingImg.visibility = View.GONE
            binding.chargeImg.setImageResource(R.drawable.ic_drying)
            binding.chargeStatus.setTextRes(R.string.drying)
        } else if(workMode == WorkState.DustCollecting.rawValue) {
            binding.chargeImg.visibility = View.VISIBLE
            binding.chargingImg.visibility = View.GONE
            Glide.with(this).load(R.drawable.dust_collecting_no_bg).into(binding.chargeImg)
            binding.chargeImg.clearImageResource()
            binding.chargeStatus.setTextRes(R.string.dust_collecting)
        } else {
            binding.chargeImg.visibility = View.VISIBLE
            binding.chargingImg.visibility = View.GONE
            binding.chargeImg.setImageResource(R.drawable.ic_home)
            binding.chargeStatus.setTextRes(R.string.go_back_station)
        }
    }

    /**
     * exitSending stays false unless the device is in RemoteControlling mode and sendExitRemote
     * returns true.
     */
    override fun onDestroy() {
        var exitSending = false
        curDevice()?.property?.workMode?.value?.run {
            if (this == WorkState.RemoteControlling.rawValue) {
                // ExitRemote is sent on a scope that outlives this screen, and the socket is
                // closed once it has gone out.
                exitSending = sendExitRemote()
            }
        }
        // The panel is released and the queue is shut down and nulled before the socket closes, so
        // a late execCommandTask finds no queue.
        binding.controlPanel.release()
        eventQueue?.shutDown()
        eventQueue = null
        // The socket is left open when sendExitRemote is handling the exit itself.
        if (!exitSending) UdpSocket.get().closeSocket()
        super.onDestroy()
    }
}
