package com.brilator.ft_sweep_robot.d1_pro

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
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
import com.brilator.ft_sweep_robot.activity.CleanMode
import com.brilator.ft_sweep_robot.databinding.D1MapActivityBinding
import com.brilator.ft_sweep_robot.vm.MapActivityVm
import com.brilator.magic.protocol.TextReplaceable
import java.util.Timer

/**
 * Map screen for the D1 Pro. It shows device properties, the map and paths, and fault and firmware
 * dialogs, and it sends clean-mode and volume actions.
 */
class D1ProMapActivity: BaseActivity(), TextReplaceable, View.OnClickListener {
    private lateinit var binding: D1MapActivityBinding
    private var vm: MapActivityVm? = null

    private var timer: Timer? = null
    private var timerTask: UpdateProgressTask? = null

    private var errorCode: Int? = null
    private var isFaultDialogShowing = false
    private var currentSelectedCleanMode = CleanMode.NONE

    private fun startProgressLoop() {
        // A cancelled java.util.Timer cannot schedule again, and a cancelled TimerTask cannot be
        // rescheduled. Cancelling first nulls both fields, so the checks below always build fresh
        // instances and a repeated call never stacks two loops.
        cancelLoopTask()
        if (timer == null) {
            timer = Timer()
        }
        if (timerTask == null) {
            timerTask = UpdateProgressTask()
        }
        // First run is immediate, then every 3 s until cancelLoopTask().
        timer?.schedule(timerTask!!, 0L, 3 * 1000L)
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
        // Stop the progress loop before hiding, so no tick updates views that are gone.
        cancelLoopTask()
        binding.mapLoadingView.visibility = View.GONE
        binding.mapLoadingTv.visibility = View.GONE
        binding.mapCleanTips.visibility = View.GONE
    }

    private fun changeCleanModeConstraint() {
        // The 200 ms delay lets the text lay out before lineCount is read. Width 0 (match
        // constraints) makes wrapped text fill its constraints, while a single line keeps
        // wrap_content.
        binding.cleanMode.postDelayed({
            if (binding.cleanMode.lineCount > 1) {
                (binding.cleanMode.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                    it.width = 0
                    binding.cleanMode.layoutParams = it
                }
            } else {
                (binding.cleanMode.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                    it.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                    binding.cleanMode.layoutParams = it
                }
            }
        }, 200)
    }

    private fun showGuideView() {
        HighlightPro.with(this)
            .setHighlightParameter(GuideStep1)
            .setHighlightParameter(GuideStep2)
            .setHighlightParameter(GuideStep3)
            .setHighlightParameter(GuideStep4)
            .setBackgroundColor(Color.parseColor("#80000000"))
            .setOnShowCallback(GuideOnShow)
            .setOnDismissCallback(GuideOnDismiss)
            .interceptBackPressed(true)
            .show()
    }

    private fun getAvailableFirmware(iotId: String) {
        vm?.queryOtaByUser(iotId,
            AvailableFirmwareCallback(iotId, this@D1ProMapActivity))
    }

    fun toastFirmwareUpdateAlert() {
        // Wrapped in runOnUiThread so it can be called from the firmware query callback.
        runOnUiThread {
            ComDialog.Builder(this@D1ProMapActivity)
                .setTitle(R.string.firmware_update)
                .setMessage(R.string.find_latest_firmware_version)
                .setPositiveButton(R.string.goto_update_page) {
                    ARouter.getInstance().build("/settings/upgrade")
                        .navigation(this@D1ProMapActivity)
                }
                .setNegativeButton(R.string.cancel, null)
                .create().show()
        }
    }

