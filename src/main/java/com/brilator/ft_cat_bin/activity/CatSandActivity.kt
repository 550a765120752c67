/*
 * Screen for a cat litter box device. It shows the sand level, starts cleaning, smoothing and
 * calibration, and toggles the box's automatic features and two reminder alarms. setProperty reads
 * curDevice()'s catProperty and sets each switch's selected look and its Int tag. The tag holds
 * the last confirmed state (0 off, 1 on); each toggle listener branches on the tag, sends a
 * request through CatBinCleanTaskVm, and moves the tag only when the reply reports success. The
 * clean and buy-litter reminders are fetched as tasks into cleanAlarmDTO and buyLitterAlarmDTO,
 * drawn by the two setShow…AlarmDetail methods, and edited in SandBoxCleanAlarmSettings. Device
 * callbacks treat 200 as success, while task fetch and create callbacks treat 0 as success.
 */
package com.brilator.ft_cat_bin.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import cody.bus.LiveDataWrapper
import cody.bus.ObserverWrapper
import com.brilator.ft_cat_bin.databinding.CatCleanSandLayoutBinding
import com.brilator.ft_cat_bin.vm.CatBinCleanTaskVm
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.MachineStateControl
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.GlobalFunc
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.goToBuyCatLitter
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.cat.AlarmCycleUnit
import com.brilator.ft_common.data.model.cat.AutoCleanType
import com.brilator.ft_common.data.model.cat.CatBinWorkState
import com.brilator.ft_common.data.model.cat.CatProperty
import com.brilator.ft_common.data.model.cat.CatSandLevel
import com.brilator.ft_common.data.model.cat.CleanAlarmDTO
import com.brilator.ft_common.data.model.cat.CleanCfgStruct
import com.brilator.ft_common.data.model.cat.CleanTaskType
import com.brilator.ft_common.data.model.cat.CleanWorkStatus
import com.brilator.ft_common.data.model.cat.DNDStruct
import com.brilator.ft_common.data.model.cat.RepeatMode
import com.brilator.ft_common.ui.customize.CatLoadingDialog
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.SandCalibrationDialog
import com.brilator.ft_common.ui.customize.SecurityCheckDialog
import com.brilator.ft_common.util.date_version.DateFactory
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.regex.Pattern

/**
 * Activity that owns the view binding, the view model and the two reminder DTOs that the click
 * handlers and the async task callbacks share.
 */
