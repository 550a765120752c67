/*
 * Shows a cat litter box's feature switches and its four reminder tasks, and sends the user's
 * changes to the device. Switch state comes from curDevice().catProperty through setProperty,
 * which runs on first and later visibility and on two bus events. Each switch keeps its state in
 * its tag: a click reads the tag, then sends the opposite value through vm together with a result
 * object. Reminder tasks are fetched with vm.getTask, and results are posted through the
 * CatSettings host's handler to the setShow… renderers. Editing a reminder opens an activity
 * through a result launcher; an OK result stores the returned CleanAlarmDTO and fetches the task
 * again.
 */
package com.brilator.ft_cat_bin.activity.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_cat_bin.activity.AlarmType
import com.brilator.ft_cat_bin.activity.CatBinAutoCleanSettings
import com.brilator.ft_cat_bin.activity.CatBinNoDisturbSettings
import com.brilator.ft_cat_bin.activity.SandBoxCleanAlarmSettings
import com.brilator.ft_cat_bin.activity.TrashCanCleanAlarmSettings
import com.brilator.ft_cat_bin.activity.TrashCanWashAlarmSettings
import com.brilator.ft_cat_bin.databinding.CatBinSettingsLayoutBinding
import com.brilator.ft_cat_bin.vm.CatBinCleanTaskVm
import com.brilator.ft_common.data.global.GlobalFunc
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.http.NetWorkRequestRepo
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.cat.AlarmCycleUnit
import com.brilator.ft_common.data.model.cat.AutoCleanType
import com.brilator.ft_common.data.model.cat.CatProperty
import com.brilator.ft_common.data.model.cat.CleanAlarmDTO
import com.brilator.ft_common.data.model.cat.CleanCfgStruct
import com.brilator.ft_common.data.model.cat.CleanTaskType
import com.brilator.ft_common.data.model.cat.CleanWorkStatus
import com.brilator.ft_common.data.model.cat.DNDStruct
import com.brilator.ft_common.data.model.cat.RepeatMode
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.CatLoadingDialog
import com.brilator.ft_common.ui.customize.CatRestoreDialog
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.SecurityCheckDialog
import com.brilator.ft_common.util.date_version.DateFactory
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import java.io.Serializable
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Settings screen for the cat litter box. Each toggle sends a change through vm and passes a
 * callback built from this fragment. Several toggles refuse to act while the device is offline or
 * while kitten mode is on.
 * Settings screen for the trash can clean and wash tasks. Results come back through the host's
 * handler so views are only touched on the UI thread.
 */
