/*
 * Runs the firmware screen for the current cat-bin device, switching between a current-version
 * box, an available-update box and a progress/failure box. A 10-second timer polls for available
 * firmware: if the offered and reported versions differ and no update is running, the update is
 * offered; otherwise module info is fetched to show the current version. Progress messages on the
 * "CatFwProgressStr" bus are filtered by the device's iotId and drive the progress, failure and
 * finish states. The isUpdating flag is shared by the bus observer, the upgrade request and the
 * polling path. Starting an upgrade first checks the device and bin state.
 */
package com.brilator.ft_robot_settings.settings

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.DeviceState
import com.brilator.ft_common.app.LangUtils
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isCatBinModel
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.model.FirmwareInfo
import com.brilator.ft_common.data.model.ModuleInfo
import com.brilator.ft_common.data.model.cat.CatBinWorkState
import com.brilator.ft_common.data.model.cat.TrashCanLevel
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.XLogger
import com.brilator.ft_common.util.fault_report.FaultReporter
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_robot_settings.databinding.FirmwareUpdateBinding
import com.brilator.ft_robot_settings.vm.FirmwareUpdateVm
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import org.json.JSONException
import org.json.JSONObject

class CatFwUpdateActivity : BaseActivity() {
    private lateinit var binding: FirmwareUpdateBinding
    private lateinit var workingDialog: WorkingDialog
    /**
     * Set true by progress status 1, 2 or 3 and by an accepted upgrade request; set false on
     * status 4 or a rejected request. While true, a newer version is not offered, and
     * queryFirmwareInfo may snap the bar to 100%.
     */
    private var isUpdating = false
    private lateinit var vm: FirmwareUpdateVm

    /**
     * The timer and its task are both kept so cancelProgressQueryLoop can stop them; each call to
     * startProgressQueryLoop replaces them.
     */
    private var timer: Timer? = null
    private var task: TimerTask? = null