class CatSandActivity : BaseActivity() {
    lateinit var binding: CatCleanSandLayoutBinding
    private lateinit var vm: CatBinCleanTaskVm
    /**
     * Last known sand clean reminder task. It is filled by TaskResultAction or by the settings
     * screen's result, and it is passed back to that screen for editing. Null means no task has
     * been loaded.
     */
    var cleanAlarmDTO:CleanAlarmDTO? = null
    /**
     * Buy-litter counterpart of cleanAlarmDTO, filled by BuyLitterTaskResultAction or by the
     * settings screen's result.
     */
    var buyLitterAlarmDTO: CleanAlarmDTO? = null
    /**
     * Loading dialog shown while the clean task is fetched and during sand calibration; both
     * result paths call stopLoading on it.
     */
    lateinit var workingDialog: CatLoadingDialog
    private var isHaveAlarmTask = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before the listeners and setProperty below touch its views.
        binding = CatCleanSandLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[CatBinCleanTaskVm::class.java]
        workingDialog = CatLoadingDialog(this)
        // Toolbar back navigation closes with the activity transition; the double-click guard and
        // the isFinishing check stop a second finish call.
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        // Listeners run first and reset every switch tag to 0. setProperty at the end of onCreate
        // then overwrites the tags with the device's real state.
        setListener()
        setCheckButtonListener()
        // The reminder rows are hidden unless the device's owned flag is exactly 1, which includes
        // the case where there is no current device.
        if (curDevice()?.owned != 1) {
            binding.sandCleanDescBox.visibility = View.GONE
            binding.buyCatLitterReminderBox.visibility = View.GONE
        }
        // Each "CurDeviceUpdate" event on the bus redraws all switches from the device's latest
        // properties, for as long as this activity's lifecycle is active.
        val liveData: LiveDataWrapper<Any> = ElegantBus.getDefault("CurDeviceUpdate")
        liveData.observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                setProperty(curDevice()?.catProperty)
            }
        })
        val accountId = GlobalData.get().getUser()?.userInfo
        // The area code falls back to 86 when the user or the code is missing, so the buy-litter
        // entry is also shown when no user info is loaded.
        val areaCode = if (accountId?.areaCode == null) {
            86
        }else{
            accountId.areaCode
        }
        if (areaCode ==86){
            binding.buyCatLitterBox.visibility = View.VISIBLE
        }
        // "AutoCleanSettingsChange" events also trigger a full redraw, so a change saved in the
        // auto clean settings screen shows up here when the user returns.
        val liveData1: LiveDataWrapper<Any> = ElegantBus.getDefault("AutoCleanSettingsChange")
        liveData1.observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                setProperty(curDevice()?.catProperty)
            }
        })
        // Initial render from current properties, followed by the two reminder task fetches; these
        // finish asynchronously through the ResultAction classes.
        setProperty(curDevice()?.catProperty)
        getTask()
        getBuyLitterTask()
    }

    /**
     * Sums six DTO fields, treating a null next_time as 0, and returns 2 for a null DTO. Every
     * caller treats a sum of exactly 2 the same as a missing DTO, meaning no usable reminder. For
     * example, a DTO with cycle 1, type 1 and every other field 0 also sums to 2 and is treated as
     * empty.
     */
    private fun dataSum(cleanAlarmDTO: CleanAlarmDTO?):Int{
        if (cleanAlarmDTO ==null) return 2
        return cleanAlarmDTO.cycle+cleanAlarmDTO.type+cleanAlarmDTO.status+(cleanAlarmDTO.next_time
            ?: 0)+cleanAlarmDTO.notice_time+cleanAlarmDTO.unit
    }

    private fun setListener() {
        // Reminder switch protocol: tag 0 means the switch is off, so a tap turns it on; tag 1
        // means it is on, so a tap turns it off. The look is cleared at once, and ttt sets both
        // tag and look from the reply.
        binding.sandCleanAlarmSwitch.tag = 0
        binding.sandCleanAlarmSwitch.isSelected = false
        binding.sandCleanAlarmSwitch.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            val state = it.tag as? Int ?: 0
            binding.sandCleanAlarmSwitch.isSelected = false
            when (state) {
                0 -> {
                    // A usable DTO is enabled in place through setTaskStatus. With no DTO, or one
                    // that dataSum treats as empty, the user is sent to the settings screen to
                    // create the reminder instead.
                    if (cleanAlarmDTO != null && dataSum(cleanAlarmDTO) != 2) {
                        setTaskStatus(true, AlarmType.SandBoxCleanAlarm.raw)
                        return@setOnClickListener
                    }
                    goToCleanAlarmSettings(AlarmType.SandBoxCleanAlarm.raw)
                }
                1 -> {
                    // While disabling, the switch stays shown as on until ttt confirms the change
                    // or reverts it.
                    binding.sandCleanAlarmSwitch.isSelected = true
                    setTaskStatus(false, AlarmType.SandBoxCleanAlarm.raw)
                }
            }
        }
        // Tapping the description row always opens the editor with the current DTO, whatever the
        // switch state.
        binding.sandCleanDescBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            goToCleanAlarmSettings(AlarmType.SandBoxCleanAlarm.raw)
        }
        binding.buyCatLitterReminderSwitch.tag = 0
        binding.buyCatLitterReminderSwitch.isSelected = false
        // Same protocol as the clean reminder switch, but working on buyLitterAlarmDTO and the
        // buy-litter alarm type.
        binding.buyCatLitterReminderSwitch.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            val state = it.tag as? Int ?: 0
            binding.buyCatLitterReminderSwitch.isSelected = false
            when (state) {
                0 -> {
                    if (buyLitterAlarmDTO!=null && dataSum(buyLitterAlarmDTO) != 2){
                        setTaskStatus(true, AlarmType.BuyCatLitterAlarm.raw)
                        return@setOnClickListener
                    }
                    goToCleanAlarmSettings(AlarmType.BuyCatLitterAlarm.raw)
                }
                1 -> {
                    binding.buyCatLitterReminderSwitch.isSelected = true
                    setTaskStatus(false, AlarmType.BuyCatLitterAlarm.raw)
                }
            }
        }
        binding.buyCatLitterReminderDescBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            goToCleanAlarmSettings(AlarmType.BuyCatLitterAlarm.raw)
        }

        binding.cleanClickArea.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            startClean()
        }

        binding.smoothClickArea.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            startSmooth()
        }

        binding.calibrationClickArea.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            startCalibration()
        }

        // Opens the litter purchase flow with no extra argument. This row is only visible when the
        // area code resolved in onCreate is 86.
        binding.buyCatLitterBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            goToBuyCatLitter(this,null)
        }


        // Shows an informational dialog about the safety range check; it sends nothing to the
        // device.
        binding.popBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            SecurityCheckDialog.Builder(this)
                .setTitle(R.string.security_range_check)
                .setMessage(R.string.security_range_check_pop_msg)
                .setImageRes(R.drawable.cat_scan_avoid_tips)
                .setPositiveButton(R.string.knew_it, null)
                .setAutoDismiss(true)
                .create()
                .show()


        }

    }

    /**
     * Disables the area so repeated taps cannot stack dialogs or requests. Action code 1 is passed
     * to the shared precondition check. If the check returns false, this method returns with the
     * area still disabled, so re-enabling then depends on the callback handed to the check.
     */
    private fun startClean(){
        binding.cleanClickArea.isEnabled = false
        val ret = MachineStateControl.launchCatCleanActionConditionCheck(curDevice(),1) {
            binding.cleanClickArea.isEnabled = true
        }
        if (!ret) return

        ComDialog.Builder(this).setTitle(R.string.cat_sand_clean)
            .setMessage(R.string.cat_sand_clean_tips)
            .setPositiveButton(R.string.start_clean) { dialog ->
                val catBinWorkState = curDevice()?.catProperty?.bucketStatus?.value ?: 0
                if (catBinWorkState == CatBinWorkState.Cleaning.rawValue) {
                    vm.switchClean(curDevice(),false) { result, _ ->
                        binding.cleanClickArea.isEnabled = true
                        if (result != 200) {
                            AliError.interceptAliError(result)
                        }
                    }
                } else {
                    vm.switchClean(curDevice(),true) { result, _ ->
                        binding.cleanClickArea.isEnabled = true
                        if (result != 200) {
                            AliError.interceptAliError(result)
                        }
                    }
                }
            }
            .setNegativeButton(R.string.cancel) {
                // Cancel must re-enable the area, because the positive path only re-enables it
                // inside the view model callback.
                binding.cleanClickArea.isEnabled = true
            }
            .setTouchOutsideDismiss()
            .create().show()
    }


    /**
     * Same disable-then-check pattern as startClean, with action code 2. Smoothing is sent
     * straight away without a confirmation dialog. A snackbar only appears when the error is not
     * already handled by AliError.
     */
    private fun startSmooth(){
        binding.smoothClickArea.isEnabled = false
        val ret = MachineStateControl.launchCatCleanActionConditionCheck(curDevice(),2) {
            binding.smoothClickArea.isEnabled = true
        }
        if (!ret) return
          vm.startSmooth(curDevice(),true) { result: Int, msg: String ->
              binding.smoothClickArea.isEnabled = true
              if (result != 200) {
                  if (!AliError.interceptAliError(result)) {
                      showSnack(Res.string(R.string.start_smooth_failed))
                  }
              }
          }
    }

    /**
     * Uses action code 3. The area is re-enabled as soon as the check passes, because the work
     * then waits in the calibration dialog rather than in a request.
     */
    private fun startCalibration(){
        binding.calibrationClickArea.isEnabled = false
        val ret = MachineStateControl.launchCatCleanActionConditionCheck(curDevice(),3) {
            binding.calibrationClickArea.isEnabled = true
        }
        if (!ret) return
        binding.calibrationClickArea.isEnabled = true
        SandCalibrationDialog(this).apply {
            setOnConfirmListener { dialog, value->
                sandAdjust((value*100).toInt())
                dialog.dismiss()
            }
        }.show()
    }

    /**
     * Shows the loading dialog on the UI thread, then posts the calibration request. The reply is
     * also handled on the UI thread: it stops loading, then shows the server message only for a
     * non-200 result that AliError did not already handle.
     */
    private fun sandAdjust(value:Int){
        getHandler()?.runOnUi {
            workingDialog.show()
        }
        vm.startCalibration(curDevice(),value) { result: Int, msg: String ->
            getHandler()?.runOnUi {
                workingDialog.stopLoading()
                if (result != 200 && !AliError.interceptAliError(result)) {
                    showSnack(msg)
                }
            }
        }
    }

    /**
     * Wires the six device toggles. Each one reads its tag as the confirmed state and clears the
     * look on tap. Branch 1 restores the "on" look until the request succeeds, so a failed or
     * offline request leaves the switch showing its previous state.
     */
    private fun setCheckButtonListener() {
        binding.sandCleanAlarmSwitch.isSelected = false
        binding.sandCleanAlarmSwitch.tag = 0
        isHaveAlarmTask = false
        binding.autoCleanSwitch.tag = 0
        binding.autoCleanSwitch.isSelected = false
        binding.autoCleanSwitch.setOnClickListener {
            val state = it.tag as? Int ?: 0
            binding.autoCleanSwitch.isSelected = false
            when (state) {
                0 -> {
                    // Enabling auto clean needs the box online and kitten mode off.
                    if (!isCatBinOnline())return@setOnClickListener

                    //幼猫模式下需要先关闭幼猫模式
                    val youngCat = curDevice()?.catProperty?.youngCatMode?.value ?:0
                    if (youngCat == 1){
                        showSnack(Res.string( R.string.please_disable_kitten_mode_first))
                        return@setOnClickListener
                    }

                    val curCfg = curDevice()?.catProperty?.cleanCfg?.value

                    // A saved non-manual config is resent with active set to 1, keeping its type
                    // and parameter. With no config, or a BareHanded one, there is nothing to
                    // activate, so the user is sent to the settings screen.
                    if (curCfg != null && curCfg.cleanType != AutoCleanType.BareHanded.rawValue) {
                        val curCleanCfg = CleanCfgStruct(
                            curCfg.cleanType,
                            curCfg.cleanParam,
                            1
                        )

                        vm.setAutoClean(curCleanCfg) { result, _ ->
                            if (result == 200) {
                                binding.autoCleanSwitch.isSelected = curCleanCfg.active == 1
                                binding.autoCleanSwitch.tag = curCleanCfg.active
                            } else {
                                AliError.interceptAliError(result)
                            }
                        }
                    } else {
                        go(CatBinAutoCleanSettings::class.java)
                    }
                }

                1 -> {
                    binding.autoCleanSwitch.isSelected = true
                    if (!isCatBinOnline())return@setOnClickListener
                    val curCfg = curDevice()?.catProperty?.cleanCfg?.value

                    // Disabling resends the current type and parameter with active 0, using
                    // BareHanded and 0 when no config is stored.
                    val curCleanCfg = CleanCfgStruct(
                        curCfg?.cleanType ?: AutoCleanType.BareHanded.rawValue, //主动再发送一次当前的配置
                        curCfg?.cleanParam ?: 0,
                        0
                    )

                    vm.setAutoClean(curCleanCfg) { result, _ ->
                        if (result == 200) {
                            binding.autoCleanSwitch.isSelected = curCleanCfg.active == 1
                            binding.autoCleanSwitch.tag = curCleanCfg.active
                        } else {
                            AliError.interceptAliError(result)
                        }
                    }
                }
            }
        }

        binding.noDisturbSwitch.tag = 0
        binding.noDisturbSwitch.isSelected = false
        binding.noDisturbSwitch.setOnClickListener {
            val state = it.tag as? Int ?: 0
            binding.noDisturbSwitch.isSelected = false
            when (state) {
                0 -> {

                    // Do-not-disturb can only be switched on once a period exists. A missing
                    // struct, or a start or end time of 0, sends the user to the settings screen
                    // instead of sending a request.
                    if (!isCatBinOnline())return@setOnClickListener

                    //没设置免打扰为空的     设置过的不为空
                    var curDnd = curDevice()?.catProperty?.dnd_Mode?.value
                    if (curDnd == null || curDnd.startTime == 0 || curDnd.endTime == 0) {
                        go(CatBinNoDisturbSettings::class.java)
                        return@setOnClickListener
                    }
                    val oldActive = curDnd.active
                    // active is changed on the struct read from the device property before the
                    // request, and the old value is put back in the failure branch, so a failed
                    // call leaves that struct's active flag as it was.
                    curDnd.active = 1

                    vm.setDoNotDisturb(curDnd) { result, _ ->
                        if (result == 200) {
                            binding.noDisturbSwitch.isSelected = true
                            binding.noDisturbSwitch.tag = 1
                        } else {
                            curDnd.active = oldActive
                            AliError.interceptAliError(result)
                        }
                    }


                }
                1 -> {
                    binding.noDisturbSwitch.isSelected = true
                    if (!isCatBinOnline())return@setOnClickListener

                    // When no struct exists, an all-zero struct with repeat mode Once is sent with
                    // active 0.
                    var curDnd = curDevice()?.catProperty?.dnd_Mode?.value?:DNDStruct(0,0,0, RepeatMode.Once.rawValue)

                    val oldActive = curDnd.active
                    curDnd.active = 0

                    vm.setDoNotDisturb(curDnd) { result, _ ->
                        if (result == 200) {
                            binding.noDisturbSwitch.isSelected = false
                            binding.noDisturbSwitch.tag = 0
                        } else {
                            curDnd.active = oldActive
                            AliError.interceptAliError(result)
                        }
                    }
                }
            }
        }

        binding.autoCoverSwitch.tag = 0
        binding.autoCoverSwitch.isSelected = false
        binding.autoCoverSwitch.setOnClickListener {
            val state = it.tag as? Int ?: 0
            binding.autoCoverSwitch.isSelected = false
            when (state) {
                0 -> {
                    if (!isCatBinOnline())return@setOnClickListener

                    // Auto cover is blocked while kitten mode is on, matching the auto clean rule.
                    val youngCat = curDevice()?.catProperty?.youngCatMode?.value ?:0
                    if (youngCat == 1){
                        showSnack(Res.string( R.string.please_disable_kitten_mode_first))
                        return@setOnClickListener
                    }
                    vm.setAutoBury(true) { result, _ ->
                        if (result == 200) {
                            binding.autoCoverSwitch.isSelected = true
                            binding.autoCoverSwitch.tag = 1
                        } else {
                            AliError.interceptAliError(result)
                        }
                    }
                }

                1 -> {
                    binding.autoCoverSwitch.isSelected = true
                    if (!isCatBinOnline()) return@setOnClickListener
                    vm.setAutoBury(false) { result, _ ->
                        if (result == 200) {
                            binding.autoCoverSwitch.isSelected = false
                            binding.autoCoverSwitch.tag = 0
                        } else {
                            AliError.interceptAliError(result)
                        }
                    }
                }
            }
        }
        binding.autoLevelSwitch.tag = 0
        binding.autoLevelSwitch.isSelected = false
        binding.autoLevelSwitch.setOnClickListener {
            val state = it.tag as? Int ?: 0
            binding.autoLevelSwitch.isSelected = false
            when (state) {
                0 -> {
                    // Turning auto level on goes straight to the request; only turning it off
                    // checks isCatBinOnline first.
                    vm.setAutoLevel(true) { result, _ ->
                        if (result == 200) {
                            binding.autoLevelSwitch.isSelected = true
                            binding.autoLevelSwitch.tag = 1
                        } else {
                            AliError.interceptAliError(result)
                        }
                    }
                }

                1 -> {
                    binding.autoLevelSwitch.isSelected = true
                    if (!isCatBinOnline()) return@setOnClickListener
                    vm.setAutoLevel(false) { result, _ ->
                        if (result == 200) {
                            binding.autoLevelSwitch.isSelected = false
                            binding.autoLevelSwitch.tag = 0
                        } else {
                            AliError.interceptAliError(result)
                        }
                    }
                }
            }
        }
        binding.securityCheckSwitch.tag = 0
        binding.securityCheckSwitch.isSelected = false
        binding.securityCheckSwitch.setOnClickListener {
            val state = it.tag as? Int ?: 0
            binding.securityCheckSwitch.isSelected = false
            when (state) {
                0 -> {
                    // Turning the safety range check on likewise sends without the online check;
                    // turning it off checks first.
                    vm.setSecurityRangeCheck(true) { result, _ ->
                        if (result == 200) {
                            binding.securityCheckSwitch.isSelected = true
                            binding.securityCheckSwitch.tag = 1
                        } else {
                            AliError.interceptAliError(result)
                        }
                    }
                }

                1 -> {
                    binding.securityCheckSwitch.isSelected = true
                    if (!isCatBinOnline()) return@setOnClickListener
                    vm.setSecurityRangeCheck(false) { result, _ ->
                        if (result == 200) {
                            binding.securityCheckSwitch.isSelected = false
                            binding.securityCheckSwitch.tag = 0
                        } else {
                            AliError.interceptAliError(result)
                        }
                    }
                }
            }
        }
        binding.youngCatSwitch.tag = 0
        binding.youngCatSwitch.isSelected = false
        binding.youngCatSwitch.setOnClickListener {
            val state = it.tag as? Int ?: 0
            binding.youngCatSwitch.isSelected = false
            when (state) {
                0 -> {
                    if (!isCatBinOnline()) return@setOnClickListener
                    // Both kitten mode directions send the current auto clean type and parameter
                    // along, with BareHanded and 0 as defaults when no config is stored.
                    val cleanType = curDevice()?.catProperty?.cleanCfg?.value?.cleanType ?: AutoCleanType.BareHanded.rawValue
                    val cleanParam = curDevice()?.catProperty?.cleanCfg?.value?.cleanParam ?: 0
                    vm.setYoungCatMode(true,cleanType,cleanParam) { result, _ ->
                        if (result == 200) {
                            // Here it is the clicked view, which is youngCatSwitch itself, so this
                            // sets the same tag and look as the binding calls in the other branch.
                            it.isSelected = true
                            it.tag = 1
                        } else {
                            AliError.interceptAliError(result)
                        }
                    }

                }

                1 -> {
                    binding.youngCatSwitch.isSelected = true
                    if (!isCatBinOnline()) return@setOnClickListener
                    val cleanType = curDevice()?.catProperty?.cleanCfg?.value?.cleanType ?: AutoCleanType.BareHanded.rawValue
                    val cleanParam = curDevice()?.catProperty?.cleanCfg?.value?.cleanParam ?: 0
                    vm.setYoungCatMode(false,cleanType,cleanParam) { result, _ ->
                        if (result == 200) {
                            binding.youngCatSwitch.isSelected = false
                            binding.youngCatSwitch.tag = 0
                        } else {
                            AliError.interceptAliError(result)
                        }
                    }
                }
            }
        }
        // The auto clean row opens the same settings screen as the switch, but only when online
        // and with kitten mode off. The do-not-disturb row below opens its screen without any
        // check.
        binding.autoCleanBox.setOnClickListener {
            if (!isCatBinOnline()) return@setOnClickListener
            //幼猫模式下需要先关闭幼猫模式
            val youngCat = curDevice()?.catProperty?.youngCatMode?.value ?:0
            if (youngCat == 1){
                showSnack(Res.string( R.string.please_disable_kitten_mode_first))
                return@setOnClickListener
            }

            go(CatBinAutoCleanSettings::class.java)
        }
        binding.noDisturbBox.setOnClickListener {
            go(CatBinNoDisturbSettings::class.java)
        }


    }


    /**
     * Registered in a property initializer so it exists before the activity starts, which the
     * Activity Result API requires. On RESULT_OK the "data" extra is read as a CleanAlarmDTO and
     * stored into the field selected by the "AlarmType" extra, which defaults to the sand clean
     * type. The matching task is then fetched again, and that result overwrites the stored DTO.
     */
    private var resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data?:return@registerForActivityResult
            val bundle = data.extras?:return@registerForActivityResult
            // A missing or non-CleanAlarmDTO "data" extra makes alarmDTO null, and the let block
            // then skips the update entirely. An unknown AlarmType value is ignored as well.
            val alarmDTO = bundle.getSerializable("data") as? CleanAlarmDTO
            val alarmType = bundle.getInt("AlarmType", AlarmType.SandBoxCleanAlarm.raw)
            alarmDTO?.let {
                when(alarmType){
                    AlarmType.SandBoxCleanAlarm.raw->{
                        cleanAlarmDTO = alarmDTO
                        getTask()
                    }
                    AlarmType.BuyCatLitterAlarm.raw ->{
                        buyLitterAlarmDTO = alarmDTO
                        getBuyLitterTask()
                    }
                }

            }
        }
    }

    /**
     * Sends the alarm type and the matching DTO, which may be null, to the editor through
     * resultLauncher so the reply reaches the callback above.
     */
    private fun goToCleanAlarmSettings(alarmType: Int) {
        val intent = Intent(this, SandBoxCleanAlarmSettings::class.java)
        intent.putExtra("AlarmType",alarmType)
        if (alarmType == AlarmType.SandBoxCleanAlarm.raw) {
            intent.putExtra("data", cleanAlarmDTO as Serializable?)
        } else if (alarmType == AlarmType.BuyCatLitterAlarm.raw){
            intent.putExtra("data",buyLitterAlarmDTO as Serializable?)
        }
        resultLauncher.launch(intent)
    }

    /**
     * Redraws every device-driven control from one property snapshot; a null snapshot turns every
     * switch off. A missing sand level defaults to 2 and a missing percent to 0; for example, a
     * percent of 45 sets the ring to 45 and the label to "45%".
     */
    private fun setProperty(curProperty: CatProperty?) {
        val sandLevel = curProperty?.sand?.value?.level ?:2
        val sandPercent = curProperty?.sand?.value?.percent ?:0
        binding.ringStatus.progress = sandPercent
        binding.sandQuantity.text = String.format("%d%%", sandPercent)

        // The when has no else branch, so a level matching none of the four listed values keeps
        // whatever colours and icon were shown before.
        when (sandLevel) {

            CatSandLevel.Sufficient.rawValue,CatSandLevel.OverWhelm.rawValue -> {
                binding.ringStatus.setBorderColor(R.color.primary)
                binding.levelIcon.setImageResource(R.drawable.ic_msp_full)
                binding.sandQuantity.setTextColorRes(R.color.primary)
            }

            CatSandLevel.Average.rawValue -> {
                binding.ringStatus.setBorderColor(R.color.accent)
                binding.levelIcon.setImageResource(R.drawable.ic_msp_half)
                binding.sandQuantity.setTextColorRes(R.color.accent)
            }

            CatSandLevel.Insufficient.rawValue -> {
                binding.ringStatus.setBorderColor(R.color.red)
                binding.levelIcon.setImageResource(R.drawable.ic_msp_low)
                binding.sandQuantity.setTextColorRes(R.color.red)
            }

        }

        // No config, or a BareHanded config, shows auto clean as off and hides its description.
        // Otherwise the switch follows active == 1, and the description shows the mode together
        // with cleanParam, which is read as minutes in smart mode and hours in cycle mode by the
        // string resources chosen.
        if (curProperty?.cleanCfg?.value == null || curProperty.cleanCfg?.value?.cleanType == AutoCleanType.BareHanded.rawValue) {
            binding.autoCleanSwitch.isSelected =false
            binding.autoCleanSwitch.tag = 0
            binding.autoCleanDescBox.visibility = View.GONE
        } else {
            if (curProperty.cleanCfg?.value?.active == 1) {
                binding.autoCleanSwitch.isSelected = true
                binding.autoCleanSwitch.tag = 1
            }else{
                binding.autoCleanSwitch.isSelected = false
                binding.autoCleanSwitch.tag = 0
            }
            binding.autoCleanDescBox.visibility = View.VISIBLE
            if (curProperty.cleanCfg?.value?.cleanType == AutoCleanType.Smart.rawValue) {
                val cycle = Res.string(R.string.smart_mode)
                val clean = String.format(
                    Res.string(R.string.after_leave_toilet_x_min),
                    curProperty.cleanCfg?.value?.cleanParam
                )
                binding.autoCleanDescTitle.text =
                    String.format("%s | %s", cycle, clean)
            } else {
                val cycle = Res.string(R.string.cycle_mode)
                val clean = String.format(
                    Res.string(R.string.clean_every_x_hour),
                    curProperty.cleanCfg?.value?.cleanParam
                )
                binding.autoCleanDescTitle.text = String.format("%s | %s", cycle, clean)
            }

        }

        // With no do-not-disturb struct the switch is off and the description is hidden. Otherwise
        // the switch follows active == 1, and the description is shown only if a time or a
        // non-Once repeat mode is set.
        if (curProperty?.dnd_Mode?.value == null) {
            binding.noDisturbSwitch.isSelected =false
            binding.noDisturbSwitch.tag = 0
            binding.noDisturbDescBox.visibility = View.GONE
        } else {

            if (curProperty.dnd_Mode?.value!!.active ==1) {
                binding.noDisturbSwitch.isSelected = true
                binding.noDisturbSwitch.tag = 1
            }else{
                binding.noDisturbSwitch.isSelected = false
                binding.noDisturbSwitch.tag = 0
            }

            if (curProperty.dnd_Mode!!.value!!.startTime != 0 ||
                curProperty.dnd_Mode!!.value!!.endTime != 0 ||
                (curProperty.dnd_Mode!!.value!!.weekRept != RepeatMode.Once.rawValue &&
                        curProperty.dnd_Mode!!.value!!.weekRept != null)
            ) {
                binding.noDisturbDescBox.visibility = View.VISIBLE
                val period: String
                // Times are split as seconds of the day. For example, startTime 79200 gives
                // 79200/3600 = 22 and (79200%3600)/60 = 0, and endTime 27000 gives 7 and 30. In
                // 24-hour format this shows "22:00-07:30".
                val startH = curProperty.dnd_Mode!!.value!!.startTime / 3600
                val startM = curProperty.dnd_Mode!!.value!!.startTime % 3600 / 60
                val endH = curProperty.dnd_Mode!!.value!!.endTime / 3600
                val endM = curProperty.dnd_Mode!!.value!!.endTime % 3600 / 60
                val twelveFormat = curProperty.is12HourFormat?.value ?: 0
                // In 12-hour mode each end is formatted by GlobalFunc.getFormatAPMTimeStr with
                // false as the last argument, and the two are joined with " - " instead of "-".
                if (twelveFormat == 1) {
                    val start = GlobalFunc.getFormatAPMTimeStr(startH, startM, false)
                    val end = GlobalFunc.getFormatAPMTimeStr(endH, endM, false)
                    period = String.format("%s - %s", start, end)
                } else {
                    val start = String.format("%02d:%02d", startH, startM)
                    val end = String.format("%02d:%02d", endH, endM)
                    period = String.format("%s-%s", start, end)
                }
                val repMode = curProperty.dnd_Mode!!.value!!.weekRept?:RepeatMode.Once.rawValue
                val repeatModeArray = Res.stringArray(R.array.repeat_mode)
                // The day names are added Sunday first. getRepeatStr indexes this list by digit
                // position, so the order must match the position order of the repeat string.
                val weekArray: MutableList<String?> = ArrayList()
                weekArray.add(Res.string(R.string.sunday_abbr))
                weekArray.add(Res.string(R.string.monday_abbr))
                weekArray.add(Res.string(R.string.tuesday_abbr))
                weekArray.add(Res.string(R.string.wednesday_abbr))
                weekArray.add(Res.string(R.string.thursday_abbr))
                weekArray.add(Res.string(R.string.friday_abbr))
                weekArray.add(Res.string(R.string.saturday_abbr))
                val mode = getRepeatStr(repeatModeArray, weekArray, repMode)
                // An empty repeat string, for example a custom mode with no day flagged 1, leaves
                // only the time period with no separator.
                if (TextUtils.isEmpty(mode)) {
                    binding.noDisturbDescTitle.text = period
                } else {
                    binding.noDisturbDescTitle.text = String.format("%s | %s", period, mode)
                }
            } else {
                binding.noDisturbDescBox.visibility = View.GONE
            }
        }


        // The four remaining switches are on only when their property value is exactly 1; null or
        // any other value shows them as off with tag 0.
        if (curProperty?.autoBury?.value != 1) {
            binding.autoCoverSwitch.isSelected =false
            binding.autoCoverSwitch.tag = 0
        } else {
            binding.autoCoverSwitch.isSelected =true
            binding.autoCoverSwitch.tag = 1
        }

        if(curProperty?.autoLevel?.value != 1){
            binding.autoLevelSwitch.isSelected =false
            binding.autoLevelSwitch.tag = 0
        }else{
            binding.autoLevelSwitch.isSelected =true
            binding.autoLevelSwitch.tag = 1
        }

        if (curProperty?.bIntrptRangeDet?.value != 1) {
            binding.securityCheckSwitch.isSelected = false
            binding.securityCheckSwitch.tag = 0
        } else {
            binding.securityCheckSwitch.isSelected = true
            binding.securityCheckSwitch.tag = 1
        }

        if (curProperty?.youngCatMode?.value != 1) {
            binding.youngCatSwitch.isSelected = false
            binding.youngCatSwitch.tag = 0
        } else {
            binding.youngCatSwitch.isSelected = true
            binding.youngCatSwitch.tag = 1
        }
    }

    /**
     * Renders the sand clean reminder row. A null DTO, or one that dataSum reports as 2, hides the
     * row and turns the switch off. Otherwise it shows the notice time and the day cycle, the next
     * alarm time if any, and sets the switch from the status.
     */
    internal fun setShowAlarmDetail(alarmDto: CleanAlarmDTO?) {
        if (alarmDto == null || dataSum(alarmDto) == 2) {
            binding.cleanAlarmDescBox.visibility = View.GONE
            binding.sandCleanAlarmSwitch.isSelected = false
            binding.sandCleanAlarmSwitch.tag = 0
        } else {
            binding.cleanAlarmDescBox.visibility = View.VISIBLE
            val noticeTime = alarmDto.notice_time
            // notice_time is split as seconds of the day; for example, 30600 gives hour 8 and
            // minute 30.
            val hour = noticeTime / 3600
            val min = noticeTime % 3600 / 60
            val twelveFormat = curDevice()?.catProperty?.is12HourFormat?.value ?: 0
            // hasH is true when the device uses 24-hour format and is passed to
            // getFormatAPMTimeStr for both the notice time and the next time.
            val hasH = twelveFormat == 0
            val time = GlobalFunc.getFormatAPMTimeStr(hour, min, hasH)
            val daily = String.format(Res.string(R.string.every_x_day), alarmDto.cycle)
            binding.sandCleanDescTitle.text = String.format("%s | %s", time, daily)
            val nextTime = alarmDto.next_time
            if (nextTime != null) {
                // next_time is passed to DateFactory as a timestamp. The hour and minute come back
                // as an "HH:mm" style string, which is split at ":" into two ints before being
                // formatted the same way as the notice time.
                val timestamp = nextTime.toLong()
                val nextDate = DateFactory.getTimestampMonthDayStr(timestamp)
                val hourMin =
                    DateFactory.getTimestampHourMinStr(timestamp).split(":")
                val nextTimeStr = GlobalFunc.getFormatAPMTimeStr(hourMin[0].toInt(), hourMin[1].toInt(), hasH)
                val nextAlarm =
                    String.format("%s：%s %s", Res.string(R.string.next_alarm_time),
                        nextDate, nextTimeStr )
                binding.nextCleanTitle.text = nextAlarm
            } else {
                binding.nextCleanTitle.text = ""
            }
            // Any status other than StateInactive, including unknown values, shows the reminder as
            // on.
            if (alarmDto.status == CleanWorkStatus.StateInactive.rawValue) {
                binding.sandCleanAlarmSwitch.isSelected = false
                binding.sandCleanAlarmSwitch.tag = 0
            } else {
                binding.sandCleanAlarmSwitch.isSelected = true
                binding.sandCleanAlarmSwitch.tag = 1
            }
        }
    }

    /**
     * Callback for the clean task fetch, posted to the UI thread. It holds the activity through a
     * WeakReference, so a reply that arrives after the activity is gone does nothing. Result 0
     * stores data (null included) and redraws the row; any other result is offered to JHError and
     * otherwise shown as a toast with the code appended.
     */
    private class TaskResultAction(
        activity: CatSandActivity,
        val result: Int,
        private val data: CleanAlarmDTO?
    ) :
        () -> Unit {
        private val weakReference: WeakReference<CatSandActivity> =
            WeakReference(activity)

        override fun invoke() {
            val activity = weakReference.get() ?: return
            if (result == 0) {
                if (data == null) {
                    activity.cleanAlarmDTO = null
                }else{
                    activity.cleanAlarmDTO = data
                }
                activity.setShowAlarmDetail(activity.cleanAlarmDTO)
            } else {
                if (!JHError.interceptJHError(result)) {
                    showToast(Res.string(R.string.get_data_error) + result)
                }
            }
            // Runs on both success and error, closing the dialog that getTask opened.
            activity.workingDialog.stopLoading()
        }

    }

    /**
     * Shows the loading dialog, then fetches the CatBinClean task for the current device name,
     * using an empty name when there is no device. The reply is handed to TaskResultAction on the
     * UI thread.
     */
    private fun getTask() {
        getHandler()?.runOnUi {
            workingDialog.show()
        }
        vm.getTask(curDevice()?.deviceName?:"", CleanTaskType.CatBinClean.rawValue) { result, task ->
            getHandler()?.runOnUi(TaskResultAction(this,result,task))
        }
    }

    /**
     * Turns a repeat mode string into display text. Every non-digit is removed first, so a value
     * like "[0,1,0,1,0,0,0]" becomes "0101000". The result is compared with the four fixed
     * RepeatMode values. If it matches none, each digit is a per-day flag in weekArray order, and
     * only a digit of exactly 1 selects that day. In the example, positions 1 and 3 give the
     * Monday and Wednesday abbreviations joined by a comma.
     */
    private fun getRepeatStr(
        repeatModeArray: Array<String>,
        weekArray: MutableList<String?>?,
        repMode: String
    ): String {
        val pattern = Pattern.compile("[\\D]")
        val matcher = pattern.matcher(repMode)
        val repStr = matcher.replaceAll("").trim { it <= ' ' }
        // Three fixed modes map to entries 0, 3 and 1 of the repeat_mode string array, while the
        // weekday mode uses a separate workday string, so the array must contain at least four
        // entries.
        if (repStr == RepeatMode.Once.rawValue) {
            return repeatModeArray[0]
        } else if (repStr == RepeatMode.Weekday.rawValue) {
            return Res.string(R.string.workday)
        } else if (repStr == RepeatMode.Weekend.rawValue) {
            return repeatModeArray[3]
        } else if (repStr == RepeatMode.Week.rawValue) {
            return repeatModeArray[1]
        }
        val weekRepArray = repStr.toCharArray()
        val selectIndexList =
            ArrayList<Int>()
        for (i in weekRepArray.indices) {
            // Each character is converted to its own digit, so a flag string is read one day per
            // character rather than as a number.
            val index = weekRepArray[i].toString().toInt()
            selectIndexList.add(index)
        }
        val weekList: MutableList<String?> = ArrayList()
        for (k in selectIndexList.indices) {
            if (selectIndexList[k] == 1) weekList.add(weekArray!![k])
        }
        return TextUtils.join(",", weekList)
    }

    /**
     * Same weak-reference pattern as TaskResultAction, but it fills buyLitterAlarmDTO and redraws
     * the buy-litter row. It does not touch the loading dialog, because getBuyLitterTask never
     * shows it.
     */
    private class BuyLitterTaskResultAction(
        private val result: Int,
        activity: CatSandActivity,
        private val data: CleanAlarmDTO?
    ) :
        () -> Unit {
        private val weakReference: WeakReference<CatSandActivity> =
            WeakReference(activity)

        override fun invoke() {
            val activity = weakReference.get() ?: return
            if (result == 0) {
                if (data == null) {
                    activity.buyLitterAlarmDTO = null
                }else{
                    activity.buyLitterAlarmDTO = data
                }
                activity.setShowBuyLitterAlarmDetail(activity.buyLitterAlarmDTO)
            } else {
                if (!JHError.interceptJHError(result)) {
                    showToast(Res.string(R.string.get_data_error) + result)
                }
            }
        }

    }


    /**
     * Mirror of setShowAlarmDetail for the buy-litter reminder row: same empty check, same time,
     * cycle and next-time formatting, and the same rule that any status other than StateInactive
     * shows the switch as on.
     */
    internal fun setShowBuyLitterAlarmDetail(alarmDto: CleanAlarmDTO?) {
        if (alarmDto == null || dataSum(alarmDto) == 2) {
            binding.buyCatLitterReminderDescBox.visibility = View.GONE
            binding.buyCatLitterReminderSwitch.isSelected = false
            binding.buyCatLitterReminderSwitch.tag = 0
        } else {
            binding.buyCatLitterReminderDescBox.visibility = View.VISIBLE
            val noticeTime = alarmDto.notice_time
            val hour = noticeTime / 3600
            val min = noticeTime % 3600 / 60
            val twelveFormat = curDevice()?.catProperty?.is12HourFormat?.value ?: 0
            val hasH = twelveFormat == 0
            val time = GlobalFunc.getFormatAPMTimeStr(hour, min, hasH)
            val daily = String.format(Res.string(R.string.every_x_day), alarmDto.cycle)
            binding.buyCatLitterReminderDescTitle.text = String.format("%s | %s", time, daily)
            val nextTime = alarmDto.next_time
            if (nextTime != null) {
                val timestamp = nextTime.toLong()
                val nextDate = DateFactory.getTimestampMonthDayStr(timestamp)
                val hourMin =
                    DateFactory.getTimestampHourMinStr(timestamp).split(":")
                val nextTimeStr = GlobalFunc.getFormatAPMTimeStr(hourMin[0].toInt(), hourMin[1].toInt(), hasH)
                val nextAlarm =
                    String.format("%s：%s %s", Res.string(R.string.next_alarm_time),
                        nextDate, nextTimeStr )
                binding.nextBuyCatLitterReminderTitle.text = nextAlarm
            } else {
                binding.nextBuyCatLitterReminderTitle.text = ""
            }
            if (alarmDto.status == CleanWorkStatus.StateInactive.rawValue) {
                binding.buyCatLitterReminderSwitch.isSelected = false
                binding.buyCatLitterReminderSwitch.tag = 0
            } else {
                binding.buyCatLitterReminderSwitch.isSelected = true
                binding.buyCatLitterReminderSwitch.tag = 1
            }
        }
    }

    /**
     * Fetches the BuyCatLitter task without a loading dialog and hands the reply to
     * BuyLitterTaskResultAction on the UI thread.
     */
    private fun getBuyLitterTask() {
        vm.getTask(curDevice()?.deviceName?:"", CleanTaskType.BuyCatLitter.rawValue) { result, task ->
            getHandler()?.runOnUi(BuyLitterTaskResultAction(result,this,task))
        }
    }

    /**
     * Enables or disables a reminder by sending its stored notice time and cycle, each defaulting
     * to 0 when the DTO is null. The unit is always Day. An alarmType of 1 selects the clean task
     * and cleanAlarmDTO; any other value selects the buy-litter task and buyLitterAlarmDTO.
     */
    private fun setTaskStatus(enableTask: Boolean, alarmType: Int) {

        val type : Int
        var alarmDTO: CleanAlarmDTO? = null
        if (alarmType == 1){
            type = CleanTaskType.CatBinClean.rawValue
            alarmDTO = cleanAlarmDTO
        }else{
            type = CleanTaskType.BuyCatLitter.rawValue
            alarmDTO = buyLitterAlarmDTO
        }

        vm.createOrModifyTask(curDevice()?.deviceName?:"",
            enableTask,type,alarmDTO?.notice_time?:0,alarmDTO?.cycle?:0,
            AlarmCycleUnit.Day.rawValue) { result, msg ->
            ttt(result, msg ,enableTask,alarmType)
        }
    }

    /**
     * Applies the reply of setTaskStatus. On result 0 it calls setBeep and records the new status
     * on the stored DTO, if there is one, and sets the switch to match the request. The
     * description row is shown when enabling, and hidden again if the DTO is null. On failure the
     * switch goes back to its state before the tap. Only a failed disable shows its own toast, and
     * only when JHError did not handle the code.
     */
    private fun ttt(result: Int, msg: String, enableTask: Boolean, alarmType: Int){
        if (result == 0) {
            vm.setBeep()
            //创建成功  判断是创建还是开或者关
            if (enableTask) {
                if (alarmType == 1){
                    binding.cleanAlarmDescBox.visibility = View.VISIBLE
                    cleanAlarmDTO?.status = CleanWorkStatus.StateActive.rawValue
                    binding.sandCleanAlarmSwitch.tag = 1
                    binding.sandCleanAlarmSwitch.isSelected = true
                }else{
                    binding.buyCatLitterReminderDescBox.visibility = View.VISIBLE
                    buyLitterAlarmDTO?.status = CleanWorkStatus.StateActive.rawValue
                    binding.buyCatLitterReminderSwitch.tag = 1
                    binding.buyCatLitterReminderSwitch.isSelected = true
                }
            } else {
                if (alarmType == 1){
                    cleanAlarmDTO?.status = CleanWorkStatus.StateInactive.rawValue
                    binding.sandCleanAlarmSwitch.tag = 0
                    binding.sandCleanAlarmSwitch.isSelected = false
                }else{
                    buyLitterAlarmDTO?.status = CleanWorkStatus.StateInactive.rawValue
                    binding.buyCatLitterReminderSwitch.tag = 0
                    binding.buyCatLitterReminderSwitch.isSelected = false
                }
            }
            if (alarmType == 1){
                // Enabling with no stored DTO made the description row visible above; this hides
                // it again because there is nothing to describe.
                if (cleanAlarmDTO==null) binding.cleanAlarmDescBox.visibility = View.GONE
            }else{
                if (buyLitterAlarmDTO==null) binding.buyCatLitterReminderDescBox.visibility = View.GONE
            }
        } else {
            if (enableTask) {

                if (alarmType == 1){
                    binding.sandCleanAlarmSwitch.tag = 0
                    binding.sandCleanAlarmSwitch.isSelected = false
                }else{
                    binding.buyCatLitterReminderSwitch.tag = 0
                    binding.buyCatLitterReminderSwitch.isSelected = false
                }

                // A failed enable relies on JHError alone and shows no extra message.
                JHError.interceptJHError(result)
            } else {
                if (alarmType == 1){
                    binding.sandCleanAlarmSwitch.tag = 1
                    binding.sandCleanAlarmSwitch.isSelected = true
                }else{
                    binding.buyCatLitterReminderSwitch.tag = 1
                    binding.buyCatLitterReminderSwitch.isSelected = true
                }
                if (!JHError.interceptJHError(result)) {
                    showToast(Res.string(R.string.disable_alarm_failed))
                }
            }
        }
    }
}
