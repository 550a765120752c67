/*
 * A settings screen for one feeder device, identified by the "devId" intent extra. Four on/off
 * switches mirror the device's boolean data points. They start from the cached device's dps under
 * numeric keys, follow live updates from the device listener under code-named keys, and publish a
 * flipped value through the PTZ instance when tapped. The other rows open related screens, passing
 * devId to some of them. Rename and delete go through the IThingDevice instance, and onDestroy
 * releases the listeners that onCreate registered.
 */
package com.brilator.ft_feed_machine.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import com.alibaba.android.arouter.launcher.ARouter
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curFeedBotDevice
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.fragment.bottom_sheet_dialog.SetDeviceNameFragment
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_feed_machine.databinding.FeedBotSettingsActivityBinding
import com.brilator.ft_feed_machine.vm.SettingsVm
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicImageView
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.android.camera.sdk.api.IThingIPCPTZ
import com.calverex.smart.android.camera.sdk.callback.IThingIPCPTZListener
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IDeviceListener
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.api.IThingDevice

class FeedBotSettings:BaseActivity() {
    /**
     * Stays empty when the extra is missing. In that case no device or PTZ instance is created,
     * and every call made through them below is skipped by the null-safe calls.
     */
    private var devId:String=""
    private lateinit var binding: FeedBotSettingsActivityBinding
    private lateinit var vm:SettingsVm
    /**
     * Used here only to publish switch values. Its listener is released in onDestroy.
     */
    private var thingIPCPTZ: IThingIPCPTZ? = null
    private var device: IThingDevice? = null
    private var deviceNameSetFragment: SetDeviceNameFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedBotSettingsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[SettingsVm::class.java]
        usePrimaryAccentBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { v: View ->
            if (isDoubleClick(v)) return@setNavigationOnClickListener
            if (!isFinishing) finishAfterTransition()
        }
        // The device and PTZ instances are created only for a non-empty id, so both are null
        // together or both are set.
        devId=intent.getStringExtra("devId")?:""
        if (!TextUtils.isEmpty(devId)) {
            device = ThingHomeSdk.newDeviceInstance(devId)
            device?.registerDeviceListener(deviceListener)
            // 创建PTZ控制实例
            thingIPCPTZ = ThingIPCSdk.getPTZInstance(devId)
            thingIPCPTZ?.addPTZListener(ptzDeviceListener)
        }
        // The name and the switch states come from the cached device, whatever devId holds.
        curFeedBotDevice()?.let {
            binding.deviceNameTv.text=it.name
            readProperty(it.dps)
        }

