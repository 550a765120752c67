package com.brilator.ft_cat_bin.activity.settings

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.brilator.ft_cat_bin.activity.AlarmType
import com.brilator.ft_cat_bin.activity.CatBinAutoCleanSettings
import com.brilator.ft_cat_bin.activity.CatBinNoDisturbSettings
import com.brilator.ft_cat_bin.activity.SandBoxCleanAlarmSettings
import com.brilator.ft_cat_bin.databinding.CatBinSettingsLayoutBinding
import com.brilator.ft_cat_bin.vm.CatBinCleanTaskVm
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.model.cat.AutoCleanType
import com.brilator.ft_common.data.model.cat.CleanAlarmDTO
import com.brilator.ft_common.data.model.cat.CleanCfgStruct
import com.brilator.ft_common.data.model.cat.DNDStruct
import com.brilator.ft_common.data.model.cat.RepeatMode
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.CatRestoreDialog
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

/**
 * Settings screen for the cat litter box. Each toggle sends a change through vm and passes a
 * callback built from this fragment. Several toggles refuse to act while the device is offline or
 * while kitten mode is on.
 */
class CatBinSettingsFragment : VisibilityFragment() {

    lateinit var vm: CatBinCleanTaskVm
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    private var binding: CatBinSettingsLayoutBinding? = null
    private var isHaveAlarmTask = false
    private var cleanAlarmDTO: CleanAlarmDTO? = null
    private var buyLitterAlarmDTO: CleanAlarmDTO? = null


