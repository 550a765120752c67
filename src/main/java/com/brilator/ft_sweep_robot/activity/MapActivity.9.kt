package com.brilator.ft_sweep_robot.activity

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
import com.brilator.ft_sweep_robot.databinding.MapActivityBinding
import com.brilator.ft_sweep_robot.fragment.CleanParaFragment
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.resource_manager.ResourceWrapper

class MapActivity : BaseActivity(), TextReplaceable, View.OnClickListener {
    private var errorCode: Int? = null
    private lateinit var binding: MapActivityBinding
    private var cleanParaFragment: CleanParaFragment? = null
    private var davidCleanParaFragment: DavidCleanParaFragment? = null

    //当前选择的清扫模式
    private var currentSelectedCleanMode: CleanMode = CleanMode.NONE


    /**
     * Does nothing if the fragment has not been created or no device property is available.
     */
    fun updateCleanParameter() {
        val property = curDevice()?.property
        property?.apply {
            //清扫模式
            cleanParaFragment?.updateValue(
                windPower?.value ?: 0,
                water?.value ?: 0
            )
            //音量
            cleanParaFragment?.setVolLevel(vol?.value ?: 0)
            // 照明开关
            cleanParaFragment?.setLedSwitch(ledSwitch?.value == 1)
        }
    }

    fun updateDavidCleanParameter() {
        val property = curDevice()?.property
        property?.apply {
            //清洁模式
            davidCleanParaFragment?.updateValue(
                (mopCleanMode?.value ?: 0),
                windPower?.value ?: 0
            )
            //音量
            davidCleanParaFragment?.setVolLevel(vol?.value ?: 0)
        }
    }

