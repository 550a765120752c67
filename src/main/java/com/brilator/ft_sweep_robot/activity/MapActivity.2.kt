package com.brilator.ft_sweep_robot.activity

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.hyy.highlightpro.HighlightPro
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.DeviceState
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.goToCustomerService
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.model.iot_property.IotProperty
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.ToastDialog
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.kt_util.Timestamp
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.databinding.MapActivityBinding
import com.brilator.ft_sweep_robot.vm.MapActivityVm
import com.brilator.magic.protocol.TextReplaceable
import java.util.Timer

class MapActivity : BaseActivity(), TextReplaceable, View.OnClickListener {
    lateinit var binding: MapActivityBinding

    var errorCode: Int? = null //故障码
    private var isFaultDialogShowing = false //故障弹框是不是在显示
    private var vm: MapActivityVm? = null
    internal var currentSelectedCleanMode = CleanMode.NONE

    private var timer: Timer? = null
    private var timerTask: UpdateProgressTask? = null

    /**
     * A cancelled java.util.Timer or TimerTask cannot be scheduled again, so both are cancelled
     * and nulled first and fresh ones are created. The task runs at once, then every 3000 ms.
     */
    private fun startProgressLoop() {
        cancelLoopTask()
        timer = timer ?: Timer()
        timerTask = timerTask ?: UpdateProgressTask()
        timer?.schedule(timerTask!!, 0, 3000)
    }

    private fun cancelLoopTask() {
        timerTask?.cancel()
        timer?.cancel()
        timerTask = null
        timer = null
    }

    private fun showMapLoadingView() {
        binding.mapLoadingView.visibility = View.VISIBLE
        binding.mapLoadingTv.visibility = View.VISIBLE
        startProgressLoop()
    }

    private fun hideMapLoadingView() {
        // The loop is stopped before the views are hidden so the task stops updating them.
        cancelLoopTask()
        binding.mapLoadingView.visibility = View.GONE
        binding.mapLoadingTv.visibility = View.GONE
        binding.mapCleanTips.visibility = View.GONE
    }

    private fun changeCleanModeConstraint() {
        // The 200 ms delay lets the text lay out first, since lineCount is not valid before
        // layout. Width 0 in a ConstraintLayout makes multi-line text fill its constraints.
        // Single-line text goes back to wrap_content. The params are reassigned so the layout runs
        // again.
        binding.cleanMode.postDelayed({
            if (binding.cleanMode.lineCount > 1) {
                binding.cleanMode.layoutParams?.let {
                    if (it is ConstraintLayout.LayoutParams) {
                        it.width = 0
                        binding.cleanMode.layoutParams = it
                    }
                }
            } else {
                binding.cleanMode.layoutParams?.let {
                    if (it is ConstraintLayout.LayoutParams) {
                        it.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                        binding.cleanMode.layoutParams = it
                    }
                }
            }
        }, 200)
    }

    /**
     * show GuideView
     */
    private fun showGuideView() {
        // Steps are shown in the order they are added. Back presses are held by the guide until it
        // is dismissed.
        HighlightPro.with(this)
            .setHighlightParameter(ShowGuideStep1)
            .setHighlightParameter(ShowGuideStep2)
            .setHighlightParameter(ShowGuideStep3)
            .setHighlightParameter(ShowGuideStep4)
            .setBackgroundColor(Color.parseColor("#80000000"))
            .setOnShowCallback(ShowGuideCallback5)
            .setOnDismissCallback(ShowGuideDismissCallback6)
            .interceptBackPressed(true)
            .show()
    }

    /**
     * 获取iot设备是否有可升级的固件
     * @param iotId iot设备id
     */
    private fun getAvailableFirmware(iotId: String) {
        vm?.queryOtaByUser(iotId, GetAvailableFirmwareCallback(iotId, this))
    }

    internal fun toastFirmwareUpdateAlert() {
        // Posted to the UI thread so this can be called from a callback thread.
        runOnUiThread {
            ComDialog.Builder(this)
                .setTitle(R.string.firmware_update)
                .setMessage(R.string.find_latest_firmware_version)
                .setPositiveButton(R.string.goto_update_page) {
                    ARouter.getInstance().build("/settings/upgrade").navigation(this)
                }
                .setNegativeButton(R.string.cancel, null)
                .create().show()
        }
    }

