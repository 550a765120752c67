package com.brilator.ft_sweep_robot.activity

import android.view.View
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.app.MachineStateControl
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isD1ProModel
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_sweep_robot.R
import com.brilator.ft_sweep_robot.databinding.MapActivityBinding
import com.brilator.ft_sweep_robot.vm.MapActivityVm
import com.brilator.magic.protocol.TextReplaceable

class MapActivity : BaseActivity(), TextReplaceable, View.OnClickListener {
    private lateinit var binding: MapActivityBinding
    private var vm: MapActivityVm? = null
    /**
     * If set, resuming from Pausing or from another mode re-sends the task through
     * initClean(false) and does not continue the old one.
     */
    private var isCleanModeChanged = false  // 清扫模式是否改变

    override fun onClick(v: View) {
        when (v.id) {
            R.id.history_map_btn -> {
                // Navigation taps are debounced; the custom and clean-mode items are not.
                if (isDoubleClick(v)) return
                EventTracking.log(EventType.MapPage, mapOf("page_route" to "enter_map_settings"))
                go(HistoryMapActivity::class.java)
            }
            R.id.custom_box -> {    // 自定义
                EventTracking.log(EventType.MapPage, mapOf("device_control" to "click_custom"))
                if (isDavidModel(curDevice()?.productKey)){
                    showDavidCleanParaSetFragment()
                }else{
                    showCleanParaSetFragment()
                }
            }
            R.id.clean_mode -> {//清洁模式
                showCleanModePopMenu()
            }
            R.id.area_settings -> {
                if (isDoubleClick(v)) return
                EventTracking.log(EventType.MapPage, mapOf("page_route" to "enter_area_settings"))
                go(MapAreaEditActivity::class.java)
            }

            R.id.clean_start_btn -> {
                // Disabled first so repeat taps can't send a second command; every path below must
                // re-enable it, usually from a vm callback on the UI thread.
                binding.cleanStartBtn.isEnabled = false

                if (!MachineStateControl.launchCleanActionConditionCheck(curDevice(), this) {
                        //判断当前设备状态数据是否合理或符合清扫条件及进行相应操作
                        handler?.runOnUi {
                            binding.cleanStartBtn.isEnabled = true
                        }
                    })
                    return
                // With no device or property, StandBy is assumed, so the tap is handled as a fresh
                // start and not as a pause.
                val curWorkMode = curDevice()?.property?.workMode?.value
                    ?: WorkState.StandBy.rawValue
                if (curWorkMode == WorkState.Cleaning.rawValue) {
                    // 清扫中
                    if (vm == null) {
                        // With no vm, pauseSweep never runs its callback, so the button is
                        // re-enabled here or it would stay disabled.
                        binding.cleanStartBtn.isEnabled = true
                    }
                    vm?.pauseSweep(curDevice()) { code, _ ->
                        //暂停清扫上传
                        handler?.runOnUi {
                            binding.cleanStartBtn.isEnabled = true
                        }
                    }
                } else {//处于其他模式
                    //增加点击一键清扫
                    if (isD1ProModel(curDevice()?.productKey)){

                        val workMode=curDevice()?.property?.workMode?.value?:WorkState.StandBy.rawValue
                        if (workMode!=WorkState.Cleaning.rawValue){
                            // The quick-clean and stop callbacks are the only place this branch
                            // re-enables the start button.
                            vm?.startFastClean { code, _ ->
                                handler?.runOnUi {//一键清扫
                                    binding.cleanStartBtn.isEnabled = true
                                }
                            }
                        }else{
                            vm?.stopClean(){ code, _ ->
                                handler?.runOnUi {//停止清扫
                                    binding.cleanStartBtn.isEnabled = true
                                }
                            }
                        }
                    }else{
                        startClean(curWorkMode)
                    }

                }
            }
            R.id.back_charge_box -> {//返回充电
                binding.backChargeBox.isEnabled = false

                //判断是否处于可以开启充电之前的操作
                if (!MachineStateControl.launchBackChargingActionConditionCheck(curDevice(),this){

                        handler?.runOnUi {
                            binding.backChargeBox.isEnabled = true
                        }
                    })
                    return
                val curWorkMode =curDevice()?.property?.workMode?.value ?: WorkState.StandBy.rawValue
                if (curWorkMode == WorkState.Cleaning.rawValue){
                    // 清扫中
                    ComDialog.Builder(this)
                        .setTitle(com.brilator.ft_resources.R.string.cancel_clean_task_title)
                        .setMessage(com.brilator.ft_resources.R.string.cancel_clean_task_msg)
                        .setReverseHighlight(true)
                        .setPositiveButton(com.brilator.ft_resources.R.string.confirm) {
                            // Passing Pausing rather than the real Cleaning mode makes startCharge
                            // skip its continue and pause branches and send a plain start-charge.
                            startCharge(WorkState.Pausing.rawValue)//暂停状态
                        }
                        .setNegativeButton(com.brilator.ft_resources.R.string.cancel) {
                            // Confirm re-enables through the vm callback; cancel sends nothing, so
                            // it has to re-enable here.
                            binding.backChargeBox.isEnabled = true
                        }.create().show()
                } else {//处于其他模式
                    if (isD1ProModel(curDevice()?.productKey)){

                        val workMode=curDevice()?.property?.workMode?.value?:WorkState.StandBy.rawValue
                        // D1 Pro toggles here. If it is not back-charging, charging starts; if it
                        // is, pauseSweep ends the charge run.
                        if (workMode!=WorkState.BackCharging.rawValue){
                            vm?.startCharge(curDevice()){ code, _ ->
                                handler?.runOnUi {//开始回充
                                    binding.backChargeBox.isEnabled = true
                                }
                            }
                        }else{
                            vm?.pauseSweep(curDevice()){ code, _ ->
                                handler?.runOnUi {//结束回充
                                    binding.backChargeBox.isEnabled = true
                                }
                            }
                        }
                    }else{
                        startCharge(curWorkMode)
                    }

                }

            }
        }
    }