    /**
     * Captured once in onCreate from the current device; progress messages whose iotId differs
     * from it are dropped.
     */
    private var deviceIot = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FirmwareUpdateBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)

        vm = ViewModelProvider(this).get(FirmwareUpdateVm::class.java)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        // Repeated taps are ignored, and the screen is not closed twice while it is already
        // finishing.
        binding.toolbar.setNavigationOnClickListener { v: View ->
            if (isDoubleClick(v)) return@setNavigationOnClickListener
            if (!isFinishing) finishAfterTransition()
        }

        // Shown only while the upgrade request is in flight; it is dismissed on any response.
        workingDialog = WorkingDialog(this)
        workingDialog.setAlertMsg(R.string.requesting_upgrade)
        // The loop's first run has no delay, so an availability query goes out at once;
        // queryUpdateProgress also fetches the current progress a single time.
        startProgressQueryLoop()
        queryUpdateProgress()

        deviceIot = curDevice()?.iotId ?: ""
        // Each payload is first parsed with Gson into CatUpgradeObj; if that yields null, the same
        // string is read with JSONObject. Both paths map upgradeStatus the same way: 1 is in
        // progress, 2 or 3 is failed, 4 is finished.
        ElegantBus.getDefault("CatFwProgressStr").observe(
            this,
            object : ObserverWrapper<Any>() {
                override fun onChanged(s: Any?) {
                    // Payloads that are not strings are ignored.
                    val sStr = s as? String ?: return
                    val progressObj = GsonUtils.objFromJson(
                        sStr,
                        CatUpgradeObj::class.java
                    )
                    if (progressObj != null) {
                        if (progressObj.iotId != deviceIot) {
                            return
                        }
                        // On finish, the bar is set to 100% and a success snack is shown, a fresh
                        // availability check is scheduled 2 s later, and FirmwareUpdateFinished is
                        // posted with an empty payload.
                        if (progressObj.upgradeStatus == 4) {
                            // success
                            isUpdating = false
                            updateFinished()
                            ElegantBus.getDefault("FirmwareUpdateFinished").post("")
                        } else if (progressObj.upgradeStatus == 1) {
                            if (binding.updatingBox.visibility == View.GONE) {
                                showUpdatingView()
                            }
                            isUpdating = true
                            // The bar is updated through handler's runOnUi; if handler is null,
                            // isUpdating is still set but the percentage is not shown.
                            handler?.runOnUi { updateProgress(progressObj.step) }
                        } else if (progressObj.upgradeStatus == 2 ||
                            progressObj.upgradeStatus == 3
                        ) {
                            // upgrade failed
                            isUpdating = true
                            // The failure view keeps the bar at the reported step, so the user can
                            // see where the upgrade stopped.
                            updateFailed(progressObj.step)
                        }
                    } else {
                        // Missing fields default to "" for iotId and 0 for upgradeStatus and step.
                        // A status of 0, or any value outside 1 to 4, matches no branch and
                        // changes nothing.
                        try {
                            val json = JSONObject(sStr)
                            val iot = json.optString("iotId", "")
                            if (iot != deviceIot) return
                            val upgradeStatus = json.optInt("upgradeStatus", 0)
                            val step = json.optInt("step", 0)
                            when (upgradeStatus) {
                                1 -> {
                                    if (binding.updatingBox.visibility == View.GONE) {
                                        showUpdatingView()
                                    }
                                    isUpdating = true
                                    handler?.runOnUi { updateProgress(step) }
                                }
                                2, 3 -> {
                                    isUpdating = true
                                    updateFailed(step)
                                }
                                4 -> {
                                    isUpdating = false
                                    updateFinished()
                                    ElegantBus.getDefault("FirmwareUpdateFinished")
                                        .post("")
                                }
                            }
                        } catch (e: Exception) {
                            // A payload that cannot be parsed is only logged under the "OTA" tag;
                            // the screen stays as it was.
                            XLogger.get()
                                .write("OTA", "parse upgrade progress failed:" + e.localizedMessage)
                        }
                    }
                }
            })
        // The checks run in order (offline, shut down, not dormant, bin full or absent); the first
        // one that fails shows a snack and stops, and only a device that passes all of them
        // reaches startOtaUpgrade.
        binding.updateNow.setOnClickListener { v ->
            if (isDoubleClick(binding.updateNow)) {
                return@setOnClickListener
            }
            // 判断机器人状况
            val status = curDevice()?.status ?: DeviceState.Offline.rawValue
            // 下线 划重点
            if (status == DeviceState.Offline.rawValue) {
                showSnack(Res.string(R.string.offline))
                return@setOnClickListener
            }
            // 关机状态 划重点
            if ((curDevice()?.catProperty?.bucketStatus?.value
                    ?: 0) == CatBinWorkState.ShutDown.rawValue
            ) {
                showSnack(Res.string(R.string.device_shutdown))
                return@setOnClickListener
            }
            // 不是休眠状态的任务 划重点
            val bucketStatus = curDevice()?.catProperty?.bucketStatus?.value ?: -1
            if (bucketStatus != CatBinWorkState.Dormant.rawValue) {
                showSnack(Res.string(R.string.firmware_update_condition_tips))
                return@setOnClickListener
            }
            // 垃圾满 划重点 未放入 划重点
            val roomOfBin = curDevice()?.catProperty?.room_of_bin?.value ?: -1
            if (roomOfBin == TrashCanLevel.Full.rawValue ||
                roomOfBin == TrashCanLevel.Absent.rawValue
            ) {// 划重点
                showSnack(Res.string(R.string.firmware_update_condition_tips))
                return@setOnClickListener
            }

            startOtaUpgrade()
        }
        // Retry skips the device-state checks above; startOtaUpgrade still requires
        // isCatBinOnline.
        binding.retryBtn.setOnClickListener { v ->
            if (isDoubleClick(binding.updateNow)) {
                return@setOnClickListener
            }
            startOtaUpgrade()
        }
        // A finished download only shows a snack; the boxes on screen do not change.
        ElegantBus.getDefault("FirmwareDownloadFinished").observe(
            this,
            object : ObserverWrapper<Any>() {
                override fun onChanged(t: Any?) {
                    showSnack(Res.string(R.string.firmware_download_finish))
                }
            })
    }

    /**
     * One-off progress query; responses with a code other than 200 are ignored.
     */
    private fun queryUpdateProgress() {
        vm.queryUpdateProgress { code: Int, msg: String ->
            if (code == 200) {
                processUpdateProgress(msg)
            }
        }
    }

    /**
     * Progress is shown only when data.code is 0 and curMode is 1 or 3; any other mode, or missing
     * data, leaves the view unchanged.
     */
    private fun processUpdateProgress(msg: String) {
        val packWrapper =
            GsonUtils.objFromJson(msg, FirmwareUpdateActivity.PackUpdateWrapper::class.java)
        val progressData = packWrapper?.data ?: return
        val code = progressData.code
        val curMode = progressData.curMode
        val progress = progressData.progress
        if (code == 0) {
            if (curMode == 1) {
                updateProgress(progress)
            } else if (curMode == 3) {
                updateProgress(progress)
            }
        }
    }

    /**
     * Always switches to the current-version box, hiding the update and progress boxes and
     * resetting the bar.
     */
    private fun loadData(firmwareInfo: ModuleInfo?) {
        showLatestVersionView()
        // With no module info, the formatted label is shown with an empty version. Otherwise the
        // formatted label is shown with currentVersion.
        if (firmwareInfo == null) {
            binding.currentVersion.text = String.format(
                Res.string(R.string.current_firmware_version_format), ""
            )
        } else {
            binding.currentVersion.text = String.format(
                Res.string(R.string.current_firmware_version_format),
                firmwareInfo.currentVersion
            )
        }
    }

    /**
     * The description is a JSON object keyed by language code. If the entry for the chosen
     * language is empty, "en" is used instead; if that is also empty, the description text is left
     * as it was.
     */
    private fun findNewVersion(firmwareVersion: FirmwareInfo) {
        showAvailableUpdateView()
        binding.updateVersion.text = String.format(
            Res.string(R.string.available_firmware_version_format),
            firmwareVersion.version
        )
        val desc = firmwareVersion.desc
        if (TextUtils.isEmpty(desc)) return
        try {
            val currentLanShort = LangUtils.getCurrentLanShort()
            var lang = "en"
            // Only ko, de, tr, ja, zh, fr, ru and en are kept; any other language, for example
            // "es", falls back to "en".
            when (currentLanShort) {
                "ko" -> {
                    lang = "ko"
                }
                "de" -> {
                    lang = "de"
                }
                "tr" -> {
                    lang = "tr"
                }
                "ja" -> {
                    lang = "ja"
                }
                "zh" -> {
                    lang = "zh"
                }
                "fr" -> {
                    lang = "fr"
                }
                "ru" -> {
                    lang = "ru"
                }
                "en" -> {
                    lang = "en"
                }
            }
            // For example, {"en":"Fixes","ko":""} in Korean yields "Fixes", because the empty ko
            // entry falls back to en.
            val json = JSONObject(desc)
            var descString = json.optString(lang, "")
            if (TextUtils.isEmpty(descString)) {
                descString = json.optString("en", "")
            }
            if (TextUtils.isEmpty(descString)) {
                return
            }
            val showDesc = String.format(
                "%s\n\n%s",
                Res.string(R.string.fw_update_content),
                descString
            )
            binding.updateDesc.text = showDesc
        } catch (e: JSONException) {
            val arg: MutableMap<String, String> = HashMap()
            arg["msg"] = e.getLocalizedMessage() ?: ""
            FaultReporter.get().commitNormalFault("JSONException", arg)
        }
    }

    /**
     * Called by the timer every 10 s and 2 s after a finished update. For example, currentVersion
     * "1.0" with version "1.1" offers the update unless one is running. Equal versions, a missing
     * version, an unparsable body or a non-200 code not intercepted by AliError fall back to
     * queryFirmwareInfo. Differing versions during an update do nothing.
     */
    private fun getAvailableFirmware() {
        vm.queryOtaByUser { code, msg ->
            if (code == 200) {
                val firmwareVersion =
                    GsonUtils.objFromJson(msg, FirmwareInfo::class.java)
                if (firmwareVersion != null) {
                    if (firmwareVersion.version != null &&
                        firmwareVersion.currentVersion != null &&
                        firmwareVersion.currentVersion != firmwareVersion.version
                    ) {
                        if (!isUpdating) {// 有可升级的
                            findNewVersion(firmwareVersion)
                        }
                    } else {
                        queryFirmwareInfo()
                    }
                } else {
                    queryFirmwareInfo()
                }
            } else {
                if (!AliError.interceptAliError(code)) {
                    queryFirmwareInfo()
                }
            }
        }
    }

    /**
     * Without a network, this returns before touching the view.
     */
    private fun queryFirmwareInfo() {
        if (!checkNetWork()) {
            return
        }
        // Reaching this point while updating, with the progress box visible, the bar below 100 and
        // no retry button, is taken as completion: the bar is set to 100% and a success snack is
        // shown. isUpdating itself is not cleared here.
        if (isUpdating) {
            handler?.runOnUi {
                if (binding.updateProgressValue.progress != 100 &&
                    binding.updatingBox.visibility == View.VISIBLE &&
                    binding.retryBtn.visibility != View.VISIBLE
                ) {
                    updateProgress(100)
                    showSnack(Res.string(R.string.update_success))
                }
            }
        }
        // 无可升级 固件信息
        vm.getFirmwareInfo { code: Int, msg: String ->
            if (code == 200) {
                val firmwareInfo =
                    GsonUtils.objFromJson(msg, ModuleInfo::class.java)
                if (firmwareInfo != null) {
                    loadData(firmwareInfo)
                } else {
                    loadData(null)
                }
            } else {
                loadData(null)
            }
        }
    }

    /**
     * Does nothing unless isCatBinOnline() returns true.
     */
    private fun startOtaUpgrade() {
        // 进一步判断
        if (!isCatBinOnline()) return
        workingDialog.show()
        vm.queryOtaUpgradeByUser { code, _ ->
            workingDialog.dismiss()
            // An accepted request shows the progress box starting from 0%; later progress arrives
            // through the bus observer.
            if (code == 200) {
                isUpdating = true
                showUpdatingView()
                binding.progressTitle.text = "0%"
                binding.updateProgressValue.progress = 0
            } else {
                isUpdating = false
                // Errors intercepted by AliError show no snack from this screen.
                if (!AliError.interceptAliError(code)) {
                    showSnack(Res.string(R.string.request_upgrade_failed))
                }
            }
        }
    }

    /**
     * showUpdatingView hides the failure title and the retry button, so this method must run it
     * before turning them back on.
     */
    private fun updateFailed(progress: Int) {
        showUpdatingView()
        hideAvailableUpdateView()
        hideLatestVersionView()
        showSnack(Res.string(R.string.firmware_upgrade_failed))
        binding.progressTitle.visibility = View.GONE
        binding.failureTitle.visibility = View.VISIBLE
        binding.updateProgressValue.progress = progress
        binding.retryBtn.visibility = View.VISIBLE
    }

    private fun updateFinished() {
        updateProgress(100)
        showSnack(Res.string(R.string.update_success))
        // Posted on a view, so the follow-up query runs on the UI thread 2000 ms later and picks
        // the next box to show.
        binding.updatingBox.postDelayed({ getAvailableFirmware() }, 2000)
    }

    /**
     * A progress of -1 means failure at 0%. Otherwise, for example, 37 sets the title to "37%" and
     * the bar to 37, and the progress box is shown if it was hidden.
     */
    internal fun updateProgress(progress: Int) {
        if (progress == -1) {
            updateFailed(0)
            return
        }
        showUpdatingView()
        binding.progressTitle.text = java.lang.String.format("%d%%", progress)
        binding.updateProgressValue.progress = progress
    }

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
        // The cat-specific warning is shown only when isCatBinModel accepts the current device's
        // productKey, including when there is no device.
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

    /**
     * Calling this also clears any failure state, so a new progress message after a failure hides
     * the retry button again.
     */
    private fun showUpdatingView() {
        hideAvailableUpdateView()
        hideLatestVersionView()
        binding.updatingBox.visibility = View.VISIBLE
        binding.progressTitle.visibility = View.VISIBLE
        binding.failureTitle.visibility = View.GONE
        binding.retryBtn.visibility = View.GONE
    }

    /**
     * Resets the title and bar to 0%, so the next time the progress box appears it does not show
     * stale values.
     */
    private fun hideUpdatingView() {
        binding.updatingBox.visibility = View.GONE
        binding.failureTitle.visibility = View.GONE
        binding.retryBtn.visibility = View.GONE
        binding.progressTitle.visibility = View.VISIBLE
        binding.progressTitle.text = "0%"
        binding.updateProgressValue.progress = 0
    }

    /**
     * 每隔10s请求一次接口查询可用固件
     */
    private fun startProgressQueryLoop() {
        // Cancelling first ensures at most one timer polls at a time; the task holds only a weak
        // reference to the activity.
        cancelProgressQueryLoop()
        timer = Timer()
        val task = ProgressQueryTask(WeakReference(this))
        this.task = task
        timer?.scheduleAtFixedRate(task, 0, 10000)
    }

    /**
     * Does nothing when nothing is scheduled; both fields are nulled so the loop can be started
     * again.
     */
    private fun cancelProgressQueryLoop() {
        if (task != null) {
            task!!.cancel()
            task = null
        }
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    override fun onDestroy() {
        // Polling is stopped before the activity is torn down, so no availability query starts
        // after destruction.
        cancelProgressQueryLoop()
        super.onDestroy()
    }

    /**
     * The weak reference keeps the timer from holding the activity in memory; once the activity
     * has been collected, run does nothing.
     */
    class ProgressQueryTask(private val weakRef: WeakReference<CatFwUpdateActivity>) :
        TimerTask() {
        override fun run() {
            val activity = weakRef.get()
            activity?.getAvailableFirmware()
        }
    }
}