    private fun setCurrentStatus(isFirstSign: Boolean) {
        val deviceStatus = curDevice()?.status
        // A null status counts as online, so none of the three labels below is set and the online
        // check decides what happens next.
        val status = deviceStatus ?: DeviceState.Online.rawValue
        if (status == DeviceState.Inactive.rawValue) {
            binding.deviceStatus.setText(Res.string(R.string.inactive))
        } else if (status == DeviceState.Offline.rawValue) {
            binding.deviceStatus.setText(Res.string(R.string.offline))
        } else if (status == DeviceState.Restricted.rawValue) {
            binding.deviceStatus.setText(Res.string(R.string.restrict))
        }

        // When this check fails, none of the property-driven views below are touched on this
        // refresh.
        if (!isMachineOnline(true)) {
            deviceOfflineOrUnknownProperty()
            return
        }

        val property = curDevice()?.property
        property?.let {
            val workMode = it.workMode?.value ?: 0
            val workSubMode = it.subMode?.value ?: 0
            //状态图标
            setCleanIcon(workMode == WorkState.Cleaning.rawValue)
            //是否有清扫任务
            binding.jmap.setHaveCleanTask(workSubMode in 1..6)
            binding.jmap.setWorkSubMode(workSubMode)
            // Remote control also counts as cleaning for the map, though the status icon above
            // treats only Cleaning as active.
            val newState = workMode == WorkState.Cleaning.rawValue
                    || workMode == WorkState.RemoteControlling.rawValue
            binding.jmap.setCleaningState(newState)
            binding.jmap.setFaultState(workMode == WorkState.Faulting.rawValue)

            setChargingState(workMode)

            // 设置电量
            binding.jmap.setBatteryLevel(it.batteryState?.value ?: 0)

            binding.chargingImg.visibility = View.GONE
            binding.backToChargeBtn.visibility = View.VISIBLE
            val drawable = when {
                workMode == WorkState.SelfCleaning.rawValue -> {//自清洁时，显示自清洁图标
                    ResourceWrapper.get().getDrawable(R.drawable.ic_auto_clean)
                }

                workMode == WorkState.Drying.rawValue -> {//烘干中时，显示烘干图标
                    ResourceWrapper.get().getDrawable(R.drawable.ic_drying)
                }

                else -> {
                    ResourceWrapper.get().getDrawable(R.drawable.ic_home)
                }
            }
            binding.backToChargeBtn.setImageDrawable(drawable)

            // 回充按钮文字切换
            if (workMode == WorkState.BackCharging.rawValue) {
                binding.backChargeStatus.setText(Res.string(R.string.pause))
            } else {
                binding.backChargeStatus.setText(Res.string(R.string.go_back_station))
            }
            setStatusColor(workMode)

            // The numeric work mode is logged as a string on every refresh that reaches here.
            EventTracking.log(
                EventType.DeviceStatus,
                mapOf("status_code" to workMode.toString())
            )

            // A work mode matching none of these branches leaves the status text as it was.
            if (workMode == WorkState.StandBy.rawValue) {
                binding.deviceStatus.setTextRes(R.string.standby)
            } else if (workMode == WorkState.Cleaning.rawValue) {//清扫中
                if (isDavidModel(curDevice()?.productKey)) {
                    // 0 智能, 1 静音, 2 吸力, 3 探索
                    val cleanModel = when (it.mopCleanMode?.value ?: -1) {
                        0 ->
                            String.format("-%s", Res.string(R.string.smart_mode))
                        1 ->
                            String.format("-%s", Res.string(R.string.silent_mode))
                        2 ->
                            String.format("-%s", Res.string(R.string.suction_mode))
                        3 ->
                            String.format("-%s", Res.string(R.string.discovery_mode))
                        else -> ""
                    }


                    // The area comes from the mode chosen in this screen, not from the device.
                    // NONE falls back to the plain cleaning text.
                    val cleanArea = when (currentSelectedCleanMode) {
                        CleanMode.ZoneClean -> Res.string(R.string.zone_clean)
                        CleanMode.PointClean -> Res.string(R.string.part_clean)
                        CleanMode.MapClean -> Res.string(R.string.house_clean)
                        CleanMode.SplitAreaClean -> Res.string(R.string.split_area_clean)
                        CleanMode.NONE -> Res.string(R.string.cleaning)
                    }
                    // The area text is followed directly by the mode suffix, which already starts
                    // with "-". For example, a zone clean in mode 0 gives the zone clean text,
                    // then "-", then the smart mode text.
                    val text = String.format("%s%s", cleanArea, cleanModel)
                    binding.deviceStatus.setText(text)
                } else {
                    binding.deviceStatus.setText(Res.string(R.string.cleaning))
                }
            } else if (workMode == WorkState.Charging.rawValue) {
                binding.deviceStatus.setText(Res.string(R.string.charging))
            } else if (workMode == WorkState.Pausing.rawValue) {
                binding.deviceStatus.setText(Res.string(R.string.pausing))
            } else if (workMode == WorkState.Faulting.rawValue) {
                binding.deviceStatus.setText(Res.string(R.string.machine_malfunction))
            } else if (workMode == WorkState.Dormant.rawValue) {
                binding.deviceStatus.setText(Res.string(R.string.dormant))
            } else if (workMode == WorkState.BackCharging.rawValue) {
                binding.deviceStatus.setText(Res.string(R.string.back_charging))
            } else if (workMode == WorkState.FullCharge.rawValue) {
                binding.deviceStatus.setText(Res.string(R.string.full_charge))
            } else if (workMode == WorkState.BackChargePause.rawValue) {//回充中暂停
                binding.deviceStatus.setText(Res.string(R.string.back_charge_pause))
            } else if (workMode == WorkState.ShutDown.rawValue) {//关机
                binding.deviceStatus.setText(Res.string(R.string.machine_turned_off))
                errorCode = -114
            } else if (workMode == WorkState.RemoteControlling.rawValue) {//远程控制
                binding.deviceStatus.setText(Res.string(R.string.remote_controlling))
            } else if (workMode == WorkState.Drying.rawValue) {//烘干
                binding.deviceStatus.setText(Res.string(R.string.drying))
            } else if (workMode == WorkState.SelfCleaning.rawValue) {//自己清洗
                binding.deviceStatus.setText(Res.string(R.string.self_cleaning))
            } else if (workMode == WorkState.DustCollecting.rawValue) {//集尘中
                binding.deviceStatus.setText(Res.string(R.string.dust_collecting))
            }
        } ?: run {
            // With no property data, only the first call shows "online" and resets the views.
            // Later calls leave the last display unchanged.
            if (isFirstSign) {
                binding.deviceStatus.setText(Res.string(R.string.online))
                deviceOfflineOrUnknownProperty()
            }
        }
    }
}
