package com.brilator.ft_sweep_robot.d1_pro

import android.view.View
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.app.MachineStateControl
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isD1ProModel
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.fragment.bottom_sheet_dialog.DavidMapOptionFragment
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.FastCreateMapDialog
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_resources.R as ResR
import com.brilator.ft_sweep_robot.R
import com.brilator.ft_sweep_robot.activity.HistoryMapActivity
import com.brilator.ft_sweep_robot.activity.MapAreaEditActivity
import com.brilator.ft_sweep_robot.databinding.D1MapActivityBinding
import com.brilator.ft_sweep_robot.vm.MapActivityVm
import com.brilator.magic.protocol.TextReplaceable

/**
 * Map screen for D1 Pro and related models. It starts, pauses and resumes cleaning and charging,
 * and opens the map, area and clean settings.
 */
class D1ProMapActivity : BaseActivity(), View.OnClickListener, TextReplaceable {
    lateinit var binding: D1MapActivityBinding
    private var vm: MapActivityVm? = null
    private var davidMapOption: DavidMapOptionFragment? = null

    override fun onClick(v: View) {
        when (v.id) {

            R.id.history_map_btn -> {
                if (isDoubleClick(v)) return
                // Built once on first press and reused. Index 0 opens map settings and index 1
                // opens fast map creation.
                if(davidMapOption == null){
                    // 0: open map settings, 1: fast map creation
                    davidMapOption = DavidMapOptionFragment.newInstance { i, _ ->
                        if (i == 0) {
                            EventTracking.log(
                                EventType.MapPage,
                                mapOf("page_route" to "enter_map_settings"))
                            go(HistoryMapActivity::class.java)
                        } else if (i == 1) {
                            // The confirm listener does nothing; the dialog only dismisses itself.
                            FastCreateMapDialog.Builder(this)
                                .setConfirmListener { _, _ -> }
                                .setAutoDismiss(true)
                                .create()
                                .show()
                        }
                    }
                }
                // Leave without showing if the added fragment could not be removed, so the dialog
                // is never shown twice.
                if (!removeAddedFragment(davidMapOption)) return
                davidMapOption.apply {
                    this?.isCancelable = true
                }.showFragmentDialog()
            }

            R.id.clean_mode -> {
                showCleanModePopMenu()
            }

            R.id.area_settings -> {
                if (isDoubleClick(v)) return
                EventTracking.log(
                    EventType.MapPage,
                    mapOf("page_route" to "enter_area_settings"))
                go(MapAreaEditActivity::class.java)
            }

            R.id.custom_box -> {
                EventTracking.log(
                    EventType.MapPage,
                    mapOf("device_control" to "click_custom"))
                // David models get their own clean parameter sheet.
                if (isDavidModel(curDevice()?.productKey)) {
                    showDavidCleanParaSetFragment()
                } else {
                    showCleanParaSetFragment()
                }
            }

            /// 开始清扫
            R.id.clean_start_btn -> {
                // Disabled before the condition check; it is turned back on only from the
                // callbacks below, so every branch that sends nothing must re-enable it itself.
                binding.cleanStartBtn.isEnabled = false
                /// 检查是否符合清扫条件
                val isSatisfyTheCondition = MachineStateControl.launchCleanActionConditionCheck(
                    curDevice(),
                    this,
                    cb = {
                        handler?.runOnUi { binding.cleanStartBtn.isEnabled = true }
                    })
                /// 条件不达标
                if (!isSatisfyTheCondition) return

                // A missing device, property or work mode counts as StandBy, so the press is
                // handled as a start rather than a pause.
                val wkMod = curDevice()?.property?.workMode?.value ?: WorkState.StandBy.rawValue
                /// 暂停清扫
                if (wkMod == WorkState.Cleaning.rawValue) {
                    // With no view model no callback will run, so the button is re-enabled here or
                    // it would stay disabled.
                    if (vm == null) binding.cleanStartBtn.isEnabled = true
                    vm?.pauseSweep(curDevice()) { isSuccess, msg ->
                        handler?.runOnUi { binding.cleanStartBtn.isEnabled = true }
                    }
                } else {
                    // D1 Pro models toggle free cleaning through the view model instead of going
                    // through startClean.
                    if (isD1ProModel(curDevice()?.productKey)) {
                        //获取当前设备工作模式
                        val wMod = curDevice()?.property?.workMode?.value?: WorkState.StandBy.rawValue
                        //自由清扫
                        if (wMod != WorkState.Cleaning.rawValue) {
                            vm?.startFastClean{isSuccess, msg ->
                                handler?.runOnUi { binding.cleanStartBtn.isEnabled = true }
                            }
                        } else {
                            vm?.stopClean { isSuccess, msg ->
                                handler?.runOnUi { binding.cleanStartBtn.isEnabled = true }
                            }
                        }
                    } else {
                        startClean(wkMod)
                    }

                }

            }

            /// 回充
            R.id.back_charge_box -> {
                //避免二次点击
                binding.backChargeBox.isEnabled = false
                /// 检查是否符合回充条件
                val isSatisfyTheCondition =
                    MachineStateControl.launchBackChargingActionConditionCheck(
                        curDevice(),
                        this,
                        cb = {
                            handler?.runOnUi { binding.backChargeBox.isEnabled = true }
                        })
                /// 条件不达标
                if (!isSatisfyTheCondition) return

                // As with cleaning, a missing work mode counts as StandBy.
                val wkMod = curDevice()?.property?.workMode?.value
                    ?: WorkState.StandBy.rawValue
                /// 正在清扫
                if (wkMod == WorkState.Cleaning.rawValue) {
                    // While cleaning, returning to charge cancels the task, so the user must
                    // confirm first. Confirm passes Pausing so startCharge neither resumes nor
                    // pauses a return and sends a fresh start-charge.
                    ComDialog.Builder(this)
                        .setTitle(ResR.string.cancel_clean_task_title)
                        .setMessage(ResR.string.cancel_clean_task_msg)
                        .setReverseHighlight(true)
                        .setPositiveButton(ResR.string.confirm) {
                            startCharge(WorkState.Pausing.rawValue)
                        }
                        .setNegativeButton(ResR.string.cancel) {
                            // No request is sent on cancel, so nothing else will re-enable the
                            // box.
                            binding.backChargeBox.isEnabled = true
                        }
                        .create()
                        .show()
                } else if (isD1ProModel(curDevice()?.productKey)) {
                    //获取当前设备工作模式
                    val wMod = curDevice()?.property?.workMode?.value?: WorkState.StandBy.rawValue
                    //主动回充
                    if (wMod != WorkState.BackCharging.rawValue) {
                        // On D1 Pro the box toggles between starting a return and pausing one
                        // already under way.
                        vm?.startCharge(curDevice()){ isSuccess, _->
                            handler?.runOnUi { binding.backChargeBox.isEnabled = true }
                        }
                    } else {
                        //暂停回充
                        vm?.pauseSweep(curDevice()){ isSuccess, _->
                            handler?.runOnUi { binding.backChargeBox.isEnabled = true }
                        }
                    }
                } else startCharge(wkMod)

            }

        }
    }

