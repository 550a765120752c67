/*
 * Lets the user drive a cleaning device from a remote-control screen: direction-pad taps and the
 * charge button become numeric command codes sent over UDP, while suction and water levels are
 * changed through MultiParameterSetVm. The current device held in GlobalData is the shared source
 * of state. checkWorkMode and checkWaterAndWindPowerLevel copy its work mode and levels into
 * fields and radio groups at creation and on every non-null update. Before any UDP send,
 * sendCtrlCommand needs the device online, a known remote port and a remote IP that shares the
 * phone's Wi-Fi prefix; otherwise it shows a message and stops.
 */
package com.brilator.neakasa.activity.device_settings

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.home.WorkState
import com.brilator.neakasa.activity.vm.MultiParameterSetVm
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.databinding.RemoteControlBinding
import com.brilator.neakasa.ui.customize.control_panel.PanelDirection
import com.brilator.neakasa.util.EventTracking
import com.brilator.neakasa.util.EventType
import com.brilator.neakasa.util.IpUtil
import com.brilator.neakasa.util.UdpSocket
import com.brilator.neakasa.util.WifiApUtil
import com.brilator.neakasa.data.model.oss.version_control.UserConfigPullUtil
import com.brilator.neakasa.util.multi_language.Res
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RemoteControlActivity : BaseActivity(), View.OnClickListener {
  private lateinit var binding: RemoteControlBinding
  private lateinit var vm: MultiParameterSetVm

  /**
   * Set by checkWorkMode when the work mode is 3, 13 or 14, and read by onClick to choose which
   * command the charge button sends.
   */
  private  var isBackCharging = false
  /**
   * Read from the pulled user config, false when absent, and passed to every UDP send.
   */
  var isLogEnable = false

  /**
   * Last work mode seen by checkWorkMode. It stays 0 until the device has properties, and the
   * center button compares it against WorkState raw values.
   */
  private  var workModeInt = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = RemoteControlBinding.inflate(layoutInflater).also {
      setContentView(it.root)
    }
    vm = ViewModelProvider(this)[MultiParameterSetVm::class.java]
    isLogEnable = UserConfigPullUtil.get().getUserConfig()?.logEnable?:false

    setSupportActionBar(binding.toolbar)
    binding.toolbar.setNavigationOnClickListener {
      finish()
    }
    initClick()
    checkWorkMode()
    checkWaterAndWindPowerLevel()

    // Re-syncs mode and levels whenever the observed device changes to a non-null value, so the
    // screen follows device state updates.
    GlobalData.get().currentDevice.observe(this) {
      if(it!=null){
        checkWorkMode()
        checkWaterAndWindPowerLevel()
      }
    }
  }


  /**
   * Makes sendCtrlCommand log the remote-control tracking event only on its first call per
   * activity instance.
   */
  private  var isRemoteCmdCalled = false

  /**
   * Asks the view model for control info only when the stored remote IP or port is missing. The
   * send that triggered it still fails, so only a later command can use values set afterwards.
   */
  private fun getRemoteInfo(){
    if(GlobalData.get().remoteIp==null || GlobalData.get().remotePort==null){
      vm.getCtrlCommand { success, errorCode ->
      }
    }
  }

  private fun initClick() {
    binding.controlPanel.setDirectionListener { direction ->
      when (direction) {
        // Faulting and shut-down states only show a message. Cleaning or back-charging pauses
        // through the view model, and every other mode, pausing included, sends 3002.
        PanelDirection.CENTER -> {
          //启动、暂停切换
          if(workModeInt == WorkState.Faulting.rawValue){
            showSnack(Res.string(R.string.device_faulting))
          }else if(workModeInt == WorkState.ShutDown.rawValue){
            showSnack(Res.string(R.string.device_shutdown))
          }else{
            if (workModeInt == WorkState.Cleaning.rawValue || workModeInt == WorkState.BackCharging.rawValue) {
              vm.pauseSweep(curDevice()) { state, error ->
              }
            }else if(workModeInt== WorkState.Pausing.rawValue){
              //继续就发送开始命令
              sendCtrlCommand(3002)
            } else {
              sendCtrlCommand(3002)
            }
          }
        }

        PanelDirection.UP -> {
          sendCtrlCommand(3005)
        }

        PanelDirection.DOWN -> sendCtrlCommand(3006)
        PanelDirection.LEFT -> sendCtrlCommand(3007)
        PanelDirection.RIGHT -> sendCtrlCommand(3008)
        else -> {}
      }
    }
    binding.chargeImg.setOnClickListener(this)
    // RadioGroup.check in checkWaterAndWindPowerLevel also fires this listener, so the visibility
    // guard lets only picks made with the water box open send a command.
    binding.waterLevelGroup.setOnCheckedChangeListener { group, checkedId ->
      if (binding.waterBox.visibility == View.GONE) {
        return@setOnCheckedChangeListener
      }
      val property = curDevice()?.property
      val mopSt = property?.mop?.value?:0
      // With the mop value 0 or unknown, the pick is refused and the group is reset from the
      // stored device values.
      if(mopSt==0){
        showSnack(Res.string(R.string.mop_not_enable))
        checkWaterAndWindPowerLevel()
        return@setOnCheckedChangeListener
      }
      // Each choice sends one fixed level inside its band, for example medium sends 6, which
      // checkWaterAndWindPowerLevel maps back to medium (4..7).
      when (checkedId) {
        R.id.water_level_high -> {
          //设置高级，数字8-10
          setWaterOrWindPower(1, 8)
        }

        R.id.water_level_low -> {
          //设置低级，数字1-3
          setWaterOrWindPower(1, 2)
        }

        R.id.water_level_medium -> {
          //设置中级，数字4-7
          setWaterOrWindPower(1, 6)
        }

        R.id.water_off-> {
          //水位关闭，数字0
          setWaterOrWindPower(1, 0)
        }
        else->{}
      }
    }
    // Same guard as the water group; suction levels are sent directly as 0 to 3.
    binding.suctionLevelGroup.setOnCheckedChangeListener { group, checkedId ->
      if (binding.windBox.visibility == View.GONE) {
        return@setOnCheckedChangeListener
      }
      when (checkedId) {
        R.id.suction_level_high -> {
          //吸力高级，数字3
          setWaterOrWindPower(0, 3)
        }

        R.id.suction_level_low -> {
          //吸力低级，数字1
          setWaterOrWindPower(0, 1)
        }

        R.id.suction_level_medium -> {
          //吸力中级，数字2
          setWaterOrWindPower(0, 2)
        }

        R.id.suction_off -> {
          //吸力关闭，数字0
          setWaterOrWindPower(0, 0)
        }
        else->{}
      }
    }
    // Tapping outside closes both level boxes, and the show buttons below keep at most one box
    // open at a time.
    binding.root.setOnClickListener {
      binding.waterBox.visibility = View.GONE
      binding.windBox.visibility = View.GONE
    }
    binding.bottomBar.setOnClickListener {
      binding.waterBox.visibility = View.GONE
      binding.windBox.visibility = View.GONE
    }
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
   * Returns true only when a remote IP is known, the phone is on Wi-Fi with a local IP, and the
   * remote IP starts with the local IP's prefix up to its last dot. A non-empty device-reported
   * wifiIp overwrites the stored remote IP first.
   */
  private fun isInSameWifi():Boolean{
    //设备上报了wifiIp时，用它作为远端ip
    if(!TextUtils.isEmpty(curDevice()?.property?.wifiIp?.value)){
      GlobalData.get().remoteIp = curDevice()?.property?.wifiIp?.value?:""
    }
    if(TextUtils.isEmpty(GlobalData.get().remoteIp)){
      return false
    }
    if(!WifiApUtil.isWifi(this)){
      //未连接wifi
      return false
    }
    val localIpAddress = IpUtil.getLocalIpAddress(this)
    if(TextUtils.isEmpty(localIpAddress)){
      return false
    }
    val wifiMask = getWifiMask(localIpAddress!!)
    return GlobalData.get().remoteIp?.startsWith(wifiMask) ?: false
  }

  private fun getWifiMask(ipStr:String):String{
    val c = ipStr.toCharArray()
    return ipStr.substring(0,c.lastIndexOf('.') + 1)
  }

  override fun onClick(v: View?) {
   // Nothing responds while the machine is offline.
   if(!isMachineOnline()){
       return
   }
    when(v){
      binding.chargeImg->{
        //根据电量判断，>15才能发送命令
        val batteryState = curDevice()?.property?.batteryState?.value?:0
        // At 15 or below the command is refused, so 16 is the lowest level that passes.
        if(batteryState<=15){
          showSnack(Res.string(R.string.insufficient_power))
          return
        }
        if(isBackCharging){
          //发送开始命令
          sendCtrlCommand(3002)

        }else{
          //发送回充送基命令
          sendCtrlCommand(3000)
        }
      }
      else->{}
    }
  }

  /**
   * Order matters here. Tracking is logged before the online check, and the remote IP is filled
   * from the device report when unset. A missing port triggers getRemoteInfo and aborts this
   * attempt before the Wi-Fi check runs.
   */
  private fun sendCtrlCommand(commandCode:Int){
    if(!isRemoteCmdCalled){
      isRemoteCmdCalled = true
      EventTracking.log(EventType.DeviceSettings, mapOf("device_control" to "remote_control"))
    }
    if(!isMachineOnline()){
      return
    }
    if(GlobalData.get().remoteIp == null){
      if(!TextUtils.isEmpty(curDevice()?.property?.wifiIp?.value)){
        GlobalData.get().remoteIp = curDevice()?.property?.wifiIp?.value?:""
      }
    }

    if(GlobalData.get().remotePort == null){
      getRemoteInfo()
      showSnack(Res.string(R.string.remote_control_failed))
      return
    }
    if(!isInSameWifi()){
      showSnack(Res.string(R.string.no_in_same_wifi))
      return
    }
    // After destruction, as for the call from onDestroy, a standalone IO scope carries the send
    // instead of lifecycleScope, which is cancelled with the lifecycle. The port falls back to
    // 8000 only if it reads null inside the coroutine.
    val scope = if (isDestroyed) CoroutineScope(Dispatchers.IO) else lifecycleScope
    scope.launch(Dispatchers.IO) {
      UdpSocket.get().sendRemoteCtrl(commandCode,
        curDevice()?.iotId?:"",
        GlobalData.get().user?.userId?:"",
        GlobalData.get().remoteIp?:"",
        GlobalData.get().remotePort?:8000,
        isLogEnable)
    }
  }

  /**
   * Type 0 sets wind power and type 1 sets water. On status 200 the box closes and the new level
   * is written into the local device property, so later syncs keep it. On any other status the
   * radio group is reset from stored values, and a generic failure shows unless
   * AliError.interceptAliError returns true for the status.
   */
  private fun setWaterOrWindPower(type: Int, data: Int) {
    when (type) {
      0 -> {
        //调节风机
        vm.setWindPower(data) { state, msg ->
          if (state == 200) {
            binding.windBox.visibility = View.GONE
            if (data == 0) {
              showSnack(Res.string(R.string.wind_machine_shutdown))
            } else {
              showSnack(String.format(Res.string(R.string.set_wind_power_level_success_format),data))
            }
            curDevice()?.property?.windPower?.value = data
          } else {
            checkWaterAndWindPowerLevel()
            if(!AliError.interceptAliError(state)){
              showSnack(Res.string(R.string.set_properties_failed))
            }

          }
        }
      }

      1 -> {
        //调节水机
        vm.setWater(data) { state, msg ->
          if (state == 200) {
            binding.waterBox.visibility = View.GONE
            if (data == 0) {
              showSnack(Res.string(R.string.water_machine_shutdown))
            } else {
              showSnack(Res.string(R.string.set_properties_success))
            }
            curDevice()?.property?.water?.value = data
          } else {
            checkWaterAndWindPowerLevel()
            if(!AliError.interceptAliError(state)){
              showSnack(Res.string(R.string.set_properties_failed))
            }

          }
        }
      }
    }
  }

  /**
   * Skips everything while the device has no properties, keeping the previous workModeInt. Modes 2
   * and 13 mark the panel as cleaning, and modes 3, 13 and 14 count as back-charging.
   */
  private fun checkWorkMode() {
    if (curDevice()?.property == null) {
      return
    }
    workModeInt = curDevice()?.property?.workMode?.value?:0
    binding.controlPanel.setIsClean(workModeInt == 2
        || workModeInt == 13)
    setBackChargeIcon(workModeInt)
    isBackCharging = workModeInt == 3
        || workModeInt == 13
        || workModeInt == 14
  }

  private fun setBackChargeIcon(workMode: Int) {
    when(workMode){
      WorkState.Charging.rawValue,
      WorkState.FullCharge.rawValue,
      WorkState.BackCharging.rawValue->{
      }
      WorkState.BackChargePause.rawValue->{
      }
      else->{
      }
    }
  }

  /**
   * Selects radio buttons and icons from the stored levels, treating null as 0. Wind maps 0 to 3
   * one to one, and water maps 0, 1..3, 4..7 and 8..10 to off, low, medium and high. Values
   * outside these leave the selection unchanged.
   */
  private fun checkWaterAndWindPowerLevel() {
    if (curDevice()?.property == null) {
      return
    }
    when(curDevice()?.property?.windPower?.value?:0){
      0->{
        binding.suctionLevelGroup.check(R.id.suction_off)
        binding.windIcon.setImageResource(R.drawable.ic_suction_none)
      }
      1->{
        binding.suctionLevelGroup.check(R.id.suction_level_low)
        binding.windIcon.setImageResource(R.drawable.ic_suction_low)
      }
      2->{
        binding.suctionLevelGroup.check(R.id.suction_level_medium)
        binding.windIcon.setImageResource(R.drawable.ic_suction_middle)
      }
      3->{
        binding.suctionLevelGroup.check(R.id.suction_level_high)
        binding.windIcon.setImageResource(R.drawable.ic_suction_high)
      }
    }
    when(curDevice()?.property?.water?.value?:0){
      0->{
        binding.waterLevelGroup.check(R.id.water_off)
        binding.waterIcon.setImageResource(R.drawable.ic_water_none)
      }
      in 1..3->{
        binding.waterLevelGroup.check(R.id.water_level_low)
        binding.waterIcon.setImageResource(R.drawable.ic_water_low)
      }
      in 4..7->{
        binding.waterLevelGroup.check(R.id.water_level_medium)
        binding.waterIcon.setImageResource(R.drawable.ic_water_middle)
      }
      in 8..10->{
        binding.waterLevelGroup.check(R.id.water_level_high)
        binding.waterIcon.setImageResource(R.drawable.ic_water_high)
      }
    }
  }

  /**
   * The 4000 command goes out before super.onDestroy and still passes through every check in
   * sendCtrlCommand. It is dropped if the device is offline or not on the same Wi-Fi.
   */
  override fun onDestroy() {

    //工作模式为17时，退出前发送一次4000指令
    if(curDevice()?.property?.workMode?.value == 17){
      sendCtrlCommand(4000)
    }
    super.onDestroy()
  }
}
