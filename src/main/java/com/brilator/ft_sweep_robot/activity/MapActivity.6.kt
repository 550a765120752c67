package com.brilator.ft_sweep_robot.activity

import android.text.TextUtils
import android.view.View
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.databinding.MapActivityBinding
import com.brilator.ft_sweep_robot.vm.MapActivityVm
import com.brilator.magic.protocol.TextReplaceable
import java.util.concurrent.CopyOnWriteArrayList

class MapActivity : BaseActivity(), TextReplaceable, View.OnClickListener {

    private lateinit var binding: MapActivityBinding
    private var sb: StringBuilder? = null
    private var vm: MapActivityVm? = null
    private var currentSelectedCleanMode = CleanMode.NONE
    private val selectPolygonAreaIds = CopyOnWriteArrayList<Int>()
    private val selectSplitAreaIds = CopyOnWriteArrayList<Int>()

    var isStartNewCleanTask = false

    private fun checkCleanBtnVmState() {
        if (vm == null) {
            handler?.runOnUi {
                binding.cleanStartBtn.isEnabled = true
            }
        }
    }

    /**
     * 判断是否需要重新启动清扫任务
     * */
    private fun isWorkNeedReArrange(): Boolean {
        // Reports true only when the device's current sub mode maps to the same clean mode the
        // user has selected and that mode's selection has changed. Every other combination returns
        // false.
        var isNeedReArrangeJobTask = false
        // With no device or no sub mode, -1 is passed on to getCleanModeBySubWorkMode.
        val subWorkMode = curDevice()?.property?.subMode?.value ?: -1
        val cleanMode = getCleanModeBySubWorkMode(subWorkMode)
        val selectedCleanMode = currentSelectedCleanMode
        when (cleanMode) {
            CleanMode.SplitAreaClean -> {
                //只有是分区清扫时，才需要去判断选区是否改变
                if (selectedCleanMode == CleanMode.SplitAreaClean) {
                    val curSelectSplitAreas = copyList(binding.jmap.selectSplitAreaIds) ?: listOf()
                    if (!TextUtils.isEmpty(lastSelectRoom) && curSelectSplitAreas.isNotEmpty()) {
                        val lastSplitAreas =
                            lastSelectRoom.split(",").map { it.toInt() }.toIntArray()
                        val newSelectStr = transIntArrToString(lastSplitAreas)
                        val curSelectStr = transIntArrToString(curSelectSplitAreas.toIntArray())
                        sb?.apply {
                            append("启动清扫前判断是否需要重启清扫任务，选中ids:[")
                                .append(curSelectStr)
                                .append("]")
                                .appendLine()
                        }
                        isNeedReArrangeJobTask = newSelectStr != curSelectStr
                    } else if (!TextUtils.isEmpty(lastSelectRoom) && curSelectSplitAreas.isEmpty()) {
                        //之前有选区，本次没选
                        isNeedReArrangeJobTask = true
                    }
                }
            }
            CleanMode.ZoneClean -> {
                if (selectedCleanMode == CleanMode.ZoneClean) {
                    val curSelectSplitAreas = copyList(binding.jmap.selectPolygonAreaIds) ?: listOf()
                    if (!TextUtils.isEmpty(lastSelectArea) && curSelectSplitAreas.isNotEmpty()) {
                        val lastSplitAreas =
                            lastSelectArea.split(",").map { it.toInt() }.toIntArray()
                        val newSelectStr = transIntArrToString(lastSplitAreas)
                        val curSelectStr = transIntArrToString(curSelectSplitAreas.toIntArray())
                        isNeedReArrangeJobTask = newSelectStr != curSelectStr
                    } else if (!TextUtils.isEmpty(lastSelectArea) && curSelectSplitAreas.isEmpty()) {
                        //之前有选区，本次没选
                        isNeedReArrangeJobTask = true
                    }
                }
            }
            CleanMode.PointClean -> {//只要点清扫的点位中心点有变化，就需要重新启动
                if (selectedCleanMode == CleanMode.PointClean) {
                    val curSelectCenterPos = binding.jmap.cleanPos
                    if (!TextUtils.isEmpty(lastSelectPos) && !TextUtils.isEmpty(curSelectCenterPos)) {
                        // A restart is reported only when both the stored and the current centre
                        // position are non-empty and they differ.
                        isNeedReArrangeJobTask = lastSelectPos != curSelectCenterPos
                    }
                }
            }
        }
        return isNeedReArrangeJobTask
    }

    /**
     * Ids are concatenated with no separator, so [1, 4] gives "14" and an empty array gives "".
     * The order of ids matters: [1, 4] and [4, 1] give different strings.
     */
    private fun transIntArrToString(selectSplitAreaIds: IntArray): String {
        var ret = ""
        if (selectSplitAreaIds.isNotEmpty()) {
            val sb = StringBuffer()
            selectSplitAreaIds.forEach {
                sb.append(it)
            }
            ret = sb.toString()
        }
        return ret
    }

