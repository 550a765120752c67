/*
 * Manages a robot's forbid-cleaning time windows, stored with its cleaning appointments in one
 * device property. The fragment parses that property's JSON and splits the tasks by their active
 * flag: active tasks go to cleanTask and the rest to forbidTask, which the list adapter shows.
 * Each toggle, delete or save sends forbidTask or the new task together with cleanTask through
 * AppointmentVm.setTimeTactics, so the cleaning tasks are re-sent unchanged. An add/edit panel,
 * opened from a row or the menu, holds times as seconds since midnight, and isInAddOrEditMode
 * decides which toolbar item appears and what the finish action does.
 */
package com.brilator.ft_robot_settings.fragment

import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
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
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.AppointmentTask
import com.brilator.ft_common.data.model.TimeTacticsBean
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.TimePicker
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.DrawableUtils
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_robot_settings.adapter.ForbidTaskAdapter
import com.brilator.ft_robot_settings.databinding.ForbidModeBinding
import com.brilator.ft_robot_settings.settings.AppointmentActivity
import com.brilator.ft_robot_settings.vm.AppointmentVm
import com.brilator.magic.resource_manager.ResourceWrapper

/**
 * @class: ForbidModeFragment
 * @description: 禁扫模式
 **/
class ForbidModeFragment : VisibilityFragment() {

    /**
     * Set in onViewCreated only when the host is an AppointmentActivity; otherwise it stays null,
     * so the toolbar, menu and online-check calls are skipped.
     */
    private var parentActivity: AppointmentActivity? = null
    private lateinit var vm: AppointmentVm
    private var _binding: ForbidModeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding: ForbidModeBinding get() = _binding!!
    /**
     * Set to true while the Done request is in flight and back to false when its callback runs.
     */
    private val isEditing = MutableLiveData(false)
    internal var workDialog: WorkingDialog? = null

    //清扫任务
    private val cleanTask = mutableListOf<AppointmentTask>()

    //禁扫任务
    internal val forbidTask = mutableListOf<AppointmentTask>()

    /**
     * Created in onViewCreated, so checkEmptyList and onPrepareMenu treat a null adapter as having
     * no rows.
     */
    internal var adapter: ForbidTaskAdapter? = null

    //开始时间
    private var startTime = -1L

    //结束时间
    private var endTime = -1L

    //是否是添加状态
    private var isAdd = true