    @SuppressLint("ShowToast", "SetTextI18n")
    private fun setPropertyData(property: IotProperty?, isFirstSign: Boolean) {
        // A missing status counts as offline.
        val online =
            (curDevice()?.status ?: DeviceState.Offline.rawValue) == DeviceState.Online.rawValue
        binding.chargingImg.setDeviceOnline(online)
        // Without properties, only the mode is reset to MapClean and every displayed value is left
        // as it was.
        if (property == null) {
            currentSelectedCleanMode = CleanMode.MapClean
        } else {
            when {
                isDavidModel(curDevice()?.productKey) -> updateDavidCleanParameter()
                else -> updateCleanParameter()
            }
            setCurrentStatus(isFirstSign)
            // A missing battery value shows as 0 %.
            val electricValue = property.batteryState?.value ?: 0
            binding.electricityValue.text = "${electricValue}"
            binding.electricityUnit.text = "%"
            binding.chargingImg.setProgress(electricValue)

            val cleanSquareValue = property.cleanAreas?.value ?: 0
            binding.cleanSquareValue.text = "${cleanSquareValue}"
            binding.cleanValueUnit.text = "m\u00B2"
            // Run time is split on commas. Two parts are styled as a large first part and a small
            // second part. Otherwise four parts are read, alternating large and small. Parts of
            // lengths 1, 1, 2 and 3 give spans 0–1, 1–2, 2–4 and 4–7.
            val timeList = Timestamp.formatTime(property.cleanRunTime?.value ?: 0).split(",")
            if (timeList.size == 2) {
                val spStr = SpannableString(timeList[0] + timeList[1])
                val spHighSize = DensityUtil.sp2px(this, 21f).toInt()
                val spLowSize = DensityUtil.sp2px(this, 11f).toInt()
                spStr.setSpan(
                    AbsoluteSizeSpan(spHighSize), 0, timeList[0].length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spStr.setSpan(
                    AbsoluteSizeSpan(spLowSize), timeList[0].length, spStr.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                binding.cleanDurationValue.text = spStr
            } else {
                val spStr =
                    SpannableString(timeList[0] + timeList[1] + timeList[2] + timeList[3])
                val spHighSize = DensityUtil.sp2px(this, 21f).toInt()
                val spLowSize = DensityUtil.sp2px(this, 11f).toInt()
                spStr.setSpan(
                    AbsoluteSizeSpan(spHighSize), 0, timeList[0].length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spStr.setSpan(AbsoluteSizeSpan(spLowSize),
                    timeList[0].length,
                    timeList[0].length + timeList[1].length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spStr.setSpan(AbsoluteSizeSpan(spHighSize),
                    timeList[0].length + timeList[1].length,
                    timeList[0].length + timeList[1].length + timeList[2].length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spStr.setSpan(AbsoluteSizeSpan(spLowSize),
                    (timeList[0].length + timeList[1].length + timeList[2].length),
                    spStr.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                binding.cleanDurationValue.text = spStr
            }

            // Units are already inside the spannable above, so the separate unit view is blanked.
            binding.cleanDurationUnit.text = ""
            // Only the first historical path is handed to the map.
            val ghHis = property.ghHisPath_2?.value?.first()
            val rtPath = property.rtPath?.value
            binding.jmap.addHistoryPath(ghHis, rtPath)
            binding.jmap.setRobotPos(property.robotPos?.value)
        }

    }

    private fun setListener() {
        binding.apply {
            cleanMode.setOnClickListener(this@D1ProMapActivity)
            customBox.setOnClickListener(this@D1ProMapActivity)
            areaSettings.setOnClickListener(this@D1ProMapActivity)
            historyMapBtn.setOnClickListener(this@D1ProMapActivity)
            cleanStartBtn.setOnClickListener(this@D1ProMapActivity)
            backChargeBox.setOnClickListener(this@D1ProMapActivity)
            // The status text and the fault icon share one handler, and double taps are ignored.
            deviceStatus.setOnClickListener { view ->
                if (isDoubleClick(view)) return@setOnClickListener
                clickFaultIconOrText()
            }
            faultReasonIcon.setOnClickListener { view ->
                if (isDoubleClick(view)) return@setOnClickListener
                clickFaultIconOrText()
            }
        }
    }

    private fun clickFaultIconOrText() {
        EventTracking.log(EventType.MapPage, map = mapOf("error_code" to "watch_error"))
        // -113 and -114 both mean the machine is off. -113 shows the low-battery message and -114
        // shows the boot instruction.
        errorCode?.let {
            when(it) {
                -113, -114 -> {
                    ToastDialog.Builder(this@D1ProMapActivity)
                        .setTitle(R.string.machine_turned_off)
                        .setMessage(if (it == -113) R.string.machine_low_battery_offline_msg else R.string.machine_boot_instruction)
                        .setPositiveButton(R.string.knew_it) {}
                        .setAutoDismiss(true)
                        .create()
                        .show()
                }
                else -> {
                    val reason = JHError.getErrorLog(it, "")
                    // Codes with no logged reason open nothing.
                    if (!TextUtils.isEmpty(reason)) {
                        showFaultReasonPopMenu(reason, it)
                    }
                }
            }
        } ?: run {
            // With no error code, a generic fault dialog opens. The flag stays true until either
            // button is pressed.
            isFaultDialogShowing = true
            ComDialog.Builder(this@D1ProMapActivity).setTitle(R.string.machine_malfunction)
                .setMessageStr(Res.string(R.string.machine_unknown_fault_msg))
                .setPositiveButton(R.string.contact_customer_service) {
                    goToCustomerService(this)
                    isFaultDialogShowing = false
                }
                .setNegativeButton(R.string.close){
                    isFaultDialogShowing = false
                }
                .create().show()
        }
    }

    private fun modifyVolumeRank(originProgress: Int, progress: Int, loadingView: View) {
        // When offline, the shown parameters are refreshed and no command is sent.
        if (!isMachineOnline()) {
            updateCleanParameter()
            return
        }
        EventTracking.log(eventType = EventType.MapPage, map = mapOf("custom_panel" to "adjust_volume"))
        loadingView.visibility = View.VISIBLE
        // Clamp to 0..100, so 120 becomes 100 and -5 becomes 0.
        var targetProgress = progress
        if (progress < 0) {
            targetProgress = 0
        }
        if (progress > 100) {
            targetProgress = 100
        }
        // The result goes to the UI through the handler. If getHandler() returns null, the loading
        // view is not hidden here.
        vm?.modifyVoiceLevel(targetProgress) { errorCode, errorMsg ->
            getHandler()?.runOnUi(ModifyVolumeRankTask(loadingView, errorCode, this))
        }
    }
}