        setListener()
    }

    /**
     * 监听PTZ设备DP点更新回调
     */
    private val ptzDeviceListener: IThingIPCPTZListener = object : IThingIPCPTZListener {
        override fun onPTZDeviceDpUpdate(dpCode: String) {
        }
    }

    private val deviceListener: IDeviceListener = object : IDeviceListener {
        // A null map is ignored. Otherwise it is passed on so that only the points it contains
        // change the switches.
        override fun onDpUpdate(devId: String?, dpStr: MutableMap<String, Any>?) {
            dpStr?.let {
                updateProperty(it)
            }
        }

        override fun onRemoved(devId: String?) {

        }

        override fun onStatusChanged(devId: String?, online: Boolean) {

        }

        override fun onNetworkStatusChanged(devId: String?, status: Boolean) {
        }

        // Device info changes re-read the whole cached dps instead of a delta.
        override fun onDevInfoUpdate(devId: String?) {
            curFeedBotDevice()?.let {
                readProperty(it.dps)
            }
        }
    }

    /**
     * Reads the cached map by numeric keys, in this order: indicator, watermark, detection,
     * record. A missing or non-Boolean value shows the switch as off.
     */
    fun readProperty(dps: Map<String, Any>) {
        binding.apply {
            indicatorSwitch.isSelected = dps["101"] as? Boolean ?: false
            watermarkSwitch.isSelected = dps["104"] as? Boolean ?: false
            detectionSwitch.isSelected = dps["134"] as? Boolean ?: false
            recordSwitch.isSelected = dps["150"] as? Boolean ?: false
        }
    }

    /**
     * Uses code-named keys. Only keys that are present and Boolean change a switch, so
     * {"motion_switch": true} turns on just the detection switch and leaves the other three as
     * they are.
     */
    private fun updateProperty(dps: Map<String, Any>) {
        (dps["basic_indicator"] as? Boolean)?.let { binding.indicatorSwitch.isSelected = it }
        (dps["basic_osd"] as? Boolean)?.let { binding.watermarkSwitch.isSelected = it }
        (dps["motion_switch"] as? Boolean)?.let { binding.detectionSwitch.isSelected = it }
        (dps["record_switch"] as? Boolean)?.let { binding.recordSwitch.isSelected = it }
    }


    /**
     * Each handler first drops a repeated tap through isDoubleClick.
     */
    fun setListener() {
        binding.apply {
            deviceNameBox.setOnClickListener {
                if (isDoubleClick(it)) return@setOnClickListener
                showSetDeviceNameFragment()
            }
            boxAddAppointment.setOnClickListener {
                if (isDoubleClick(it)) return@setOnClickListener
                val intent=Intent(this@FeedBotSettings,FeedPlanActivity::class.java)
                intent.putExtra("devId", devId)
                startActivity(intent)
            }
            boxSdcard.setOnClickListener {
                if (isDoubleClick(it)) return@setOnClickListener
                // The SD card screen is reached by its route path instead of a class, again with
                // devId attached. The share, firmware and info screens below get no devId.
                ARouter.getInstance().build("/feedBot/sdCard").withString("devId", devId).navigation(this@FeedBotSettings)
            }
            boxFeedRecords.setOnClickListener {
                if (isDoubleClick(it)) return@setOnClickListener
                val intent=Intent(this@FeedBotSettings,FeedRecordsActivity::class.java)
                intent.putExtra("devId", devId)
                startActivity(intent)
            }
            boxShareDevice.setOnClickListener {
                if (isDoubleClick(it)) return@setOnClickListener
                // Share, firmware update and device info are started without extras.
                startActivity(Intent(this@FeedBotSettings,FeedBotDeviceShareActivity::class.java))
            }
            boxFirmwareUpdate.setOnClickListener {
                if (isDoubleClick(it)) return@setOnClickListener
                startActivity(Intent(this@FeedBotSettings,FeedBotFwUpdateActivity::class.java))
            }
            boxDeviceInfo.setOnClickListener {
                if (isDoubleClick(it)) return@setOnClickListener
                startActivity(Intent(this@FeedBotSettings,FeedBotDeviceInfoActivity::class.java))
            }
            indicatorSwitch.setOnClickListener {
                if (isDoubleClick(it))return@setOnClickListener
                // Each switch publishes its code-named data point, the same keys that
                // updateProperty reads back.
                toggleSwitch("basic_indicator",binding.indicatorSwitch)
            }
            watermarkSwitch.setOnClickListener {
                if (isDoubleClick(it))return@setOnClickListener
                toggleSwitch("basic_osd",binding.watermarkSwitch)
            }
            detectionSwitch.setOnClickListener {
                if (isDoubleClick(it))return@setOnClickListener
                toggleSwitch("motion_switch",binding.detectionSwitch)
            }
            recordSwitch.setOnClickListener {
                if (isDoubleClick(it))return@setOnClickListener
                toggleSwitch("record_switch",binding.recordSwitch)
            }
            deleteDevice.setOnClickListener {
                if (isDoubleClick(it)) return@setOnClickListener
                // The device is removed only after the positive button is pressed. Cancel just
                // closes the dialog.
                ComDialog.Builder(this@FeedBotSettings).setMessage(R.string.confirm_delete_device_alert)
                    .setPositiveButton(R.string.confirm) {
                        device?.removeDevice(object : IResultCallback {
                            override fun onSuccess() {
                                showSnack(Res.string(R.string.unbound_device_success))
                                // After a successful unbind this screen leaves for the main page.
                                goToMainPage()
                            }
                            override fun onError(code: String?, error: String?) {
                                showSnack(Res.string(R.string.unbound_device_failed))
                            }
                        })
                    }
                    .setNegativeButton(R.string.cancel, null).create().show()
            }
        }
    }

    /** The rename sheet, as the air purifier's settings show it. */
    private fun showSetDeviceNameFragment() {
        // The sheet is built once with its rename callback and reused on later taps.
        if (deviceNameSetFragment == null) {
            deviceNameSetFragment = SetDeviceNameFragment.newInstance(2) { newName -> modifyDeviceNickname(newName) }
        }
        // If removeAddedFragment returns false, the sheet is not shown.
        if (!removeAddedFragment(deviceNameSetFragment)) return
        deviceNameSetFragment?.isCancelable = true
        showFragmentDialog(deviceNameSetFragment)
        // The title and the current name are set on the sheet after it has been handed to
        // showFragmentDialog.
        deviceNameSetFragment?.setTitle(Res.string(R.string.device_name_title))
        deviceNameSetFragment?.setOldDeviceName(curFeedBotDevice()?.name ?: "")
    }

    private fun modifyDeviceNickname(newName: String) {
        device?.renameDevice(newName, object : IResultCallback {
            override fun onSuccess() {
                // The sheet is closed only on success. On failure it stays open and a snack is
                // shown.
                deviceNameSetFragment?.hideSelf()
                showToast(Res.string(R.string.modify_device_name_success))
                // The cached name is updated before DeviceName is posted, so the feeder's home reads the new one.
                curFeedBotDevice()?.name = newName
                binding.deviceNameTv.text = newName
                // Other screens listening on the "DeviceName" channel receive the new name.
                ElegantBus.getDefault("DeviceName").post(newName)
            }

            override fun onError(code: String?, error: String?) {
                showSnack(Res.string(R.string.modify_device_name_failed))
            }
        })
    }

    /**
     * Flips the current on-screen state. For example, an unselected switch publishes true. The
     * button is disabled while the request runs, so further taps on it are ignored until a
     * callback arrives.
     */
    private fun toggleSwitch(dpCode:String,btn:MagicImageView) {
        val newState = !btn.isSelected
        btn.isEnabled=false
        thingIPCPTZ?.publishDps(dpCode, newState, object : IResultCallback {
            override fun onSuccess() {
                // On success the switch is redrawn from the cached dps, not set to newState. It
                // shows the new value once the cache or a later onDpUpdate carries it.
                curFeedBotDevice()?.let { readProperty(it.dps) }
                btn.isEnabled=true
            }
            override fun onError(code: String, error: String) {
                showToast(Res.string(R.string.set_properties_failed))
                // Both outcomes re-enable the button. On error the switch keeps its old state.
                btn.isEnabled=true
            }
        })
    }

    override fun onDestroy() {
        // The cleanup is tied to device. Because the device and the PTZ instance are created
        // together, this also covers the PTZ listener.
        device?.let {
            it.unRegisterDevListener()
            it.onDestroy()
            thingIPCPTZ?.removePTZListener(ptzDeviceListener)
            thingIPCPTZ=null
        }
        super.onDestroy()
    }

}
