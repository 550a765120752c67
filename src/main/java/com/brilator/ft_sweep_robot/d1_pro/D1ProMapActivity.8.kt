package com.brilator.ft_sweep_robot.d1_pro

import android.view.View
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.DeviceState
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.fragment.bottom_sheet_dialog.DavidCleanParaFragment
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.activity.CleanMode
import com.brilator.ft_sweep_robot.databinding.D1MapActivityBinding
import com.brilator.ft_sweep_robot.fragment.CleanParaFragment
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.resource_manager.ResourceWrapper

class D1ProMapActivity : BaseActivity() , TextReplaceable, View.OnClickListener {
    private lateinit var binding: D1MapActivityBinding
    private var cleanParaFragment:CleanParaFragment ?= null
    private var davidCleanParaFragment: DavidCleanParaFragment ?= null
    private var errorCode: Int? = null
    private var currentSelectedCleanMode = CleanMode.NONE
    fun updateCleanParameter(){
        curDevice()?.property?.apply {
            // Missing wind or water values are sent to the fragment as 0.
            cleanParaFragment?.updateValue(windPower?.value?:0 , water?.value?:0)
            cleanParaFragment?.setVolLevel(vol?.value?:0)
            // Elvis binds tighter than ==, so a missing LED value reads as 0 and means off.
            cleanParaFragment?.setLedSwitch(ledSwitch?.value?:0 == 1)
        }
    }
    fun updateDavidCleanParameter(){
        curDevice()?.property?.apply {
            davidCleanParaFragment?.updateValue(mopCleanMode?.value?:0 , windPower?.value?:0)
            davidCleanParaFragment?.setVolLevel( vol?.value?:0)
        }
    }

