/*
 * Lists a device's cleaning appointments and writes every change back as one whole schedule. The
 * schedule arrives as a JSON string in the current device's timeTactics property. parseTimeTactics
 * splits it into active tasks, which the adapter shows, and inactive ones, which stay hidden in
 * forbidTask. Toggling, deleting, adding and editing each rebuild the full list as forbidTask
 * followed by cleanTask, send it through ForbidModeVm.setTimeTactics, and revert or report on a
 * non-200 code. While the add/edit dialog is open, isEditing holds back device updates in
 * lastUpdateTimeTacticStr until setUnEdit applies the latest one.
 */
package com.brilator.neakasa.fragment.appointment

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
import com.google.gson.reflect.TypeToken
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.device_settings.AppointmentActivity
import com.brilator.neakasa.activity.vm.ForbidModeVm
import com.brilator.neakasa.adapter.AppointTaskComparator
import com.brilator.neakasa.adapter.AppointmentTaskAdapter
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.data.http.DeviceCtrl
import com.brilator.neakasa.data.http.showToast
import com.brilator.neakasa.data.model.AppointmentTask
import com.brilator.neakasa.data.model.TimeTacticsBean
import com.brilator.neakasa.databinding.AppointmentCleanBinding
import com.brilator.neakasa.fragment.base.VisibilityFragment
import com.brilator.neakasa.ui.bottom_sheet_dialog.AddCleanAppointmentFragment
import com.brilator.neakasa.util.DrawableUtils
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.ThemeHelper

class AppointmentFragment : VisibilityFragment() {
    private var _binding: AppointmentCleanBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding: AppointmentCleanBinding get() = _binding!!
    private lateinit var vm: ForbidModeVm
    /**
     * Inactive tasks are never shown, but they are always sent first in every schedule, so saving
     * clean tasks does not drop them.
     */
    private val forbidTask = mutableListOf<AppointmentTask>()
    /**
     * Active tasks in display order; row positions from the adapter index into this list.
     */
    private val cleanTask = mutableListOf<AppointmentTask>()
    private lateinit var adapter: AppointmentTaskAdapter

