package com.brilator.ft_sweep_robot.d1_pro

import android.graphics.drawable.Drawable
import android.view.View
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.DeviceState
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.databinding.D1MapActivityBinding
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.resource_manager.ImageResManager
import com.brilator.magic.resource_manager.ResourceWrapper
import com.bumptech.glide.Glide

class D1ProMapActivity : BaseActivity(), TextReplaceable, View.OnClickListener {

    private lateinit var binding: D1MapActivityBinding

    /**
     * Null whenever the device is not offline; otherwise -113 for a low battery, -114 for a
     * shut-down work mode, or -110 for any other offline case.
     */
    var errorCode: Int? = null

    /**
     * Resets every map flag to false for a device that is offline or has no usable properties, but
     * keeps the reported work sub-mode (0 if unknown).
     */
    private fun deviceOfflineOrUnknownProperty() {
        setCleanIcon(false)
        binding.jmap.setChargeState(false)
        binding.jmap.setBackChargeState(false)
        binding.jmap.setFaultState(false)
        binding.jmap.setCleaningState(false)
        binding.jmap.setHaveCleanTask(false)
        binding.jmap.setWorkSubMode(curDevice()?.property?.subMode?.value ?: 0)

        if (curDevice()?.status == DeviceState.Offline.rawValue) {
            Glide.with(this).load(R.drawable.ic_fault_gif).into(binding.faultReasonIcon)
            binding.faultReasonIcon.visibility = View.VISIBLE
            binding.deviceStatus.setTextColorRes(R.color.red)
            // An unknown battery level defaults to 10, above the threshold of 5, so a missing
            // value never reads as turned off.
            val batteryState = curDevice()?.property?.batteryState?.value ?: 10
            val workMode = curDevice()?.property?.workMode?.value ?: 0
            // A nearly empty battery or a shut-down work mode means the machine is off rather than offline
            if (batteryState <= 5) {
                binding.deviceStatus.setTextRes(R.string.machine_turned_off)
                errorCode = -113
            } else if (workMode == WorkState.ShutDown.rawValue) {
                binding.deviceStatus.setTextRes(R.string.machine_turned_off)
                errorCode = -114
            } else {
                binding.deviceStatus.setTextRes(R.string.offline)
                errorCode = -110
            }

        } else {
            // Clears the fault icon that the offline branch shows, so it does not stay visible
            // once the device is back.
            binding.faultReasonIcon.setImageDrawable(null)
            binding.faultReasonIcon.visibility = View.GONE


            binding.deviceStatus.setTextColorRes(R.color.primary)
            errorCode = null
        }
        // Whatever the branch above, the dock button ends in its default state: visible, home icon
        // and the go-back-to-station text.
        binding.backToChargeBtn.visibility = View.VISIBLE
        binding.chargingImg.visibility = View.GONE
        binding.backToChargeBtn.setImageResource(R.drawable.ic_home)
        binding.backChargeStatus.text = Res.string(R.string.go_back_station)
    }

    private fun setChargingState(workMode: Int) {
        // Charging, full charge, drying and self-cleaning all count as charging on the map.
        binding.jmap.setChargeState(
            workMode == WorkState.Charging.rawValue ||
                    workMode == WorkState.FullCharge.rawValue ||
                    workMode == WorkState.Drying.rawValue ||
                    workMode == WorkState.SelfCleaning.rawValue
        )
        // Only active back-charging sets this flag, so a paused back-charge shows neither state.
        binding.jmap.setBackChargeState(workMode == WorkState.BackCharging.rawValue)
    }