    /**
     * Resets the switches and wires their click listeners.
     * A switch's tag holds its current state: 0 is off, 1 is on.
     */
    private fun setCheckButtonListener(){
        // The sand clean alarm switch is only reset here and gets no listener in this method;
        // isHaveAlarmTask is cleared along with it.
        binding?.sandCleanAlarmSwitch?.isSelected = false
        binding?.sandCleanAlarmSwitch?.tag = 0
        isHaveAlarmTask = false



        binding?.autoCleanSwitch?.tag = 0
        binding?.autoCleanSwitch?.isSelected = false

        binding?.autoCleanSwitch?.setOnClickListener {

            // A missing or non-Int tag counts as 0 (off), so the first tap always takes the
            // turn-on branch.
            val swFlag = it.tag as? Int ?: 0
            // The switch shows off at first. The turn-off branch sets it back to on before any
            // check, so an offline tap in either branch leaves the look matching the tag.
            binding?.autoCleanSwitch?.isSelected = false
            when(swFlag){
                0->{
                    if (!isCatBinOnline())
                        return@setOnClickListener
                    val youngCatMode = curDevice()?.catProperty?.youngCatMode?.value ?: 0
                    // Turning auto clean on is blocked while kitten mode is 1. The same rule
                    // guards auto cover and the auto clean box below.
                    if (youngCatMode == 1){
                        showSnack(Res.string(R.string.please_disable_kitten_mode_first))
                        return@setOnClickListener
                    }
                    val value = curDevice()?.catProperty?.cleanCfg?.value
                    // With no stored config, or with the BareHanded type, there is nothing to
                    // re-enable, so the user is sent to the settings screen to pick one.
                    if (value == null || value.cleanType == AutoCleanType.BareHanded.rawValue)
                        go(CatBinAutoCleanSettings::class.java)
                    else{
                        // Resends the stored type and parameter with the last field set to 1,
                        // which enables it.
                        CleanCfgStruct(value.cleanType, value.cleanParam, 1).let { struct ->
                            vm.setAutoClean(
                                struct,
                                autoCleanOnCallback(this, struct)
                            )
                        }
                    }
                }

                1->{
                    binding?.autoCleanSwitch?.isSelected = true
                    if (!isCatBinOnline())
                        return@setOnClickListener

                    val value = curDevice()?.catProperty?.cleanCfg?.value
                    // Turning off keeps the stored type and parameter, or BareHanded and 0 when
                    // none is stored, and sets the last field to 0.
                    CleanCfgStruct(
                        run {
                            value?.cleanType
                                ?: AutoCleanType.BareHanded.rawValue
                        },
                        run {
                            value?.cleanParam
                                ?: 0
                        }, 0).let {
                        vm.setAutoClean(
                            it,
                            autoCleanOffCallback(this, it)
                        )
                    }

                }
            }
        }


        binding?.noDisturbSwitch?.tag = 0
        binding?.noDisturbSwitch?.isSelected = false
        binding?.noDisturbSwitch?.setOnClickListener {
            val swFlag = it.tag as? Int ?: 0
            binding?.noDisturbSwitch?.isSelected = false
            when(swFlag){
                0->{
                    if (!isCatBinOnline())
                        return@setOnClickListener

                    val value = curDevice()?.catProperty?.DND_Mode?.value
                    // A missing schedule, or a start or end time of 0, counts as unset, so the
                    // user must set times on the settings screen first.
                    if (value==null||value.startTime == 0 || value.endTime == 0)
                        go(CatBinNoDisturbSettings::class.java)
                    else{
                        // This sets active on the struct read from the device property before
                        // sending it.
                        value.active = 1
                        vm.setDoNotDisturb(
                            value,
                            doNotDisturbOnCallback(this)
                        )
                    }
                }

                1->{
                    binding?.noDisturbSwitch?.isSelected = true
                    if (!isCatBinOnline())
                        // run here only wraps the return; it leaves the listener just as a plain
                        // return would.
                        run {
                            return@setOnClickListener
                        }

                    // With no stored schedule, an all-zero Once struct is sent only to carry
                    // active = 0.
                    val value: DNDStruct = curDevice()?.catProperty?.DND_Mode?.value
                        ?: run {
                            DNDStruct(0,0,0, RepeatMode.Once.rawValue)
                        }
                    value.active = 0
                    vm.setDoNotDisturb(
                        value,
                        doNotDisturbOffCallback(this)
                    )
                }
            }
        }


        binding?.autoCoverSwitch?.tag = 0
        binding?.autoCoverSwitch?.isSelected = false
        binding?.autoCoverSwitch?.setOnClickListener {

            val swFlag = it.tag as? Int ?: 0
            binding?.autoCoverSwitch?.isSelected = false
            when(swFlag){
                0->{
                    if (!isCatBinOnline())
                        return@setOnClickListener

                    // The event is logged before the kitten mode check, so blocked attempts are
                    // still recorded.
                    EventTracking.log(
                        eventName = EventType.CatBoxSettings,
                        properties = mapOf(
                            "btn_action" to "switch_auto_bury"
                        )
                    )

                    val youngCatMode = curDevice()?.catProperty?.youngCatMode?.value ?: 0
                    if (youngCatMode == 1){
                        showSnack(Res.string(R.string.please_disable_kitten_mode_first))
                        return@setOnClickListener
                    }

                    vm.setAutoBury(
                        true,
                        autoBuryOnCallback(this)
                    )
                }

                1->{
                    binding?.autoCoverSwitch?.isSelected = true
                    if (!isCatBinOnline())
                        return@setOnClickListener

                    EventTracking.log(
                        eventName = EventType.CatBoxSettings,
                        properties = mapOf(
                            "btn_action" to "switch_auto_bury"
                        )
                    )

                    vm.setAutoBury(
                        false,
                        autoBuryOffCallback(this)
                    )
                }
            }
        }



        binding?.autoLevelSwitch?.tag = 0
        binding?.autoLevelSwitch?.isSelected = false
        binding?.autoLevelSwitch?.setOnClickListener {

            val swFlag = it.tag as? Int ?: 0
            binding?.autoLevelSwitch?.isSelected = false
            when(swFlag){
                0->{
                    vm.setAutoLevel(
                        true,
                        autoLevelOnCallback(this)
                    )
                }

                1->{
                    binding?.autoLevelSwitch?.isSelected = true
                    if (!isCatBinOnline())
                        return@setOnClickListener

                    vm.setAutoLevel(
                        false,
                        autoLevelOffCallback(this)
                    )
                }
            }
        }


        binding?.securityCheckSwitch?.tag = 0
        binding?.securityCheckSwitch?.isSelected = false
        binding?.securityCheckSwitch?.setOnClickListener {

            val swFlag = it.tag as? Int ?: 0
            binding?.securityCheckSwitch?.isSelected = false
            when(swFlag){
                0->{
                    vm.setSecurityRangeCheck(
                        true,
                        securityRangeCheckOnCallback(this)
                    )
                }

                1->{
                    binding?.securityCheckSwitch?.isSelected = true
                    if (!isCatBinOnline())
                        return@setOnClickListener

                    vm.setSecurityRangeCheck(
                        false,
                        securityRangeCheckOffCallback(this)
                    )
                }
            }
        }



        binding?.toiletReminderSwitch?.tag = 0
        binding?.toiletReminderSwitch?.isSelected = false
        binding?.toiletReminderSwitch?.setOnClickListener {

            val swFlag = it.tag as? Int ?: 0
            binding?.toiletReminderSwitch?.isSelected = false
            when(swFlag){
                0->{
                    vm.setToiletReminderCheck(
                        true,
                        toiletReminderCheckOnCallback(this)
                    )
                }

                1->{
                    binding?.toiletReminderSwitch?.isSelected = true
                    if (!isCatBinOnline())
                        return@setOnClickListener

                    vm.setToiletReminderCheck(
                        false,
                        toiletReminderCheckOffCallback(this)
                    )
                }
            }
        }


        binding?.stopCleanSwitch?.tag = 0
        binding?.stopCleanSwitch?.isSelected = false
        binding?.stopCleanSwitch?.setOnClickListener {

            val swFlag = it.tag as? Int ?: 0
            binding?.stopCleanSwitch?.isSelected = false
            when(swFlag){
                0->{
                    vm.setSandLackBan(
                        true,
                        sandLackBanOnCallback(this)
                    )
                }

                1->{
                    binding?.stopCleanSwitch?.isSelected = true
                    if (!isCatBinOnline())
                        return@setOnClickListener
                    vm.setSandLackBan(
                        false,
                        sandLackBanOffCallback(this)
                    )
                }
            }
        }


        binding?.youngCatSwitch?.tag = 0
        binding?.youngCatSwitch?.isSelected = false
        binding?.youngCatSwitch?.setOnClickListener {

            val swFlag = it.tag as? Int ?: 0
            binding?.youngCatSwitch?.isSelected = false
            when(swFlag){
                0->{
                    if (!isCatBinOnline())
                        return@setOnClickListener

                    // Kitten mode is sent along with the current clean type and parameter, or
                    // BareHanded and 0 when none is stored. Both directions use the same defaults.
                    val cleanType =  curDevice()?.catProperty?.cleanCfg?.value?.cleanType
                        ?: run {
                            AutoCleanType.BareHanded.rawValue
                        }

                    val cleanParam = curDevice()?.catProperty?.cleanCfg?.value?.cleanParam
                        ?: run {
                            0
                        }
                    vm.setYoungCatMode(
                        true,
                        cleanType,
                        cleanParam,
                        youngCatModeOnCallback(this,it)
                    )

                }

                1->{
                    binding?.youngCatSwitch?.isSelected = true
                    if (!isCatBinOnline())
                        return@setOnClickListener

                    val cleanType =  curDevice()?.catProperty?.cleanCfg?.value?.cleanType
                        ?: run {
                            AutoCleanType.BareHanded.rawValue
                        }

                    val cleanParam = curDevice()?.catProperty?.cleanCfg?.value?.cleanParam
                        ?: run {
                            0
                        }
                    vm.setYoungCatMode(
                        false,
                        cleanType,
                        cleanParam,
                        youngCatModeOffCallback(this)
                    )
                }
            }
        }


        // Opening auto clean settings from the row needs the same online and kitten mode checks as
        // the switch. The no-disturb row below opens with no checks.
        binding?.autoCleanBox?.setOnClickListener {
            if (!isCatBinOnline())
                return@setOnClickListener

            val youngCatMode = curDevice()?.catProperty?.youngCatMode?.value ?: 0
            if (youngCatMode == 1){
                showSnack(Res.string(R.string.please_disable_kitten_mode_first))
                return@setOnClickListener
            }

            go(CatBinAutoCleanSettings::class.java)
        }

        binding?.noDisturbBox?.setOnClickListener {
            go(CatBinNoDisturbSettings::class.java)
        }
        binding?.restoreSwitch?.tag = 0
        binding?.restoreSwitch?.isSelected = false
        binding?.restoreSwitch?.setOnClickListener {

            val swFlag = it.tag as? Int ?: 0
            binding?.restoreSwitch?.isSelected = false
            when(swFlag){
                0->{
                    if (!isCatBinOnline())
                        return@setOnClickListener
                    // Turning auto restore on waits for the restore dialog's positive button.
                    // Dismissing the dialog sends nothing.
                    CatRestoreDialog.Builder(requireContext())
                        .setPositiveButton {
                            vm.setAutoForceInit(
                                true,
                                autoForceInitOnCallback(this)
                            )
                        }
                        .setTouchOutsideDismiss().create().show()
                }

                1->{
                    binding?.restoreSwitch?.isSelected = true
                    if (!isCatBinOnline())
                        return@setOnClickListener
                    // Turning auto restore off needs confirmation. Cancel passes null, so it only
                    // closes the dialog.
                    ComDialog.Builder(requireContext())
                        .setTitle(R.string.disable_auto_restore_title)
                        .setMessage(R.string.disable_auto_restore_alert)
                        .setPositiveButton(R.string.confirm){
                            vm.setAutoForceInit(
                                false,
                                autoForceInitOffCallback(this)
                            )
                        }
                        .setNegativeButton(R.string.cancel, null)
                        .setReverseHighlight(true)
                        .create().show()
                }
            }
        }
    }



    /**
     * Opens the alarm settings screen. The alarm type is always passed as "AlarmType". "data" is
     * added only for the sand box clean alarm and the buy-litter alarm; for any other type it is
     * absent. Either DTO may be null.
     */
    private fun goToCleanAlarmSettings(alarmType: Int){
        val intent = Intent(requireContext(),SandBoxCleanAlarmSettings::class.java)
        intent.putExtra("AlarmType",alarmType)
        if (alarmType == AlarmType.SandBoxCleanAlarm.raw)
            intent.putExtra("data",cleanAlarmDTO)
        else if (alarmType == AlarmType.BuyCatLitterAlarm.raw)
            intent.putExtra("data",buyLitterAlarmDTO)
        // resultLauncher must be set before this runs, or the !! throws.
        resultLauncher!!.launch(intent)

    }

}
