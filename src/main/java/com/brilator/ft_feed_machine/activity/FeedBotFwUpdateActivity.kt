/*
 * Shows a feed bot's firmware versions and lets the user toggle automatic upgrades through an OTA
 * service created for the current device's devId. onCreate wires the toolbar, starts a repeating
 * timer task and, when a device exists, builds the OTA service. It then reads the auto-upgrade
 * switch state and queries the firmware info, whose callbacks fill the version text and the
 * new-version flag. The timer holds the activity only weakly and is cancelled in onDestroy.
 */
package com.brilator.ft_feed_machine.activity

import android.os.Bundle
import android.view.View
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curFeedBotDevice
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_feed_machine.databinding.FeedBotFirmwareUpdateBinding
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

class FeedBotFwUpdateActivity : BaseActivity() {

    private var isUpdating = false
    private var isHaveNewVersion = false

    // 进度检查
    private var timer: Timer? = null
    private var task: TimerTask? = null

    private var iOTAService: IThingOTAService? = null

    private var workingDialog: WorkingDialog? = null


    lateinit var binding: FeedBotFirmwareUpdateBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedBotFirmwareUpdateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            // Ignores rapid repeat taps so one press finishes the screen only once.
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) finishAfterTransition()
        }

        workingDialog = WorkingDialog(this).also {
            it.setAlertMsg(R.string.requesting_upgrade)
        }

        // The loop starts before iOTAService is assigned, and its first run fires at once on the
        // timer thread.
        startProgressQueryLoop()

        // With no current device, iOTAService stays null, so the auto-upgrade calls and
        // queryFirmwareInfo do nothing.
        curFeedBotDevice()?.also {
            iOTAService = PluginManager.service(IThingDevicePlugin::class.java)
                .newOTAServiceInstance(it.devId)
            // 自动升级
            if (it.isSupportAutoUpgrade) {
                binding.autoUpgradeBox.visibility = View.VISIBLE
                binding.autoUpgradeTips.visibility = View.VISIBLE

                // A result of 1 selects the switch; any other value, or null, leaves it
                // unselected.
                iOTAService?.getAutoUpgradeSwitchState(object : IThingDataCallback<Int> {
                    override fun onSuccess(result: Int?) {
                        binding.autoUpgradeSwitch.isSelected = result == 1
                    }

                    override fun onError(errorCode: String?, errorMessage: String?) {
                        
                    }
                })

                binding.autoUpgradeSwitch.setOnClickListener { v ->
                    if (isDoubleClick(v)) return@setOnClickListener
                    // Sends the opposite of the shown state, for example selected gives r = 1 and
                    // i = 0. The switch changes only after the service confirms, so a failed call
                    // keeps the old state.
                    val r = if (binding.autoUpgradeSwitch.isSelected) 1 else 0
                    val i = 1 - r
                    iOTAService?.changeAutoUpgradeSwitchState(i, object : IResultCallback {
                        override fun onSuccess() {
                            binding.autoUpgradeSwitch.isSelected = i == 1
                        }

                        override fun onError(code: String?, error: String?) {
                            showSnack(Res.string(R.string.set_properties_failed))
                        }

                    })
                }




            } else {
                binding.autoUpgradeBox.visibility = View.GONE
                binding.autoUpgradeTips.visibility = View.GONE
            }



        } ?: run {
            // Without a device, the auto-upgrade controls are hidden, just as for devices that do
            // not support auto upgrade.
            binding.autoUpgradeBox.visibility = View.GONE
            binding.autoUpgradeTips.visibility = View.GONE
        }

        // Runs after iOTAService is set, because the query goes through that service.
        queryFirmwareInfo()

    }

    private fun queryFirmwareInfo() {
        iOTAService?.getFirmwareUpgradeInfo(object : IGetOtaInfoCallback {
            // A null list leaves the version text and the new-version flag unchanged.
            override fun onSuccess(upgradeInfoBeans: MutableList<UpgradeInfoBean>?) {
                upgradeInfoBeans?.also {
                    val sb = StringBuilder()
                    var haveNewVersion = false
                    it.forEachIndexed { index, info ->
                        if (info.upgradeStatus == 1) haveNewVersion = true
                        // Type 0 gets the network module label and type 9 the MCU label. Other
                        // types get no label but still show " : version".
                        if (info.type == 0) {
                            sb.append(Res.string(R.string.main_net_module))
                        }else if (info.type == 9) {
                            sb.append(Res.string(R.string.mcu_module))
                        }
                        sb.append(" : ").append(info.currentVersion)
                        // A newline goes only between entries. For two modules with versions 1.0
                        // and 2.0, the text is "label : 1.0\nlabel : 2.0" with no trailing
                        // newline.
                        if (index < it.size-1) {
                            sb.append("\n")

                        }
                    }
                    binding.currentVersion.text = sb.toString()
                    isHaveNewVersion = haveNewVersion


                }

            }

            override fun onFailure(code: String?, error: String?) {
                // Shows the error message, or the error code if there is no message.
                showSnack(error ?: code.orEmpty())
            }
        })
    }

    private fun getAvailableFirmware() {

    }

    private fun startOtaUpgrade() {

    }

    private fun updateFailed(progress: Int) {

    }

    private fun updateFinished() {
    }


    private fun startProgressQueryLoop() {
        // Cancelling first keeps a repeat call from leaving two timers running.
        cancelProgressQueryLoop()
        timer = Timer()
        task = ProgressQueryTask(WeakReference(this))
        // Runs with no initial delay, then every 10000 ms at a fixed rate on the Timer's
        // background thread.
        timer?.scheduleAtFixedRate(task, 0, 10000)
    }

    private fun cancelProgressQueryLoop() {
        task?.cancel()
        task = null
        timer?.cancel()
        timer = null
    }

    /**
     * Holds the activity through a WeakReference, so a pending timer does not keep a destroyed
     * activity in memory; a cleared reference makes run a no-op.
     */
    class ProgressQueryTask(private val weakRef: WeakReference<FeedBotFwUpdateActivity>): TimerTask() {
        override fun run() {
            weakRef.get()?.getAvailableFirmware()
        }
    }

    override fun onDestroy() {
        // Stops the timer before teardown so no further runs reach this activity.
        cancelProgressQueryLoop()
        super.onDestroy()
    }



}