    private fun initClean(shouldRearrangeClean: Boolean, shouldNewCleanTask: Int) {
        if (currentSelectedCleanMode == CleanMode.NONE) {
            handler?.runOnUi {
                showSnack(Res.string(R.string.please_select_clean_mode))
                // Every early return re-enables the start button so it can be pressed again.
                binding.cleanStartBtn.isEnabled = true
            }
            return
        }
        var selectSplitAreaIds: List<Int>? = null
        var selectSweepAreaIds: List<Int>? = null
        var cleanPos: List<List<Int>>? = null
        if (currentSelectedCleanMode == CleanMode.PointClean) {
            // Checked before commitClickEvent, so a point placed in a forbidden area is rejected
            // before the click is committed.
            if (binding.jmap.isTmpRectInForbidArea) {
                handler?.runOnUi {
                    binding.cleanStartBtn.isEnabled = true
                    showSnack(Res.string(R.string.point_area_cannot_place_in_forbid_area))
                }
                return
            }
        }
        commitClickEvent()

        // Map id 0 is sent when the device has no map data.
        val currentMapId = curDevice()?.mapData?.mapId ?: 0
        when (currentSelectedCleanMode) {
            CleanMode.SplitAreaClean -> {
                val curSelectSplitAreas = binding.jmap.selectSplitAreaIds
                if (curSelectSplitAreas.isEmpty()) {
                    handler?.runOnUi {
                        showSnack(Res.string(R.string.please_select_clean_split_area))
                        binding.cleanStartBtn.isEnabled = true
                    }
                    return
                }
                // The ids are copied so the list passed to the task is detached from the map
                // view's live list.
                selectSplitAreaIds = copyList(curSelectSplitAreas)
                val ids = selectSplitAreaIds?.joinToString(",") ?: ""
                sb?.apply {
                    append("启动清扫传参前，选中ids:[")
                        .append(ids)
                        .append("]")
                        .appendLine()
                }
            }
            CleanMode.ZoneClean -> {
                selectSweepAreaIds = copyList(binding.jmap.selectPolygonAreaIds)
                // Only an empty list stops the start here. A null list passes on to
                // startCleanNative as null.
                if (selectSweepAreaIds?.isEmpty() == true) {
                    handler?.runOnUi {

                        showSnack(Res.string(R.string.please_select_clean_sweep_area))
                        binding.cleanStartBtn.isEnabled = true
                    }
                    return
                }
            }
            CleanMode.PointClean -> {
                cleanPos = copyDoubleList(binding.jmap.tmpRectWorldLoc)
            }
            else -> {}//do nothing
        }

        // With no view model the button is re-enabled, but the steps below still run, and the
        // vm?.startCleanNative call does nothing.
        if (vm == null) {
            handler?.runOnUi {
                binding.cleanStartBtn.isEnabled = true
            }
        }

        // The start time is recorded before the native call, not when its result arrives.
        startCleanTime = System.currentTimeMillis()
        isStartNewCleanTask = true
        handler?.runOnUi {
            showSnack(Res.string(R.string.starting_clean))
        }
        vm?.startCleanNative(
            currentSelectedCleanMode,
            currentMapId,
            curDevice()?.iotId ?: "",
            selectSplitAreaIds,
            selectSweepAreaIds,
            cleanPos,
            System.currentTimeMillis(),
            shouldRearrangeClean
        ) { code, _, taskNum ->
            handler?.runOnUi {
                // The result callback is moved to the UI thread before CleanResultTask is built
                // from the task number and code.
                CleanResultTask(this@MapActivity, taskNum.toInt(), code)
            }
        }
    }

    /**
     * A null input gives null and a non-null input gives a new list, so later changes to the
     * source are not seen.
     */
    private fun copyList(selectSplitAreaIds: List<Int>?): List<Int>? {
        if (selectSplitAreaIds == null) {
            return null
        }
        val newList = mutableListOf<Int>()
        selectSplitAreaIds.forEach {
            newList.add(it)
        }
        return newList
    }

    private fun copyDoubleList(selectSplitAreaIds: List<List<Int>>?): List<List<Int>>? {
        if (selectSplitAreaIds == null) {
            return null
        }
        // deep copy through a JSON round trip
        val type = object : TypeToken<List<List<Int>>>() {}.type
        return GsonUtils.objFromJsonByType(
            GsonUtils.objToJson(selectSplitAreaIds),
            type
        )
    }

    private var lastSelectArea = ""
    private var lastSelectRoom = "" // 1,4
    private var lastSelectPos = "" // 点清扫的中心点位置
    private var startCleanTime = -1L //开始清扫的时间

    private fun updateSelectAreaInfoChange() {
        val splitArr = binding.jmap.selectSplitAreaIds
        val sweepArr = binding.jmap.selectPolygonAreaIds
        val cleanPos = binding.jmap.cleanPos
        // Polygon ids become value and split-area ids become value1. setLastCleanInfo and
        // updateLastCleanInfo take the split string first, in the same "1,4" form that
        // lastSelectRoom is parsed from.
        val value = sweepArr?.joinToString(",") ?: ""
        val value1 = splitArr?.joinToString(",") ?: ""
        binding.jmap.setLastCleanInfo(value1, value, cleanPos)
        updateLastCleanInfo(value1, value, cleanPos)
    }

}