    //是否在增加或编辑模式
    private var isInAddOrEditMode = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is inflated here but listeners are attached in onViewCreated, once the host
        // activity can be cast.
        _binding = ForbidModeBinding.inflate(inflater, container, false)
        // Scoped to the activity and keyed by this class name, so the same AppointmentVm instance
        // is returned for this key while the activity lives.
        vm = ViewModelProvider(requireActivity())[javaClass.name, AppointmentVm::class.java]
        return binding.root
    }

    override fun onFinishClick(cb: ((Boolean) -> Unit)?) {
        // While the add/edit panel is open, the finish action closes the panel and keeps the
        // screen open.
        if (isInAddOrEditMode) {
            dismissAddFragment()
        } else {
            parentActivity?.finishAfterTransition()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentActivity = requireActivity() as? AppointmentActivity
        workDialog = WorkingDialog(requireContext())

        // The first callback opens a row for editing and passes a clone, so edits in the panel
        // leave the listed task unchanged until Done saves it.
        adapter = ForbidTaskAdapter({ t, pos ->
            showAddFragment(t.clone())
        }, { t, pos, unlock ->
            if (parentActivity?.isMachineOnline() == false) {
                // When the machine is offline the switch is flipped back, both in the model and in
                // the row, and nothing is sent.
                forbidTask[pos].unlock = !unlock
                adapter?.setUnlock(pos, !unlock)
                return@ForbidTaskAdapter
            }
            if (pos >= forbidTask.size) {
                return@ForbidTaskAdapter
            }
            // The switch state is applied before the request and reverted in the callback if the
            // server does not answer 200.
            forbidTask[pos].unlock = unlock
            workDialog?.show()

            // The request carries the forbid tasks first and then the cleaning tasks, since the
            // property holds both kinds.
            val list = mutableListOf<AppointmentTask>()
            list.addAll(forbidTask)
            list.addAll(cleanTask)
            vm.setTimeTactics(list) { code, msg ->
                if (code == 200) {
                    if (unlock) {
                        showSnack(Res.string(R.string.enable_task_success))
                    } else {
                        showSnack(Res.string(R.string.disable_task_success))
                    }
                } else {
                    //接口异常
                    forbidTask[pos].unlock = !unlock
                    adapter?.setUnlock(pos, !unlock)
                    // When AliError.interceptAliError returns true for the code, no failure snack
                    // is shown.
                    if (!AliError.interceptAliError(code)) {
                        if (unlock) {
                            showSnack(Res.string(R.string.enable_task_failed))
                        } else {
                            showSnack(Res.string(R.string.disable_task_failed))
                        }
                    }
                }
                workDialog?.dismiss()
            }

        }, { t, pos ->
            if (parentActivity?.isMachineOnline() == false) {
                // The swipe menu is closed even when the delete is refused, so the row does not
                // stay open.
                binding.forbidList.closeMenu()
                return@ForbidTaskAdapter
            }

            if (pos >= forbidTask.size) {
                return@ForbidTaskAdapter
            }

            binding.forbidList.closeMenu()
            workDialog?.show()
            // The task is removed before the request so that the sent list already omits it; on
            // failure it is added back at the end of forbidTask.
            forbidTask.remove(t)

            val list = mutableListOf<AppointmentTask>()
            list.addAll(forbidTask)
            list.addAll(cleanTask)
            vm.setTimeTactics(list) { code, msg ->
                workDialog?.dismiss()
                if (code == 200) {
                    // The row is removed from the adapter only after the server accepts the
                    // change, then the empty state is re-checked.
                    adapter?.removeData(pos)
                    showSnack(Res.string(R.string.delete_success))
                    checkEmptyList()
                } else {
                    forbidTask.add(t)
                    if (!AliError.interceptAliError(code)) {
                        showSnack(Res.string(R.string.delete_failed))
                    }
                }
            }
        })
        with(binding.forbidList) {
            // With no item animator, setUnlock and removeData update rows without a change
            // animation.
            itemAnimator = null
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@ForbidModeFragment.adapter
        }


        binding.startTimeLine.setOnClickListener {
            TimePicker(requireContext(), true, R.string.start_time).apply {
                setConfirmListener { hour, minute ->
                    val hour = if (hour == 24) {
                        0
                    } else {
                        hour
                    }
                    // Seconds since midnight; for example, 08:30 gives 8*3600 + 30*60 = 30600.
                    startTime = hour * 60L * 60L + minute * 60L
                    binding.startTimeValue.setText(String.format("%02d:%02d", hour, minute))
                }
            }.show()
        }

        binding.endTimeLine.setOnClickListener {
            TimePicker(requireContext(), true, R.string.end_time).apply {
                setConfirmListener { hour, minute ->
                    if ((hour == 0 || hour == 24) && minute == 0) {
                        showSnack(Res.string(R.string.end_time_cannot_be_zero_clock))
                        return@setConfirmListener
                    }
                    val hour = if (hour == 24) {
                        0
                    } else {
                        hour
                    }
                    endTime = hour * 60L * 60L + minute * 60L
                    binding.endTimeValue.setText(String.format("%02d:%02d", hour, minute))
                }
            }.show()
        }

        // The current property is parsed once; the captured value lets the bus observer skip
        // updates where the tactics string has not changed.
        var oldValue = curDevice()?.property?.timeTactics?.value ?: ""
        parseTimeTactics(oldValue)
        // 设备属性更新时，仅在禁扫策略变化后重新解析
        ElegantBus.getDefault("CurDeviceUpdate").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                curDevice()?.let { device ->
                    val newValue = device.property.timeTactics?.value ?: ""
                    if (newValue != oldValue) {
                        parseTimeTactics(newValue)
                        oldValue = newValue
                    }
                }
            }
        })

        binding.goToAdd.setOnClickListener {
            // Rapid repeated taps are ignored so the panel is not opened twice.
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            showAddFragment(null)
        }
    }


    /**
     * 结束添加或者修改任务
     */
    fun dismissAddFragment() {
        // Resets the title, hides the panel and clears both times, so the next add starts with
        // nothing selected.
        parentActivity?.toolbar?.setTitleRes(R.string.forbid_mode)
        binding.addForbidTaskBox.visibility = View.GONE
        isInAddOrEditMode = false
        parentActivity?.invalidateOptionsMenu()
        startTime = -1L
        endTime = -1L
        checkEmptyList()
    }

    /**
     * 进入编辑或者添加任务
     */
    private fun showAddFragment(appointmentTask: AppointmentTask?) {
        // The empty placeholder is hidden while the panel covers the list; checkEmptyList restores
        // it when the panel closes.
        binding.emptyHolder.visibility = View.GONE
        binding.addForbidTaskBox.visibility = View.VISIBLE

        if (appointmentTask == null) {
            isAdd = true
            parentActivity?.toolbar?.setTitleRes(R.string.add_forbid_task)
            // In add mode the labels show 00:00, but the times stay -1 until a picker confirms, so
            // Done still asks for a selection.
            binding.startTimeValue.text = "00:00"
            binding.endTimeValue.text = "00:00"
            startTime = -1L
            endTime = -1L
        } else {
            isAdd = false
            parentActivity?.toolbar?.setTitleRes(R.string.edit_forbid_task)
            //开始时间
            startTime = appointmentTask.startTime
            // Whole days in seconds are removed first, so a stored value past midnight still shows
            // a clock time; for example, 90000 gives 86400, then hour (90000-86400)/3600 = 1 and
            // minute 0, shown as 01:00.
            val startTimeHours = appointmentTask.startTime / 86400 * 24 * 3600
            val startTimeHour = (appointmentTask.startTime - startTimeHours) / 3600
            val startTimeMin = (appointmentTask.startTime - startTimeHours - startTimeHour * 3600) / 60
            binding.startTimeValue.text = String.format("%02d:%02d", startTimeHour, startTimeMin)
            //结束时间
            endTime = appointmentTask.endTime
            // The end time is split the same way as the start time.
            val endTimeHours = appointmentTask.endTime / 86400 * 24 * 3600
            val endTimeHour = (appointmentTask.endTime - endTimeHours) / 3600
            val endTimeMin = (appointmentTask.endTime - endTimeHours - endTimeHour * 3600) / 60
            binding.endTimeValue.text = String.format("%02d:%02d", endTimeHour, endTimeMin)
        }
        isInAddOrEditMode = true
        // The menu is rebuilt so that onPrepareMenu swaps the add item for Done.
        parentActivity?.invalidateOptionsMenu()
    }

    override fun onPrepareMenu(menu: Menu) {
        // The menu is cleared and refilled on every rebuild, so it holds at most one item.
        menu.clear()
        if (isInAddOrEditMode) {
            //添加完成
            val done = SpannableString(Res.string(R.string.done))
            val textPanelColor = ThemeHelper.getPrimaryColor()
            done.setSpan(
                ForegroundColorSpan(textPanelColor),
                0,
                done.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // Done is colored with the theme primary color through a span over its whole title.
            menu.add(Menu.NONE, R.id.done, 1, done)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        } else {
            //新增清扫任务
            if (adapter?.itemCount ?: 0 == 0) {
                val textGoodGreen = ThemeHelper.getTextPrimaryColor()
                val menuItem = menu.add(
                    Menu.NONE, R.id.add_appoint_plan, 1,
                    Res.string(R.string.add_clean_appointment)
                )
                    .setIcon(ResourceWrapper.get().getDrawable(R.drawable.ic_add_black))
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                // Icon tinting through iconTintList needs API 26, so older devices keep the
                // untinted icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    menuItem.iconTintList = DrawableUtils.createColorStateList(textGoodGreen)
                }
            }
        }

    }

    override fun onMenuClick(menuId: Int) {
        when (menuId) {
            R.id.add_appoint_plan -> {
                // Checked again here because the menu item can still be tapped before the menu is
                // rebuilt.
                if ((adapter?.itemCount ?: 0) >= 1) {
                    showSnack(Res.string(R.string.forbid_time_cannot_greater_than_one))
                    return
                }
                showAddFragment(null)
            }

            R.id.done -> {
                // When the machine is offline the tap is ignored and the panel stays open.
                if (parentActivity?.isMachineOnline() == false) {
                    return
                }

                if (startTime == -1L) {
                    showToast(Res.string(R.string.please_select_start_time), 0)
                    return
                }

                if (endTime == -1L) {
                    showToast(Res.string(R.string.please_select_end_time), 0)
                    return
                }

                // Equal start and end would give an empty window; start later than end is still
                // accepted.
                if (endTime == startTime) {
                    showToast(Res.string(R.string.start_time_cannot_same_as_end_time), 0)
                    return
                }

                isEditing.value = true
                workDialog?.show()
                // The weekday list holds seven entries, 0 through 6.
                val appointmentTask = AppointmentTask(
                    false, true, startTime, endTime,
                    listOf(0, 1, 2, 3, 4, 5, 6), 2, "auto", -1, null, null
                )
                // Only the new task and cleanTask are sent, so the saved property replaces any
                // existing forbid tasks; this one path serves both add and edit.
                val list =
                    mutableListOf(appointmentTask)
                val finalList = mutableListOf<AppointmentTask>()
                finalList.addAll(list)
                finalList.addAll(cleanTask)
                vm.setTimeTactics(finalList) { code, msg ->
                    workDialog?.dismiss()
                    // -1 means no message, which is the case when AliError handles the failure
                    // itself.
                    var text = -1
                    if (code == 200) {
                        // The panel closes only on success; on failure it stays open with the
                        // chosen times.
                        dismissAddFragment()
                        text = if (isAdd) {
                            R.string.add_success
                        } else {
                            R.string.edit_success
                        }
                    } else {
                        if (!AliError.interceptAliError(code)) {
                            text = if (isAdd) {
                                R.string.add_failed
                            } else {
                                R.string.edit_failed
                            }
                        }
                    }
                    if (text != -1) {
                        showSnack(Res.string(text))
                    }
                    isEditing.value = false
                }
            }
        }
    }

    internal fun parseTimeTactics(appointStr: String) {
        // An empty string returns early and leaves the current lists and rows unchanged.
        if (TextUtils.isEmpty(appointStr)) {
            return
        }
        val bean: TimeTacticsBean? =
            GsonUtils.objFromJson(appointStr, TimeTacticsBean::class.java)
        // When parsing gives no bean or no value, the lists keep their previous contents.
        bean?.value?.let {
            cleanTask.clear()
            forbidTask.clear()
            it.forEach {
                if (it.active) {
                    cleanTask.add(it)
                } else {
                    forbidTask.add(it)
                }
            }
            // The adapter gets the forbidTask list, which the callbacks index by row position.
            adapter?.setData(forbidTask)
            checkEmptyList()
        }
    }

    internal fun checkEmptyList() {
        // A null adapter makes this comparison false, so the add button is disabled and the
        // placeholder hidden.
        if (adapter?.itemCount == 0) {
            //为空
            binding.goToAdd.isEnabled = true
            binding.emptyHolder.visibility = View.VISIBLE
        } else {
            binding.goToAdd.isEnabled = false
            binding.emptyHolder.visibility = View.GONE
        }
        // Rebuilds the menu so the add item matches the new row count.
        parentActivity?.invalidateMenu()
    }

    override fun onThemeChange() {
        super.onThemeChange()
    }

    override fun onLocaleChanged() {
        super.onLocaleChanged()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped with the view.
        _binding = null
    }


}