    /**
     * 开始充电  operation 当前工作模式
     */
    private fun startCharge(operation: Int) {
        // The charge tap is logged under a different event type for David models than for the
        // rest.
        if (isDavidModel(curDevice()?.productKey)){
            EventTracking.log(EventType.DavidOperation, mapOf("charge_click" to "click_go_to_station"))
        }else{
            EventTracking.log(EventType.MapPage, mapOf("device_control" to "click_charge"))
        }
        //从暂停状态变为继续
        if (operation == WorkState.BackChargePause.rawValue) {
            //暂停回充 然后-》继续回充
            vm?.continueSweep(curDevice(), operation) { code, _ ->
                handler?.runOnUi {
                    binding.backChargeBox.isEnabled = true
                }
            }
            //回充中
        } else if (operation == WorkState.BackCharging.rawValue) {
            if (isDavidModel(curDevice()?.productKey)){
                EventTracking.log(EventType.DavidOperation, mapOf("charge_click" to "pop_going_to_station"))
            }
            // Tapping while already heading to the station pauses the charge run instead of
            // starting a new one.
            vm?.pauseSweep(curDevice()) { code, _ ->
                handler?.runOnUi {
                    binding.backChargeBox.isEnabled = true
                }
            }
            //正常开始执行返回充电
        } else {
            vm?.startCharge(curDevice()) { code, _ ->
                handler?.runOnUi {
                    binding.backChargeBox.isEnabled = true
                }
            }
        }
    }

