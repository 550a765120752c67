/*
 * Shows the current air device's firmware versions and, if the device supports it, an auto-upgrade
 * switch. Both use an OTA service built from the device's devId. onCreate sets up the toolbar,
 * starts a 10-second timer loop, and gets the OTA service. It then sets the auto-upgrade controls
 * and queries firmware info, which fills the version text and records whether any module has an
 * upgrade. When there is no current air device, iOTAService stays null and every OTA call is
 * skipped. onDestroy cancels the timer loop.
 */
package com.brilator.ft_air_purifier.activity

import android.os.Bundle
import android.view.View
import com.brilator.ft_air_purifier.databinding.AirFirmwareUpdateBinding
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curAirDevice
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.device.bean.UpgradeInfoBean
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.sdk.api.IGetOtaInfoCallback
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.api.IThingDataCallback
import com.calverex.smart.sdk.api.IThingOTAService
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class AirFwUpdateActivity : BaseActivity() {

    lateinit var binding: AirFirmwareUpdateBinding

    private var workingDialog: WorkingDialog? = null

    private var task: TimerTask? = null
    private var timer: Timer? = null

    private var deviceIot = ""
    private var iOTAService: IThingOTAService? = null
    private var isHaveNewVersion = false

    /**
     * Holds the activity only weakly, so a pending timer does not keep a destroyed activity alive.
     * run executes on the Timer's own background thread, not the main thread.
     */
    class ProgressQueryTask(private val weakRef: WeakReference<AirFwUpdateActivity>) : TimerTask() {
        override fun run() {
            weakRef.get()?.getAvailableFirmware()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AirFirmwareUpdateBinding.inflate(layoutInflater)

        setContentView(binding.root)
        useWhiteStatusBar()

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { view: View ->
            if (isDoubleClick(view)) return@setNavigationOnClickListener
            if (!isFinishing()) {
                finishAfterTransition()
            }
        }

        workingDialog = WorkingDialog(this).apply {
            setAlertMsg(R.string.requesting_upgrade)
        }

        // Started before deviceIot and iOTAService are set. With a delay of 0, the first tick can
        // run before the rest of onCreate finishes.
        startProgressQueryLoop()

        // Falls back to an empty string when there is no current device.
        deviceIot = curDevice()?.iotId ?: ""

        curAirDevice()?.let {
            iOTAService =
                PluginManager.service(IThingDevicePlugin::class.java).newOTAServiceInstance(it.devId)

            if (it.isSupportAutoUpgrade()) {
                binding.autoUpgradeBox.visibility = View.VISIBLE
                binding.autoUpgradeTips.visibility = View.VISIBLE

                // A result of 1 means on. A null result counts as off, and an error leaves the
                // switch unchanged.
                iOTAService?.getAutoUpgradeSwitchState(object : IThingDataCallback<Int> {
                    override fun onError(errorCode: String?, errorMessage: String?) {}
                    override fun onSuccess(result: Int?) {
                        var n = result ?: 0
                        binding.autoUpgradeSwitch.isSelected = n == 1
                    }
                })

                binding.autoUpgradeSwitch.setOnClickListener {
                    if (isDoubleClick(it)) return@setOnClickListener

                    // Flips the current state: selected (1) requests 0, unselected (0) requests 1.
                    // The switch only changes in onSuccess, so a failed request leaves it as it
                    // was and shows a snackbar.
                    var n = if (binding.autoUpgradeSwitch.isSelected) 1 else 0
                    n = 1 - n

                    iOTAService?.changeAutoUpgradeSwitchState(n, object : IResultCallback {
                        override fun onError(code: String?, error: String?) {showSnack(Res.string(R.string.set_properties_failed))}
                        override fun onSuccess() { binding.autoUpgradeSwitch.isSelected = n == 1 }
                    })
                }
            } else {
                binding.autoUpgradeBox.visibility = View.GONE
                binding.autoUpgradeTips.visibility = View.GONE
            }
        } ?: run {
            binding.autoUpgradeBox.visibility = View.GONE
            binding.autoUpgradeTips.visibility = View.GONE
        }

        // Runs after iOTAService is assigned. If it is null, the safe call makes this a no-op.
        queryFirmwareInfo()
    }

    private fun queryFirmwareInfo() {
        iOTAService?.getFirmwareUpgradeInfo(object : IGetOtaInfoCallback {
            override fun onFailure(code: String?, error: String?) {}
            override fun onSuccess(upgradeInfoBeans: MutableList<UpgradeInfoBean>?) {
                // A null list returns early, leaving the version text and isHaveNewVersion
                // untouched.
                upgradeInfoBeans?: return

                val sb = StringBuilder()

                var isNew = false
                upgradeInfoBeans.forEachIndexed { i, it ->
                    if (it.upgradeStatus == 1) { isNew = true }
                    // Only types 0 and 9 get a label, so other types produce a line that starts
                    // with " : ". For example, type 0 at 1.0 and type 9 at 2.0 give "<main label>
                    // : 1.0\n<mcu label> : 2.0", with no trailing newline.
                    when (it.type) {
                        0 -> { sb.append(Res.string(R.string.main_net_module)) }
                        9 -> { sb.append(Res.string(R.string.mcu_module)) }
                    }
                    sb.append(" : ")
                    sb.append(it.currentVersion)
                    if (i < upgradeInfoBeans.size - 1) {
                        sb.append("\n")
                    }
                }
                binding.currentVersion.text = sb.toString()
                isHaveNewVersion = isNew
            }
        })
    }

    /**
     * 启动固件升级进度查询循环
     */
    private fun startProgressQueryLoop() {
        // Cancelling first means repeated calls leave only one timer running.
        cancelProgressQueryLoop()
        timer = Timer().apply {
            task = ProgressQueryTask(WeakReference(this@AirFwUpdateActivity)).also {
                // Runs at once, then every 10,000 ms at a fixed rate.
                scheduleAtFixedRate(it, 0, 10000)
            }
        }
    }

    private fun cancelProgressQueryLoop() {
        // Both are nulled because a cancelled Timer cannot schedule again, so a restart must build
        // new ones.
        task?.cancel()
        task = null
        timer?.cancel()
        timer = null
    }

    override fun onDestroy() {
        // Stops future ticks before the activity is torn down. A tick that is already running is
        // covered by the weak reference.
        cancelProgressQueryLoop()
        super.onDestroy()
    }

    private fun getAvailableFirmware() {}

    private fun startOtaUpgrade() {}

    private fun updateFailed(progress: Int) {}

    private fun updateFinished() {}
}
