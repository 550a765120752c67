/*
 * Keeps one "forbid" time window for the current device, stored beside cleaning tasks in the
 * device's timeTactics JSON property. parseTimeTactics splits that JSON into cleanTask (active
 * entries) and forbidTask (inactive entries) and hands forbidTask to the adapter. It runs again
 * whenever the observed device's timeTactics string changes. Each write (toggle, delete, add or
 * edit) builds a full list of forbid tasks followed by clean tasks and sends it through
 * vm.setTimeTactics, with workDialog shown until the callback. The add/edit panel is an overlay
 * toggled by showAddFragment and dismissAddFragment, and isInAddOrEditMode decides both the menu
 * contents and what the finish action does.
 */
package com.brilator.neakasa.fragment.appointment

import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bennyhuo.kotlin.deepcopy.reflect.deepCopy
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.device_settings.AppointmentActivity
import com.brilator.neakasa.activity.vm.ForbidModeVm
import com.brilator.neakasa.adapter.ForbidTaskAdapter
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.data.http.showToast
import com.brilator.neakasa.data.model.AppointmentTask
import com.brilator.neakasa.data.model.TimeTacticsBean
import com.brilator.neakasa.databinding.ForbidModeBinding
import com.brilator.neakasa.fragment.base.VisibilityFragment
import com.brilator.neakasa.ui.customize.TimePicker
import com.brilator.neakasa.ui.customize.WorkingDialog
import com.brilator.neakasa.util.DrawableUtils
import com.brilator.neakasa.util.GsonIgnoreNullUtils
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.ThemeHelper

class ForbidModeFragment : VisibilityFragment() {
    private lateinit var vm: ForbidModeVm

    /**
     * Active tasks from the parsed tactics; they are not listed here but are appended to every
     * list sent to the device, so writes keep them.
     */
    private val cleanTask = mutableListOf<AppointmentTask>()
    /**
     * Inactive tasks shown in the list; the switch and delete callbacks index into it by adapter
     * position, so it must stay in the same order as the adapter's data.
     */
    val forbidTask = mutableListOf<AppointmentTask>()
    lateinit var adapter: ForbidTaskAdapter
    var workDialog: WorkingDialog? = null
    /**
     * Seconds since midnight, with -1 meaning not yet chosen; onMenuClick refuses to save while
     * either bound is -1.
     */
    private var startTime = -1L
    private var endTime = -1L
    /**
     * Set by showAddFragment and only used to pick the add or edit wording of the result message.
     */
    private var isAdd = true
    private var parentActivity: AppointmentActivity? = null
    /**
     * True while the add/edit panel is visible; onPrepareMenu and onFinishClick branch on it.
     */
    private var isInAddOrEditMode = false
    private var _binding: ForbidModeBinding? = null
    private val binding get() = _binding!!

    /**
     * Set true while a save is in flight and false when it ends; no observer of it appears here.
     */
    private val isEditing = MutableLiveData(false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ForbidModeBinding.inflate(inflater, container, false)
        // Scoped to the activity and keyed by this class name, so the ViewModel outlives the
        // fragment's view.
        vm = ViewModelProvider(requireActivity())[javaClass.name, ForbidModeVm::class.java]
        return binding.root
    }


