package com.brilator.ft_sweep_robot.d1_pro

import android.text.TextUtils
import android.view.View
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.activity.CleanMode
import com.brilator.ft_sweep_robot.databinding.D1MapActivityBinding
import com.brilator.ft_sweep_robot.vm.MapActivityVm
import com.brilator.magic.protocol.TextReplaceable
import java.util.concurrent.CopyOnWriteArrayList

class D1ProMapActivity : BaseActivity(), TextReplaceable, View.OnClickListener {

    lateinit var binding: D1MapActivityBinding

    var isStartNewCleanTask = false // 是否是启动了新的清扫任务
    private var isCleanModeChanged = false // 清扫模式是否发生改变

    private var vm: MapActivityVm? = null

    var currentSelectedCleanMode = CleanMode.NONE
    private var startCleanTime = -1L
    private var lastSelectArea = ""
    private var lastSelectRoom = ""
    private var lastSelectPos = ""
    private val selectSplitAreaIds = CopyOnWriteArrayList<Int>()


    private fun startClean(workMode: Int) {
        EventTracking.log(EventType.MapPage, mapOf("device_control" to "click_start_clean"))
        if (workMode == WorkState.Pausing.rawValue) { // 继续清扫
            // The mode change is checked before the area check, so it starts a plain new task
            // (false) even if the areas changed too.
            if (isCleanModeChanged) { // 如果清扫模式发生了改变，按照当前选择的模式启动新的清扫任务
                initClean(false, workMode)
                return
            }
            if (isWorkNeedReArrange()) { // 如果重新选择了清扫区域，需要按照新的清扫需求清扫
                initClean(true, workMode)
                return
            }
            checkCleanBtnVmState()
            vm?.continueSweep(curDevice(), workMode) { code, _ ->
                handler?.runOnUi(continueSweepUi(this, code))
            }
        } else if (workMode == WorkState.BackCharging.rawValue) {
            checkCleanBtnVmState()
            ComDialog.Builder(this)
                .setTitle(R.string.cancel_charge_task_title)
                .setMessage(R.string.cancel_charge_task_msg)
                .setReverseHighlight(true)
                .setPositiveButton(R.string.confirm) {
                    // Confirming re-enters with BackChargePause, which matches none of the
                    // branches above and so takes the last branch.
                    startClean(WorkState.BackChargePause.rawValue)
                }
                .setNegativeButton(R.string.cancel) {
                    handler?.runOnUi(cancelChargeUi(this))
                }
                .create()
                .show()
        } else if (workMode == WorkState.Cleaning.rawValue) {
            checkCleanBtnVmState()
            vm?.pauseSweep(curDevice()) { code, _ ->
                handler?.runOnUi(pauseSweepUi(this, code))
            }
        } else {
            if (isWorkNeedReArrange()) {
                initClean(true, workMode)
                return
            }
            val subMode = curDevice()?.property?.subMode?.value ?: -1
            // 查询返回该制图模式可以继续清扫
            if (subMode in 1..6 && !isCleanModeChanged) {
                checkCleanBtnVmState()
                vm?.resumeSweep(curDevice()) { code, _ ->
                    handler?.runOnUi(resumeSweepUi(this, code))
                }
            } else { // 查询返回模式不可继续清扫或者清扫模式发生了改变，按照当前选择的模式启动新的清扫任务
                initClean(false, workMode)
            }
        }
    }

    /**
     * With no vm no callback will arrive to re-enable the start button, so it is re-enabled here.
     */
    private fun checkCleanBtnVmState() {
        if (vm == null) {
            handler?.runOnUi {
                binding.cleanStartBtn.isEnabled = true
            }
        }
    }

    // 判断重新安排的清扫区域与暂停前的清扫区域是否一致，不一致则需要重新安排清扫区域
    private fun isWorkNeedReArrange(): Boolean {
        val deviceDTO = curDevice()
        val subMode = deviceDTO?.property?.subMode?.value ?: -1
        val cleanMode = getCleanModeBySubWorkMode(subMode)
        val currentMode = currentSelectedCleanMode
        when (cleanMode) {
            CleanMode.SplitAreaClean -> {
                if (currentMode == CleanMode.SplitAreaClean) {
                    val splitAreaIds = binding.jmap.selectSplitAreaIds.copyList() ?: emptyList()
                    // With no saved room list there is nothing to compare against, so this falls
                    // through to false.
                    if (!TextUtils.isEmpty(lastSelectRoom) && splitAreaIds.isNotEmpty()) {
                        // Both sides are sorted before comparing, so selection order does not
                        // matter: a saved "5,2" and a current [2, 5] count as the same rooms.
                        // Every entry of lastSelectRoom must parse as an Int, or toInt throws
                        // NumberFormatException.
                        val lastSelectSplitAreaIds = lastSelectRoom.split(",")
                            .map { it.toInt() }
                            .toIntArray()
                            .sortedArray()
                        return transIntArrToString(lastSelectSplitAreaIds) !=
                                transIntArrToString(splitAreaIds.toIntArray().sortedArray())
                    }
                    // A saved room list with nothing selected now also counts as a new
                    // arrangement.
                    if (!TextUtils.isEmpty(lastSelectRoom) && splitAreaIds.isEmpty()) return true
                }
            }
            CleanMode.ZoneClean -> {
                if (currentMode == CleanMode.ZoneClean) {
                    val polygonAreaIds = binding.jmap.selectPolygonAreaIds.copyList() ?: emptyList()
                    if (!TextUtils.isEmpty(lastSelectArea) && polygonAreaIds.isNotEmpty()) {
                        val lastSelectPolygonAreaIds = lastSelectArea.split(",")
                            .map { it.toInt() }
                            .toIntArray()
                            .sortedArray()
                        return transIntArrToString(lastSelectPolygonAreaIds) !=
                                transIntArrToString(polygonAreaIds.toIntArray().sortedArray())
                    }
                    if (!TextUtils.isEmpty(lastSelectArea) && polygonAreaIds.isEmpty()) return true
                }
            }
            CleanMode.PointClean -> {
                if (currentMode == CleanMode.PointClean) {
                    val cleanPos = binding.jmap.cleanPos
                    // Only a change between two non-empty positions needs a new task; an empty
                    // saved or current position keeps the paused one.
                    return !TextUtils.isEmpty(lastSelectPos)
                            && !TextUtils.isEmpty(cleanPos)
                            && lastSelectPos != cleanPos
                }
            }
            else -> {
                return false
            }
        }
        return false
    }

