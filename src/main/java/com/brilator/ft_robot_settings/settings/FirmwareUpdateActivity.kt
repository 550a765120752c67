/*
 * Shows the connected device's firmware version and runs an over-the-air upgrade. On creation a
 * one-second polling loop starts and an update check runs. The check's result picks one of three
 * panels: latest version, update available, or updating. Each poll goes through ProgressQueryTask,
 * and processUpdateProgress reads the reported code, mode and progress to update the bar, stop the
 * loop, or run the update check again. Bus events for a finished update or download add a message,
 * and isDownloading carries state from one poll response to the next.
 */
package com.brilator.ft_robot_settings.settings

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isCatBinModel
import com.brilator.ft_common.data.global.isSweepMachine
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.model.FirmwareInfo
import com.brilator.ft_common.data.model.ModuleInfo
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_robot_settings.databinding.FirmwareUpdateBinding
import com.brilator.ft_robot_settings.vm.FirmwareUpdateVm
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class FirmwareUpdateActivity : BaseActivity() {

    private lateinit var binding: FirmwareUpdateBinding
    private lateinit var workingDialog: WorkingDialog
    private lateinit var vm: FirmwareUpdateVm
    /**
     * Set true by polls reporting mode 1, 3 or 5; a mode 6 poll re-runs the update check only when
     * this is already true.
     */
    private var isDownloading = false
    /**
     * The timer and its task are kept so cancelProgressQueryLoop can stop both; both are null
     * while no loop runs.
     */
    private var timer: Timer? = null
    private var task: TimerTask? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FirmwareUpdateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[FirmwareUpdateVm::class.java]
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) finishAfterTransition()
        }
        workingDialog = WorkingDialog(this)
        workingDialog.setAlertMsg(R.string.requesting_upgrade)
        // Polling starts before the update check, so an upgrade already under way shows progress;
        // findNewVersion stops the loop again.
        startProgressQueryLoop()
        getAvailableFirmware()
        binding.updateNow.setOnClickListener {
            if (isDoubleClick(binding.updateNow)) return@setOnClickListener
            if (!isMachineOnline()) return@setOnClickListener
            startOtaUpgrade()
        }
        ElegantBus.getDefault("FirmwareUpdateFinished").observe(this, object :
            ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                updateFinished()
            }
        })
        ElegantBus.getDefault("FirmwareDownloadFinished")
            .observe(this, object : ObserverWrapper<Any>() {
                override fun onChanged(t: Any?) {
                    showSnack(Res.string(R.string.firmware_download_finish))
                }
            })
    }


    /**
     * A null argument fills the version template with an empty string rather than hiding the
     * label.
     */
    private fun loadData(firmwareInfo: ModuleInfo?) {
        showLatestVersionView()
        if (firmwareInfo == null) {
            binding.currentVersion
                .text =
                String.format(Res.string(R.string.current_firmware_version_format),"")
        } else {
            binding.currentVersion.text =
                String.format(Res.string(R.string.current_firmware_version_format), firmwareInfo.currentVersion)
        }
    }

    private fun findNewVersion(firmwareVersion: FirmwareInfo) {
        showAvailableUpdateView()
        // Polling stays off while the offer is shown; startOtaUpgrade restarts it once the request
        // succeeds.
        cancelProgressQueryLoop()
        binding.updateVersion
            .text =
            String.format(Res.string(R.string.available_firmware_version_format), firmwareVersion.version)

    }

    /**
     * An update is offered only when both version fields are present and differ. For example,
     * version "1.2" with currentVersion "1.1" leads to findNewVersion, while "1.2" for both falls
     * back to queryFirmwareInfo and the latest-version panel. A non-200 code that
     * AliError.interceptAliError reports as handled does nothing more here.
     */
    private fun getAvailableFirmware() {
        vm.queryOtaByUser { code, result ->
            if (code == 200) {
                val update = GsonUtils.objFromJson<FirmwareInfo>(result, FirmwareInfo::class.java)
                if (update != null) {
                    if (update.version == null || update.currentVersion == null) {
                        queryFirmwareInfo()
                    } else {
                        if (update.currentVersion != update.version) {
                            //发现新版本
                            findNewVersion(update)
                        } else {
                            queryFirmwareInfo()
                        }
                    }
                } else {
                    queryFirmwareInfo()
                }
            } else if (!AliError.interceptAliError(code)) {
                queryFirmwareInfo()
            }
        }
    }

    private fun queryFirmwareInfo() {
        vm.getFirmwareInfo { code, result ->
            if (code == 200) {
                val info = GsonUtils.objFromJson<ModuleInfo>(result, ModuleInfo::class.java)
                if (info != null) {
                    loadData(info)
                } else {
                    loadData(null)
                }
            } else {
                loadData(null)
            }
        }
    }

    /**
     * Runs on each timer tick. A non-200 response is ignored and the next tick asks again.
     */
    private fun queryUpdateProgress() {
        vm.queryUpdateProgress { code, result ->
            if (code == 200) {
                processUpdateProgress(result)
            }
        }
    }

    private fun processUpdateProgress(result: String) {
        val updateWrapper: PackUpdateWrapper? =
            GsonUtils.objFromJson(result, PackUpdateWrapper::class.java)
        if (updateWrapper?.data != null) {
            val result = updateWrapper.data
            // Any nonzero code ends polling whatever the mode, and only mode 6 with progress 100
            // leads to a fresh update check.
            if (result.code != 0) {
                isDownloading = false
                cancelProgressQueryLoop()
                if (result.curMode == 6 && result.progress == 100) {
                    getAvailableFirmware()
                }
                return
            }
            when (result.curMode) {
                -3 -> {
                    //升级失败
                    if (result.progress == -1) {
                        isDownloading = false
                        updateFailed()
                    }
                }
                1, 5 -> {
                    isDownloading = true
                    updateProgress(result.progress)
                }
                // Without an earlier downloading poll, mode 6 is ignored and the loop keeps
                // running.
                6 -> {
                    if (isDownloading) {
                        isDownloading = false
                        cancelProgressQueryLoop()
                        getAvailableFirmware()
                    }
                }
                // Mode 0 stops polling but leaves the panels as they are.
                0 -> {
                    isDownloading = false
                    cancelProgressQueryLoop()
                }
                3 -> {
                    isDownloading = true
                    updateProgress(result.progress)
                }
            }
            if (result.curMode == 3 && result.progress == 85) {
                isDownloading = true
                updateProgress(result.progress)
            }
        }
    }

    private fun startOtaUpgrade() {
        if (!isMachineOnline()) return
        val dto = curDevice()
        // For sweep machines the upgrade is refused with a charging prompt unless the battery
        // value reaches 50 and the work mode is Charging or FullCharge.
        if (isSweepMachine(dto?.productKey)) {
            if (dto?.property?.batteryState?.value?:0 < 50) {
                showSnack(Res.string(R.string.please_charging))
                return
            }
            if (dto?.property?.workMode?.value?:0 != WorkState.Charging.rawValue && dto?.property?.workMode?.value?:0 != WorkState.FullCharge.rawValue) {
                showSnack(Res.string(R.string.please_charging))
                return
            }
        }
        // The dialog stays up until the request returns. On success the bar resets to 0% and
        // polling restarts to follow the upgrade.
        workingDialog.show()
        vm.queryOtaUpgradeByUser { code, _ ->
            workingDialog.dismiss()
            if (code == 200) {
                showUpdatingView()
                binding.progressTitle.text = "0%"
                binding.updateProgressValue.progress = 0
                startProgressQueryLoop()
            } else if (!AliError.interceptAliError(code)) {
                showSnack(Res.string(R.string.request_upgrade_failed))
            }
        }
    }

    private fun updateFailed() {
        showSnack(Res.string(R.string.firmware_upgrade_failed))
        getAvailableFirmware()
    }

    /**
     * Shows 100% at once and waits 2000 ms before re-running the update check, which then replaces
     * the updating panel.
     */
    private fun updateFinished() {
        updateProgress(100)
        showSnack(Res.string(R.string.update_success))
        binding.updatingBox.postDelayed({
            getAvailableFirmware()
        }, 2000)
    }

    private fun updateProgress(progress: Int) {
        // A progress of -1 is handled as a failed upgrade instead of being drawn on the bar.
        if (progress == -1) {
            updateFailed()
        } else {
            showUpdatingView()
            binding.progressTitle.text = String.format("%d%%", progress)
            binding.updateProgressValue.progress = progress
        }

    }

    /**
     * Each show method hides the other two panels, so only one of latest, available and updating
     * is visible at a time.
     */
    private fun showLatestVersionView() {
        hideAvailableUpdateView()
        hideUpdatingView()
        binding.latestVersionBox.visibility = View.VISIBLE

    }

    private fun hideLatestVersionView() {
        binding.latestVersionBox.visibility = View.GONE
    }

    private fun showAvailableUpdateView() {
        hideLatestVersionView()
        hideUpdatingView()
        // The extra alert is shown only for models that isCatBinModel accepts.
        if (isCatBinModel(curDevice()?.productKey)) {
            binding.catUpdateAlert.visibility = View.VISIBLE
        } else {
            binding.catUpdateAlert.visibility = View.GONE
        }

        binding.findUpdateBox.visibility = View.VISIBLE
    }

    private fun hideAvailableUpdateView() {
        binding.findUpdateBox.visibility = View.GONE
    }

    private fun showUpdatingView() {
        hideAvailableUpdateView()
        hideLatestVersionView()
        binding.updatingBox.visibility = View.VISIBLE
    }

    private fun hideUpdatingView() {
        // Hiding also resets the text and bar, so the next time the panel appears it starts from
        // 0%.
        binding.updatingBox.visibility = View.GONE
        binding.progressTitle.text = "0%"
        binding.updateProgressValue.progress = 0
    }

    private fun startProgressQueryLoop() {
        // The old loop is cancelled first, so at most one timer exists. The first query runs after
        // 1000 ms, then one every 1000 ms.
        cancelProgressQueryLoop()
        timer = Timer()
        val task = ProgressQueryTask(WeakReference(this))
        this.task = task
        timer?.scheduleAtFixedRate(task, 1000, 1000)
    }

    private fun cancelProgressQueryLoop() {
        // Safe to call when no loop is running, because both fields may already be null.
        task?.cancel()
        task = null
        timer?.cancel()
        timer = null
    }

    override fun onDestroy() {
        // The timer thread is stopped before the activity is torn down.
        cancelProgressQueryLoop()
        super.onDestroy()
    }

    /**
     * The Gson target for a progress response, whose data object holds the code, curMode and
     * progress that processUpdateProgress reads.
     */
    data class PackUpdateWrapper(
        val data: PackUpdateProgress?,
        val messageId: String
    )

    data class PackUpdateProgress(
        val code: Int,
        val curMode: Int,
        val progress: Int
    )

    /**
     * Holds the activity only through a weak reference, so a pending timer does not keep it alive;
     * once it is collected, each run does nothing.
     */
    class ProgressQueryTask(private val weakRef: WeakReference<FirmwareUpdateActivity>) : TimerTask() {
        override fun run() {
            weakRef.get()?.queryUpdateProgress()
        }

    }

}