class CatBinSettingsFragment : VisibilityFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every access goes through ?. and any
     * callback that arrives after the view is gone changes nothing.
     */
    internal var binding: CatBinSettingsLayoutBinding? = null
    /**
     * The host activity when it is a CatSettings, set in both onAttach and onViewCreated. Every UI
     * update from a request goes through parent?.handler?.runOnUi, so while this is null those
     * updates are skipped.
     */
    private var parent:CatSettings? = null
    /**
     * Sand box clean reminder. It is replaced by the editor result in resultLauncher and read by
     * goToCleanAlarmSettings(Int), setTaskStatus and checkOrUncheckAlarm.
     */
    internal var cleanAlarmDTO: CleanAlarmDTO? = null

    //猫砂
    internal var buyLitterAlarmDTO: CleanAlarmDTO? = null
    //废物箱
    internal var trashBinCleanAlarmDto: CleanAlarmDTO? = null
    //清洗
    internal var washAlarmDTO: CleanAlarmDTO? = null
    /**
     * Fetched in onCreateView from the activity's ViewModelProvider under this class's name as the
     * key, so each CatBinSettingsFragment in the same activity gets the same instance, and it
     * outlives the fragment's view.
     */
    internal lateinit var vm: CatBinCleanTaskVm

    private var isHaveAlarmTask: Boolean = false

    /**
     * Created in onViewCreated. getCatBinCleanTask and getTrashCanCleanTask show it, so they must
     * not run earlier, or the lateinit access throws.
     */
    internal lateinit var workingDialog: CatLoadingDialog

    /**
     * Shared by the sand box clean and buy litter editors. The returned "AlarmType" extra decides
     * which field takes the DTO. Launchers are registered while the fragment is constructed, as
     * the Activity Result API requires registration before the fragment is started.
     */
    private var resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            val cleanAlarmDTO = data?.extras?.getSerializable("data") as? CleanAlarmDTO
            // A missing "AlarmType" extra counts as the sand box reminder. A type that matches
            // neither branch below drops the returned DTO.
            val type = data?.extras?.getInt("AlarmType", AlarmType.SandBoxCleanAlarm.raw)
            // A missing "data" extra, or one that is not a CleanAlarmDTO, leaves every field and
            // view unchanged.
            if (cleanAlarmDTO != null) {
                if (type == AlarmType.SandBoxCleanAlarm.raw) {
                    this@CatBinSettingsFragment.cleanAlarmDTO = cleanAlarmDTO
                    // The stored DTO is not drawn directly; the task is fetched again so the view
                    // shows what the server holds.
                    getCatBinCleanTask()
                } else if (type == AlarmType.BuyCatLitterAlarm.raw) {
                    this@CatBinSettingsFragment.buyLitterAlarmDTO = cleanAlarmDTO
                    // The buy litter task is fetched again after the editor returns, as for the
                    // sand box reminder.
                    getBuyLitterTask()
                }
            }
        }
    }

    //废物箱
    private var cleanAlarmLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            // The trash can clean editor returns only the DTO, so no type extra is needed to route
            // it.
            val cleanAlarmDTO = data?.extras?.getSerializable("data") as? CleanAlarmDTO
            if (cleanAlarmDTO != null) {
                // Replaced before the reload, so a click made before the reload finishes already
                // sees the edited values.
                trashBinCleanAlarmDto = cleanAlarmDTO
                getTrashCanCleanTask()
            }
        }
    }

    //清洗
    private var washAlarmLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            // Same pattern for the wash editor: an OK result with a CleanAlarmDTO replaces
            // washAlarmDTO, then the task is fetched again.
            val cleanAlarmDTO = data?.extras?.getSerializable("data") as? CleanAlarmDTO
            if (cleanAlarmDTO != null) {
                washAlarmDTO = cleanAlarmDTO
                getWashTask()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CatBinSettingsLayoutBinding.inflate(inflater, container, false)
        // The explicit key ties the ViewModel to this class name inside the activity's store, not
        // to the fragment instance.
        vm = ViewModelProvider(requireActivity()).get(this.javaClass.name, CatBinCleanTaskVm::class.java)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Repeats the assignment from onAttach, so parent matches the activity that the view now
        // belongs to.
        parent =  if (activity is CatSettings) activity as CatSettings else null
        workingDialog = CatLoadingDialog(requireContext())
        // The reminder section is shown only when owned is exactly 1. A missing device or any
        // other value hides it, and loadData fetches tasks under the same condition.
        if (curDevice()?.owned != 1){
            binding?.alarmSettingsBox?.visibility = View.GONE
        }else{
            binding?.alarmSettingsBox?.visibility = View.VISIBLE
        }
        // Tied to the view lifecycle, so each recreated view registers only its own observers.
        ElegantBus.getDefault("CurDeviceUpdate").observe(viewLifecycleOwner, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any) {
                // let is called without ?., so it also runs when the device or its property is
                // null. setProperty(null) then turns every switch off and hides the description
                // boxes.
                curDevice()?.catProperty.let {
                    setProperty(it)
                }
                setLastWasteCleanTime()
                setLastWasteWashTime()
            }
        })

        // Auto clean changes repaint only the switches, not the last-time labels.
        ElegantBus.getDefault("AutoCleanSettingsChange").observe(viewLifecycleOwner, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any) {
                curDevice()?.catProperty.let {
                    setProperty(it)
                }
            }
        })
        setListener()
        setCheckButtonListener()
        // The labels are filled again 210 ms after the view is created. The delayed Runnable runs
        // on the view's looper, and each setter then posts again through parent's handler.
        binding?.updateLastWashTime?.postDelayed({
            setLastWasteCleanTime()
            setLastWasteWashTime()
        }, 210)
    }
    /**
     * Returns 2 for null, otherwise the sum of six fields; a missing next_time counts as 0. Every
     * caller treats a sum of 2 as not configured. For example, cycle 1 and type 1 with the other
     * fields 0 and next_time null also sums to 2, so that DTO is handled the same as a missing
     * one.
     */
    private fun dataSum(cleanAlarmDTO: CleanAlarmDTO?):Int{
        return if (cleanAlarmDTO == null)
            2
        else
            cleanAlarmDTO.cycle + cleanAlarmDTO.type + cleanAlarmDTO.status + (cleanAlarmDTO.next_time ?: 0) + cleanAlarmDTO.notice_time + cleanAlarmDTO.unit
    }

    /**
     * Tag values for the four reminder switches: NORMAL means shown off and EDITED means shown on.
     */
    companion object {
        const val ALARM_SETTINGS_STATUS_NORMAL = 0
        const val ALARM_SETTINGS_STATUS_EDITED = 1
    }

    // Wires up the alarm switches, their description boxes and the last-time update labels
    private fun setListener() {
        //沙盒清理提醒
        binding?.sandCleanAlarmSwitch?.tag = ALARM_SETTINGS_STATUS_NORMAL
        // The tag starts as NORMAL; setShowAlarmDetail and checkOrUncheckAlarm later overwrite
        // both the tag and the selection.
        binding?.sandCleanAlarmSwitch?.isSelected = false
        // The selection is cleared first. The off path sets it back to true, so the switch keeps
        // showing its old state until setTaskStatus reports back and checkOrUncheckAlarm or
        // onSwitchSetError sets the final state.
        binding?.sandCleanAlarmSwitch?.setOnClickListener { bt ->
            if (isDoubleClick(bt)) {
                return@setOnClickListener
            }
            // A missing tag, or one that is not an Int, counts as NORMAL, so the click tries to
            // turn the reminder on.
            val status = bt.tag as? Int ?: ALARM_SETTINGS_STATUS_NORMAL
            binding?.sandCleanAlarmSwitch?.isSelected = false
            when (status) {
                ALARM_SETTINGS_STATUS_NORMAL -> {
                    if (cleanAlarmDTO != null) { //判断是否有设置
                        // A DTO that exists but sums to 2 opens the editor instead of enabling an
                        // empty schedule.
                        if (dataSum(cleanAlarmDTO!!) == 2) { //判断设置是否完善
                            goToCleanAlarmSettings(AlarmType.SandBoxCleanAlarm.raw)
                            return@setOnClickListener
                        }
                    } else {
                        goToCleanAlarmSettings(AlarmType.SandBoxCleanAlarm.raw)
                        return@setOnClickListener
                    }
                    // Turns on only a reminder that has a configured DTO. Notice time and cycle
                    // come from cleanAlarmDTO inside setTaskStatus.
                    setTaskStatus(true, AlarmType.SandBoxCleanAlarm.raw)
                }

                ALARM_SETTINGS_STATUS_EDITED -> {
                    binding?.sandCleanAlarmSwitch?.isSelected = true
                    setTaskStatus(false, AlarmType.SandBoxCleanAlarm.raw)
                }
            }
        }
        // The description box opens the editor whether the reminder is on or off.
        binding?.sandCleanDescBox?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            goToCleanAlarmSettings(AlarmType.SandBoxCleanAlarm.raw)
        }
        //购买猫砂提醒
        binding?.buyCatLitterReminderSwitch?.tag = ALARM_SETTINGS_STATUS_NORMAL
        binding?.buyCatLitterReminderSwitch?.isSelected = false
        // Same flow as the sand box switch, but the buy litter DTO and type are passed to the
        // shared editor and to setTaskStatus.
        binding?.buyCatLitterReminderSwitch?.setOnClickListener { bt ->
            if (isDoubleClick(bt)) {
                return@setOnClickListener
            }
            val status = bt.tag as? Int ?: ALARM_SETTINGS_STATUS_NORMAL
            binding?.buyCatLitterReminderSwitch?.isSelected = false
            when (status) {
                ALARM_SETTINGS_STATUS_NORMAL -> {
                    if (buyLitterAlarmDTO != null) { //判断是否有设置
                        if (dataSum(buyLitterAlarmDTO!!) == 2) { //判断设置是否完善
                            goToCleanAlarmSettings(AlarmType.BuyCatLitterAlarm.raw)
                            return@setOnClickListener
                        }
                    } else {
                        goToCleanAlarmSettings(AlarmType.BuyCatLitterAlarm.raw)
                        return@setOnClickListener
                    }
                    setTaskStatus(true, AlarmType.BuyCatLitterAlarm.raw)
                }

                ALARM_SETTINGS_STATUS_EDITED -> {
                    binding?.buyCatLitterReminderSwitch?.isSelected = true
                    setTaskStatus(false, AlarmType.BuyCatLitterAlarm.raw)
                }
            }
        }
        binding?.buyCatLitterReminderDescBox?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            // Opens the shared editor with the buy litter type, so resultLauncher stores the
            // result in buyLitterAlarmDTO.
            goToCleanAlarmSettings(AlarmType.BuyCatLitterAlarm.raw)
        }

        // Only shows an information dialog; nothing is sent to the device.
        binding?.popBtn?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            val dialog = SecurityCheckDialog.Builder(this@CatBinSettingsFragment.requireContext())
                .setTitle(com.brilator.ft_resources.R.string.security_range_check)
                .setMessage(com.brilator.ft_resources.R.string.security_range_check_pop_msg)
                .setImageRes(com.brilator.ft_resources.R.drawable.cat_scan_avoid_tips)
                .setPositiveButton(com.brilator.ft_resources.R.string.knew_it, null)
                .setAutoDismiss(true)
                .create()
            dialog.show()
        }
        //便便盆清理提醒
        binding?.trashCanCleanAlarmSwitch?.tag = ALARM_SETTINGS_STATUS_NORMAL
        binding?.trashCanCleanAlarmSwitch?.isSelected = false
        // Unlike the two switches above, both paths end with setCleanTaskStatus, which always
        // fetches the task again. setShowTrashCanAlarmDetail then sets the final tag and
        // selection, whatever the request returned.
        binding?.trashCanCleanAlarmSwitch?.setOnClickListener { v ->
            if (isDoubleClick(v)) {
                return@setOnClickListener
            }
            val status = v.tag as? Int ?: ALARM_SETTINGS_STATUS_NORMAL
            binding?.trashCanCleanAlarmSwitch?.isSelected = false
            when (status) {
                ALARM_SETTINGS_STATUS_NORMAL -> {
                    if (trashBinCleanAlarmDto != null) {
                        if (dataSum(trashBinCleanAlarmDto!!) == 2) {
                            goToCleanAlarmSettings()
                            return@setOnClickListener
                        }
                    } else {
                        goToCleanAlarmSettings()
                        return@setOnClickListener
                    }
                    setCleanTaskStatus(true)
                }

                ALARM_SETTINGS_STATUS_EDITED -> {
                    // The tag is set back to NORMAL before the request, and the reload after the
                    // request sets it again from the server state.
                    v.tag = ALARM_SETTINGS_STATUS_NORMAL
                    binding?.trashCanCleanAlarmSwitch?.isSelected = true
                    setCleanTaskStatus(false)
                }
            }
        }
        binding?.trashCanCleanDescBox?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            goToCleanAlarmSettings()
        }
        //便便盆清洗提醒
        binding?.trashCanWashAlarmSwitch?.tag = ALARM_SETTINGS_STATUS_NORMAL
        binding?.trashCanWashAlarmSwitch?.isSelected = false
        // Same flow as the trash can clean switch, using washAlarmDTO, the wash editor and
        // setWashTaskStatus.
        binding?.trashCanWashAlarmSwitch?.setOnClickListener { v ->
            if (isDoubleClick(v)) {
                return@setOnClickListener
            }
            val status = v.tag as? Int ?: ALARM_SETTINGS_STATUS_NORMAL
            binding?.trashCanWashAlarmSwitch?.isSelected = false
            when (status) {
                ALARM_SETTINGS_STATUS_NORMAL -> {
                    if (washAlarmDTO != null) {
                        if (dataSum(washAlarmDTO!!) == 2) {
                            goToWashAlarmSettings()
                            return@setOnClickListener
                        }
                    } else {
                        goToWashAlarmSettings()
                        return@setOnClickListener
                    }
                    setWashTaskStatus(true)
                }

                ALARM_SETTINGS_STATUS_EDITED -> {
                    // The tag is set back to NORMAL before the request; getWashTask, run after the
                    // request, sets it again from the server.
                    v.tag = ALARM_SETTINGS_STATUS_NORMAL
                    binding?.trashCanWashAlarmSwitch?.isSelected = true
                    setWashTaskStatus(false)
                }
            }
        }
        binding?.trashCanWashDescBox?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            goToWashAlarmSettings()
        }

        // 更新上次猫砂清理时间
        binding?.updateLastEmptyTime?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            // Sends the current timestamp under this property key. The label is not changed here;
            // it changes only when setLastWasteCleanTime runs again, for example after a
            // CurDeviceUpdate event.
            updateLastTime("lastWasteCleanTime", DateFactory.getCurTimestamp())
        }
        // 更新上次猫砂清洗时间
        binding?.updateLastWashTime?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            // Same as above with the wash key, and lastWashTime is not changed here either.
            updateLastTime("lastWasteWashTime", DateFactory.getCurTimestamp())
        }
    }

    /**
     * Resets the switches and wires their click listeners.
     * A switch's tag holds its current state: 0 is off, 1 is on.
     */
    private fun setCheckButtonListener(){
        // Repeats the sand box reset from setListener. This method runs after setListener, so this
        // state is the one in effect.
        binding?.sandCleanAlarmSwitch?.isSelected = false
        binding?.sandCleanAlarmSwitch?.tag = ALARM_SETTINGS_STATUS_NORMAL
        isHaveAlarmTask = false



        // On the device feature switches below, tag 0 means off and 1 means on, copied from the
        // device by setProperty.
        binding?.autoCleanSwitch?.tag = 0
        binding?.autoCleanSwitch?.isSelected = false

        // Off to on: needs the device online and kitten mode off, then either opens the auto clean
        // screen or sends the stored type and parameter with 1. On to off: the switch stays shown
        // on and the stored config is sent with 0.
        binding?.autoCleanSwitch?.setOnClickListener {

            val swFlag = it.tag as? Int ?: 0
            binding?.autoCleanSwitch?.isSelected = false
            when(swFlag){
                0->{
                    if (!isCatBinOnline())
                        return@setOnClickListener
                    val youngCatMode = curDevice()?.catProperty?.youngCatMode?.value ?: 0
                    if (youngCatMode == 1){
                        showSnack(Res.string(R.string.please_disable_kitten_mode_first))
                        return@setOnClickListener
                    }
                    val value = curDevice()?.catProperty?.cleanCfg?.value
                    // Without a config, or with the bare handed type, there is nothing to turn on,
                    // so the settings screen opens instead.
                    if (value == null || value.cleanType == AutoCleanType.BareHanded.rawValue)
                        go(CatBinAutoCleanSettings::class.java)
                    else{
                        // Keeps the stored type and parameter and passes 1 where the off path
                        // passes 0. The struct also goes into the result object.
                        CleanCfgStruct(value.cleanType, value.cleanParam, 1).let { struct ->
                            vm.setAutoClean(
                                struct,
                                AutoCleanOnResult(this, struct)
                            )
                        }
                    }
                }

                1->{
                    binding?.autoCleanSwitch?.isSelected = true
                    if (!isCatBinOnline())
                        return@setOnClickListener

                    val value = curDevice()?.catProperty?.cleanCfg?.value
                    // With no stored config, bare handed and 0 are sent, so turning off works even
                    // before any config exists.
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
                            AutoCleanOffResult(this, it)
                        )
                    }

                }
            }
        }


        // Same tag pattern for do not disturb. The device's DNDStruct is read and its active field
        // is set before the struct is sent.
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
                    // Either time at 0 counts as not set up and opens the settings screen instead
                    // of sending a request.
                    if (value==null||value.startTime == 0 || value.endTime == 0)
                        go(CatBinNoDisturbSettings::class.java)
                    else{
                        value.active = 1
                        vm.setDoNotDisturb(
                            value,
                            NoDisturbOnResult(this)
                        )
                    }
                }

                1->{
                    binding?.noDisturbSwitch?.isSelected = true
                    if (!isCatBinOnline())
                        run {
                            return@setOnClickListener
                        }

                    // With no stored struct, a blank one is sent with both times 0 and repeat
                    // Once, only to set active to 0.
                    val value: DNDStruct = curDevice()?.catProperty?.DND_Mode?.value
                        ?: run {
                            DNDStruct(0,0,0, RepeatMode.Once.rawValue)
                        }
                    value.active = 0
                    vm.setDoNotDisturb(
                        value,
                        NoDisturbOffResult(this)
                    )
                }
            }
        }


        // Auto bury switch. Both directions need the device online and log the same
        // "switch_auto_bury" action; turning on is also refused in kitten mode.
        binding?.autoCoverSwitch?.tag = 0
        binding?.autoCoverSwitch?.isSelected = false
        binding?.autoCoverSwitch?.setOnClickListener {

            val swFlag = it.tag as? Int ?: 0
            binding?.autoCoverSwitch?.isSelected = false
            when(swFlag){
                0->{
                    if (!isCatBinOnline())
                        return@setOnClickListener

                    EventTracking.log(
                        EventType.CatBoxSettings,
                        mapOf(
                            "btn_action" to "switch_auto_bury"
                        )
                    )

                    val youngCatMode = curDevice()?.catProperty?.youngCatMode?.value ?: 0
                    // Kitten mode at 1 blocks turning auto bury on, but not turning it off.
                    if (youngCatMode == 1){
                        showSnack(Res.string(R.string.please_disable_kitten_mode_first))
                        return@setOnClickListener
                    }

                    vm.setAutoBury(
                        true,
                        AutoCoverOnCallback(this)
                    )
                }

                1->{
                    binding?.autoCoverSwitch?.isSelected = true
                    if (!isCatBinOnline())
                        return@setOnClickListener

                    EventTracking.log(
                        EventType.CatBoxSettings,
                        mapOf(
                            "btn_action" to "switch_auto_bury"
                        )
                    )

                    vm.setAutoBury(
                        false,
                        AutoCoverOffCallback(this)
                    )
                }
            }
        }



        // Auto level switch. The off path keeps the switch shown on and returns if the device is
        // offline, before calling vm.
        binding?.autoLevelSwitch?.tag = 0
        binding?.autoLevelSwitch?.isSelected = false
        binding?.autoLevelSwitch?.setOnClickListener {

            val swFlag = it.tag as? Int ?: 0
            binding?.autoLevelSwitch?.isSelected = false
            when(swFlag){
                0->{
                    vm.setAutoLevel(
                        true,
                        AutoLevelOnCallback(this)
                    )
                }

                1->{
                    // The switch is shown on again before the online check, so an offline tap
                    // leaves it looking unchanged.
                    binding?.autoLevelSwitch?.isSelected = true
                    if (!isCatBinOnline())
                        return@setOnClickListener

                    vm.setAutoLevel(
                        false,
                        AutoLevelOffCallback(this)
                    )
                }
            }
        }


        // Security range check switch, with the same pattern as auto level: the off path checks
        // the device is online, the on path sends at once.
        binding?.securityCheckSwitch?.tag = 0
        binding?.securityCheckSwitch?.isSelected = false
        binding?.securityCheckSwitch?.setOnClickListener {

            val swFlag = it.tag as? Int ?: 0
            binding?.securityCheckSwitch?.isSelected = false
            when(swFlag){
                0->{
                    vm.setSecurityRangeCheck(
                        true,
                        SecurityCheckOnCallback(this)
                    )
                }

                1->{
                    binding?.securityCheckSwitch?.isSelected = true
                    if (!isCatBinOnline())
                        return@setOnClickListener

                    vm.setSecurityRangeCheck(
                        false,
                        SecurityCheckOffCallback(this)
                    )
                }
            }
        }



        // Toilet reminder switch, with the same on and off handling as the two switches above.
        binding?.toiletReminderSwitch?.tag = 0
        binding?.toiletReminderSwitch?.isSelected = false
        binding?.toiletReminderSwitch?.setOnClickListener {

            val swFlag = it.tag as? Int ?: 0
            binding?.toiletReminderSwitch?.isSelected = false
            when(swFlag){
                0->{
                    vm.setToiletReminderCheck(
                        true,
                        ToiletReminderOnCallback(this)
                    )
                }

                1->{
                    binding?.toiletReminderSwitch?.isSelected = true
                    if (!isCatBinOnline())
                        return@setOnClickListener

                    vm.setToiletReminderCheck(
                        false,
                        ToiletReminderOffCallback(this)
                    )
                }
            }
        }


        // Sand shortage clean stop switch, with the same handling. The property it mirrors in
        // setProperty is bSandLackBan.
        binding?.stopCleanSwitch?.tag = 0
        binding?.stopCleanSwitch?.isSelected = false
        binding?.stopCleanSwitch?.setOnClickListener {

            val swFlag = it.tag as? Int ?: 0
            binding?.stopCleanSwitch?.isSelected = false
            when(swFlag){
                0->{
                    vm.setSandLackBan(
                        true,
                        StopCleanOnCallback(this)
                    )
                }

                1->{
                    binding?.stopCleanSwitch?.isSelected = true
                    if (!isCatBinOnline())
                        return@setOnClickListener
                    vm.setSandLackBan(
                        false,
                        StopCleanOffCallback(this)
                    )
                }
            }
        }


        // Kitten mode switch. Both directions need the device online and send the current clean
        // type and parameter, falling back to bare handed and 0. Only the on result object also
        // receives the clicked view.
        binding?.youngCatSwitch?.tag = 0
        binding?.youngCatSwitch?.isSelected = false
        binding?.youngCatSwitch?.setOnClickListener {

            val swFlag = it.tag as? Int ?: 0
            binding?.youngCatSwitch?.isSelected = false
            when(swFlag){
                0->{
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
                        true,
                        cleanType,
                        cleanParam,
                        YoungCatOnCallback(this,it)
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
                        YoungCatOffCallback(this)
                    )
                }
            }
        }


        // Opens auto clean settings under the same online and kitten mode checks as the auto clean
        // switch.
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
            // Opens do not disturb settings without the online check that the switch uses.
            go(CatBinNoDisturbSettings::class.java)
        }
        binding?.restoreSwitch?.tag = 0
        binding?.restoreSwitch?.isSelected = false
        // Both directions ask first; vm.setAutoForceInit runs only from a dialog's positive
        // button, so cancelling leaves the switch as setListener left it.
        binding?.restoreSwitch?.setOnClickListener {

            val swFlag = it.tag as? Int ?: 0
            binding?.restoreSwitch?.isSelected = false
            when(swFlag){
                0->{
                    if (!isCatBinOnline())
                        return@setOnClickListener
                    // Turning on shows CatRestoreDialog and can be dismissed by touching outside
                    // it.
                    CatRestoreDialog.Builder(requireContext())
                        .setPositiveButton {
                            vm.setAutoForceInit(
                                true,
                                RestoreOnResult(this)
                            )
                        }
                        .setTouchOutsideDismiss().create().show()
                }

                1->{
                    binding?.restoreSwitch?.isSelected = true
                    if (!isCatBinOnline())
                        return@setOnClickListener
                    // Turning off asks through ComDialog with confirm and cancel; cancel does
                    // nothing.
                    ComDialog.Builder(requireContext())
                        .setTitle(R.string.disable_auto_restore_title)
                        .setMessage(R.string.disable_auto_restore_alert)
                        .setPositiveButton(R.string.confirm){
                            vm.setAutoForceInit(
                                false,
                                RestoreOffResult(this)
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
     * Sends the type and the matching DTO, which may be null, to the shared editor. Any type other
     * than these two sends no "data" extra. The result comes back through resultLauncher.
     */
    private fun goToCleanAlarmSettings(alarmType: Int){
        val intent = Intent(requireContext(),SandBoxCleanAlarmSettings::class.java)
        intent.putExtra("AlarmType",alarmType)
        if (alarmType == AlarmType.SandBoxCleanAlarm.raw)
            intent.putExtra("data",cleanAlarmDTO)
        else if (alarmType == AlarmType.BuyCatLitterAlarm.raw)
            intent.putExtra("data",buyLitterAlarmDTO)
        resultLauncher!!.launch(intent)

    }

    /**
     * Copies device properties onto switches and their description boxes. Each switch gets a
     * matching tag and selection, because the click handlers read the state back from the tag. A
     * null property turns every switch off.
     */
    private fun setProperty(property: CatProperty?) {
        val cleanCfgValue = property?.cleanCfg?.value
        // Auto clean shows as on only with a non-bare handed type and active == 1. A null config
        // or bare handed hides the description whatever active holds.
        if (cleanCfgValue == null) {
            binding?.autoCleanSwitch?.isSelected = false
            binding?.autoCleanSwitch?.tag = 0
            binding?.autoCleanDescBox?.visibility = View.GONE
        } else {
            val cleanType = cleanCfgValue.cleanType
            if (cleanType == AutoCleanType.BareHanded.rawValue) {
                binding?.autoCleanSwitch?.isSelected = false
                binding?.autoCleanSwitch?.tag = 0
                binding?.autoCleanDescBox?.visibility = View.GONE
            } else {
                if (cleanCfgValue.active == 1) {
                    binding?.autoCleanSwitch?.isSelected = true
                    binding?.autoCleanSwitch?.tag = 1
                } else {
                    binding?.autoCleanSwitch?.isSelected = false
                    binding?.autoCleanSwitch?.tag = 0
                }
                binding?.autoCleanDescBox?.visibility = View.VISIBLE
                // Smart passes cleanParam to the minutes-after-leaving string. Any other non-bare
                // type passes it to the every-x-hours string, and the mode name is joined in front
                // with " | ".
                if (cleanType == AutoCleanType.Smart.rawValue) {
                    val mode = Res.string(R.string.smart_mode)
                    val timeStr = String.format(
                        Res.string(R.string.after_leave_toilet_x_min),
                        cleanCfgValue.cleanParam
                    )
                    val str = String.format("%s | %s", mode, timeStr)
                    binding?.autoCleanDescTitle?.text = str
                } else {
                    val mode = Res.string(R.string.cycle_mode)
                    val timeStr = String.format(
                        Res.string(R.string.clean_every_x_hour),
                        cleanCfgValue.cleanParam
                    )
                    val str = String.format("%s | %s", mode, timeStr)
                    binding?.autoCleanDescTitle?.text = str
                }
            }
        }
        val dndValue = property?.DND_Mode?.value
        if (dndValue != null) {
            if (dndValue.active == 1) {
                binding?.noDisturbSwitch?.isSelected = true
                binding?.noDisturbSwitch?.tag = 1
            } else {
                binding?.noDisturbSwitch?.isSelected = false
                binding?.noDisturbSwitch?.tag = 0
            }
            // The description is hidden only when both times are 0 and the repeat is Once or null.
            // Times of 0 with a weekly repeat still show "00:00-00:00".
            if (dndValue.startTime == 0 && dndValue.endTime == 0
                && (dndValue.weekRept == RepeatMode.Once.rawValue || dndValue.weekRept == null)
            ) {
                binding?.noDisturbDescBox?.visibility = View.GONE
            } else {
                binding?.noDisturbDescBox?.visibility = View.VISIBLE
                // start and end times are given in seconds of the day
                val startSeconds = dndValue.startTime
                // Seconds of the day become hours and minutes. For example, a startTime of 79200
                // gives 79200 / 3600 = 22 and 79200 % 3600 / 60 = 0, and an endTime of 25200 gives
                // 7 and 0, so the 24-hour text is "22:00-07:00".
                val startHour = startSeconds / 3600
                val startMinute = startSeconds % 3600 / 60
                val endSeconds = dndValue.endTime
                val endHour = endSeconds / 3600
                val endMinute = endSeconds % 3600 / 60
                // A flag of 1 selects the AM/PM helper with false as its third argument, matching
                // the other callers, which pass true only when the flag is 0.
                val is12H = property?.is12HourFormat?.value ?: 0
                val timeStr = if (is12H == 1) {
                    val startTimeStr = GlobalFunc.getFormatAPMTimeStr(startHour, startMinute, false)
                    val endTimeStr = GlobalFunc.getFormatAPMTimeStr(endHour, endMinute, false)
                    String.format("%s - %s", startTimeStr, endTimeStr)
                } else {
                    // Locale.US keeps %02d printing ASCII digits whatever the device locale is.
                    String.format(
                        Locale.US,
                        "%02d:%02d-%02d:%02d",
                        startHour,
                        startMinute,
                        endHour,
                        endMinute
                    )
                }
                // A null repeat is read as Once, which getRepeatStr maps to the first name in the
                // array.
                val repeatMode: String = dndValue.weekRept ?: RepeatMode.Once.rawValue
                val mode = getRepeatStr(
                    Res.stringArray(R.array.repeat_mode),
                    listOf(
                        Res.string(R.string.sunday_abbr), Res.string(R.string.monday_abbr),
                        Res.string(R.string.tuesday_abbr), Res.string(R.string.wednesday_abbr),
                        Res.string(R.string.thursday_abbr), Res.string(R.string.friday_abbr),
                        Res.string(R.string.saturday_abbr)
                    ), repeatMode
                )
                // If no weekday matched and the result is empty, only the time range is shown,
                // without the separator.
                if (TextUtils.isEmpty(mode)) {
                    binding?.noDisturbDescTitle?.text = timeStr
                } else {
                    val str = String.format("%s | %s", timeStr, mode)
                    binding?.noDisturbDescTitle?.text = str
                }
            }
        } else {
            binding?.noDisturbSwitch?.isSelected = false
            binding?.noDisturbSwitch?.tag = 0
            binding?.noDisturbDescBox?.visibility = View.GONE
        }
        // For this property and each one below, only the value 1 counts as on. Null and any other
        // number show the switch off with tag 0.
        val autoBury = property?.autoBury?.value ?: 0
        if (autoBury == 1) {
            binding?.autoCoverSwitch?.isSelected = true
            binding?.autoCoverSwitch?.tag = 1
        } else {
            binding?.autoCoverSwitch?.isSelected = false
            binding?.autoCoverSwitch?.tag = 0
        }
        val autoLevel = property?.autoLevel?.value ?: 0
        if (autoLevel == 1) {
            binding?.autoLevelSwitch?.isSelected = true
            binding?.autoLevelSwitch?.tag = 1
        } else {
            binding?.autoLevelSwitch?.isSelected = false
            binding?.autoLevelSwitch?.tag = 0
        }
        val bIntrpt = property?.bIntrptRangeDet?.value ?: 0
        if (bIntrpt == 1) {
            binding?.securityCheckSwitch?.isSelected = true
            binding?.securityCheckSwitch?.tag = 1
        } else {
            binding?.securityCheckSwitch?.isSelected = false
            binding?.securityCheckSwitch?.tag = 0
        }
        val bToilet = property?.bToiletReminder?.value ?: 0
        if (bToilet == 1) {
            binding?.toiletReminderSwitch?.isSelected = true
            binding?.toiletReminderSwitch?.tag = 1
        } else {
            binding?.toiletReminderSwitch?.isSelected = false
            binding?.toiletReminderSwitch?.tag = 0
        }
        val bSandLackBan = property?.bSandLackBan?.value ?: 0
        if (bSandLackBan == 1) {
            binding?.stopCleanSwitch?.isSelected = true
            binding?.stopCleanSwitch?.tag = 1
        } else {
            binding?.stopCleanSwitch?.isSelected = false
            binding?.stopCleanSwitch?.tag = 0
        }
        val youngCatMode = property?.youngCatMode?.value ?: 0
        if (youngCatMode == 1) {
            binding?.youngCatSwitch?.isSelected = true
            binding?.youngCatSwitch?.tag = 1
        } else {
            binding?.youngCatSwitch?.isSelected = false
            binding?.youngCatSwitch?.tag = 0
        }
        // Auto restore maps to restoreSwitch with the same rule.
        val autoForceInit = property?.autoForceInit?.value ?: 0
        if (autoForceInit == 1) {
            binding?.restoreSwitch?.isSelected = true
            binding?.restoreSwitch?.tag = 1
        } else {
            binding?.restoreSwitch?.isSelected = false
            binding?.restoreSwitch?.tag = 0
        }
    }

    /**
     * Draws the sand box reminder. No DTO, or one that sums to 2, hides the description and shows
     * the switch off. Otherwise notice_time, in seconds of the day, is split into hour and minute;
     * for example, 30600 gives 8 and 30.
     */
    internal fun setShowAlarmDetail(alarmDto: CleanAlarmDTO?) {
        if (alarmDto == null || dataSum(alarmDto) == 2) {
            binding?.cleanAlarmDescBox?.isVisible = false

            binding?.sandCleanAlarmSwitch?.isSelected = false
            binding?.sandCleanAlarmSwitch?.tag = ALARM_SETTINGS_STATUS_NORMAL
        } else {
            binding?.cleanAlarmDescBox?.isVisible = true
            val hour = alarmDto.notice_time / 3600
            val min = alarmDto.notice_time % 3600 / 60
            // a missing 12-hour flag counts as 0, i.e. 24-hour display
            val is24 = (curDevice()?.getCatProperty()?.is12HourFormat?.value ?: 0) == 0
            val timeStr = GlobalFunc.getFormatAPMTimeStr(hour, min,is24)
            val cycle = String.format(Res.string(R.string.every_x_day), alarmDto.cycle)
            binding?.sandCleanDescTitle?.text = String.format("%s | %s", timeStr, cycle)
            if (alarmDto.next_time != null) {
                val nextTime = alarmDto.next_time!!.toLong()
                val monthDayStr = DateFactory.getTimestampMonthDayStr(nextTime)
                // Expects DateFactory's text to contain ':' between hour and minute. Both parts
                // are parsed with toInt, so any other format throws here.
                val hourMin = DateFactory.getTimestampHourMinStr(nextTime).split(":")
                val timeHm = GlobalFunc.getFormatAPMTimeStr(hourMin[0].toInt(), hourMin[1].toInt(),is24)
                binding?.nextCleanTitle?.text = String.format("%s：%s %s", Res.string(R.string.next_alarm_time), monthDayStr, timeHm)
            } else {
                binding?.nextCleanTitle?.text = ""
            }

            // Any status other than inactive counts as on and sets the EDITED tag.
            if (alarmDto.status == CleanWorkStatus.StateInactive.rawValue) {
                binding?.sandCleanAlarmSwitch?.isSelected = false
                binding?.sandCleanAlarmSwitch?.tag = ALARM_SETTINGS_STATUS_NORMAL
            } else {
                binding?.sandCleanAlarmSwitch?.isSelected = true
                binding?.sandCleanAlarmSwitch?.tag = ALARM_SETTINGS_STATUS_EDITED
            }
        }
    }


    /**
     * The dialog is shown through the host handler. The response, with its request id, goes to
     * CatBinCleanTaskResult on the UI thread. A missing device name is sent as an empty string.
     */
    private fun getCatBinCleanTask() {
        parent?.handler?.runOnUi{
            workingDialog.show()
        }

        vm.getTask(curDevice()?.deviceName ?: "", CleanTaskType.CatBinClean.rawValue){ requestId, body ->
            parent?.handler?.runOnUi(CatBinCleanTaskResult(this, requestId, body))
        }
    }

    /**
     * The same rendering as setShowAlarmDetail, for the buy litter views.
     */
    internal fun setShowBuyLitterAlarmDetail(alarmDto: CleanAlarmDTO?) {
        if (alarmDto == null || dataSum(alarmDto) == 2) {
            binding?.buyCatLitterReminderDescBox?.isVisible = false

            binding?.buyCatLitterReminderSwitch?.isSelected = false
            binding?.buyCatLitterReminderSwitch?.tag = ALARM_SETTINGS_STATUS_NORMAL
        } else {
            binding?.buyCatLitterReminderDescBox?.isVisible = true
            val hour = alarmDto.notice_time / 3600
            val min = alarmDto.notice_time % 3600 / 60
            // a missing 12-hour flag counts as 0, i.e. 24-hour display
            val is24 = (curDevice()?.getCatProperty()?.is12HourFormat?.value ?: 0) == 0
            val timeStr = GlobalFunc.getFormatAPMTimeStr(
                hour,
                min,
                is24
            )
            val cycle = String.format(Res.string(R.string.every_x_day), alarmDto.cycle)
            binding?.buyCatLitterReminderDescTitle?.text = String.format("%s | %s", timeStr, cycle)
            if (alarmDto.next_time != null) {
                val nextTime = alarmDto.next_time!!.toLong()
                val monthDayStr = DateFactory.getTimestampMonthDayStr(nextTime)
                val hourMin = DateFactory.getTimestampHourMinStr(nextTime).split(":")
                val timeHm = GlobalFunc.getFormatAPMTimeStr(
                    hourMin[0].toInt(), hourMin[1].toInt(),
                    is24
                )
                binding?.nextBuyCatLitterReminderTitle?.text = String.format("%s：%s %s", Res.string(R.string.next_alarm_time), monthDayStr, timeHm)
            } else {
                binding?.nextBuyCatLitterReminderTitle?.text = ""
            }

            if (alarmDto.status == CleanWorkStatus.StateInactive.rawValue) {
                binding?.buyCatLitterReminderSwitch?.isSelected = false
                binding?.buyCatLitterReminderSwitch?.tag = ALARM_SETTINGS_STATUS_NORMAL
            } else {
                binding?.buyCatLitterReminderSwitch?.isSelected = true
                binding?.buyCatLitterReminderSwitch?.tag = ALARM_SETTINGS_STATUS_EDITED
            }
        }
    }


    /**
     * Unlike the sand box fetch, this shows no loading dialog before the request.
     */
    private fun getBuyLitterTask() {
        vm.getTask(curDevice()?.deviceName ?: "", CleanTaskType.BuyCatLitter.rawValue){ requestId, body ->
            parent?.handler?.runOnUi(BuyLitterTaskResult(requestId, this, body))
        }
    }

    /**
     * Any type other than the sand box is treated as buy litter, both for the task type and for
     * the DTO. With no DTO, notice time and cycle are sent as 0. The cycle unit is always days.
     */
    private fun setTaskStatus(enableTask: Boolean, alarmType: Int) {
        val targetType = if (alarmType == AlarmType.SandBoxCleanAlarm.raw) CleanTaskType.CatBinClean.rawValue else CleanTaskType.BuyCatLitter.rawValue
        val dtoData = if (alarmType == AlarmType.SandBoxCleanAlarm.raw) cleanAlarmDTO else buyLitterAlarmDTO
        vm.createOrModifyTask(curDevice()?.deviceName ?: "",
            enableTask, targetType,
            dtoData?.notice_time ?: 0, dtoData?.cycle
                ?: 0, AlarmCycleUnit.Day.rawValue
        ) { errCode, msg ->
            if (errCode == JHSuccessCode) {
                vm.setBeep()
                checkOrUncheckAlarm(enableTask, alarmType)
            } else {
                if (enableTask) {
                    onSwitchSetError(alarmType, false)
                    JHError.interceptJHError(errCode)
                } else {
                    onSwitchSetError(alarmType, true)
                    // A toast is shown only for a failed disable that interceptJHError did not
                    // handle. For a failed enable, the return value is ignored.
                    if (!JHError.interceptJHError(errCode)) {
                        showToast(Res.string(R.string.disable_alarm_failed))
                    }
                }
            }
        }
    }

    /**
     * Sets tag and selection together, so a later click reads the same state the user sees:
     * checked gives EDITED and shown on.
     */
    private fun onSwitchSetError(
        alarmType: Int,
        checked: Boolean
    ) {
        if (alarmType == AlarmType.SandBoxCleanAlarm.raw) {
            binding?.sandCleanAlarmSwitch?.tag = if (checked) ALARM_SETTINGS_STATUS_EDITED else ALARM_SETTINGS_STATUS_NORMAL
            binding?.sandCleanAlarmSwitch?.isSelected = checked
        } else {
            binding?.buyCatLitterReminderSwitch?.tag = if (checked) ALARM_SETTINGS_STATUS_EDITED else ALARM_SETTINGS_STATUS_NORMAL
            binding?.buyCatLitterReminderSwitch?.isSelected = checked
        }
    }

    /**
     * Changes the cached DTO status as well as the switch, so a later setShowAlarmDetail of the
     * same object agrees without a new fetch. Turning off keeps the description box; it is hidden
     * only when the DTO is null.
     */
    private fun checkOrUncheckAlarm(checked: Boolean, alarmType: Int) {
        if (checked) {
            if (alarmType == AlarmType.SandBoxCleanAlarm.raw) {
                binding?.cleanAlarmDescBox?.visibility = View.VISIBLE
                cleanAlarmDTO?.status = CleanWorkStatus.StateActive.rawValue
                binding?.sandCleanAlarmSwitch?.tag = ALARM_SETTINGS_STATUS_EDITED
                binding?.sandCleanAlarmSwitch?.isSelected = true
            } else {
                binding?.buyCatLitterReminderDescBox?.visibility = View.VISIBLE
                buyLitterAlarmDTO?.status = CleanWorkStatus.StateActive.rawValue
                binding?.buyCatLitterReminderSwitch?.tag = ALARM_SETTINGS_STATUS_EDITED
                binding?.buyCatLitterReminderSwitch?.isSelected = true
            }
        } else {
            if (alarmType == AlarmType.SandBoxCleanAlarm.raw) {
                cleanAlarmDTO?.status = CleanWorkStatus.StateInactive.rawValue
                binding?.sandCleanAlarmSwitch?.tag = ALARM_SETTINGS_STATUS_NORMAL
                binding?.sandCleanAlarmSwitch?.isSelected = false
            } else {
                buyLitterAlarmDTO?.status = CleanWorkStatus.StateInactive.rawValue
                binding?.buyCatLitterReminderSwitch?.tag = ALARM_SETTINGS_STATUS_NORMAL
                binding?.buyCatLitterReminderSwitch?.isSelected = false
            }
        }
        if (alarmType == AlarmType.SandBoxCleanAlarm.raw) {
            if (cleanAlarmDTO == null) {
                binding?.cleanAlarmDescBox?.visibility = View.GONE
            }
        } else {
            if (buyLitterAlarmDTO == null) {
                binding?.buyCatLitterReminderDescBox?.visibility = View.GONE
            }
        }
    }

    // The digits of period form a day mask; each '1' selects the weekday at that index.
    private fun getRepeatStr(
        repeatModeArray: Array<String>,
        weekArray: List<String>,
        period: String
    ): String {
        // Removes every non-digit before the named modes are compared, so separators in the stored
        // text do not matter.
        val value: String? = "[\\D]".toRegex().replace(period, "")
        if (value == RepeatMode.Once.rawValue) {
            // repeatModeArray must have at least four entries: index 0 is Once, 1 is every day and
            // 3 is weekend. Weekday uses its own string.
            return repeatModeArray[0]
        }
        if (value == RepeatMode.Weekday.rawValue) {
            return Res.string(R.string.workday)
        }
        if (value == RepeatMode.Weekend.rawValue) {
            return repeatModeArray[3]
        }
        if (value == RepeatMode.Week.rawValue) {
            return repeatModeArray[1]
        }
        // For any other mask, each digit is parsed and every 1 picks the weekday at that position,
        // starting with Sunday. For example, "0100010" gives Monday and Friday joined by a comma.
        // A 1 beyond the seventh digit would index past weekArray.
        return value?.toCharArray()
            ?.map { it.toString().toInt() }?.mapIndexed { index, c ->
                return@mapIndexed if (c == 1) weekArray[index] else null
            }?.filterNotNull()?.joinToString(",") ?: ""
    }

    /**
     * The first visible time loads both the switches and the reminder tasks.
     */
    override fun onVisibleFirst() {
        super.onVisibleFirst()
        loadData()
    }

    /**
     * Later visible times only repaint the switches from the cached property; tasks are fetched
     * again only after an editor returns or a switch changes.
     */
    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
        setProperty(curDevice()?.catProperty)
    }

    private fun loadData() {
        setProperty(curDevice()?.catProperty)
        // Tasks are fetched only for owned == 1, the same rule that shows the reminder section in
        // onViewCreated.
        if ((curDevice()?.owned ?: 0) == 1) {
            getCatBinCleanTask()
            getBuyLitterTask()
            getTrashCanCleanTask()
            getWashTask()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding with the view; any later result finds null and skips its view
        // updates.
        binding = null
    }

    /**
     * Expects lastWasteCleanTime to be a numeric timestamp string. Empty shows only the caption.
     * Other text fails in toLong.
     */
    private fun setLastWasteCleanTime() {
        parent?.handler?.runOnUi {
            val lastWasteCleanTimeStr = curDevice()?.catProperty?.lastWasteCleanTime?.value ?: ""
            val content = Res.string(R.string.last_clean_out_time)
            // True when the stored flag is 0 or missing, the same condition that other callers
            // name is24.
            val is12HourFormat = (curDevice()?.catProperty?.is12HourFormat?.value ?: 0) == 0
            if (TextUtils.isEmpty(lastWasteCleanTimeStr)) {
                binding?.lastEmptyTime?.text = String.format("%s: ", content)
            } else {
                // The timestamp is formatted as "yyyy/MM/dd HH:mm" and split at the space. The
                // date part is shown as it is, and "HH:mm" is parsed again; for example "21:05"
                // gives getFormatAPMTimeStr(21, 5, flag).
                val timeLong = lastWasteCleanTimeStr.toLong()
                val handlerStr = DateFactory.formatTimestampToStr(
                    timeLong,
                    "yyyy/MM/dd HH:mm",
                ).split(" ")
                val handledStr = GlobalFunc.getFormatAPMTimeStr(
                    handlerStr[1].split(":")[0].toInt(),
                    handlerStr[1].split(":")[1].toInt(),
                    is12HourFormat,
                )
                binding?.lastEmptyTime?.let {
                    it.text = String.format(
                        "%s: %s %s",
                        content,
                        handlerStr[0],
                        handledStr
                    )
                }
            }
        }
    }

    /**
     * Same as setLastWasteCleanTime for the last wash timestamp and the lastWashTime label.
     */
    private fun setLastWasteWashTime() {
        parent?.handler?.runOnUi {
            val lastWasteWashTimeStr = curDevice()?.catProperty?.lastWasteWashTime?.value ?: ""
            val is12HourFormat = (curDevice()?.catProperty?.is12HourFormat?.value ?: 0) == 0
            val content = Res.string(R.string.last_wash_time)
            if (TextUtils.isEmpty(lastWasteWashTimeStr)) {
                binding?.lastWashTime?.let {
                    it.text = String.format("%s: ", content)
                }
            } else {
                val timeLong = lastWasteWashTimeStr.toLong()
                val handlerStr = DateFactory.formatTimestampToStr(
                    timeLong,
                    "yyyy/MM/dd HH:mm",
                ).split(" ")
                val handledStr = GlobalFunc.getFormatAPMTimeStr(
                    handlerStr[1].split(":")[0].toInt(),
                    handlerStr[1].split(":")[1].toInt(),
                    is12HourFormat,
                )
                binding?.lastWashTime?.let {
                    it.text = String.format(
                        "%s: %s %s",
                        content,
                        handlerStr[0],
                        handledStr
                    )
                }
            }
        }
    }

    /**
     * Sends a one-entry map from the key to the timestamp as a string, on the IO dispatcher. The
     * coroutine belongs to the fragment's lifecycleScope and is cancelled when the fragment is
     * destroyed.
     */
    private fun updateLastTime(identifier: String, timestamp: Long) {
        val updateMap: MutableMap<String, Any> = mutableMapOf(identifier to timestamp.toString())
        val iotId: String = curDevice()?.iotId ?: ""
        lifecycleScope.launch {
            val res = withContext(Dispatchers.IO) {
                NetWorkRequestRepo.requestLastTimeUpdate(iotId, updateMap)
            }

            // Any code other than 200 shows a failure toast on the UI thread. Success changes
            // nothing on screen here.
            if (res.code != 200) {
                parent?.handler?.runOnUi {
                    Toast.makeText(
                        requireContext(),
                        Res.string(R.string.update_last_time_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * This overload without an argument opens the trash can clean editor. The Serializable? cast
     * picks the putExtra overload for Serializable.
     */
    private fun goToCleanAlarmSettings() {
        val intent = Intent(requireContext(), TrashCanCleanAlarmSettings::class.java)
        intent.putExtra("data", trashBinCleanAlarmDto as Serializable?)
        cleanAlarmLauncher.launch(intent)
    }

    private fun goToWashAlarmSettings() {
        val intent = Intent(requireContext(), TrashCanWashAlarmSettings::class.java)
        intent.putExtra("data", washAlarmDTO as Serializable?)
        washAlarmLauncher.launch(intent)
    }

    /**
     * Draws the trash can clean reminder with the same rules as the sand box version: no DTO or a
     * sum of 2 hides the description and shows the switch off.
     */
    fun setShowTrashCanAlarmDetail(alarmDto: CleanAlarmDTO?) {
        if (alarmDto != null && dataSum(alarmDto) != 2) {
            binding?.trashCanCleanDescBox?.visibility = View.VISIBLE
            val cleanNoticeTime = alarmDto.notice_time
            // Dividing by 60 twice equals dividing by 3600; for example, a notice_time of 75600
            // gives 21 hours and 0 minutes.
            val hour = cleanNoticeTime / 60 / 60
            val min = cleanNoticeTime % 3600 / 60
            // True when the stored flag is 0 or missing, and passed where the other renderers pass
            // is24.
            val is12HourFormat = (curDevice()?.catProperty?.is12HourFormat?.value ?: 0) == 0
            val alarmDescFirst = GlobalFunc.getFormatAPMTimeStr(hour, min, is12HourFormat)
            val alarmDescTwo = String.format(Res.string(R.string.every_x_day), alarmDto.cycle)

            binding?.trashCanCleanDescTitle?.text = String.format("%s | %s", alarmDescFirst, alarmDescTwo)

            if (alarmDto.next_time != null) {
                val nextAlarmStr = alarmDto.next_time!!.toLong().run {
                    Pair(
                        DateFactory.getTimestampMonthDayStr(this),
                        DateFactory.getTimestampHourMinStr(this)
                    )
                }
                // The "HH:mm" text from DateFactory must split into two numbers, or toInt throws.
                val time = nextAlarmStr.second.split(":")
                val nextAlarmTime = GlobalFunc.getFormatAPMTimeStr(
                    time[0].toInt(),
                    time[1].toInt(),
                    is12HourFormat
                )
                binding?.nextCleanTitle2?.text = String.format("%s：%s %s", Res.string(R.string.next_alarm_time), nextAlarmStr.first, nextAlarmTime)
            } else
                binding?.nextCleanTitle2?.text = ""
            // Any status other than inactive shows the switch on with the EDITED tag.
            if (alarmDto.status == CleanWorkStatus.StateInactive.rawValue) {
                binding?.trashCanCleanAlarmSwitch?.isSelected = false
                binding?.trashCanCleanAlarmSwitch?.tag = ALARM_SETTINGS_STATUS_NORMAL
            } else {
                binding?.trashCanCleanAlarmSwitch?.isSelected = true
                binding?.trashCanCleanAlarmSwitch?.tag = ALARM_SETTINGS_STATUS_EDITED
            }
        } else {
            binding?.trashCanCleanDescBox?.visibility = View.GONE
            binding?.trashCanCleanAlarmSwitch?.isSelected = false
            binding?.trashCanCleanAlarmSwitch?.tag = ALARM_SETTINGS_STATUS_NORMAL
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that is not CatSettings leaves parent null, so results posted through its handler
        // are skipped.
        if (context is CatSettings){
            parent = context
        }
    }

    /**
     * Draws the wash reminder and first refreshes the last wash label, so each wash fetch also
     * updates that text.
     */
    internal fun setWashAlarmDetail(alarmDto : CleanAlarmDTO?){
        setLastWasteWashTime()
        if(alarmDto != null && dataSum(alarmDto) != 2){
            binding?.trashCanWashDescBox?.visibility = View.VISIBLE
            val hour = alarmDto.notice_time / 3600
            val minutes = alarmDto.notice_time % 3600 / 60
            val curDevice = curDevice()
            // A missing setting counts as the 24-hour format
            val is24Hour = (curDevice?.catProperty?.is12HourFormat?.value ?: 0) == 0
            val time = GlobalFunc.getFormatAPMTimeStr(hour, minutes, is24Hour)
            val day = String.format(Res.string(R.string.every_x_day), alarmDto.cycle)
            binding?.trashCanWashDescTitle?.text = String.format("%s | %s", time, day)
            if(alarmDto.next_time != null){
                val nextTimestamp = alarmDto.next_time!!.toLong()
                val nextTime = DateFactory.getTimestampMonthDayStr(nextTimestamp)
                val timeArr = DateFactory.getTimestampHourMinStr(nextTimestamp).split(":")
                val nextAlarmTime = GlobalFunc.getFormatAPMTimeStr(timeArr[0].toInt(), timeArr[1].toInt(), is24Hour)
                binding?.nextWashTitle?.text = String.format("%s：%s %s", Res.string(R.string.next_alarm_time), nextTime, nextAlarmTime)
            }else{
                binding?.nextWashTitle?.text = ""
            }
            // Any status other than inactive counts as on and sets the EDITED tag.
            if(alarmDto.status == CleanWorkStatus.StateInactive.rawValue){
                binding?.trashCanWashAlarmSwitch?.isSelected = false
                binding?.trashCanWashAlarmSwitch?.tag = ALARM_SETTINGS_STATUS_NORMAL
            }else{
                binding?.trashCanWashAlarmSwitch?.isSelected = true
                binding?.trashCanWashAlarmSwitch?.tag = ALARM_SETTINGS_STATUS_EDITED
            }
        }else{
            binding?.trashCanWashDescBox?.visibility = View.GONE
            binding?.trashCanWashAlarmSwitch?.isSelected = false
            binding?.trashCanWashAlarmSwitch?.tag = ALARM_SETTINGS_STATUS_NORMAL
        }
    }

    /**
     * Shows the loading dialog, and on the UI thread dismisses it, stores the result and draws it.
     * A null result clears the cached DTO, so the next switch click opens the editor.
     */
    private fun getTrashCanCleanTask(){
        workingDialog.show()
        vm.getTask(curDevice()?.deviceName?:"", CleanTaskType.TrashCanClean.rawValue){
            _, dto : CleanAlarmDTO? ->  parent?.handler?.runOnUi {
                workingDialog.dismiss()
                trashBinCleanAlarmDto = dto
                setShowTrashCanAlarmDetail(dto)
            }
        }
    }

    /**
     * Stores whatever comes back, including null, then draws it; no loading dialog is shown.
     */
    private fun getWashTask(){
        vm.getTask(curDevice()?.deviceName?:"", CleanTaskType.TrashCanWash.rawValue){
            _, dto : CleanAlarmDTO? ->  parent?.handler?.runOnUi {
                washAlarmDTO = dto
                setWashAlarmDetail(washAlarmDTO)
            }
        }
    }

    /**
     * The error code and message are ignored: no beep and no toast. The reload decides what the
     * switch shows.
     */
    private fun setCleanTaskStatus(enableTask : Boolean){
        vm.createOrModifyTask(curDevice()?.deviceName?:"",
                enableTask,
                CleanTaskType.TrashCanClean.rawValue,
                trashBinCleanAlarmDto?.notice_time?:0,
                trashBinCleanAlarmDto?.cycle?:0,
                AlarmCycleUnit.Day.rawValue){
            _, _ : String -> parent?.handler?.runOnUi {
                // Reload the task so the switch shows the stored state
                getTrashCanCleanTask()
            }
        }
    }

    /**
     * Same as setCleanTaskStatus for the wash task. The result is ignored and getWashTask draws
     * the stored state.
     */
    private fun setWashTaskStatus(enableTask : Boolean){
        vm.createOrModifyTask(curDevice()?.deviceName?:"",
                enableTask,
                CleanTaskType.TrashCanWash.rawValue,
                washAlarmDTO?.notice_time?:0,
                washAlarmDTO?.cycle?:0,
                AlarmCycleUnit.Day.rawValue){
            _, _ : String -> parent?.handler?.runOnUi {
                // Reload the task so the switch shows the stored state
                getWashTask()
            }
        }
    }
}