    /**
     * Joins the digits of each id with no separator, so [3, 12] becomes "312"; an empty array
     * gives "".
     */
    private fun transIntArrToString(target: IntArray): String {
        if (target.isEmpty()) return ""
        val sb = StringBuffer()
        for (i in target) {
            sb.append(i)
        }
        return sb.toString()
    }


    private fun initClean(isNeedReArrangeTask: Boolean, workMode: Int) {
        // Each early return re-enables the start button, since no request is sent and no callback
        // will do it.
        if (currentSelectedCleanMode == CleanMode.NONE) {
            handler?.runOnUi {
                showSnack(Res.string(R.string.please_select_clean_mode))
                this.binding.cleanStartBtn.isEnabled = true
            }
            return
        }
        if (currentSelectedCleanMode == CleanMode.PointClean
            && binding.jmap.isTmpRectInForbidArea()
        ) {
            handler?.runOnUi {
                binding.cleanStartBtn.isEnabled = true
                showSnack(Res.string(R.string.point_area_cannot_place_in_forbid_area))
            }
            return
        }

        commitClickEvent()
        val deviceData = curDevice()
        // -1 is used when the current device has no map data.
        val mapId: Int = deviceData?.mapData?.mapId ?: -1
        val polygonAreaIds: List<Int>?
        val splitAreaIds: List<Int>?
        val positions: List<List<Int>>?
        when (currentSelectedCleanMode) {
            CleanMode.SplitAreaClean -> {
                val selectSplitAreaIds = binding.jmap.selectSplitAreaIds
                if (selectSplitAreaIds.size == 0) {
                    handler?.runOnUi {
                        this.showSnack(Res.string(R.string.please_select_clean_split_area))
                        this.binding.cleanStartBtn.isEnabled = true
                    }
                    return
                }
                // The map selection is copied so later edits on the map do not change the list
                // handed to the request.
                splitAreaIds = selectSplitAreaIds.copyList()
                polygonAreaIds = null
                positions = null
            }
            CleanMode.ZoneClean -> {
                polygonAreaIds = binding.jmap.selectPolygonAreaIds.copyList()
                // Only an empty list is rejected; a null list passes and is sent as null.
                if (polygonAreaIds != null && polygonAreaIds.isEmpty()) {
                    handler?.runOnUi {
                        this.showSnack(Res.string(R.string.please_select_clean_sweep_area))
                        this.binding.cleanStartBtn.isEnabled = true
                    }
                    return
                }
                splitAreaIds = null
                positions = null
            }
            CleanMode.PointClean -> {
                // The Gson round trip builds new inner lists as well; positions stays null when no
                // point has been placed.
                positions = binding.jmap.tmpRectWorldLoc?.copyDoubleList()
                polygonAreaIds = null
                splitAreaIds = null
            }
            else -> {
                positions = null
                polygonAreaIds = null
                splitAreaIds = null
            }
        }
        if (vm == null) {
            handler?.runOnUi {
                this.binding.cleanStartBtn.isEnabled = true
            }
        }
        startCleanTime = System.currentTimeMillis()
        // Set before the request is sent, so it is already true when the callback runs.
        isStartNewCleanTask = true
        handler?.runOnUi {
            this.showSnack(Res.string(R.string.starting_clean))
        }
        vm?.startCleanNative(
            currentSelectedCleanMode,
            mapId,
            curDevice()?.iotId ?: "",
            splitAreaIds,
            polygonAreaIds,
            positions,
            System.currentTimeMillis(),
            isNeedReArrangeTask
        ) { code, _, record ->
            handler?.runOnUi(startCleanNativeUi(this, code, record))
        }
    }

    /**
     * Returns a new mutable list with the same elements, or null for null.
     */
    private fun List<Int>?.copyList(): List<Int>? {
        if (this == null) {
            return null
        }
        return mutableListOf<Int>().apply {
            this@copyList.forEach {
                add(it)
            }
        }
    }

    private fun List<List<Int>>?.copyDoubleList(): List<List<Int>>? {
        if (this == null) {
            return null
        }
        val type = object : TypeToken<List<List<Int>>>() {}.type
        return GsonUtils.objFromJsonByType(GsonUtils.objToJson(this), type)
    }

}
