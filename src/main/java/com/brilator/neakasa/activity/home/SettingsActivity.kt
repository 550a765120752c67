/*
 * Shows a settings screen for the currently selected device: it picks a display name, hides rows
 * the user may not use, and sends row taps to sub-screens or to view-model actions. The name label
 * is refreshed from two sources, the "DeviceName" bus event and the GlobalData currentDevice
 * observable. Renaming runs in two requests: the fragment callback calls the two-argument
 * modifyIotDeviceNickname, and only after that succeeds does the one-argument overload set the
 * device property. Unbinding asks for confirmation, calls the view model, and then leaves the
 * screen after a delay.
 */
package com.brilator.neakasa.activity.home

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.brilator.common_lib.util.AppManager
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.device_settings.AboutDeviceActivity
import com.brilator.neakasa.activity.device_settings.CleanRecordsActivity
import com.brilator.neakasa.activity.device_settings.ConsumeMaterialActivity
import com.brilator.neakasa.activity.device_settings.DeviceShareActivity
import com.brilator.neakasa.activity.device_settings.DustCollectManageActivity
import com.brilator.neakasa.activity.device_settings.FirmwareUpdateActivity
import com.brilator.neakasa.activity.device_settings.RemoteControlActivity
import com.brilator.neakasa.activity.device_settings.VoiceSetActivity
import com.brilator.neakasa.activity.vm.SettingsActivityVm
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.global.noDustCollectMachine
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.http.DeviceCtrl
import com.brilator.neakasa.data.http.showToast
import com.brilator.neakasa.data.model.IotDeviceDTO
import com.brilator.neakasa.databinding.SettingsActivityBinding
import com.brilator.neakasa.ui.bottom_sheet_dialog.SetDeviceNameFragment
import com.brilator.neakasa.ui.customize.ComDialog
import com.brilator.neakasa.util.EventTracking
import com.brilator.neakasa.util.EventType
import com.brilator.neakasa.util.WindowsInsetsTool
import com.brilator.neakasa.util.bus.ElegantBus
import com.brilator.neakasa.util.bus.ObserverWrapper
import com.brilator.neakasa.util.multi_language.Res
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsActivity : BaseActivity(), View.OnClickListener {
    lateinit var binding: SettingsActivityBinding
    private lateinit var vm: SettingsActivityVm
    /**
     * Captured once in onCreate; isOwner and the delete button use this copy, while most name
     * lookups call curDevice() again and can see a newer device.
     */
    var currentDevice:IotDeviceDTO? = null
    /**
     * Built on the first rename tap and then reused, so its callback reads curDevice() when the
     * user submits, not when the fragment was made.
     */
    private var deviceNameSetFragment: SetDeviceNameFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[SettingsActivityVm::class.java]
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.ic_nav_back)
        binding.toolbar.setNavigationOnClickListener { finish() }
        supportActionBar?.title = Res.string(R.string.more_settings)
        currentDevice = curDevice()
        // Name order is nickName, then property nickname value, then empty; a device with nickName
        // null and property value "Kitchen" shows "Kitchen".
        val deviceName = curDevice()?.nickName ?: curDevice()?.property?.nickname?.value ?: ""
        if (!TextUtils.isEmpty(deviceName)) {
            binding.deviceNameTv.text = deviceName
        } else {
            // With no nickname, the label falls back to a string stored in MMKV under the device's
            // deviceName, and finally to deviceName itself.
            MMKV.defaultMMKV().decodeString(currentDevice?.deviceName, "")
                .also {
                    if (!TextUtils.isEmpty(it)) {
                        binding.deviceNameTv.text = it
                    } else {
                        binding.deviceNameTv.text =curDevice()?.deviceName ?:""
                    }
                }
        }
        // owned must equal 1; shared users and a null device lose the firmware update and sharing
        // rows.
        if (!isOwner()) {
            binding.boxFirmwareUpdate.visibility = View.GONE
            binding.boxShareDevice.visibility = View.GONE
        }
        if (noDustCollectMachine(curDevice()?.productKey)) {
            binding.boxDust.visibility=View.GONE
        }

        // This screen posts the new name here after a rename; a non-String payload falls back to
        // the same name order as onCreate, ending with deviceName.
        ElegantBus.getDefault("DeviceName").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                val dn = t as? String
                val name= dn ?: curDevice()?.nickName ?: curDevice()?.property?.nickname?.value
                ?: curDevice()?.deviceName?:""
                binding.deviceNameTv.text = name
                WindowsInsetsTool.toggleSoftKeyboardVisibility(binding.boxCallRobot, false)
            }

        })
        // The emitted value is ignored; the name is read again from curDevice() with the same
        // fallback order.
        GlobalData.get().currentDevice.observe(this) {
            val name =   curDevice()?.nickName ?: curDevice()?.property?.nickname?.value ?: curDevice()?.deviceName?:""
            binding.deviceNameTv.text = name
            WindowsInsetsTool.toggleSoftKeyboardVisibility(binding.boxCallRobot, false)

        }
        initViewClick()
        binding.deleteDevice.setOnClickListener {
            // A repeated tap or a missing device does nothing, so the dialog never opens without a
            // device to unbind.
            if(isDoubleClick(binding.deleteDevice))return@setOnClickListener
            if(currentDevice==null)return@setOnClickListener
            EventTracking.log(EventType.DeviceSettings, mapOf("device_control" to "unbind_device"))
            ComDialog.Builder(this)
                .setMessage(Res.string(R.string.confirm_delete_device_alert))
                .setPositiveButton(Res.string(R.string.confirm)) {
                    vm.unboundDevice(currentDevice?.iotId ?: "") { code, message ->
                        if (code == 200) {
                            // Removes the MMKV name stored under deviceName, the same key onCreate
                            // falls back to.
                            MMKV.defaultMMKV().removeValueForKey(currentDevice?.deviceName ?: "")
                            showSnack(Res.string(R.string.unbound_device_success))
                            // After 1000 ms it posts "DeviceListChange" with an empty payload and
                            // then calls clearTopOfActivity for MainActivity.
                            binding.deleteDevice.postDelayed({
                                ElegantBus.getDefault("DeviceListChange").post("")
                                AppManager.getAppManager()
                                    .clearTopOfActivity(MainActivity::class.java)
                            }, 1000)
                        } else {
                            // If interceptAliError returns true, the generic failure snack is
                            // skipped.
                            if(AliError.interceptAliError(code))return@unboundDevice
                            showSnack(Res.string(R.string.unbound_device_failed))
                        }
                    }
                }
                .setNegativeButton(Res.string(R.string.cancel), null)
                .create()
                .show()
        }
        enableCSMenu()
    }

    private fun isOwner(): Boolean {
        return currentDevice?.owned == 1

    }


    private fun initViewClick() {
        binding.groupDeviceName.setOnClickListener(this)
        binding.boxCallRobot.setOnClickListener(this)
        binding.boxRemote.setOnClickListener(this)
        binding.boxShareDevice.setOnClickListener(this)
        binding.boxFirmwareUpdate.setOnClickListener(this)
        binding.boxVoicePackage.setOnClickListener(this)
        binding.boxDust.setOnClickListener(this)
        binding.boxCleanRecord.setOnClickListener(this)
        binding.boxConsume.setOnClickListener(this)
        binding.groupDeviceInfo.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view is ignored, and the double-click check covers every row in this handler.
        v ?: return
        if (isDoubleClick(v)) return
        when (v.id) {
            R.id.box_call_robot -> {
                EventTracking.log(EventType.DeviceSettings, mapOf("device_control" to "call_robot"))
                // Offline devices get no request; a successful call shows nothing, and only a
                // non-200 code not handled by interceptAliError shows a snack.
                if (!isMachineOnline()) return
                vm.callRobot { i, s ->
                    if (i != 200) {
                        if (AliError.interceptAliError(i)) return@callRobot
                        showSnack(Res.string(R.string.call_clean_bot_failed))
                    }
                }
            }

            R.id.box_firmware_update -> {
                go(FirmwareUpdateActivity::class.java)
            }

            R.id.box_voice_package -> {
                go(VoiceSetActivity::class.java)
            }

            R.id.box_remote -> {
                go(RemoteControlActivity::class.java)
            }


            R.id.box_clean_record -> {
                EventTracking.log(EventType.DeviceSettings, mapOf("page_route" to "enter_clean_record"))
                go(CleanRecordsActivity::class.java)
            }

            R.id.box_dust -> {
                go(DustCollectManageActivity::class.java)
            }

            R.id.box_consume -> {
                EventTracking.log(EventType.DeviceSettings, mapOf("page_route" to "enter_consume_material"))
                go(ConsumeMaterialActivity::class.java)
            }


            R.id.box_share_device -> {
                go(DeviceShareActivity::class.java)
            }

            R.id.group_device_name -> {
                    // Only owners can rename; a shared user sees an explanatory snack instead.
                    if (isOwner()) {
                        showSetDeviceNameFragment()
                    } else {
                        showSnack(Res.string(R.string.share_user_cannot_modify_device_name))
                    }
            }

            R.id.group_device_info -> {
                go(AboutDeviceActivity::class.java)
            }
        }
    }


    /**
     * 展示设置设备名称
     */
    private fun showSetDeviceNameFragment() {
        if (deviceNameSetFragment == null) {
            // The callback receives the entered name and sends it with the current device's iotId,
            // or an empty string if there is no device.
            deviceNameSetFragment = SetDeviceNameFragment(2){
                modifyIotDeviceNickname(curDevice()?.iotId ?: "",it)
            }
        }
        // The dialog opens only when removeAddedFragment returns true; the elvis returns just
        // satisfy nullability, since the field was set above.
        if (removeAddedFragment(deviceNameSetFragment ?: return)) {
            deviceNameSetFragment?.isCancelable = true
            showFragmentDialog(deviceNameSetFragment ?: return)
            // Title and old name are set after showFragmentDialog, using the same nickname,
            // property value, deviceName order as the label.
            deviceNameSetFragment?.title = Res.string(R.string.device_name_title)
            //获取旧名称
            val oldName = curDevice()?.nickName?:curDevice()?.property?.nickname?.value?:curDevice()?.deviceName?:""
            deviceNameSetFragment?.oldDeviceName = oldName
        }
    }


    /**
     * First rename step, run on lifecycleScope with the network call on Dispatchers.IO, so it is
     * cancelled if the activity is destroyed.
     */
    private fun modifyIotDeviceNickname(iotId: String,newName: String){
        lifecycleScope.launch {
            val responseDTO = withContext(Dispatchers.IO) {
                AliHttps.post(mapOf("iotId" to iotId, "nickName" to newName),"/uc/setDeviceNickName","1.0.6")
            }
            if (responseDTO.code==200) {
                deviceNameSetFragment?.hideSelf()
                showToast(Res.string(R.string.modify_device_name_success), 0)
                curDevice()?.nickName=newName
                ElegantBus.getDefault("DeviceName").post(newName)
                modifyIotDeviceNickname(newName)
            }else{
                // On failure the dialog stays open; the snack shows unless interceptAliError
                // handles the code.
                if (AliError.interceptAliError(responseDTO.code)) return@launch
                showSnack(Res.string(R.string.modify_device_name_failed))
            }
        }
    }


    /**
     * 修改设别昵称
     */
    private fun modifyIotDeviceNickname(newName: String) {
        // Second rename step: it writes the Nickname property through "/thing/properties/set". On
        // failure nothing is reported, so the nickName set in step one stays.
        lifecycleScope.launch {
            val responseDTO = withContext(Dispatchers.IO) {
                AliHttps.post(mapOf("iotId" to (curDevice()?.iotId ?: ""), "items" to mapOf("Nickname" to newName)),"/thing/properties/set","1.0.5")
            }
            if (responseDTO.code==200) {
                // On success the in-memory property copy is updated, so fallbacks that read
                // property.nickname see the new name.
                curDevice()?.property?.nickname?.value=newName
                DeviceCtrl.get().property
            }
        }
    }

}