    /// 开始充电
    private fun startCharge(workMode: Int) {
        // David models log to their own event type; the rest log as a map page control.
        if (isDavidModel(curDevice()?.productKey)) {
            EventTracking.log(
                EventType.DavidOperation,
                mapOf("charge_click" to "click_go_to_station"))
        } else {
            EventTracking.log(
                EventType.MapPage,
                mapOf("device_control" to "click_charge"))
        }
        // The work mode selects the action: a paused return resumes, a return in progress pauses,
        // and anything else starts charging.
        if (workMode == WorkState.BackChargePause.rawValue)
            vm?.continueSweep(curDevice(), workMode) { isSuccess, _ ->
                handler?.runOnUi { binding.backChargeBox.isEnabled = true }
            }
        else if (workMode == WorkState.BackCharging.rawValue) {
            if (isDavidModel(curDevice()?.productKey)) {
                EventTracking.log(EventType.DavidOperation, mapOf("charge_click" to "pop_going_to_station"))
            }
            vm?.pauseSweep(curDevice()){ isSuccess, _ ->
                handler?.runOnUi { binding.backChargeBox.isEnabled = true }
            }
        }else vm?.startCharge(curDevice()) { isSuccess, _ ->
            handler?.runOnUi { binding.backChargeBox.isEnabled = true }
        }
    }

    /**
     * Asks the user to confirm before a new clean task; confirmClick runs only on confirm, and
     * cancel does nothing.
     */
    private fun startNewCleanTask(confirmClick: () -> Unit) {
        ComDialog.Builder(this)
            .setTitle(ResR.string.open_new_clean_task_title)
            .setMessage(ResR.string.open_new_clean_task_msg)
            .setPositiveButton(ResR.string.confirm) { confirmClick() }
            .setNegativeButton(ResR.string.cancel) { }
            .create()
            .show()
    }

}