    /**
     * A finish action first closes the add/edit panel if it is open, and only otherwise ends the
     * host activity.
     */
    override fun onFinishClick() {
        if (isInAddOrEditMode) {
            dismissAddFragment()
        } else {
            parentActivity?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With any other host, parentActivity stays null and every offline check reads as online,
        // because null == false is false.
        parentActivity = if (requireActivity() is AppointmentActivity) {
            requireActivity() as AppointmentActivity
        } else {
            null
        }
        workDialog = WorkingDialog(requireContext())
        // First callback, editing: the panel receives a deep copy of the row's task.
        adapter = ForbidTaskAdapter({ data: AppointmentTask, position: Int ->
            // 编辑
            showAddFragment(data.deepCopy())
        }, { data: AppointmentTask, position: Int, isChecked: Boolean ->
            // enable switch，不允许在离线状态有大的操作
            val offline = parentActivity?.isMachineOnline() == false
            // Offline: the user's tap is undone in both the list and the adapter, and no request
            // is sent.
            if (offline) {
                forbidTask[position].unlock = !isChecked
                adapter.setUnlock(position, !isChecked)
            } else {
                // Skips positions that no longer exist in forbidTask.
                if (position < forbidTask.size) {
                    forbidTask[position].unlock = isChecked
                    workDialog?.show()
                    val newList: MutableList<AppointmentTask> = ArrayList()
                    newList.addAll(forbidTask)
                    newList.addAll(cleanTask)
                    vm.setTimeTactics(newList) { code: Int, msg: String ->
                        if (code != 200) {
                            forbidTask[position].unlock = !isChecked
                            adapter.setUnlock(position, !isChecked)
                            // The failure snack appears only when interceptAliError returns false
                            // for the code.
                            if (!AliError.interceptAliError(code)) {
                                if (isChecked) {
                                    showSnack(Res.string(R.string.enable_task_failed))
                                } else {
                                    showSnack(Res.string(R.string.disable_task_failed))
                                }
                            }
                        } else {
                            if (isChecked) {
                                showSnack(Res.string(R.string.enable_task_success))
                            } else {
                                showSnack(Res.string(R.string.disable_task_success))
                            }
                        }
                        workDialog?.dismiss()
                    }
                }
            }
        }, { data: AppointmentTask, pos: Int ->
            // left slide and delete
            // 离线时不允许操作
            val offline = parentActivity?.isMachineOnline() == false
            // Offline: the swipe menu closes and nothing is deleted.
            if (offline) {
                binding.forbidList.closeMenu()
            } else {
                if (pos < forbidTask.size) {
                    binding.forbidList.closeMenu()
                    workDialog?.show()
                    // Removed locally first so newList omits it; on failure it is added back at
                    // the end of forbidTask, while the adapter row is only removed on success.
                    forbidTask.remove(data)
                    val newList: MutableList<AppointmentTask> = ArrayList()
                    newList.addAll(forbidTask)
                    newList.addAll(cleanTask)
                    vm.setTimeTactics(newList) { code: Int, msg: String ->
                        workDialog?.dismiss()
                        if (code == 200) {
                            adapter.removeData(pos)
                            showSnack(Res.string(R.string.delete_success))
                        } else {
                            forbidTask.add(data)
                            if (!AliError.interceptAliError(code)) {
                                showSnack(Res.string(R.string.delete_failed))
                            }
                        }
                    }
                }
            }
        })
        binding.forbidList.itemAnimator = null
        binding.forbidList.layoutManager = LinearLayoutManager(requireContext())
        binding.forbidList.adapter = adapter
        val dto = curDevice()
        // If the device reports forbidMode as 1 when the screen opens, it is switched off, and the
        // callback resets isEditing.
        val aBoolean = dto?.property?.forbidMode?.value == 1
        if (dto != null && aBoolean) {
            vm.switchForbidMode(false) { code: Int, msg: String ->
                isEditing.value = false
            }
        }
        binding.startTimeLine.setOnClickListener({ v: View ->
            val startPicker = TimePicker(requireContext(), Res.string(R.string.start_time))
            startPicker.setConfirmListener { hourOfDay: Int, minute: Int ->
                var hourOfDay = hourOfDay
                // A picked hour of 24 is stored as 0.
                if (hourOfDay == 24) {
                    hourOfDay = 0
                }
                // Converted to seconds since midnight, e.g. 07:30 gives 30*60 + 7*3600 = 27000.
                startTime = (minute * 60 + hourOfDay * 3600).toLong()
                val startTimeStr = String.format("%02d:%02d", hourOfDay, minute)
                binding.startTimeValue.text = startTimeStr
            }
            startPicker.show()
        })
        binding.endTimeLine.setOnClickListener({ v: View ->
            val endPicker = TimePicker(requireContext(), Res.string(R.string.end_time))
            endPicker.setConfirmListener { hourOfDay: Int, minute: Int ->
                var hourOfDay = hourOfDay
                if (hourOfDay == 24) {
                    hourOfDay = 0
                }
                // An end time of 00:00 is rejected, so the end can never be midnight, though the
                // start can.
                if (hourOfDay == 0 && minute == 0) {
                    showSnack(Res.string(R.string.end_time_cannot_be_zero_clock))
                    return@setConfirmListener
                }
                endTime = (minute * 60 + hourOfDay * 3600).toLong()
                val startTimeStr = String.format("%02d:%02d", hourOfDay, minute)
                binding.endTimeValue.text = startTimeStr
            }
            endPicker.show()
        })

        // 获取时间策略
        val timeTactics = curDevice()?.property?.timeTactics?.value ?: ""
        var oldTimeTactics: String = timeTactics
        parseTimeTactics(oldTimeTactics)
        // Re-parses only when the string differs from the last one parsed, so other device updates
        // leave the list and local edits untouched.
        GlobalData.get().currentDevice.observe(viewLifecycleOwner) {
            if (it != null) {
                val value = it.property.timeTactics?.value ?: ""
                if (value != oldTimeTactics) {
                    // 新的时间策略
                    parseTimeTactics(value)
                    oldTimeTactics = value
                }
            }
        }
    }

    /**
     * Clears the chosen times so the next save needs new picks; it goes through _binding, so the
     * view part does nothing once the view is destroyed.
     */
    fun dismissAddFragment() {
        (parentActivity?.supportActionBar)?.setTitle(Res.string(R.string.forbid_mode))
        _binding?.addForbidTaskBox?.visibility = View.GONE
        isInAddOrEditMode = false
        parentActivity?.invalidateOptionsMenu()
        startTime = -1L
        endTime = -1L
    }

    private fun showAddFragment(appointmentTask: AppointmentTask?) {
        binding.addForbidTaskBox.visibility = View.VISIBLE
        if (appointmentTask == null) {
            // add a forbid task
            isAdd = true
            parentActivity?.supportActionBar?.setTitle(Res.string(R.string.add_forbid_task))
            // The "00:00" text is only a placeholder, since startTime and endTime stay at -1 until
            // a picker confirms.
            binding.startTimeValue.text = "00:00"
            binding.endTimeValue.text = "00:00"
            startTime = -1
            endTime = -1
        } else {
            // edit
            isAdd = false
            parentActivity?.supportActionBar?.setTitle(Res.string(R.string.edit_forbid_task))
            startTime = appointmentTask.startTime
            // Whole days are stripped so a stored value of 86400 or more still shows as a time of
            // day, e.g. 90000 gives startHour 86400, hour 1, minute 0, shown "01:00"; startTime
            // itself keeps the raw value.
            val startHour =
                (appointmentTask.startTime / 86400L) * 24L * 3600L
            val startHourValue = (appointmentTask.startTime - startHour) / 3600
            val startMinute = (appointmentTask.startTime - startHour - startHourValue * 3600L) / 60
            val startTimeStr = String.format("%02d:%02d", startHourValue, startMinute)
            binding.startTimeValue.text = startTimeStr
            endTime = appointmentTask.endTime
            val endHour = (appointmentTask.endTime / 86400L) * 24L * 3600L
            val endHourValue = (appointmentTask.endTime - endHour) / 3600
            val endMinute = (appointmentTask.endTime - endHour - endHourValue * 3600L) / 60
            val endTimeStr = String.format("%02d:%02d", endHourValue, endMinute)
            binding.endTimeValue.text = endTimeStr
        }
        isInAddOrEditMode = true
        parentActivity?.invalidateOptionsMenu()
    }

    /**
     * Rebuilt on each invalidateOptionsMenu: a Done item while the panel is open, otherwise the
     * add button.
     */
    override fun onPrepareMenu(menu: Menu) {
        menu.clear()
        if (isInAddOrEditMode) {
            val text = SpannableString(Res.string(R.string.done))
            val color = ThemeHelper.getPrimaryColor(requireContext())
            // Menu titles take no theme tint, so the Done text gets the primary colour through a
            // span.
            text.setSpan(ForegroundColorSpan(color), 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            menu.add(Menu.NONE, R.id.done, 1, text).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        } else {
            val iconColor = ThemeHelper.getTextPrimaryColor(requireContext())
            val item = menu.add(
                Menu.NONE,
                R.id.add_appoint_plan,
                1,
                Res.string(R.string.add_clean_appointment)
            )
            item.setIcon(R.drawable.ic_add_black)
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            // setIconTintList on a MenuItem needs API 26, so older devices keep the icon's own
            // colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                item.setIconTintList(
                    DrawableUtils.createColorStateList(iconColor)
                )
            }
        }
    }

