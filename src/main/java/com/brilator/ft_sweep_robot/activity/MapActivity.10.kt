package com.brilator.ft_sweep_robot.activity

import android.view.View
import com.bumptech.glide.Glide
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.DeviceState
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.databinding.MapActivityBinding
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.resource_manager.ImageResManager
import com.brilator.magic.resource_manager.ResourceWrapper

class MapActivity : BaseActivity(), TextReplaceable, View.OnClickListener {

    private lateinit var binding: MapActivityBinding

    private var errorCode: Int? = null


    /**
     * Clears every map state flag whether the device is offline or just missing properties. A
     * missing sub mode is sent as 0.
     */
    private fun deviceOfflineOrUnknownProperty() {
        setCleanIcon(false)
        binding.jmap.setChargeState(false)
        binding.jmap.setBackChargeState(false)
        binding.jmap.setFaultState(false)
        binding.jmap.setCleaningState(false)
        binding.jmap.setHaveCleanTask(false)
        binding.jmap.setWorkSubMode(
            curDevice()?.property?.subMode?.value ?: 0
        )

        // A missing status defaults to Online, so an unknown device takes the else branch: no
        // fault icon, primary colour, and errorCode cleared.
        if ((curDevice()?.status ?: DeviceState.Online.rawValue) == DeviceState.Offline.rawValue) {
            Glide.with(this).load(R.drawable.ic_fault_gif).into(binding.faultReasonIcon)
            binding.faultReasonIcon.visibility = View.VISIBLE
            binding.deviceStatus.setTextColorRes(R.color.red)

            // A missing battery value defaults to 10, above the threshold of 5, so an absent
            // reading never counts as turned off.
            val battery = curDevice()?.property?.batteryState?.value ?: 10
            val statusValue = curDevice()?.property?.workMode?.value ?: 0

            // A low battery is checked before the ShutDown mode. Both show "turned off", but
            // errorCode is -113 here and -114 for ShutDown, so the order decides which code is
            // kept.
            if (battery <= 5) {
                binding.deviceStatus.setTextRes(R.string.machine_turned_off)
                errorCode = -113
            } else {
                if (statusValue == WorkState.ShutDown.rawValue) {
                    binding.deviceStatus.setTextRes(R.string.machine_turned_off)
                    errorCode = -114
                }else{
                    binding.deviceStatus.setTextRes(R.string.offline)
                    errorCode = -110
                }
            }


        }
        else{
            // Removes any fault GIF loaded on an earlier offline pass, so it does not stay on
            // screen once the device is back.
            binding.faultReasonIcon.setImageDrawable(null)
            binding.faultReasonIcon.visibility = View.GONE
            binding.deviceStatus.setTextColorRes(R.color.primary)
            errorCode = null

        }
        // Runs in both branches, so the button and text always return to the go-back-to-station
        // look, replacing any charging animation.
        binding.backToChargeBtn.visibility = View.VISIBLE
        binding.chargingImg.visibility = View.GONE
        binding.backToChargeBtn.setImageResource(R.drawable.ic_home)
        //显示返回充电状态
        binding.backChargeStatus.text = Res.string(R.string.go_back_station)

    }

    private fun setChargingState(workMode: Int) {


        // Drying and SelfCleaning count as charging, as well as Charging and FullCharge.
        binding.jmap.setChargeState(workMode == WorkState.Charging.rawValue || workMode == WorkState.FullCharge.rawValue || workMode ==  WorkState.Drying.rawValue || workMode == WorkState.SelfCleaning.rawValue)
        binding.jmap.setBackChargeState(workMode == WorkState.BackCharging.rawValue)

    }

