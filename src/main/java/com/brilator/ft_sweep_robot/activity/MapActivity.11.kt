package com.brilator.ft_sweep_robot.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.bumptech.glide.Glide
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.databinding.MapActivityBinding
import com.brilator.ft_sweep_robot.fragment.CleanParaFragment
import com.brilator.ft_sweep_robot.vm.MapActivityVm
import com.brilator.magic.protocol.TextReplaceable
import com.tencent.mmkv.MMKV
import java.util.TimerTask

class MapActivity : BaseActivity(), TextReplaceable, View.OnClickListener {
    lateinit var binding: MapActivityBinding
    private var vm: MapActivityVm? = null
    var errorCode: Int? = null
    var currentSelectedCleanMode: CleanMode = CleanMode.NONE


    private var lastShowTime: Long = -1
    private var eventObserver: ObserverWrapper<Any>? = null
    private var mapUpdateObserver: ObserverWrapper<Any>? = null
    var cleanParaFragment: CleanParaFragment? = null


    @SuppressLint("UseCompatLoadingForColorStateLists")
    private fun setCleanIcon(isClean: Boolean) {
        if (isClean) {
            binding.cleanStartBtn.setImageResource(R.drawable.btn_start)
        } else {
            binding.cleanStartBtn.setImageResource(R.drawable.btn_pause)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setStatusColor(workMode: Int) {
        if (workMode == WorkState.Faulting.rawValue || workMode == WorkState.ShutDown.rawValue) {
            binding.faultReasonIcon.visibility = View.VISIBLE
            Glide.with(this@MapActivity)
                .load(R.drawable.ic_fault_gif)
                .into(binding.faultReasonIcon)
            binding.deviceStatus.setTextColorRes(R.color.red)
        } else {
            binding.faultReasonIcon.setImageDrawable(null)
            binding.faultReasonIcon.visibility = View.GONE
            // Leaving a fault or shutdown state drops the stored error code.
            errorCode = null
            binding.deviceStatus.setTextColorRes(R.color.primary)
        }

    }

    override fun onThemeChange() {
        super.onThemeChange()
        cleanParaFragment?.tint()
        invalidateOptionsMenu()
    }

    override fun onResume() {
        super.onResume()
        DeviceCtrl.get().getProperty()
        curDevice()?.apply {
            // Without a reported rotation, the map is drawn at 0 degrees.
            binding.jmap.rotationDegree = (property?.rotationDegree?.value ?: 0)
            binding.jmap.setMapData(mapData, this.areaInfoProperty)
        }
        // State 1 is sent only in the foreground and only for a device with status 1. onStop sends
        // 0 under the matching background check.
        if ((application as? MainApplication)?.isInBackstage == false) {
            // 只有当app在前台时, 下发app状态
            curDevice()?.apply {
                if (status == 1) {
                    AliHttps.setAppState(1, iotId)
                }

            }


        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // If vm is still null here, no status is requested.
        vm?.getDeviceSTS()
    }

    override fun onStop() {
        super.onStop()
        if ((application as? MainApplication)?.isInBackstage == true) {
            // 当app退到后台时, 下发app状态
            curDevice()?.apply {
                if (status == 1)
                    AliHttps.setAppState(0, iotId)
            }

        }
    }

    override fun replace() {
        setCurrentStatus(false)
    }

    override fun onDestroy() {
        // This block reads curDevice(), so it has to run before GlobalData is cleared below.
        curDevice()?.let {
            if (curDevice()?.status == 1) {
                AliHttps.setAppState(0, curDevice()?.iotId)
            }
            // The mode is saved per device under its iotId, as 1..3; any other mode is saved as 0.
            val selectedCleanMode = when (currentSelectedCleanMode) {
                CleanMode.SplitAreaClean -> 1
                CleanMode.ZoneClean -> 2
                CleanMode.PointClean -> 3
                else -> 0
            }
            MMKV.defaultMMKV().encode("LastSelectCleanMode_${curDevice()?.iotId}", selectedCleanMode)
        }
        this.mapUpdateObserver?.let { ElegantBus.getDefault("MapUpdate").removeObserver(it) }
        this.eventObserver?.let {
            ElegantBus.getDefault("ErrorEventOccur").removeObserver(it)
        }
        DeviceCtrl.get().destroyDevice()
        GlobalData.get().cleanDeviceInfo()
        GlobalData.get().cleanRemoteInfo()
        binding.jmap.release()

        super.onDestroy()
    }


    inner class UpdateProgressTask : TimerTask() {
        override fun run() {
            // 每3秒最多显示一次
            if (lastShowTime == -1L) {
                // The first run only records its time and still goes on to show a tip.
                lastShowTime = System.currentTimeMillis()
            } else {
                // Runs closer than 3000 ms to the last shown tip are dropped. With runs at 0, 1000
                // and 3000 ms, only the first and third get through.
                val xuanShiTime = System.currentTimeMillis()
                if (xuanShiTime - lastShowTime < 3000L) return
                lastShowTime = xuanShiTime
            }

            //显示轮询提示信息
            val index = MMKV.defaultMMKV().decodeInt("LastCleanTipsIndex", -1)
            // A stored -1 (nothing saved yet) or any value outside 0..3 maps to -1. That run shows
            // nothing but still advances the index.
            val res = when (index) {
                0 -> R.string.remove_obstacle_before_start_clean
                1 -> R.string.do_not_move_machine_while_cleaning
                2 -> R.string.do_not_put_obstacle_around_station
                3 -> R.string.please_wipe_sensor_after_long_running
                else -> -1
            }
            val nextIndex = index + 1
            // The index cycles 0, 1, 2, 3, 0. From the default -1, the next run starts at 0.
            MMKV.defaultMMKV().encode("LastCleanTipsIndex", if (nextIndex > 3) 0 else nextIndex)
            // The timer thread must not touch views, so the text is set on the UI thread. A null
            // handler drops the tip.
            handler?.runOnUi {
                if (res != -1) {
                    // Tips are written only when no area, zone or point mode is selected.
                    when (currentSelectedCleanMode) {
                        CleanMode.SplitAreaClean, CleanMode.ZoneClean, CleanMode.PointClean -> {
                        }
                        else ->
                            binding.workStatus.text = getString(res)
                    }
                }
            }
        }


    }
}
