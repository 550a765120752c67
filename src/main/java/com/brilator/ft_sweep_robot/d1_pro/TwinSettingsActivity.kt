/*
 * Builds a settings screen for the paired robot held in GlobalData's twinA, where the user can see
 * its name, rename it, call it, or unbind it. The name label is filled from a fallback chain:
 * nickName first, then the nickname property, then a name stored in MMKV under the deviceName key,
 * then deviceName itself. Two ElegantBus channels, "DeviceName" and "CurDeviceUpdate", rewrite the
 * label later. A rename posts to /uc/setDeviceNickName, broadcasts the new name on "DeviceName",
 * and then writes the Nickname thing property. Unbinding goes through the view model and, on
 * success, posts "D1ProTwinBindUpdate" and clears activities down to "MainActivity".
 */
package com.brilator.ft_sweep_robot.d1_pro

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_common.fragment.bottom_sheet_dialog.SetDeviceNameFragment
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.AppManager
import com.brilator.ft_common.util.EmojiUtil
import com.brilator.ft_common.util.kt_util.WindowsInsetsTool
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_sweep_robot.R
import com.brilator.ft_sweep_robot.databinding.TwinSettingsActivityBinding
import com.brilator.ft_sweep_robot.vm.TwinSettingsVm
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TwinSettingsActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: TwinSettingsActivityBinding

    private lateinit var vm: TwinSettingsVm
    /**
     * Created lazily on the first rename tap and reused after that, so its callback and settings
     * survive repeated openings.
     */
    private var deviceNameSetFragment: SetDeviceNameFragment? = null
    private lateinit var workingDialog: WorkingDialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TwinSettingsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[TwinSettingsVm::class.java]
        workingDialog = WorkingDialog(this)


        setSupportActionBar(binding.toolbar)

        binding.toolbar.setNavigationOnClickListener {
            // Rapid repeated taps are dropped, so finishAfterTransition is not started twice.
            if (isDoubleClick(it)) {
                return@setNavigationOnClickListener
            }
            if (!isFinishing) {
                finishAfterTransition()
            }
        }

        // Only a null nickName falls through to the property nickname; an empty but non-null
        // nickName skips that step and goes straight to the MMKV lookup.
        val twinA = GlobalData.get().twinA
        var deviceName: String? = twinA?.nickName
        if (deviceName == null) {
            deviceName = twinA?.property?.nickname?.value ?: ""
        }
        if (!TextUtils.isEmpty(deviceName)) {
            binding.deviceNameTv.text = deviceName
        } else {
            // The MMKV entry is keyed by the device's deviceName. Its stored value takes priority
            // over the raw deviceName.
            val pairFirstDeviceName = MMKV.defaultMMKV().decodeString(twinA?.deviceName, "")
            if (!TextUtils.isEmpty(pairFirstDeviceName)) {
                binding.deviceNameTv.text = pairFirstDeviceName
            } else {
                binding.deviceNameTv.text = twinA?.deviceName ?: ""
            }
        }

        ElegantBus.getDefault("DeviceName")
            .observe(this, object : ObserverWrapper<Any>() {
                override fun onChanged(o: Any?) {
                    var deviceName: String?
                    deviceName = if (o is String) {
                        o
                    } else {
                        null
                    }
                    val twinA = GlobalData.get().twinA

                    var nickName: String? = twinA?.nickName
                    if (nickName == null) {
                        nickName = twinA?.property?.nickname?.value ?: twinA?.deviceName ?: ""
                    }

                    // The rename path posts the name after EmojiUtil.emojiToStr, so emojiFromStr
                    // reverses that encoding here before display. Names from the fallback chain go
                    // through the same conversion.
                    binding.deviceNameTv.text = EmojiUtil.emojiFromStr(deviceName ?: nickName)
                    // The rename dialog may leave the soft keyboard open, so it is hidden once the
                    // label updates. boxCallRobot serves only as the view passed for that call.
                    WindowsInsetsTool.toggleSoftKeyboardVisibility(binding.boxCallRobot, false)
                }
            })

        ElegantBus.getDefault("CurDeviceUpdate")
            .observe(this, object : ObserverWrapper<Any>() {
                override fun onChanged(o: Any?) {
                    val twinA = GlobalData.get().twinA
                    var nickName: String? = twinA?.nickName
                    if (nickName == null) {
                        nickName = twinA?.property?.nickname?.value ?: ""
                    }
                    // Unlike the startup path, an empty result here falls back to deviceName and
                    // does not consult MMKV.
                    if (nickName.isNullOrEmpty()) {
                        nickName = twinA?.deviceName ?: ""
                    }
                    binding.deviceNameTv.text = nickName
                    WindowsInsetsTool.toggleSoftKeyboardVisibility(binding.boxCallRobot, false)
                }
            })

        initViewClick()

        binding.deleteDevice.setOnClickListener(View.OnClickListener {
            if(isDoubleClick(binding.deleteDevice)){
                return@OnClickListener
            }
            if(curDevice() == null){
                return@OnClickListener
            }
            // The status is read when the button is tapped, with -1 when it is absent, and this
            // captured value is what unboundDevice receives after confirmation.
            val i = curDevice()?.status ?: -1
            ComDialog.Builder(this)
                .setMessage(com.brilator.ft_resources.R.string.confirm_delete_device_alert)
                .setPositiveButton(com.brilator.ft_resources.R.string.confirm) {
                    vm.unboundDevice(i){ code, it ->
                        if (code == JHSuccessCode) {
                            ElegantBus.getDefault("D1ProTwinBindUpdate").post("")
                            AppManager.getAppManager().clearTopOfActivity("MainActivity")
                        } else {
                            // interceptAliError returning true means that code was already
                            // handled, so the generic failure snack is shown only for codes it
                            // does not claim.
                            if (!AliError.interceptAliError(code)){
                                showSnack(Res.string(com.brilator.ft_resources.R.string.unbound_device_failed))
                            }
                        }
                    }
                        }.setNegativeButton(com.brilator.ft_resources.R.string.cancel, null)
                .create()
                .show()
        })
    }

    private fun isOwner(): Boolean{
        val twinA = GlobalData.get().twinA
        // Only owned == 1 counts as owner; a missing twinA or any other value is treated as a
        // shared user.
        return twinA != null && twinA.owned == 1
    }

    private fun initViewClick() {
        binding.groupDeviceName.setOnClickListener(this)
        binding.boxCallRobot.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == null){
            return
        }
        if (isDoubleClick(v)) {
            return
        }
        when (v.id) {
            R.id.group_device_name -> {
                // Both actions stop silently here when isMachineOnline returns false.
                if (!isMachineOnline()) {
                    return
                }
                if (isOwner()){
                    showSetDeviceNameFragment()
                }else {
                    showSnack(Res.string(com.brilator.ft_resources.R.string.share_user_cannot_modify_device_name))
                }
            }
            R.id.box_call_robot -> {
                if (!isMachineOnline()) {
                    return
                }

                // Without a current device an empty iotId is still sent, and any failure is
                // reported through the error path below.
                val iotId = curDevice()?.iotId ?: ""
                vm.callRobot(iotId){ code, it ->
                    if (code != 200) {
                        if (!AliError.interceptAliError(code)){
                            showSnack(Res.string(com.brilator.ft_resources.R.string.call_clean_bot_failed))
                        }
                    }
                }

            }

        }
    }


    private fun showSetDeviceNameFragment() {
        if (deviceNameSetFragment == null) {
            // The lambda reads curDevice() when the user confirms, not when the fragment is built,
            // so it targets whichever device is current at that moment.
            deviceNameSetFragment = SetDeviceNameFragment.newInstance(2) {
                modifyIotDeviceNickname(curDevice()?.iotId ?: "", it)
            }
        }
        // A false result aborts showing the dialog.
        if (!removeAddedFragment(deviceNameSetFragment)) {
            return
        }
        deviceNameSetFragment?.isCancelable = true
        showFragmentDialog(deviceNameSetFragment)
        // The title and old name are set after showFragmentDialog, on the same instance that was
        // just shown.
        deviceNameSetFragment?.setTitle(Res.string(com.brilator.ft_resources.R.string.device_name_title))

        val twinA = GlobalData.get().twinA
        var nickName: String? = twinA?.nickName
        if (nickName == null) {
            nickName = twinA?.property?.nickname?.value ?: ""
        }
        if (nickName.isNullOrEmpty()) {
            nickName = twinA?.deviceName ?: ""
        }
        deviceNameSetFragment?.setOldDeviceName(nickName)
    }

    // Writes the nickname to the device's thing property as well
    private fun modifyIotDeviceNickname(newName: String) {
        // This request uses twinA's iotId rather than the id passed to the caller, and a non-200
        // result is ignored without any message. A 200 result triggers DeviceCtrl's getProperty so
        // the property cache picks up the new Nickname.
        lifecycleScope.launch {
            val res = withContext(Dispatchers.IO) {
                val iotId = GlobalData.get().twinA?.iotId ?: ""
                val bodyMap = mapOf(
                    "iotId" to iotId,
                    "items" to mapOf(
                        "Nickname" to newName
                    )
                )
                AliHttps.post(bodyMap, "/thing/properties/set", "1.0.5")
            }

            if (res.code == 200){
                DeviceCtrl.get().getProperty()
            }
        }
    }

    private fun modifyIotDeviceNickname(iotId: String, newName: String) {
        // The encoded form is sent to the server and also used for the broadcast and the property
        // write, so every consumer receives the same string.
        val name = EmojiUtil.emojiToStr(newName)
        lifecycleScope.launch {
            val res = withContext(Dispatchers.IO) {
                val bodyMap = mapOf(
                    "iotId" to iotId,
                    "nickName" to name
                )
                AliHttps.post(bodyMap, "/uc/setDeviceNickName", "1.0.6")
            }

            // On success the dialog closes, a toast appears, and "DeviceName" listeners update the
            // label before the property write starts. That write runs in its own coroutine and
            // cannot undo this result.
            if (res.code == 200) {
                deviceNameSetFragment?.hideSelf()
                showToast(Res.string(com.brilator.ft_resources.R.string.modify_device_name_success), Toast.LENGTH_SHORT)
                ElegantBus.getDefault("DeviceName").post(name)
                modifyIotDeviceNickname(name)
            } else {
                if (!AliError.interceptAliError(res.code)){
                    showSnack(Res.string(com.brilator.ft_resources.R.string.modify_device_name_failed))
                }
            }
        }
    }

}