    //根据不同状态，显示返回充电图标，状态文字，充电动画
    private fun setBackChargeIconAndStatusText(workMode: Int) {
        // The check is "== true", so a null result from isDavidModel() falls through to the
        // non-David branch.
        if (curDevice()?.productKey.isDavidModel() == true) {
            // The David model swaps the button for the charging animation here. Every other mode
            // below keeps the button visible.
            if (workMode == WorkState.Charging.rawValue || workMode == WorkState.FullCharge.rawValue) {
                //大卫模式，充电状态下显示充电动画，没有返回充电图标
                binding.backToChargeBtn.visibility = View.GONE
                binding.chargingImg.visibility = View.VISIBLE
                if (workMode == WorkState.Charging.rawValue) {
                    binding.backChargeStatus.text = Res.string(R.string.charging)
                } else
                    binding.backChargeStatus.text = Res.string(R.string.full_charge)
            } else {
                if(workMode == WorkState.BackCharging.rawValue){
                    // 显示返回充电动画
                    binding.backToChargeBtn.visibility = View.VISIBLE
                    binding.chargingImg.visibility = View.GONE
                    binding.backToChargeBtn.clearImageResource()
                    // Night mode loads its own GIF variant. The button keeps whichever GIF is
                    // loaded until a later call replaces it.
                    if (ImageResManager.get().isNightMode) {
                        Glide.with(this)
                            .load(R.drawable.david_back_charging_trans_night)
                            .into(binding.backToChargeBtn) // 将GIF显示到ImageView上


                    } else {
                        Glide.with(this)
                            .load(R.drawable.david_back_charging_trans)
                            .into(binding.backToChargeBtn) // 将GIF显示到ImageView上
                    }
                    binding.backChargeStatus.text = Res.string(R.string.go_back_station)
                } else{
                    // Modes not listed fall back to the go-back-to-station text, matching the
                    // ic_home icon chosen below.
                    var workModeStr = ""
                    when (workMode) {
                        WorkState.BackChargePause.rawValue -> workModeStr = Res.string(R.string.back_charge_pause) // 暂停中
                        WorkState.SelfCleaning.rawValue -> workModeStr = Res.string(R.string.self_cleaning) // 自清洁
                        WorkState.Drying.rawValue -> workModeStr = Res.string(R.string.drying) // 烘干
                        WorkState.DustCollecting.rawValue -> workModeStr = Res.string(R.string.dust_collecting) // 集尘中
                        else -> workModeStr = Res.string(R.string.go_back_station)
                    }
                    binding.backToChargeBtn.visibility = View.VISIBLE
                    binding.chargingImg.visibility = View.GONE
                    // 根据不同状态显示不同图标
                    when (workMode) {
                        WorkState.BackChargePause.rawValue ->// 回充暂停
                            binding.backToChargeBtn.setImageResource(R.drawable.ic_home)

                        WorkState.SelfCleaning.rawValue ->// 自清洁中
                            binding.backToChargeBtn.setImageResource(R.drawable.ic_auto_clean)

                        WorkState.Drying.rawValue ->// 烘干中
                            binding.backToChargeBtn.setImageResource(R.drawable.ic_drying)

                        // Dust collecting is the only mode here that gets an animated GIF. The
                        // others use static icons.
                        WorkState.DustCollecting.rawValue -> Glide.with(this)
                            .load(R.drawable.dust_collecting_no_bg)
                            .into(binding.backToChargeBtn) // 将GIF显示到ImageView上

                        else ->// 其他状态
                            binding.backToChargeBtn.setImageResource(R.drawable.ic_home)
                    }
                    binding.backChargeStatus.text = workModeStr
                }


            }
        } else {
            //非大卫模型
            // 显示返回充电图标
            binding.backToChargeBtn.visibility = View.VISIBLE
            binding.chargingImg.visibility = View.GONE

            // Outside the David model, FullCharge also shows the "charging" text, and chargingImg
            // is always hidden.
            if (workMode == WorkState.Charging.rawValue || workMode == WorkState.FullCharge.rawValue) {
                //充电状态下显示充电文字
                binding.backChargeStatus.text = Res.string(R.string.charging)
            } else {
                //其他状态显示回充相关文字
                if (workMode == WorkState.BackCharging.rawValue) {
                    binding.backChargeStatus.text = Res.string(R.string.back_charging)
                } else if (workMode == WorkState.BackChargePause.rawValue) {
                    //暂停
                    binding.backChargeStatus.text = Res.string(R.string.back_charge_pause)
                } else {
                    binding.backChargeStatus.text = Res.string(R.string.go_back_station)
                }
            }

            //根据情况，设置状态图标
            if (workMode == WorkState.BackCharging.rawValue) {
                //当前机器人在返回充电中
                if (ImageResManager.get().isNightMode) {
                    Glide.with(this).load(R.drawable.robot_back_charging_night)
                        .into(binding.backToChargeBtn)
                } else {
                    Glide.with(this).load(R.drawable.robot_back_charging)
                        .into(binding.backToChargeBtn)
                }

            } else {
                //其余情况，都显示返回充电图标
                val drawable = ResourceWrapper.get().getDrawable(R.drawable.ic_charge)
                binding.backToChargeBtn.setImageDrawable(drawable)
            }

        }
    }


}
