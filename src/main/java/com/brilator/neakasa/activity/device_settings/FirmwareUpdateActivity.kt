/*
 * Shows the current device's firmware state and drives an over-the-air upgrade. On creation it
 * starts a one-second progress poll and asks the view model for an available firmware. A version
 * that differs from the current one shows the update panel and stops polling. Otherwise the
 * module's current version is shown. Tapping update checks that the device is online and checks
 * its battery and work mode, requests the upgrade and restarts polling. Each poll result then
 * moves the screen between downloading, upgrading, failed and finished states, using isDownloading
 * to carry state from one poll to the next.
 */
package com.brilator.neakasa.activity.device_settings

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.vm.FirmwareUpdateVm
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.data.model.FirmwareInfo
import com.brilator.neakasa.data.model.ModuleInfo
import com.brilator.neakasa.databinding.FirmwareUpdateBinding
import com.brilator.neakasa.ui.customize.WorkingDialog
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.bus.ElegantBus
import com.brilator.neakasa.util.bus.ObserverWrapper
import com.brilator.neakasa.util.multi_language.Res
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class FirmwareUpdateActivity : BaseActivity() {
    private lateinit var binding: FirmwareUpdateBinding
    private lateinit var vm: FirmwareUpdateVm
    private lateinit var workingDialog: WorkingDialog
    /**
     * Created together by startProgressQueryLoop and cleared together by cancelProgressQueryLoop;
     * null means no polling is running.
     */
    private var timer: Timer? = null
    private var task: TimerTask? = null
    /**
     * Set true while polls report mode 1, 3 or 5, and read when mode 6 arrives, so that completion
     * is only acted on after an active phase was seen.
     */
    private var isDownloading: Boolean = false//是否正在下载
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FirmwareUpdateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[FirmwareUpdateVm::class.java]
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        workingDialog = WorkingDialog(this)
        workingDialog.setAlertMsg(Res.string(R.string.requesting_upgrade))

        // Polling starts before the version query, so an upgrade already running on the device
        // shows progress; findNewVersion stops polling again if an update is offered.
        startProgressQueryLoop()
        getAvailableFirmware()

        binding.updateNow.setOnClickListener {
            if (isDoubleClick(binding.updateNow)) {
                return@setOnClickListener
            }
            //判断设备是否在线
            val dev = curDevice()
            // Only status 1 counts as online; a null current device also blocks the upgrade.
            if(dev == null || dev.status != 1){
                showSnack(Res.string(R.string.offline))
                return@setOnClickListener
            }
            startOtaUpgrade()
        }
        // Both subscriptions are bound to this activity through observe(this, ...), so they stop
        // with its lifecycle.
        ElegantBus.getDefault<Any>("FirmwareUpdateFinished").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                updateFinished()
            }
        })
        ElegantBus.getDefault<Any>("FirmwareDownloadFinished").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                showSnack(Res.string(R.string.firmware_download_finish))
            }
        })

    }

    /**
     * Shows only the latest-version panel; null module info still fills the format, with an empty
     * version.
     */
    private fun loadData(firmwareInfo: ModuleInfo?) {
        hideAvailableUpdateView()
        hideUpdatingView()
        showLatestVersionView()
        if(firmwareInfo == null) {
            binding.currentVersion.text = String.format(Res.string(R.string.current_firmware_version_format), "")
        } else
            binding.currentVersion.text = String.format(Res.string(R.string.current_firmware_version_format), firmwareInfo.currentVersion)
    }

    private fun findNewVersion(firmwareVersion: FirmwareInfo) {
        hideLatestVersionView()
        hideUpdatingView()
        showAvailableUpdateView()
        // No upgrade runs while the offer is shown, so polling stops here; startOtaUpgrade
        // restarts it after a successful request.
        cancelProgressQueryLoop()
        binding.updateVersion.text = String.format(
            Res.string(R.string.available_firmware_version_format),
            firmwareVersion.version
        )
    }



    /**
     * 获取可用的OTA固件
     */
    private fun getAvailableFirmware() {
        vm.queryOtaByUser() { code, data ->
            if (code == 200) {
                val firmwareVersion = GsonUtils.objFromJson(data, FirmwareInfo::class.java)
                if(firmwareVersion != null){
                    // An offer needs both versions present and different: current "1.0.2" with
                    // version "1.0.3" shows the update panel, while equal or missing values fall
                    // back to queryFirmwareInfo.
                    if (firmwareVersion.version != null && firmwareVersion.currentVersion != null && firmwareVersion.currentVersion != firmwareVersion.version)
                        findNewVersion(firmwareVersion)
                    else
                        queryFirmwareInfo()
                }else
                    queryFirmwareInfo()

            }else if(!AliError.interceptAliError(code)){
                // Errors that AliError.interceptAliError does not handle fall back to module info;
                // handled errors leave the screen unchanged.
                queryFirmwareInfo()
            }
        }
    }

    /**
     * 获取固件信息
     */
    private fun queryFirmwareInfo() {
        vm.getFirmwareInfo { code, data ->
            if(code == 200) {
                val firmwareInfo = GsonUtils.objFromJson(data, ModuleInfo::class.java)
                if(firmwareInfo != null)
                    loadData(firmwareInfo)
                else
                    loadData(null)
            }else
                loadData(null)
        }
    }

    /**
     * 查询当前固件更新的进度
     */
    private fun queryUpdateProgress() {
        // Runs on each timer tick through ProgressQueryTask; a non-200 reply is ignored and the
        // next tick tries again.
        vm.queryUpdateProgress() { code, data ->
            if (code == 200) {
                processUpdateProgress(data)
            }
        }
    }

    private fun processUpdateProgress(data: String) {
        val packUpdateWrapper = GsonUtils.objFromJson(data, PackUpdateWrapper::class.java)
        // Replies that do not parse or carry no data are dropped without changing the screen.
        if(packUpdateWrapper?.data == null){
            return
        }
        val updateProgress = packUpdateWrapper.data!!
        // Code 0 means the device reported a mode; any other code ends polling below.
        when (updateProgress.code) {
            0 -> {
                when (updateProgress.curMode) {
                    -3 -> {
                        // Under mode -3 only progress -1 counts as failure; other values are
                        // ignored.
                        if (updateProgress.progress == -1) {
                            //进程通信失败，停止
                            isDownloading = false
                            updateFailed()
                        }
                    }
                    // Mode 0 means nothing is running, so polling stops.
                    0 -> {
                        isDownloading = false
                        cancelProgressQueryLoop()
                    }
                    1, 5 -> {//下载中
                        isDownloading = true
                        updateProgress(updateProgress.progress)
                    }
                    3 -> {//升级中
                        isDownloading = true
                        updateProgress(updateProgress.progress)
                    }
                    6 -> {//升级结束
                        // If no active phase was seen, mode 6 is ignored and polling goes on.
                        if (isDownloading) {
                            isDownloading = false
                            cancelProgressQueryLoop()
                            //刷新界面升级状态
                            getAvailableFirmware()
                        }
                    }
                }
                if (updateProgress.curMode == 3 && updateProgress.progress == 85) {//当前下载成功，进入到升级阶段
                    isDownloading = true
                    updateProgress(updateProgress.progress)
                }
            }
            else -> {//失败则停止轮询
                isDownloading = false
                cancelProgressQueryLoop()
                // Even with a non-zero code, mode 6 at progress 100 is taken as done and the view
                // is refreshed.
                if (updateProgress.curMode == 6 && updateProgress.progress == 100) {
                    getAvailableFirmware()
                }
            }

        }
    }

    /**
     * 开始OTA升级
     */
    private fun startOtaUpgrade() {
        if(!isMachineOnline())
            return
        //判断是否正在充电
        val batteryPower = curDevice()?.property?.batteryState?.value ?: 0
        // Needs battery at least 50 and work mode 3 or 14: battery 60 in mode 3 proceeds, while
        // battery 60 in mode 5, or battery 40, shows the charging prompt.
        if (batteryPower >= 50 && (curDevice()?.property?.workMode?.value == 3 || curDevice()?.property?.workMode?.value == 14)) {
            workingDialog.show()
            vm.queryOtaUpgradeByUser() { code, data ->
                workingDialog.dismiss()
                if (code == 200) {
                    hideAvailableUpdateView()
                    showUpdatingView()
                    // Resets the bar to 0 so that no earlier value shows before the first poll
                    // answers.
                    binding.progressTitle.text = "${0}%"
                    binding.updateProgressValue.progress = 0
                    startProgressQueryLoop()
                }else if(!AliError.interceptAliError(code)) {
                    showSnack(Res.string(R.string.request_upgrade_failed))
                }
            }
        } else {
            showSnack(Res.string(R.string.please_charging))
        }
    }

    private fun updateFailed() {
        showSnack(Res.string(R.string.firmware_upgrade_failed))
        // Re-querying firmware redraws whichever panel now applies.
        getAvailableFirmware()
    }

    private fun updateFinished() {
        updateProgress(100)
        showSnack(Res.string(R.string.update_success))
        // Waits 2000 ms so the 100% state stays visible; posting on updatingBox runs the refresh
        // on the view's thread.
        binding.updatingBox.postDelayed({
            getAvailableFirmware()
        }, 2000L)
    }

    private fun updateProgress(progress: Int) {
        // Progress -1 from any mode is treated as failure instead of being drawn.
        if(progress == -1) {
            updateFailed()
            return
        }
        showUpdatingView()
        // For example, 42 gives the text "42%".
        binding.progressTitle.text = String.format("%d%%", progress)
        binding.updateProgressValue.progress = progress
    }

    /**
     * 显示最新版本界面
     */
    private fun showLatestVersionView() {
        binding.latestVersionBox.visibility = View.VISIBLE
    }
    /**
     * 隐藏最新版本界面
     */
    private fun hideLatestVersionView(){
        binding.latestVersionBox.visibility = View.GONE
    }

    /**
     * 显示新版本可用的界面
     */
    private fun showAvailableUpdateView() {
        binding.findUpdateBox.visibility = View.VISIBLE
    }
    /**
     * 隐藏新版本可用的界面
     */
    private fun hideAvailableUpdateView(){
        binding.findUpdateBox.visibility = View.GONE
    }

    /**
     * 显示更新中的界面
     */
    private fun showUpdatingView(){
        binding.updatingBox.visibility = View.VISIBLE
    }
    /**
     * 隐藏更新中的界面
     */
    private fun hideUpdatingView(){
        binding.updatingBox.visibility = View.GONE
        // Hiding also resets the text and bar to 0, so the next upgrade starts from an empty bar.
        binding.progressTitle.text = "${0}%"
        binding.updateProgressValue.progress = 0
    }


    /**
     * 开始升级进度轮询
     */
    private fun startProgressQueryLoop(){
        // Cancelling first keeps at most one timer polling.
        cancelProgressQueryLoop()
        timer = Timer().also {
            task = ProgressQueryTask(WeakReference(this)).apply {
                // The first tick comes after 1 s, then one every 1 s.
                it.scheduleAtFixedRate(this, 1000L, 1000L)
            }
        }
    }

    /**
     * 取消升级进度的轮询
     */
    private fun cancelProgressQueryLoop(){
        task?.cancel()
        task = null
        timer?.cancel()
        timer = null
    }


    /**
     * Holds the activity weakly, so a tick that runs after the activity has been collected does
     * nothing.
     */
    class ProgressQueryTask(private val weakRef: WeakReference<FirmwareUpdateActivity>): TimerTask() {
        override fun run() {
            weakRef.get()?.queryUpdateProgress()
        }
    }

    /**
     * Parsed from the progress reply; code, curMode and progress drive processUpdateProgress.
     */
    data class PackUpdateProgress(
        val code: Int,
        val curMode: Int,
        val progress: Int,
    )
    data class PackUpdateWrapper(
        val data: PackUpdateProgress?,
        val messageId: String
    )

    override fun onDestroy() {
        /**
         * Stops the timer so that no tick polls for a destroyed screen.
         */
        cancelProgressQueryLoop()
        super.onDestroy()
    }
}
