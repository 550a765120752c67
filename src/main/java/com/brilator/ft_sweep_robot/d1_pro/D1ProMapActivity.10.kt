package com.brilator.ft_sweep_robot.d1_pro

import android.view.View
import android.widget.Toast
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.bumptech.glide.Glide
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.activity.CleanMode
import com.brilator.ft_sweep_robot.databinding.D1MapActivityBinding
import com.brilator.ft_sweep_robot.fragment.CleanParaFragment
import com.brilator.magic.protocol.TextReplaceable
import com.tencent.mmkv.MMKV
import java.util.TimerTask

/**
 * 支持定点、分区清扫地图界面
 */
class D1ProMapActivity : BaseActivity(), View.OnClickListener, TextReplaceable {
    internal lateinit var binding: D1MapActivityBinding
    internal var cleanParaFragment: CleanParaFragment? = null

    private fun setCleanIcon(clean: Boolean) {
        if (clean) {
            binding.cleanStartBtn.setImageResource(R.drawable.btn_start)
        } else {
            binding.cleanStartBtn.setImageResource(R.drawable.btn_pause)
        }
    }

    /**
     * 故障或关机时显示故障图标并将状态文字标红
     */
    private fun setStatusColor(workMode: Int) {
        if (workMode == WorkState.Faulting.rawValue || workMode == WorkState.ShutDown.rawValue) {
            binding.faultReasonIcon.visibility = View.VISIBLE
            Glide.with(this).load(R.drawable.ic_fault_gif).into(binding.faultReasonIcon)
            binding.deviceStatus.setTextColorRes(R.color.red)
        } else {
            // Leaving the fault or shut-down state clears the GIF and the stored errorCode.
            binding.faultReasonIcon.setImageDrawable(null)
            binding.faultReasonIcon.visibility = View.GONE
            errorCode = null
            binding.deviceStatus.setTextColorRes(R.color.primary)
        }
    }

    internal var errorCode: Int? = null

    override fun onThemeChange() {
        super.onThemeChange()
        cleanParaFragment?.tint()
        // Rebuilds the options menu so it picks up the new theme.
        invalidateOptionsMenu()
    }

    override fun onResume() {
        super.onResume()
        DeviceCtrl.get().property
        val device = curDevice()

        device?.run {
            // Rotation falls back to 0 when the property is missing.
            binding.jmap.setRotationDegree(property?.rotationDegree?.value ?: 0)
            binding.jmap.setMapData(
                mapData,
                areaInfoProperty,
                property?.pedestrianDetection?.value,
                property?.countDown?.value
            )
        }
    }

    internal var currentSelectedCleanMode: CleanMode = CleanMode.NONE
    private var mapUpdateObserver: ObserverWrapper<Any>? = null
    override fun onStop() {
        super.onStop()
    }

    override fun replace() {
        setCurrentStatus(false)
    }

    private var lastShowTime = -1L

    override fun onDestroy() {
        curDevice()?.let {
            // 记录本设备最后选择的清扫模式
            val lastCleanMode = when (currentSelectedCleanMode) {
                CleanMode.SplitAreaClean -> {
                    1
                }
                CleanMode.ZoneClean -> {
                    2
                }
                CleanMode.PointClean -> {
                    3
                }
                else -> {
                    0
                }
            }

            MMKV.defaultMMKV().encode("LastSelectCleanMode_${curDevice()?.iotId}", lastCleanMode)
        }
        // Each observer is null if it was never registered, and is removed from the same named
        // bus.
        mapUpdateObserver?.let {
            ElegantBus.getDefault("MapUpdate").removeObserver(it)
        }
        eventObserver?.let {
            ElegantBus.getDefault("ErrorEventOccur").removeObserver(it)
        }
        DeviceCtrl.get().destroyDevice()
        GlobalData.get().cleanDeviceInfo()
        GlobalData.get().cleanRemoteInfo()
        binding.jmap.release()
        super.onDestroy()
    }

    private var eventObserver: ObserverWrapper<Any>? = null

    /**
     * 每隔至少 3 秒轮换显示一条清扫提示
     */
    inner class UpdateProgressTask : TimerTask() {
        override fun run() {
            // The first run records the time and shows a tip straight away; later runs return
            // unless at least 3000 ms have passed since the last tip.
            if (lastShowTime == -1L) {
                lastShowTime = System.currentTimeMillis()
            } else {
                val nowTime = System.currentTimeMillis()
                if (nowTime - lastShowTime >= 3000L) {
                    lastShowTime = nowTime
                } else {
                    return
                }
            }
            // Returns -1 when no index is stored yet, which maps to no string, so the first run
            // shows nothing and stores 0.
            val index = MMKV.defaultMMKV().decodeInt("LastCleanTipsIndex", -1)
            val resId = when (index) {
                0 -> {
                    R.string.remove_obstacle_before_start_clean
                }
                1 -> {
                    R.string.do_not_move_machine_while_cleaning
                }
                2 -> {
                    R.string.do_not_put_obstacle_around_station
                }
                3 -> {
                    R.string.please_wipe_sensor_after_long_running
                }
                else -> -1
            }
            // Cycles 0..3: a stored 3 shows the sensor tip and stores 0 for next time. The index
            // advances even when no toast is shown.
            var newIndex = index + 1
            newIndex = if (newIndex > 3) {
                0
            } else {
                newIndex
            }
            MMKV.defaultMMKV().encode("LastCleanTipsIndex", newIndex)
            // run() executes on the Timer thread, so the Toast is posted to the UI thread. With no
            // handler the tip is skipped, but the index has already advanced.
            handler?.runOnUi {
                if (resId != -1) {
                    Toast.makeText(this@D1ProMapActivity, resId, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