    private var addAppointmentFragment: AddCleanAppointmentFragment? = null
    private var parentActivity: AppointmentActivity? = null
    /**
     * True from opening the dialog until setUnEdit; while it is set, device updates are stored
     * rather than parsed.
     */
    private var isEditing = false
    /**
     * Schedule string that arrived during editing; only the newest one is kept.
     */
    private var lastUpdateTimeTacticStr: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = AppointmentCleanBinding.inflate(inflater, container, false)
        // Keyed by this class's name in the activity's store, so fragments of this class within
        // the same activity get the same ForbidModeVm.
        vm = ViewModelProvider(requireActivity())[javaClass.name, ForbidModeVm::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentActivity = requireActivity() as? AppointmentActivity
        // The first callback opens the dialog for the tapped row, the second handles a switch
        // toggle and the third handles a swipe delete.
        adapter = AppointmentTaskAdapter({ appointmentTask, pos ->
            showAddFragment(pos)
        }, { appointTask, pos, unlock ->
            if (parentActivity != null && !parentActivity!!.isMachineOnline) {
                // When offline, the switch is put back to its previous state and nothing is sent.
                cleanTask[pos].unlock = !unlock
                adapter.setUnlock(pos, !unlock)
                return@AppointmentTaskAdapter
            }

            // A one-time task (non-null, empty period) whose start has passed cannot be toggled.
            // startTime is in seconds, so a startTime of 1000 is compared as 1,000,000 ms against
            // the current time.
            if (appointTask.period?.size == 0 && System.currentTimeMillis() > appointTask.startTime * 1000) {
                cleanTask[pos].unlock = !unlock
                adapter.setUnlock(pos, !unlock)
                showSnack(Res.string(R.string.appointment_expire))
                return@AppointmentTaskAdapter
            }

            if (pos >= cleanTask.size) {
                return@AppointmentTaskAdapter
            }
            // The flag is set on the shared item before sending, and the whole schedule, hidden
            // tasks first, goes out.
            cleanTask[pos].unlock = unlock
            val newTasks = mutableListOf<AppointmentTask>()
            newTasks.addAll(forbidTask)
            newTasks.addAll(cleanTask)
            vm.setTimeTactics(newTasks) { code: Int, msg: String ->
                if (code != 200) {
                    // Failure rolls back both the item and the adapter row. When interceptAliError
                    // returns true, the generic message is suppressed.
                    cleanTask[pos].unlock = !unlock
                    adapter.setUnlock(pos, !unlock)
                    if (!AliError.interceptAliError(code)) {
                        if (unlock) {
                            showSnack(Res.string(R.string.enable_task_failed))
                        } else {
                            showSnack(Res.string(R.string.disable_task_failed))
                        }
                    }
                } else {
                    if (unlock) {
                        showSnack(Res.string(R.string.enable_task_success))
                    } else {
                        showSnack(Res.string(R.string.disable_task_success))
                    }
                }
            }
        }, { appointmentTask, pos: Int ->
            if (parentActivity != null && !parentActivity!!.isMachineOnline) {
                // When offline, only the swipe menu closes.
                binding.appointTaskList.closeMenu()
                return@AppointmentTaskAdapter
            }
            if (pos >= cleanTask.size) {
                return@AppointmentTaskAdapter
            }
            binding.appointTaskList.closeMenu()
            // Removed locally before the request. On failure it is put back at its old index.
            val removedIndex = cleanTask.indexOf(appointmentTask)
            cleanTask.remove(appointmentTask)
            val newTasks = mutableListOf<AppointmentTask>()
            newTasks.addAll(forbidTask)
            newTasks.addAll(cleanTask)
            vm.setTimeTactics(newTasks) { code: Int, msg: String ->
                if (code == 200) {
                    showSnack(Res.string(R.string.delete_success))
                    // The adapter row is removed only after success. A failed delete leaves the
                    // row on screen while cleanTask is restored.
                    adapter.removeData(pos)
                    checkEmptyList()
                } else {
                    if (!AliError.interceptAliError(code)) {
                        showSnack(Res.string(R.string.delete_failed))
                    }
                    if (removedIndex >= 0) cleanTask.add(removedIndex, appointmentTask) else cleanTask.add(appointmentTask)
                }
            }
        })
        binding.appointTaskList.itemAnimator = null
        binding.appointTaskList.layoutManager = LinearLayoutManager(requireContext())
        binding.appointTaskList.adapter = adapter

        val dto = curDevice()
        // The observer captures oldValue and tracks the last string seen, so repeated emissions of
        // the same schedule are ignored.
        var oldValue = dto?.property?.timeTactics?.value ?: ""
        parseTimeTactics(oldValue)
        GlobalData.get().currentDevice.observe(viewLifecycleOwner) {
            if (it != null) {
                val curValue = it.property.timeTactics?.value ?: ""
                if (curValue != oldValue) {
                    // During editing only the newest string is kept, and setUnEdit parses it
                    // later.
                    if (isEditing) {
                        lastUpdateTimeTacticStr = curValue
                    } else {
                        parseTimeTactics(curValue)
                    }
                    oldValue = curValue
                }
                // The dialog receives every non-null device emission, even when the schedule is
                // unchanged.
                addAppointmentFragment?.setMapData(it)
            }
        }
    }

    override fun onFinishClick() {
        super.onFinishClick()
        parentActivity?.finish()
    }

