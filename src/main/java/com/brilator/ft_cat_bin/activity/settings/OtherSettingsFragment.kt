/*
 * Runs a cat bin's "other settings" screen: it shows the device name, owner-only firmware and
 * sharing rows, and three property switches, and sends taps to dialogs, routed screens or
 * property-setting tasks. onViewCreated works out the name through a fallback chain, hides the
 * owner-only rows and subscribes to three bus channels, so the name, switches and firmware red dot
 * refresh when other screens post. Switch taps send the flipped current value through coroutine
 * wrappers in lifecycleScope. The switches are read from curDevice() only at view creation and
 * when "CurDeviceUpdate" fires. The binding is cleared in onDestroyView, so every view access goes
 * through binding?.
 */
package com.brilator.ft_cat_bin.activity.settings

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.alibaba.android.arouter.launcher.ARouter
import com.brilator.ft_cat_bin.R
import com.brilator.ft_cat_bin.activity.CatManageActivity
import com.brilator.ft_cat_bin.activity.CatWeightFixActivity
import com.brilator.ft_cat_bin.databinding.CatOtherSettingsLayoutBinding
import com.brilator.ft_common.activity.DeviceState
import com.brilator.ft_common.app.MachineStateControl
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.FirmwareInfo
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.cat.CatBinWorkState
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.fragment.bottom_sheet_dialog.SetDeviceNameFragment
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.EmojiUtil
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.multi_language.Res
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OtherSettingsFragment: VisibilityFragment(), View.OnClickListener {
    internal var binding: CatOtherSettingsLayoutBinding? = null
    /**
     * Set only when the host activity is a CatSettings. Red-dot visibility changes are posted
     * through its handler, so under any other host they never run.
     */
    private var parent: CatSettings? = null
    /**
     * Snapshot taken once in onViewCreated. isOwner and the delete guard read it, while most other
     * paths call curDevice() again.
     */
    internal var currentDevice: IotDeviceDTO? = null
    /**
     * Created on the first name tap and then reused, so its rename callback is captured only once.
     */
    private var deviceNameSetFragment : SetDeviceNameFragment? = null

    private var workingDialog: WorkingDialog? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CatOtherSettingsLayoutBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        workingDialog = WorkingDialog(requireContext())
        parent = if (activity is CatSettings) {
            activity as CatSettings
        } else {
            null
        }
        currentDevice = curDevice()
        // Fallback order is nickName, then the property nickname, then an MMKV entry, then
        // deviceName. An empty nickName ("") is not null, so it skips the property nickname and
        // goes straight to the MMKV lookup.
        var name = currentDevice?.nickName
        if (name == null) name = currentDevice?.property?.nickname?.value ?: ""
        if (!TextUtils.isEmpty(name)) {
            binding?.deviceNameTv?.text = EmojiUtil.emojiFromStr(name)
        } else {
            val mmKv = MMKV.defaultMMKV()
            // Looks up a name stored under the device's deviceName as key, defaulting to an empty
            // string.
            val mmKvName = mmKv.decodeString(currentDevice?.deviceName, "")
            if (!TextUtils.isEmpty(mmKvName)) binding?.deviceNameTv?.text = EmojiUtil.emojiFromStr(mmKvName)
            else binding?.deviceNameTv?.text = curDevice()?.deviceName ?: ""
        }

        // Non-owners lose the firmware and share rows, and only owners query for new firmware.
        // checkDeviceStatus below can bring the firmware row back only for owners.
        if (!isOwner()) {
            binding?.boxFirmwareUpdate?.visibility = View.GONE
            binding?.boxShareDevice?.visibility = View.GONE
        } else {
            getAvailableFirmware()
        }

        //监听更新固件完成
        ElegantBus.getDefault("FirmwareUpdateFinished")
            .observe(viewLifecycleOwner, object : ObserverWrapper<Any?>() {

                override fun onChanged(o: Any?) {
                    hideNewVersion()
                }

            })

        //监听设备名变化
        ElegantBus.getDefault("DeviceName")
            .observe(viewLifecycleOwner, object : ObserverWrapper<Any?>() {

                override fun onChanged(o: Any?) {
                    // A posted String wins. Otherwise the name falls back to deviceName only when
                    // the property nickname is null, not when it is empty.
                    val value = o as? String
                    var name = curDevice()?.nickName
                    if (name == null) name = curDevice()?.property?.nickname?.value ?: (curDevice()?.deviceName?: "")

                    binding?.deviceNameTv?.text = EmojiUtil.emojiFromStr(value ?: name)
                }

            })

        ElegantBus.getDefault("CurDeviceUpdate")
            .observe(viewLifecycleOwner, object : ObserverWrapper<Any?>() {
                // Refreshes the name and every status-driven view in the same order as the first
                // setup.
                override fun onChanged(o: Any?) {
                    val cur = curDevice()

                    var name = cur?.nickName
                    if (name == null) name = cur?.property?.nickname?.value ?: ""

                    if (TextUtils.isEmpty(name)) name = cur?.deviceName ?: ""

                    binding?.deviceNameTv?.text = EmojiUtil.emojiFromStr(name)

                    checkDeviceStatus(cur)
                    checkChildLockState()
                    checkTimeFormatState()
                    checkSilentModeState()
                }

            })

        initViewClick()
        checkDeviceStatus(curDevice())
        checkChildLockState()
        checkTimeFormatState()
        checkSilentModeState()
        // The iotId is captured at tap time, or "" if missing. The unbind runs only after the
        // dialog is confirmed, and its result goes to UnbindDeviceResultHandler built around this
        // fragment.
        binding?.deleteDevice?.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            currentDevice?: return@setOnClickListener
            EventTracking.log(EventType.DeviceSettings, mapOf(
                "device_control" to "unbind_device"
            ))
            val iotId= curDevice()?.iotId ?: ""

            ComDialog.Builder(requireContext())
                .setMessage(com.brilator.ft_resources.R.string.confirm_delete_device_alert)
                .setPositiveButton(com.brilator.ft_resources.R.string.confirm) {dialog ->
                    unboundDevice(iotId) { code, msg ->
                        UnbindDeviceResultHandler(this@OtherSettingsFragment)(code, msg)
                    }
                }
                .setNegativeButton(com.brilator.ft_resources.R.string.cancel, null)
                .create()
                .show()
        }
    }

    /**
     * The firmware row shows only for an owner of a device that is online and whose bucket is not
     * shut down. A missing bucket status becomes -1 and a missing status becomes Offline, so a
     * null device hides the row. For an online non-owner the visibility is left as it was.
     */
    private fun checkDeviceStatus(device: IotDeviceDTO?) {
        val bucketStatus = device?.catProperty?.bucketStatus?.value ?: -1
        val deviceStatus =  device?.status ?: DeviceState.Offline.rawValue
        if (bucketStatus != CatBinWorkState.ShutDown.rawValue && deviceStatus == DeviceState.Online.rawValue) {
            if (isOwner()) binding?.boxFirmwareUpdate?.visibility = View.VISIBLE
        } else {
            binding?.boxFirmwareUpdate?.visibility = View.GONE
        }
    }

    /**
     * A null device or any owned value other than 1 counts as not owner.
     */
    private fun isOwner() = currentDevice?.owned == 1

    private fun unboundDevice(iotId: String, cb: (code: Int, json: String) -> Unit) {
        // The coroutine runs in the fragment's lifecycleScope, so it is cancelled when the
        // fragment is destroyed.
        lifecycleScope.launch {
            unboundDeviceTask(iotId, cb)
        }
    }

    private fun showSetDeviceNameFragment() {
        if (deviceNameSetFragment == null)
            deviceNameSetFragment = SetDeviceNameFragment.newInstance(2){newName ->
                modifyIotDeviceNickname(curDevice()?.iotId ?: "", newName)
            }

        // Continues only when removeAddedFragment returns true.
        if (!removeAddedFragment(deviceNameSetFragment)) return
        deviceNameSetFragment?.isCancelable = true
        showFragmentDialog(deviceNameSetFragment)
        // The title and old name are set after showFragmentDialog, using the same fallback chain
        // as the CurDeviceUpdate observer.
        deviceNameSetFragment?.setTitle(Res.string(com.brilator.ft_resources.R.string.device_name_title))
        var name = curDevice()?.nickName
        if (name == null) name = curDevice()?.property?.nickname?.value ?: ""

        if (TextUtils.isEmpty(name)) name = curDevice()?.deviceName ?: ""

        deviceNameSetFragment?.setOldDeviceName(name)

    }

    private fun modifyIotDeviceNickname(iotId: String, newName: String) {
        // The new name is converted by emojiToStr before it is sent. The same converted value is
        // stored and posted, and label code turns it back with emojiFromStr.
        val replaceName = EmojiUtil.emojiToStr(newName)
        lifecycleScope.launch {
            // The request runs on the IO dispatcher. The result is handled back on the coroutine's
            // original dispatcher.
            val result = withContext(Dispatchers.IO) {
                postDeviceNickname(iotId, replaceName)
            }
            if (result.code == 200) {
                deviceNameSetFragment?.hideSelf()
                showToast(Res.string(com.brilator.ft_resources.R.string.modify_device_name_success), 0)
                // Updates the cached device and posts to "DeviceName", so this screen's own
                // observer redraws the label with the new value.
                curDevice()?.nickName = replaceName
                ElegantBus.getDefault("DeviceName").post(replaceName)
            } else if (result.code == 28882) showSnack(result.msg)
            else if (AliError.interceptAliError(result.code)) return@launch
            else showSnack(Res.string(com.brilator.ft_resources.R.string.modify_device_name_failed))
        }
    }

    private fun checkChildLockState() {
        val childLockOnOff = curDevice()?.catProperty?.childLockOnOff?.value ?: 0
        // A missing value becomes 0, so the switch is unselected.
        binding?.childLockSwitch?.isSelected = childLockOnOff == 1
    }

    private fun checkTimeFormatState() {
        val is12HourFormat = curDevice()?.catProperty?.is12HourFormat?.value ?: 0
        // The mapping is inverted: a value of 0 (or missing) selects the switch, and 1 unselects
        // it.
        binding?.timeFormatSwitch?.isSelected = is12HourFormat == 0
    }

    private fun checkSilentModeState() {
        val silentMode = curDevice()?.catProperty?.silentMode?.value ?: 0
        binding?.silentSwitch?.isSelected = silentMode == 1
    }

    private fun initViewClick() {
        binding?.groupDeviceName?.setOnClickListener(this@OtherSettingsFragment)
        binding?.catManagerBox?.setOnClickListener(this@OtherSettingsFragment)
        binding?.boxShareDevice?.setOnClickListener(this)
        binding?.boxFirmwareUpdate?.setOnClickListener(this)
        binding?.groupDeviceInfo?.setOnClickListener(this)
        binding?.childLockSwitch?.setOnClickListener(this)
        binding?.timeFormatSwitch?.setOnClickListener(this)
        binding?.silentSwitch?.setOnClickListener(this)
        binding?.boxWeightFix?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        v ?: return
        // A null view is ignored, and a tap that isDoubleClick reports is dropped.
        if (isDoubleClick(v)) return
        when (v.id) {
            R.id.group_device_name -> {
                if (isOwner()) showSetDeviceNameFragment()
                else showSnack(Res.string(com.brilator.ft_resources.R.string.share_user_cannot_modify_device_name))
            }
            R.id.cat_manager_box -> go(CatManageActivity::class.java)
            R.id.group_device_info -> {
                // These three rows open screens by ARouter path instead of by class.
                ARouter.getInstance().build("/settings/catDeviceInfo").navigation(requireContext())
            }
            R.id.box_firmware_update -> {
                ARouter.getInstance().build("/settings/catUpgrade").navigation(requireContext())
            }
            R.id.box_share_device -> {
                ARouter.getInstance().build("/settings/sharing").navigation(requireContext())
            }
            R.id.child_lock_switch -> {
                // All three switches do nothing unless isCatBinOnline returns true.
                if (!isCatBinOnline()) return
                // Flips 0 and 1: a current value of 0, or a missing value, sends 1, and 1 sends 0.
                val statusToSet = 1 - (curDevice()?.catProperty?.childLockOnOff?.value ?: 0)
                // A failure shows a snack and success is not acted on here, because the switch is
                // redrawn only by the CurDeviceUpdate observer.
                switchLock(curDevice(), statusToSet) { code, msg ->
                    if (code != 200) showSnack(Res.string(com.brilator.ft_resources.R.string.set_properties_failed))
                }
            }
            R.id.time_format_switch -> {
                if (!isCatBinOnline()) return
                val statusToSet = 1 - (curDevice()?.catProperty?.is12HourFormat?.value ?: 0)
                switchTimeFormat(curDevice(), statusToSet) { code, msg ->
                    if (code != 200) showSnack(Res.string(com.brilator.ft_resources.R.string.set_properties_failed))
                }
            }
            R.id.silent_switch -> {
                if (!isCatBinOnline()) return
                val statusToSet = 1 - (curDevice()?.catProperty?.silentMode?.value ?: 0)
                switchSilentMode(curDevice(), statusToSet) { code, msg ->
                    if (code != 200) showSnack(Res.string(com.brilator.ft_resources.R.string.set_properties_failed))
                }
            }
            R.id.box_weight_fix -> {
                if (!isCatBinOnline()) return
                // Weight fixing needs the device online and also MachineStateControl's condition
                // check on the current device.
                if (!MachineStateControl.launchCatWeightFixActionConditionCheck(curDevice())) return
                go(CatWeightFixActivity::class.java)
            }
        }
    }

    private fun switchLock(
        iotDevice: IotDeviceDTO?, status: Int,
        cb: (code: Int, json: String) -> Unit
    ) {
        // Same pattern for each wrapper below: the suspend task runs in lifecycleScope and gets
        // the caller's callback unchanged.
        lifecycleScope.launch {
            switchLockTask(iotDevice, status, cb)
        }
    }

    private fun weightFix(iotDevice: IotDeviceDTO?, cb: (code: Int, json: String) -> Unit) {
        lifecycleScope.launch {
            weightFixTask(iotDevice, cb)
        }
    }

    private fun switchTimeFormat(iotDevice: IotDeviceDTO?, status: Int, cb: (code: Int, json: String) -> Unit) {
        lifecycleScope.launch {
            switchTimeFormatTask(iotDevice, status, cb)
        }
    }

    private fun switchSilentMode(iotDevice: IotDeviceDTO?, status: Int, cb: (code: Int, json: String) -> Unit) {
        lifecycleScope.launch {
            switchSilentModeTask(iotDevice, status, cb)
        }
    }

    private fun queryOtaByUser(cb: (code: Int, json: String) -> Unit) {
        lifecycleScope.launch {
            queryOtaByUserTask(cb)
        }
    }

    private fun getAvailableFirmware() {
        // The red dot shows only when the code is 200, the JSON parses, and version and
        // currentVersion are both non-null and differ. For example, currentVersion "A" with
        // version "B" shows it, while every other case hides it.
        queryOtaByUser {code, json ->
            if (code == 200) {
                val firmware = GsonUtils.objFromJson(json, FirmwareInfo::class.java)
                if (firmware == null) {
                    hideNewVersion()
                } else {
                    if (firmware.version == null) {
                        hideNewVersion()
                    } else {
                        if (firmware.currentVersion == null) {
                            hideNewVersion()
                            // Returns from the callback lambda only, not from
                            // getAvailableFirmware.
                            return@queryOtaByUser
                        }
                        if (firmware.currentVersion != firmware.version) {
                            //如果当前设备版本和升级版本不一致，则显示红点，否则不显示
                            parent?.handler?.runOnUi {
                                binding?.newFwIcon?.visibility = View.VISIBLE
                            }
                        } else hideNewVersion()
                    }
                }
            } else {
                hideNewVersion()
            }
        }
    }

    private fun hideNewVersion() {
        // Uses the same parent handler path as the show branch, so hiding and showing follow one
        // route.
        parent?.handler?.runOnUi {
            binding?.newFwIcon?.visibility = View.GONE
        }
    }

    override fun onVisibleFirst() {
        super.onVisibleFirst()
    }

    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here makes later bus or network callbacks find it null and leave
        // the views alone.
        binding = null
    }
}