    /**
     * 创建新的清扫任务弹窗
     */
    private fun startNewCleanTask(confirmClick: () -> Unit) {
        ComDialog.Builder(this)
            .setTitle(com.brilator.ft_resources.R.string.open_new_clean_task_title)
            .setMessage(com.brilator.ft_resources.R.string.open_new_clean_task_msg)
            .setPositiveButton(com.brilator.ft_resources.R.string.confirm) {
                confirmClick()
            }
            .setNegativeButton(com.brilator.ft_resources.R.string.cancel) {

            }.create().show()
    }
    //region 整理开始清扫按钮判断
    /**
     * 开始清扫（修改清扫任务配置）
     * operation 当前工作模式
     */
    private fun startClean(operation: Int) {
        EventTracking.log(EventType.MapPage, mapOf("device_control" to "click_start_clean"))
        //region 整理开始清扫按钮判断
        if (operation == WorkState.Pausing.rawValue) { // 暂停状态
            // A changed clean mode is checked before the re-arrange check, so the mode and areas
            // are always re-sent even when no editing happened.
            if (isCleanModeChanged) {  // 清洁模式是否更改
                // 清扫模式改变 重新下发模式和区域
                initClean(false, operation)
            } else {
                // 判断是否执行了(区域编辑、自定义、录制新增、录制增加边沿、录制覆盖已有地图数据，录制模式如果是2、3、4、5请求)
                if (isWorkNeedReArrange()) {
                    initClean(true, operation) // 需要重新整理
                } else { // 如果没执行上面4项功能 继续暂停
                    checkCleanBtnVmState()
                    vm?.continueSweep(curDevice(), operation) { code, _ ->
                        handler?.runOnUi {
                            binding.cleanStartBtn.isEnabled = true
                        }
                    }
                }
            }
        } else if (operation == WorkState.BackCharging.rawValue) { // 返回充电中
            // Called before the dialog is shown; the confirm path runs startClean again, which may
            // call it once more.
            checkCleanBtnVmState()
            ComDialog.Builder(this)
                .setTitle(com.brilator.ft_resources.R.string.cancel_charge_task_title)
                .setMessage(com.brilator.ft_resources.R.string.cancel_charge_task_msg)
                .setReverseHighlight(true)
                .setPositiveButton(com.brilator.ft_resources.R.string.confirm) {
                    // Confirming re-enters startClean with BackChargePause, which matches none of
                    // the Pausing, BackCharging or Cleaning checks. It therefore lands in the
                    // final branch: it re-arranges the task, resumes it, or calls
                    // initClean(false).
                    startClean(WorkState.BackChargePause.rawValue)
                }
                .setNegativeButton(com.brilator.ft_resources.R.string.cancel) { // 取消回充 继续清扫
                    handler?.runOnUi {
                        binding.cleanStartBtn.isEnabled = true
                    }
                }.create().show()
        } else if (operation == WorkState.Cleaning.rawValue) { // 清扫中
            checkCleanBtnVmState()
            vm?.pauseSweep(curDevice()) { code, _ ->
                handler?.runOnUi {
                    binding.cleanStartBtn.isEnabled = true
                }
            }
        } else {
            //判断是否执行了(区域编辑、自定义、录制新增、录制增加边沿、录制覆盖已有地图数据，录制模式如果是2、3、4、5请求)
            if (isWorkNeedReArrange()) {
                initClean(true, operation)
            } else {
                val curSubMode = curDevice()?.property?.subMode?.value ?: -1
                // Only sub-modes 1 to 6 resume the task as it is. The -1 default, used when no
                // sub-mode is known, and any changed clean mode both go to initClean(false).
                if (curSubMode in 1..6 && !isCleanModeChanged) {// curSubMode是否为录制模式  如果是清扫模式直接继续
                    checkCleanBtnVmState()
                    vm?.resumeSweep(curDevice()) { code, _ ->
                        handler?.runOnUi {
                            binding.cleanStartBtn.isEnabled = true
                        }
                    }
                } else {//如果没有执行上面的(区域编辑、自定义、录制新增、录制增加边沿、录制覆盖已有地图数据，录制模式如果是2、3、4、5)
                    initClean(false, operation)
                }
            }
        }
        //endregion
    }
    //endregion
}