    private fun setBackChargeIconAndStatusText(workMode: Int) {
        // David models swap the button for the charging image while charging or fully charged, and
        // show a separate icon for each dock state.
        if (curDevice()?.productKey.isDavidModel()) {
            if (workMode == WorkState.Charging.rawValue || workMode == WorkState.FullCharge.rawValue) {
                binding.backToChargeBtn.visibility = View.GONE
                binding.chargingImg.visibility = View.VISIBLE
                if (workMode == WorkState.Charging.rawValue) {
                    binding.backChargeStatus.text = Res.string(R.string.charging)
                } else {
                    binding.backChargeStatus.text = Res.string(R.string.full_charge)
                }
            } else if (workMode == WorkState.BackCharging.rawValue) {
                binding.backToChargeBtn.visibility = View.VISIBLE
                binding.chargingImg.visibility = View.GONE
                binding.backToChargeBtn.clearImageResource()
                if (ImageResManager.get().isNightMode()) {
                    Glide.with(this).load(R.drawable.david_back_charging_trans_night)
                        .into(binding.backToChargeBtn)
                } else {
                    Glide.with(this).load(R.drawable.david_back_charging_trans)
                        .into(binding.backToChargeBtn)
                }
                binding.backChargeStatus.text = Res.string(R.string.go_back_station)
            } else if (workMode == WorkState.BackChargePause.rawValue) {
                binding.backToChargeBtn.visibility = View.VISIBLE
                binding.chargingImg.visibility = View.GONE
                binding.backToChargeBtn.setImageResource(R.drawable.ic_home)
                binding.backChargeStatus.text = Res.string(R.string.back_charge_pause)
            } else if (workMode == WorkState.SelfCleaning.rawValue) {
                binding.backToChargeBtn.visibility = View.VISIBLE
                binding.chargingImg.visibility = View.GONE
                binding.backToChargeBtn.setImageResource(R.drawable.ic_auto_clean)
                binding.backChargeStatus.text = Res.string(R.string.self_cleaning)
            } else if (workMode == WorkState.Drying.rawValue) {
                binding.backToChargeBtn.visibility = View.VISIBLE
                binding.chargingImg.visibility = View.GONE
                binding.backToChargeBtn.setImageResource(R.drawable.ic_drying)
                binding.backChargeStatus.text = Res.string(R.string.drying)
            } else if (workMode == WorkState.DustCollecting.rawValue) {
                binding.backToChargeBtn.visibility = View.VISIBLE
                binding.chargingImg.visibility = View.GONE
                Glide.with(this).load(R.drawable.dust_collecting_no_bg).into(binding.backToChargeBtn)
                binding.backChargeStatus.text = Res.string(R.string.dust_collecting)
            } else {
                binding.backToChargeBtn.visibility = View.VISIBLE
                binding.chargingImg.visibility = View.GONE
                binding.backToChargeBtn.setImageResource(R.drawable.ic_home)
                binding.backChargeStatus.text = Res.string(R.string.go_back_station)
            }
        } else {
            binding.backToChargeBtn.visibility = View.VISIBLE
            binding.chargingImg.visibility = View.GONE
            // Unlike David models, full charge shows the same charging text here.
            if (workMode == WorkState.Charging.rawValue || workMode == WorkState.FullCharge.rawValue) {
                binding.backChargeStatus.text = Res.string(R.string.charging)
            } else if (workMode == WorkState.BackCharging.rawValue) {
                binding.backChargeStatus.text = Res.string(R.string.back_charging)
            } else if (workMode == WorkState.BackChargePause.rawValue) {
                binding.backChargeStatus.text = Res.string(R.string.back_charge_pause)
            } else {
                binding.backChargeStatus.text = Res.string(R.string.go_back_station)
            }
            // Only back-charging gets an animated icon, with a night variant. Every other state
            // uses the static charge icon.
            if (workMode == WorkState.BackCharging.rawValue) {
                if (ImageResManager.get().isNightMode()) {
                    Glide.with(this).load(R.drawable.robot_back_charging_night)
                        .into(binding.backToChargeBtn)
                } else {
                    Glide.with(this).load(R.drawable.robot_back_charging)
                        .into(binding.backToChargeBtn)
                }
            } else {
                val drawable: Drawable = ResourceWrapper.get().getDrawable(R.drawable.ic_charge)
                binding.backToChargeBtn.setImageDrawable(drawable)
            }

        }
    }
}