    override fun onPrepareMenu(menu: Menu) {
        val textPrimaryColor = ThemeHelper.getTextPrimaryColor(requireContext())
        val item = menu.add(
            Menu.NONE, R.id.add_appoint_plan, 1,
            Res.string(R.string.add_clean_appointment)
        )
        item.setIcon(R.drawable.ic_add_black)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // MenuItem.setIconTintList exists from API 26, so older versions show the untinted icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            item.iconTintList = DrawableUtils.createColorStateList(textPrimaryColor)
        }
    }

    override fun onMenuClick(menuId: Int) {
        super.onMenuClick(menuId)
        if (menuId == R.id.add_appoint_plan) {
            // At most five active tasks are allowed; hidden tasks do not count toward the limit.
            if (cleanTask.size >= 5) {
                showSnack(Res.string(R.string.appointment_reach_max))
                return
            }
            // -1 marks a new task. The listener uses the same value to choose between the add and
            // edit messages.
            showAddFragment(-1)
        }
    }

    private fun showAddFragment(pos: Int) {
        // Any update held back from an earlier session is dropped when a new session begins.
        lastUpdateTimeTacticStr = null
        isEditing = true
        // The dialog and its listener are built once and reused. The listener reads cleanTask when
        // the user submits, not when it is created.
        if (addAppointmentFragment == null) {
            addAppointmentFragment = AddCleanAppointmentFragment(addListener@{ appointmentTask, startTime, times, isEdit ->
                if (parentActivity != null && !parentActivity!!.isMachineOnline) {
                    showSnack(Res.string(R.string.offline))
                    this.setUnEdit()
                    return@addListener
                }
                // A Gson round trip gives a detached copy, so the checks and edits below do not
                // touch the displayed items before the server accepts them.
                val jsStr = GsonUtils.objToJson(cleanTask)
                val currentTasks = GsonUtils.objByType<MutableList<AppointmentTask>>(
                    jsStr,
                    object : TypeToken<List<AppointmentTask>>() {}.type
                )
                val newTasks = mutableListOf<AppointmentTask>()
                newTasks.addAll(currentTasks)
                if (isEdit) {
                    // The task being edited is left out of the duplicate check, so saving it
                    // unchanged does not clash with itself.
                    newTasks.removeAt(times)
                }
                for (otherTask in newTasks) {
                    // Periods are compared sorted, so [3,1] and [1,3] both become "1,3", and a
                    // null period becomes "" just like an empty one. A clash needs equal period
                    // text and an equal startTime.
                    val otherPeriod = otherTask.period?.sorted()?.joinToString(",") ?: ""
                    val curPeriod = appointmentTask.period?.sorted()?.joinToString(",") ?: ""
                    if (otherPeriod == curPeriod && otherTask.startTime == appointmentTask.startTime) {
                        showToast(Res.string(R.string.appointment_already_exist_at_this_time), 0)
                        this.setUnEdit()
                        return@addListener
                    }
                }
                addAppointmentFragment?.hideSelf()
                // New and edited tasks are always saved as enabled.
                appointmentTask.unlock = true
                val tasks = mutableListOf<AppointmentTask>()
                tasks.addAll(currentTasks)
                if (isEdit) {
                    // If the edit index falls outside the copy, the list is left unchanged, so the
                    // unchanged schedule is sent.
                    if (times < currentTasks.size && times >= 0) {
                        tasks[times] = appointmentTask
                    }
                } else {
                    tasks.add(appointmentTask)
                }
                val allTasks = mutableListOf<AppointmentTask>()
                allTasks.addAll(forbidTask)
                allTasks.addAll(tasks)
                vm.setTimeTactics(allTasks) { code: Int, msg: String ->
                    if (code == 200) {
                        if (times == -1) {
                            showSnack(Res.string(R.string.add_success))
                        } else {
                            showSnack(Res.string(R.string.edit_success))
                        }
                        // After success, the device properties are requested again from
                        // DeviceCtrl.
                        DeviceCtrl.get().getProperty()
                        // Applies to a one-time task starting more than 23 hours (82,800 s) after
                        // now. For example, with now at 1,000,000 s and a startTime of 1,090,000
                        // s, the gap is 90,000 s, so the note is shown.
                        if (appointmentTask.period?.isEmpty() == true && appointmentTask.startTime > System.currentTimeMillis() / 1000 + 60 * 60 * 23) {
                            showSnack(Res.string(R.string.appoint_will_execute_tomorrow))
                        }
                    } else {
                        if (!AliError.interceptAliError(code)) {
                            if (times == -1) {
                                showSnack(Res.string(R.string.add_failed))
                            } else {
                                showSnack(Res.string(R.string.edit_failed))
                            }
                        }
                    }
                    // Runs on success and failure alike, applying any update held back while the
                    // dialog was open.
                    this.setUnEdit()
                }
            }) { this.setUnEdit() }
        }
        // The same detached copy is used here, so the dialog edits a separate task. An index
        // outside the list opens the dialog empty for adding.
        val jsStr = GsonUtils.objToJson(cleanTask)
        val currentTasks = GsonUtils.objByType<MutableList<AppointmentTask>>(
            jsStr,
            object : TypeToken<List<AppointmentTask>>() {}.type
        )
        if (pos < currentTasks.size && pos >= 0) {
            val appointmentTask = currentTasks[pos]
            addAppointmentFragment?.setAppointmentTask(
                appointmentTask,
                appointmentTask.startTime,
                pos
            )
        } else {
            addAppointmentFragment?.setAppointmentTask(null, null, pos)
        }
        // When the activity's removeAddedFragment returns false, the dialog is not shown.
        if (parentActivity != null && !parentActivity!!.removeAddedFragment(
                addAppointmentFragment
            )
        ) {
            return
        }
        addAppointmentFragment?.setCancelable(false)
        parentActivity?.showFragmentDialog(addAppointmentFragment)
        // Two seconds after the dialog is shown, it is given the current device again.
        parentActivity?.handler?.runOnUiDelay({
            addAppointmentFragment?.setMapData(curDevice())
        }, 2000)
    }

    private fun parseTimeTactics(appointStr: String) {
        // Empty or unparsable input, or a bean without a value, leaves the current lists and rows
        // unchanged.
        if (TextUtils.isEmpty(appointStr)) {
            return
        }
        val timeTactics = GsonUtils.objFromJson(appointStr, TimeTacticsBean::class.java)
        val tactics = timeTactics?.value ?: return
        // Both lists are rebuilt from scratch, so local changes not yet in the string are
        // replaced.
        cleanTask.clear()
        forbidTask.clear()
        tactics.forEach {
            // The active flag alone decides which list a task joins.
            if (it.active) cleanTask.add(it) else forbidTask.add(
                it
            )
        }
        // Sorting can move tasks, so a row index taken before a parse may point to a different
        // task afterwards.
        cleanTask.sortWith(AppointTaskComparator())
        adapter.setData(cleanTask)
        checkEmptyList()
    }

    private fun setUnEdit() {
        isEditing = false
        // The stored string is applied once and then cleared.
        if (!TextUtils.isEmpty(lastUpdateTimeTacticStr)) {
            parseTimeTactics(lastUpdateTimeTacticStr!!)
            lastUpdateTimeTacticStr = null
        }
    }

    private fun checkEmptyList() {
        // Checks the adapter's item count rather than cleanTask.
        if (adapter.itemCount == 0) {
            binding.emptyPlaceholder.visibility = View.VISIBLE
            binding.emptyPlaceholder.setBackgroundResource(R.drawable.no_appoint_data)
        } else {
            binding.emptyPlaceholder.visibility = View.GONE
        }
    }

    override fun onThemeChange() {
        super.onThemeChange()
        // Re-tints the open or cached dialog when the theme changes.
        addAppointmentFragment?.tint()
    }

    /**
     * Closing with back applies any held-back update.
     */
    override fun onBackPressClick() {
        super.onBackPressClick()
        addAppointmentFragment?.hideSelf()
        setUnEdit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view; binding must not be read after this.
        _binding = null
    }
}
