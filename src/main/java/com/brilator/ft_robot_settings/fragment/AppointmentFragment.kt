/*
 * Shows a device's scheduled cleaning tasks as a list and lets the user enable, disable, delete,
 * add and edit them, sending the whole schedule through the view model on each change. The
 * schedule arrives as a JSON string in the current device's timeTactics property. parseTimeTactics
 * splits it into active tasks, which the adapter shows, and inactive ones, which are kept in
 * forbidTask; every write sends both groups together. A bus observer re-parses the string when it
 * changes, but while the add/edit dialog is open it only stores the newest string, and setUnEdit
 * applies it when editing ends.
 */
package com.brilator.ft_robot_settings.fragment

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.AppointmentTask
import com.brilator.ft_common.data.model.TimeTacticsBean
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.util.DrawableUtils
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_robot_settings.adapter.AppointmentTaskAdapter
import com.brilator.ft_robot_settings.databinding.AppointmentCleanBinding
import com.brilator.ft_robot_settings.settings.AppointmentActivity
import com.brilator.ft_robot_settings.vm.AppointmentVm
import com.brilator.magic.resource_manager.ResourceWrapper

class AppointmentFragment : VisibilityFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding accessor throws
     * IllegalStateException if it is used outside that window.
     */
    private var _binding: AppointmentCleanBinding? = null
    private val binding get() = checkNotNull(_binding)
    private lateinit var vm: AppointmentVm
    private var parentActivity: AppointmentActivity? = null

    /**
     * Tasks whose active flag is false. They never appear in the adapter but are added to every
     * list passed to setTimeTactics.
     */
    private val forbidTask = ArrayList<AppointmentTask>()
    lateinit var adapter: AppointmentTaskAdapter
    var addAppointmentFragment: AddCleanAppointmentFragment? = null
    /**
     * True from showAddFragment until setUnEdit; while true, device updates are stored instead of
     * applied.
     */
    var isEditing = false
    /**
     * Newest timeTactics string received while editing, or null if none arrived.
     */
    var lastUpdateTimeTacticStr: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AppointmentCleanBinding.inflate(inflater, container, false)
        // Keyed by the class name in the activity's store, so the view model outlives this
        // fragment's view.
        vm = ViewModelProvider(requireActivity())[javaClass.name, AppointmentVm::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentActivity = requireActivity() as? AppointmentActivity
        // Three callbacks: item click opens the edit dialog at that position, the second handles
        // the enable switch, and the third handles swipe delete.
        adapter = AppointmentTaskAdapter({  _, position ->
            showAddFragment(position)
        }, { appointmentTask, position, unlock ->
            val parent = parentActivity
            // Offline: flip the switch back and send nothing.
            if (parent != null && !parent.isMachineOnline()) {
                adapter.setUnlock(position, !unlock)
                return@AppointmentTaskAdapter
            }
            // A one-off task has an empty period. Its startTime is in seconds, so startTime 1000
            // means 1,000,000 ms. A null period never matches here.
            if (appointmentTask.period?.isEmpty() == true
                && System.currentTimeMillis() > appointmentTask.startTime * 1000) {
                adapter.setUnlock(position, !unlock) //恢复之前状态
                showSnack(Res.string(R.string.appointment_expire))
                return@AppointmentTaskAdapter
            }
            // Ignores a position that no longer exists in the adapter.
            if (position >= adapter.itemCount) {
                return@AppointmentTaskAdapter
            }
            // Full schedule: inactive tasks first, then the visible ones in adapter order.
            val afterList = ArrayList<AppointmentTask>()
            afterList.addAll(forbidTask)
            afterList.addAll(adapter.getList())
            vm.setTimeTactics(afterList) { code, _ ->
                if (code == 200) {
                    if (unlock) {
                        showSnack(Res.string(R.string.enable_task_success))
                    } else {
                        showSnack(Res.string(R.string.disable_task_success))
                    }
                } else {
                    // Restores the switch before any message. The generic failure text is shown
                    // only when interceptAliError returns false.
                    adapter.setUnlock(position, !unlock) //恢复之前状态
                    if (!AliError.interceptAliError(code)) {
                        if (unlock) {
                            showSnack(Res.string(R.string.enable_task_failed))
                        } else {
                            showSnack(Res.string(R.string.disable_task_failed))
                        }
                    }
                }
            }
        }, { _, position ->
            val parent = parentActivity
            if (parent != null && !parent.isMachineOnline()) {
                // Closes the swipe menu so the row does not stay open while offline.
                binding.appointTaskList.closeMenu()
                return@AppointmentTaskAdapter
            }
            if (position >= adapter.itemCount) {
                return@AppointmentTaskAdapter
            }
            binding.appointTaskList.closeMenu()
            val newList = ArrayList<AppointmentTask>()
            // The list without the deleted row, with forbidTask put in front.
            adapter.getList().filterIndexed { index, _ -> index != position  }.let {
                newList.addAll(it)
            }
            newList.addAll(0, forbidTask)

            vm.setTimeTactics(newList) { code, _ ->
                when (code) {
                    200 -> {
                        showSnack(Res.string(R.string.delete_success))
                        checkEmptyList()
                    }

                    else -> {
                        if (!AliError.interceptAliError(code)) {
                            showSnack(Res.string(R.string.delete_failed))
                        }
                        //还原PeriodList
                        val tactics = curDevice()?.property?.timeTactics?.value
                        parseTimeTactics(tactics)
                    }
                }
            }
        })

        // Turns off item change animations, for example when a switch is reset through setUnLock.
        binding.appointTaskList.itemAnimator = null
        binding.appointTaskList.layoutManager = LinearLayoutManager(requireContext())
        binding.appointTaskList.adapter = adapter
        checkEmptyList()

        // Captured by the observer below. An absent value becomes "", so null and empty count as
        // equal, and an unchanged string is not parsed again.
        var oldValue = curDevice()?.property?.timeTactics?.value.orEmpty()
        parseTimeTactics(oldValue)
        ElegantBus.getDefault("CurDeviceUpdate").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(data: Any) {
                curDevice()?.let {
                    val newValue = it.property.timeTactics?.value.orEmpty()
                    if (newValue != oldValue) {
                        // Defers the update so the list does not change under an open dialog;
                        // setUnEdit applies it later.
                        if (isEditing) {
                            lastUpdateTimeTacticStr = newValue
                        } else {
                            parseTimeTactics(newValue)
                        }
                        oldValue = newValue
                    }
                    // Runs on every device update, even when timeTactics has not changed.
                    addAppointmentFragment?.setMapData(it)
                }
            }
        })
        binding.goToAdd.setOnClickListener { view ->
            if (isDoubleClick(view)) return@setOnClickListener
            // -1 selects add mode in showAddFragment.
            showAddFragment(-1)
        }
    }

    override fun onFinishClick(back: ((Boolean) -> Unit)?) {
        super.onFinishClick(back)
        parentActivity?.back()
    }

    override fun onPrepareMenu(menu: Menu) {
        menu.clear()
        val color = ThemeHelper.getTextPrimaryColor()
        val item = menu.add(0, R.id.add_appoint_plan, 1, Res.string(R.string.add_clean_appointment))
        item.icon = ResourceWrapper.get().getDrawable(R.drawable.ic_add_black)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            item.iconTintList = DrawableUtils.createColorStateList(color)
        }
    }

    override fun onMenuClick(menuId: Int) {
        if (menuId == R.id.add_appoint_plan) {
            // At most 5 visible tasks; inactive tasks in forbidTask are not counted.
            if (adapter.itemCount >= 5) {
                showSnack(Res.string(R.string.appointment_reach_max))
                return
            }
            showAddFragment(-1)
        }
    }

    private fun showAddFragment(position: Int) {
        // Drops any leftover deferred string before the new editing session starts.
        lastUpdateTimeTacticStr = null
        isEditing = true
        // The dialog is created once and reused. Its callbacks refer to this fragment's adapter
        // and forbidTask.
        if (addAppointmentFragment == null) {
            addAppointmentFragment = AddCleanAppointmentFragment.newInstance(
                { task, _, p, isEdit ->
                    val parent = parentActivity
                    if (parent != null && !parent.isMachineOnline()) {
                        showSnack(Res.string(R.string.offline))
                        setUnEdit()
                        return@newInstance
                    }
                    val oldList = adapter.getList()
                    // When editing, the task at p is left out so it cannot clash with itself. The
                    // check and the write use clone() results, not the adapter's items.
                    val clones = oldList.filterIndexed { index, _ -> !isEdit || index != p }
                        .map { it.clone() }.toMutableList()
                    for (i in clones) {
                        // Periods are compared sorted and comma-joined, so [3,1] and [1,3] both
                        // give "1,3". A null or empty period gives "". Only visible tasks are
                        // checked, not forbidTask.
                        val clonePeriodStr = i.period?.sorted()?.joinToString(",").orEmpty()
                        val newTaskPeriodStr = task.period?.sorted()?.joinToString(",").orEmpty()

                        if (clonePeriodStr == newTaskPeriodStr && i.startTime == task.startTime) {
                            showToast(
                                Res.string(R.string.appointment_already_exist_at_this_time), 0
                            )
                            setUnEdit()
                            return@newInstance
                        }
                    }
                    addAppointmentFragment?.hideSelf()
                    // The new or edited task is always sent enabled and placed after the visible
                    // tasks. Here forbidTask comes last, unlike in the switch and delete paths.
                    task.unlock = true
                    clones.add(task)
                    val afterList = ArrayList<AppointmentTask>()
                    afterList.addAll(clones)
                    afterList.addAll(forbidTask)

                    // For models where isDavidModel is false, cleanMode is cleared on every entry,
                    // including the inactive ones.
                    if (!isDavidModel(curDevice()?.productKey)) {
                        for (taskItem in afterList) {
                            taskItem.cleanMode = null
                        }
                    }
                    vm.setTimeTactics(afterList) { code, _ ->
                        if (code == 200) {
                            if (p == -1) {
                                showSnack(Res.string(R.string.add_success))
                            } else {
                                showSnack(Res.string(R.string.edit_success))
                            }
                            // Asks for fresh device properties after a successful write.
                            DeviceCtrl.get().getProperty()
                            // A one-off task more than 23 hours ahead gets an extra message.
                            // Example: now 0 s, start 90000 s > 82800 s.
                            if (task.period?.isEmpty() == true
                                && task.startTime > System.currentTimeMillis()/1000 + 23 * 60 * 60) { //提示：该计划将于明天开始执行
                                showSnack(Res.string(R.string.appoint_will_execute_tomorrow))
                            }
                        } else {
                            if (!AliError.interceptAliError(code)) {
                                if (p == -1) {
                                    showSnack(Res.string(R.string.add_failed))
                                } else {
                                    showSnack(Res.string(R.string.edit_failed))
                                }
                            }
                        }
                        // Runs after both success and failure, so any deferred update is applied.
                        setUnEdit()
                    }
                }, {
                    // The second callback ends editing without a write.
                    setUnEdit()
                })
        }
        val list = adapter.getList()
        // A valid index opens the dialog in edit mode with a copy. -1 or any out-of-range value
        // opens it empty, in add mode.
        if (position < list.size && position >= 0) {
            val clone = list[position].clone()
            addAppointmentFragment
                ?.setAppointmentTask(clone, clone.startTime, position)
        } else {
            addAppointmentFragment?.setAppointmentTask(null, null, position)
        }
        val parent = parentActivity
        if (parent != null) {
            // The dialog is shown only when removeAddedFragment returns true.
            if (!parent.removeAddedFragment(addAppointmentFragment)) return
        }
        addAppointmentFragment?.run {
            isCancelable = false
            parent?.showFragmentDialog(this)
        }
        // Pushes the current device to the dialog 2 seconds after it is shown.
        parent?.handler?.runOnUiDelay({
            addAppointmentFragment?.setMapData(curDevice())
        }, 2000)
    }

    fun parseTimeTactics(appointStr: String?) {
        // Null or empty input changes nothing. A parse result of null, or a null value list, also
        // leaves forbidTask and the adapter untouched.
        if (TextUtils.isEmpty(appointStr)) return
        val tacticsBean = GsonUtils.objFromJson(appointStr!!, TimeTacticsBean::class.java)
        tacticsBean?.value?.let {
            // Each successful parse replaces both groups completely.
            forbidTask.clear()
            val newEnableList = ArrayList<AppointmentTask>()
            for (appointmentTask in it) {
                if (appointmentTask.active) {
                    newEnableList.add(appointmentTask)
                } else {
                    forbidTask.add(appointmentTask)
                }
            }
            adapter.setData(newEnableList)
            checkEmptyList()
        }
    }

    fun setUnEdit() {
        isEditing = false
        // Applies the last string stored while editing, then clears it.
        if (!TextUtils.isEmpty(lastUpdateTimeTacticStr)) { //同步修改
            parseTimeTactics(lastUpdateTimeTacticStr)
            lastUpdateTimeTacticStr = null
        }
    }

    fun checkEmptyList() {
        // The add button in the empty holder is enabled only when no visible task exists.
        if (adapter.itemCount == 0) {
            binding.goToAdd.isEnabled = true
            binding.emptyHolder.visibility = View.VISIBLE
        } else {
            binding.goToAdd.isEnabled = false
            binding.emptyHolder.visibility = View.GONE
        }
    }

    override fun onThemeChange() {
        super.onThemeChange()
        // Forwards theme changes to the dialog, if it was ever created.
        addAppointmentFragment?.tint()
    }

    override fun onLocaleChanged() {
        super.onLocaleChanged()
        // Forwards locale changes to the dialog, if it was ever created.
        addAppointmentFragment?.replace()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
