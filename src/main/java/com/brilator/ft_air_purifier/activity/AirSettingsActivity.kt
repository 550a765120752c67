/*
 * Runs the settings screen for the current air purifier. onCreate binds the layout and builds an
 * SDK device handle from curAirDevice(). It then clears stored cleaning records for the user and
 * device, and wires event-bus observers and click handlers. Row clicks go through onClick either
 * to sub-screens or to the rename dialog. Renaming calls renameDevice, writes the new name into
 * the cached device and posts "DeviceName"; that observer then refreshes the label. Deleting asks
 * for confirmation, removes either a received share or an owned device, and after one second posts
 * "AirTimelyUpdate" and returns to "/main/main" with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.brilator.ft_air_purifier.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.alibaba.android.arouter.launcher.ARouter
import com.brilator.ft_air_purifier.R
import com.brilator.ft_air_purifier.databinding.AirSettingsActivityBinding
import com.brilator.ft_air_purifier.vm.AirSettingsVm
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.clean_records_db.CleanDBUtil
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curAirDevice
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.FirmwareInfo
import com.brilator.ft_common.fragment.bottom_sheet_dialog.SetDeviceNameFragment
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.kt_util.WindowsInsetsTool
import com.brilator.ft_common.util.multi_language.Res
import com.tencent.mmkv.MMKV
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.api.IThingDevice
import com.calverex.smart.sdk.bean.DeviceBean

class AirSettingsActivity : BaseActivity(), View.OnClickListener {
    private lateinit var vm: AirSettingsVm
    /**
     * Snapshot of curAirDevice() taken in onCreate; while it is null the delete button does
     * nothing.
     */
    private var currentDevice: DeviceBean? = null
    /**
     * Stays null when there is no current air device, so the safe calls in rename and owned-device
     * removal then do nothing.
     */
    private var device: IThingDevice? = null
    /**
     * Built on the first rename click and reused on later clicks, so its callback stays bound to
     * modifyIotDeviceNickname.
     */
    private var deviceNameSetFragment: SetDeviceNameFragment? = null
    private lateinit var workingDialog: WorkingDialog//加载中
    lateinit var binding: AirSettingsActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AirSettingsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        vm = ViewModelProvider(this)[AirSettingsVm::class.java]
        workingDialog = WorkingDialog(this)
        curAirDevice()?.let {
            device = ThingHomeSdk.newDeviceInstance(it.devId)
        }
        usePrimaryAccentBar()

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            // Ignores repeated taps; finishAfterTransition runs only if the activity is not
            // already finishing.
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!this.isFinishing) {
                finishAfterTransition()
            }
        }
        // Falls back to -1 for a missing user id and to an empty id for a missing device.
        CleanDBUtil.get()
            .cleanUserDeviceRecords(
                GlobalData.get()?.user?.userInfo?.aliUserId ?: -1,
                curDevice()?.iotId ?: ""
            )
        currentDevice = curAirDevice()

        // Only a device whose isShare is exactly false gets the share row; a null device or null
        // flag hides it.
        if (currentDevice?.isShare == false) {
            binding.boxShareDevice.visibility = View.VISIBLE
        } else {
            binding.boxShareDevice.visibility = View.GONE
        }
        binding.deviceNameTv.text = curAirDevice()?.name ?: ""
        ElegantBus.getDefault("FirmwareUpdateFinished")
            .observe(this, object : ObserverWrapper<Any>() {
                override fun onChanged(t: Any?) {
                    hideNewVersion()
                }
            })

        // Rereads the name from curAirDevice() instead of using the posted value, so the cached
        // name must be updated before the post, as modifyIotDeviceNickname does.
        ElegantBus.getDefault("DeviceName").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                val deviceName = curAirDevice()?.name ?: ""
                binding.deviceNameTv.text = deviceName

                WindowsInsetsTool.toggleSoftKeyboardVisibility(binding.boxConsume, false)
            }
        })

        initViewClick()
        //删除设备
        binding.deleteDevice.setOnClickListener {
            if (isDoubleClick(binding.deleteDevice)) return@setOnClickListener
            // Without a snapshot there is no way to tell a shared device from an owned one, so the
            // click is dropped before any logging or dialog.
            if (currentDevice == null) return@setOnClickListener
            EventTracking.log(
                EventType.DeviceSettings,
                mapOf("device_control" to "unbind_device")
            )
            ComDialog.Builder(this@AirSettingsActivity)
                .setMessage(com.brilator.ft_resources.R.string.confirm_delete_device_alert)
                .setPositiveButton(com.brilator.ft_resources.R.string.confirm) { dialog ->
                    if (currentDevice?.isShare ?: false) {//是家人共享设备
                        ThingHomeSdk.getDeviceShareInstance().removeReceivedDevShare(
                            currentDevice?.devId ?: "", object : IResultCallback {
                                override fun onSuccess() {
                                    showSnack(Res.string(com.brilator.ft_resources.R.string.unbound_device_success))
                                    // Waits 1000 ms after the success message, then posts
                                    // "AirTimelyUpdate" and clears the back stack down to the main
                                    // route.
                                    binding.deleteDevice.postDelayed({
                                        ElegantBus.getDefault("AirTimelyUpdate").post("")
                                        ARouter.getInstance()
                                            .build("/main/main")
                                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                            .navigation(this@AirSettingsActivity)
                                    }, 1000)
                                }

                                override fun onError(code: String?, error: String?) {
                                    // On failure the screen stays open and nothing is posted.
                                    showSnack(Res.string(com.brilator.ft_resources.R.string.unbound_device_failed))
                                }
                            }
                        )
                    } else {//自家设备
                        device?.removeDevice(object : IResultCallback {
                            override fun onSuccess() {
                                // Only the owned-device branch deletes the stored
                                // "<devId>_Nickname" entry; removing a received share leaves it in
                                // place.
                                MMKV.defaultMMKV().removeValueForKey("${currentDevice?.devId}_Nickname")
                                showSnack(Res.string(com.brilator.ft_resources.R.string.unbound_device_success))

                                binding.deleteDevice.postDelayed( {
                                    ElegantBus.getDefault("AirTimelyUpdate").post("")
                                    ARouter.getInstance()
                                        .build("/main/main")
                                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        .navigation(this@AirSettingsActivity)
                                }, 1000)
                            }

                            override fun onError(code: String?, error: String?) {
                                showSnack(Res.string(com.brilator.ft_resources.R.string.unbound_device_failed))
                            }
                        })
                    }
                }
                .setNegativeButton(com.brilator.ft_resources.R.string.cancel, null)
                .create().show()
        }
    }

    override fun onResume() {
        super.onResume()
    }


    private fun initViewClick() {
        binding.run {
            groupDeviceName.setOnClickListener(this@AirSettingsActivity)
            boxShareDevice.setOnClickListener(this@AirSettingsActivity)
            boxFirmwareUpdate.setOnClickListener(this@AirSettingsActivity)
            boxConsume.setOnClickListener(this@AirSettingsActivity)
            groupDeviceInfo.setOnClickListener(this@AirSettingsActivity)
        }
    }

    override fun onClick(v: View?) {
        // Drops null views and rapid repeat taps before dispatching by view id.
        v ?: return
        if (isDoubleClick(v)) return
        when (v.id) {
            R.id.group_device_name -> {//设备名称
                showSetDeviceNameFragment()
            }

            R.id.group_device_info -> {
                go(AirDeviceInfoActivity::class.java)
            }

            R.id.box_firmware_update -> {
                go(AirFwUpdateActivity::class.java)
            }

            R.id.box_share_device -> {
                go(AirDeviceShareActivity::class.java)
            }

            R.id.box_consume -> {
            }
        }
    }

    private fun getAvailableFirmware() {
        vm.queryOtaByUser { code, msg ->
            if (code == 200) {
                val info = GsonUtils.objFromJson(msg, FirmwareInfo::class.java)
                if (info != null) {
                    // Shows the badge only when both versions are present and differ. For example,
                    // currentVersion "1.0" and version "1.1" show it; "1.1" and "1.1" hide it, and
                    // so does a null on either side.
                    if ((info.version == null || info.currentVersion == null) || info.currentVersion == info.version) {
                        hideNewVersion()
                    } else {
                        // Visibility changes go through handler.runOnUi; if handler is null, the
                        // badge is left as it is.
                        handler?.runOnUi {
                            binding.newFwIcon?.visibility = View.VISIBLE
                        }
                    }
                } else {
                    hideNewVersion()
                }
            } else {
                hideNewVersion()
            }
        }
    }

    private fun hideNewVersion() {
        // Also runs when "FirmwareUpdateFinished" arrives, so a finished update clears the badge.
        handler?.runOnUi {
            binding.newFwIcon.visibility = View.GONE
        }
    }

    /**
     * 设备昵称
     */
    private fun showSetDeviceNameFragment() {
        if (deviceNameSetFragment == null) {
            deviceNameSetFragment =
                SetDeviceNameFragment.newInstance(2) { newName ->
                    modifyIotDeviceNickname(newName)
                }
        }
        // The dialog is shown only when removeAddedFragment returns true; otherwise the click ends
        // here.
        if (!removeAddedFragment(deviceNameSetFragment)) {
            return
        }
        deviceNameSetFragment?.isCancelable = true
        showFragmentDialog(deviceNameSetFragment)
        // Title and current name are set after showFragmentDialog, and the name falls back to
        // empty when there is no device.
        deviceNameSetFragment?.setTitle(Res.string(com.brilator.ft_resources.R.string.device_name_title))
        deviceNameSetFragment?.setOldDeviceName(curAirDevice()?.name ?: "")
    }

    private fun modifyIotDeviceNickname(newName: String) {
        device?.renameDevice(newName, object : IResultCallback {
            override fun onSuccess() {
                // On success the dialog closes, the cached name changes, and the bus post
                // refreshes the label through the onCreate observer; on error the dialog stays
                // open and only a snackbar appears.
                deviceNameSetFragment?.hideSelf()
                showToast(
                    Res.string(com.brilator.ft_resources.R.string.modify_device_name_success),
                    Toast.LENGTH_SHORT
                )
                curAirDevice()?.name = newName
                ElegantBus.getDefault("DeviceName").post(newName)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                showSnack(Res.string(com.brilator.ft_resources.R.string.modify_device_name_failed))
            }
        })
    }
}