    override fun onMenuClick(menuId: Int) {
        if (menuId == R.id.add_appoint_plan) {
            // Only one forbid task may exist; the check counts rows in the adapter.
            if (adapter.itemCount >= 1) {
                // only allow user to add one forbid-task
                showSnack(Res.string(R.string.forbid_time_cannot_greater_than_one))
            } else {
                showAddFragment(null)
            }
        } else if (menuId == R.id.done) {
            // disabled while offline
            val offline = parentActivity?.isMachineOnline() == false
            if (offline) {
                return
            }
            if (startTime == -1L) {
                Res.string(R.string.please_select_start_time).showToast(0)
                return
            }
            if (endTime == -1L) {
                Res.string(R.string.please_select_end_time).showToast(0)
                return
            }
            // Only equal bounds are rejected; an end earlier than the start, e.g. 22:00 to 06:00,
            // is accepted here.
            if (endTime == startTime) {
                Res.string(R.string.start_time_cannot_same_as_end_time).showToast(0)
                return
            } else {
                isEditing.value = true
                workDialog?.show()
                // The task repeats on all seven days, 0 to 6.
                val task = AppointmentTask(
                    false,
                    true,
                    startTime,
                    endTime,
                    listOf(0, 1, 2, 3, 4, 5, 6),
                    2,
                    "auto",
                    null,
                    null
                )
                // The new task replaces all existing forbid tasks, since newList holds only it
                // plus cleanTask, so edit overwrites just as add does.
                val newForbidTask: MutableList<AppointmentTask> = ArrayList()
                newForbidTask.add(task)
                val newList: MutableList<AppointmentTask> = ArrayList()
                newList.addAll(newForbidTask)
                newList.addAll(cleanTask)
                // Success does not touch forbidTask or the adapter; the list changes only when the
                // observed device's timeTactics string changes and is parsed again.
                vm.setTimeTactics(newList) { code: Int, msg: String ->
                    workDialog?.dismiss()
                    if (code == 200) {
                        dismissAddFragment()
                        if (isAdd) {
                            showSnack(Res.string(R.string.add_success))
                        } else {
                            showSnack(Res.string(R.string.edit_success))
                        }
                    } else {
                        if (!AliError.interceptAliError(code)) {
                            if (isAdd) {
                                showSnack(Res.string(R.string.add_failed))
                            } else {
                                showSnack(Res.string(R.string.edit_failed))
                            }
                        }
                    }
                    isEditing.value = false
                }
            }
        }
    }

    /**
     * If the JSON yields no list, both lists and the adapter are left unchanged.
     */
    private fun parseTimeTactics(appointStr: String) {
        if (TextUtils.isEmpty(appointStr)) {
            return
        }
        val timeTactics = GsonIgnoreNullUtils.objFromJson(appointStr, TimeTacticsBean::class.java)
        val list: List<AppointmentTask>? = timeTactics?.value
        if (list != null) {
            cleanTask.clear()
            forbidTask.clear()
            for (appointmentTask in list) {
                // Active entries are cleaning tasks; every other entry is treated as a forbid
                // task.
                if (appointmentTask.active) {
                    cleanTask.add(appointmentTask)
                } else {
                    forbidTask.add(appointmentTask)
                }
            }
            adapter.setData(forbidTask)
        }
    }


    /**
     * The menu is rebuilt so onPrepareMenu reads the new theme colours.
     */
    override fun onThemeChange() {
        super.onThemeChange()
        parentActivity?.invalidateOptionsMenu()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped with the view; the binding getter throws after this, while code
        // that uses _binding?. does nothing.
        _binding = null
    }
}