    /**
     * isFirstSign matters only when the device is online but has no property data yet.
     */
    private fun setCurrentStatus(isFirstSign:Boolean = false){
        // A null status is treated as Online, so no branch matches and the status text is left for
        // the work-mode block below to set.
        when(curDevice()?.status ?: DeviceState.Online.rawValue){
            DeviceState.Inactive.rawValue -> binding.deviceStatus.text = Res.string(R.string.inactive)
            DeviceState.Offline.rawValue -> binding.deviceStatus.text = Res.string(R.string.offline)
            DeviceState.Restricted.rawValue -> {
                binding.deviceStatus.text = Res.string(R.string.restrict)
            }
        }
        if (isMachineOnline(true)) {
            curDevice()?.property?.apply {
                val workMode = workMode?.value ?: 0
                val subMode = subMode?.value ?: 0
                setCleanIcon(workMode == WorkState.Cleaning.rawValue)
                // Only sub-modes 1 to 6 count as a pending clean task; 0, the fallback for a
                // missing value, never does.
                binding.jmap.haveCleanTask = subMode in 1 .. 6
                binding.jmap.workSubMode = subMode
                // Remote control also counts as cleaning for the map, while the clean icon above
                // turns on only for Cleaning itself.
                binding.jmap.setCleaningState(workMode == WorkState.Cleaning.rawValue || workMode == WorkState.RemoteControlling.rawValue)
                binding.jmap.setFaultState(workMode == WorkState.Faulting.rawValue)
                setChargingState(workMode)
                binding.jmap.setBatteryLevel(batteryState?.value ?: 0)
                // These are reset on every refresh, so each update starts from the same button
                // layout.
                binding.chargingImg.visibility = View.GONE
                binding.backToChargeBtn.visibility = View.VISIBLE
                // Self-cleaning and drying get their own icons. Every other mode shows the home
                // icon.
                when(workMode){
                    WorkState.SelfCleaning.rawValue -> {
                        binding.backToChargeBtn.setImageDrawable(
                            ResourceWrapper.get().getDrawable(R.drawable.ic_auto_clean)
                        )
                    }
                    WorkState.Drying.rawValue -> {
                        binding.backToChargeBtn.setImageDrawable(
                            ResourceWrapper.get().getDrawable(R.drawable.ic_drying)
                        )
                    }
                    else ->{
                        binding.backToChargeBtn.setImageDrawable(
                            ResourceWrapper.get().getDrawable(R.drawable.ic_home)
                        )
                    }
                }
                // While returning to the station, the same button offers pause instead of going
                // back.
                if (workMode == WorkState.BackCharging.rawValue) {
                    binding.backChargeStatus.setText(Res.string(R.string.pause))
                } else {
                    binding.backChargeStatus.setText(Res.string(R.string.go_back_station))
                }
                setStatusColor(workMode)
                // This logs on every refresh, so an unchanged work mode is logged again each time.
                EventTracking.log(EventType.DeviceStatus, mapOf("status_code" to workMode.toString()))
                when{
                    workMode == WorkState.StandBy.rawValue -> binding.deviceStatus.setTextRes(R.string.standby)
                    workMode == WorkState.Cleaning.rawValue -> {
                        if(isDavidModel(curDevice()?.productKey)){
                            // A missing mop mode maps to -1 and gives an empty suffix. Mode 1
                            // during a zone clean shows the zone label, a dash, then the
                            // silent-mode label.
                            val modeTitle = when(mopCleanMode?.value ?: -1){
                                0 -> "-${Res.string(R.string.smart_mode)}"
                                1 -> "-${Res.string(R.string.silent_mode)}"
                                2 -> "-${Res.string(R.string.suction_mode)}"
                                3 -> "-${Res.string(R.string.discovery_mode)}"
                                else -> ""
                            }
                            // With no clean mode picked, NONE falls back to the generic cleaning
                            // label, still followed by the mop suffix.
                            binding.deviceStatus.text = String.format("%s%s", when(currentSelectedCleanMode){
                                CleanMode.SplitAreaClean -> Res.string(R.string.split_area_clean)
                                CleanMode.ZoneClean -> Res.string(R.string.zone_clean)
                                CleanMode.PointClean -> Res.string(R.string.part_clean)
                                CleanMode.MapClean -> Res.string(R.string.house_clean)
                                CleanMode.NONE -> Res.string(R.string.cleaning)
                            }, modeTitle)
                        }else{
                            binding.deviceStatus.text = Res.string(R.string.cleaning)
                        }
                    }
                    workMode == WorkState.Charging.rawValue -> binding.deviceStatus.text = Res.string(R.string.charging)
                    workMode == WorkState.Pausing.rawValue -> binding.deviceStatus.text = Res.string(R.string.pausing)
                    workMode == WorkState.Faulting.rawValue -> binding.deviceStatus.text = Res.string(R.string.machine_malfunction)
                    workMode == WorkState.Dormant.rawValue -> binding.deviceStatus.text = Res.string(R.string.dormant)
                    workMode == WorkState.BackCharging.rawValue -> binding.deviceStatus.text = Res.string(R.string.back_charging)
                    workMode == WorkState.FullCharge.rawValue -> binding.deviceStatus.text = Res.string(R.string.full_charge)
                    workMode == WorkState.BackChargePause.rawValue -> binding.deviceStatus.text =
                        Res.string(R.string.back_charge_pause)
                    workMode == WorkState.ShutDown.rawValue -> {
                        binding.deviceStatus.text = Res.string(R.string.machine_turned_off)
                        // -114 is stored as the error code only on shutdown. No other state here
                        // clears it.
                        errorCode = -114
                    }
                    workMode == WorkState.RemoteControlling.rawValue -> binding.deviceStatus.text =
                        Res.string(R.string.remote_controlling)
                    workMode == WorkState.Drying.rawValue -> binding.deviceStatus.text =
                        Res.string(R.string.drying)
                    workMode == WorkState.SelfCleaning.rawValue -> binding.deviceStatus.text =
                        Res.string(R.string.self_cleaning)
                    workMode == WorkState.DustCollecting.rawValue -> binding.deviceStatus.text =
                        Res.string(R.string.dust_collecting)
                }
            }.also {
                // No property data yet: show online and fall back to the unknown state
                if (isFirstSign && it == null) {
                    binding.deviceStatus.text = Res.string(R.string.online)
                    deviceOfflineOrUnknownProperty()
                }
            }
        } else {
            // Offline or restricted devices skip all work-mode handling.
            deviceOfflineOrUnknownProperty()
        }
    }

}