    private fun setPropertyData(property: IotProperty?, isFirstSign: Boolean) {
        // Elvis binds tighter than ==, so a missing device or status counts as Offline before the
        // comparison.
        val isOnline = curDevice()?.status ?: DeviceState.Offline.rawValue == DeviceState.Online.rawValue
        binding.chargingImg.setDeviceOnline(isOnline)

        property?.let {
            // The product key decides which parameter layout is refreshed.
            if (isDavidModel(curDevice()?.productKey)) {
                updateDavidCleanParameter()
            } else {
                updateCleanParameter()
            }
            setCurrentStatus(isFirstSign)
            // A missing battery value is shown as 0.
            binding.electricityValue.text = "${it.batteryState?.value ?: 0}"
            binding.electricityUnit.text = "%"
            binding.chargingImg.setProgress(it.batteryState?.value ?: 0)
            binding.cleanSquareValue.text = "${it.cleanAreas?.value ?: 0}"
            binding.cleanValueUnit.text = "m²"

            val time = Timestamp.formatTime(it.cleanRunTime?.value ?: 0)
            // value/unit parts: values large, units small
            var timeArray = time.split(",")
            // With two parts, the first is drawn at 21sp and the rest at 11sp.
            if (timeArray.size == 2) {
                val hour = timeArray[0]
                val minute = timeArray[1]
                val timeSs = SpannableString("${hour}${minute}")
                val hourSize = DensityUtil.sp2px(this, 21f).toInt()
                val unitSize = DensityUtil.sp2px(this, 11f).toInt()
                timeSs.setSpan(AbsoluteSizeSpan(hourSize), 0, hour.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                timeSs.setSpan(AbsoluteSizeSpan(unitSize), hour.length, timeSs.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                binding.cleanDurationValue.text = timeSs
            } else {
                // This branch reads four parts (value, unit, value, unit). With part lengths 1, 1,
                // 2, 3 the spans are [0,1) large, [1,2) small, [2,4) large and [4,7) small.
                val hour = timeArray[0]
                val minute = timeArray[1]
                val second = timeArray[2]
                val minuteUnit = timeArray[3]
                val timeSs = SpannableString("${hour}${minute}${second}${minuteUnit}")
                val hourSize = DensityUtil.sp2px(this, 21f).toInt()
                val unitSize = DensityUtil.sp2px(this, 11f).toInt()
                timeSs.setSpan(AbsoluteSizeSpan(hourSize), 0, hour.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                timeSs.setSpan(AbsoluteSizeSpan(unitSize), hour.length, hour.length + minute.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                timeSs.setSpan(AbsoluteSizeSpan(hourSize), hour.length + minute.length, hour.length + minute.length + second.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                timeSs.setSpan(AbsoluteSizeSpan(unitSize), hour.length + minute.length + second.length, timeSs.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                binding.cleanDurationValue.text = timeSs
            }
            // The units are already inside cleanDurationValue, so the separate unit label is
            // cleared.
            binding.cleanDurationUnit.text = ""

            // Only the first entry of each path list is drawn. Either path may be null.
            val historyPath = it.hisPath?.value?.firstOrNull()
            val trackPath = it.curPath?.value?.firstOrNull()
            binding.jmap.addTrackPath(historyPath, trackPath)
        } ?: run { currentSelectedCleanMode = CleanMode.MapClean }
    }

    private fun setListener() {
        binding.cleanMode.setOnClickListener(this)
        binding.customBox.setOnClickListener(this)
        binding.areaSettings.setOnClickListener(this)
        binding.historyMapBtn.setOnClickListener(this)
        binding.cleanStartBtn.setOnClickListener(this)
        binding.backChargeBox.setOnClickListener(this)
        binding.deviceStatus.setOnClickListener {
            // Repeated taps are ignored so the fault dialog does not open twice.
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            clickFaultIconOrText()
        }
        binding.faultReasonIcon.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            clickFaultIconOrText()
        }
    }

    private fun clickFaultIconOrText() {
        // The event is logged on every tap, even when no dialog follows.
        EventTracking.log(EventType.MapPage, mapOf("error_code" to "watch_error"))
        // -113 and -114 get fixed shutdown dialogs. Any other code shows the pop menu only if
        // JHError has a non-empty message for it.
        if (errorCode != null) {
            when (errorCode!!) {
                -113 -> {//机器已关机(电量低)   -113
                    ToastDialog.Builder(this)
                        .setTitle(R.string.machine_turned_off)
                        .setMessage(R.string.machine_low_battery_offline_msg)
                        .setPositiveButton(R.string.knew_it) {
                        }.setAutoDismiss(true)
                        .create()
                        .show()
                }
                -114 -> {//机器已关机（用遥控关机） -114
                    ToastDialog.Builder(this)
                        .setTitle(R.string.machine_turned_off)
                        .setMessage(R.string.machine_boot_instruction)
                        .setPositiveButton(R.string.knew_it) {
                        }.setAutoDismiss(true)
                        .create()
                        .show()
                }
                else -> {
                    val errorMsg = JHError.getErrorLog(errorCode!!, "")
                    if (!TextUtils.isEmpty(errorMsg)) {
                        showFaultReasonPopMenu(errorMsg, errorCode!!)
                    }
                }
            }
        } else { //故障 但是没有故障码
            // This stays true while the dialog is up. Both buttons clear it.
            isFaultDialogShowing = true
            ComDialog.Builder(this)
                .setTitle(R.string.machine_malfunction)
                .setMessageStr(Res.string(R.string.machine_unknown_fault_msg))
                .setPositiveButton(R.string.contact_customer_service) {
                    goToCustomerService(this)
                    isFaultDialogShowing = false
                }
                .setNegativeButton(R.string.close) {
                    isFaultDialogShowing = false
                }
                .create().show()
        }
    }

    private fun modifyVolumeRank(originProgress: Int, progress: Int, loadingView: View) {
        // When the device is offline, the controls are redrawn from the current properties and no
        // request is sent.
        if (!isMachineOnline()) {
            updateCleanParameter()
            return
        }
        EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "adjust_volume"))
        loadingView.visibility = View.VISIBLE
        // The level sent is always clamped to 0..100. The result is handled on the UI thread.
        vm?.modifyVoiceLevel(
            progress.coerceIn(
                0..100
            )
        ) { isSuccess, msg ->
            handler?.runOnUi(ModifyVolumeRankUiTask(loadingView, isSuccess, this))
        }
    }
}
