package com.brilator.ft_sweep_robot.activity

import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.DeviceState
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.checkNetwork
import com.brilator.ft_common.data.model.iot_property.IotProperty
import com.brilator.ft_common.data.model.iot_property.MapData
import com.brilator.ft_common.data.room_db.db.AppDataBaseHelper
import com.brilator.ft_common.ui.customize.popup.CleanModePW
import com.brilator.ft_common.ui.map_view.JMapEditMode
import com.brilator.ft_common.util.PointUtil
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.databinding.MapActivityBinding
import com.brilator.magic.protocol.TextReplaceable
import com.tencent.mmkv.MMKV
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Map screen that mirrors the robot's reported clean mode and selection, and lets the user choose
 * a mode when the robot reports none.
 */
class MapActivity : BaseActivity(), TextReplaceable, View.OnClickListener {
    lateinit var binding: MapActivityBinding
    private var cleanModeMenu: CleanModePW? = null
    private var isCleanModeChanged = false
    var isGoToAddCleanArea = false
    private var sb: StringBuilder? = null

    var currentSelectedCleanMode = CleanMode.NONE
    private var lastSelectArea: String = ""
    private var lastSelectRoom: String = ""
    private var lastSelectPos: String = ""
    private val selectPolygonAreaIds = CopyOnWriteArrayList<Int>()
    private val selectSplitAreaIds = CopyOnWriteArrayList<Int>()
    private var isFirstSetLastCleanInfo = true
    // 根据机器上报的清扫任务收集选中的区域、房间和定点
    private fun getCleanTaskSelectIds(property: IotProperty?, mapBean: MapData?) {
        if (mapBean == null) return
        if (property == null) return
        // Reset on every call, so a subMode outside 1..6 leaves all three selections empty. The id
        // lists are cleared only inside the branch below.
        lastSelectArea = ""
        lastSelectRoom = ""
        lastSelectPos = ""
        val subModeValue = property.subMode?.value ?: 0
        if (subModeValue in 1..6) {
            val areas = mapBean.area
            selectPolygonAreaIds.clear()
            selectSplitAreaIds.clear()
            if (!areas.isNullOrEmpty()) {
                for (area in areas) {
                    if (TextUtils.isEmpty(area.active) || TextUtils.isEmpty(area.mode)) continue
                    // Point areas are kept only with exactly 4 vertices. A later point area
                    // overwrites an earlier one, so only the last is kept.
                    if ((area.active == "normal" || area.active == "depth")
                        && (area.mode == "curpoint" || area.mode == "point")) {
                        area.vertexs?.let {
                            if (it.size == 4) lastSelectPos = addTmpPoints(area.vertexs)
                        }
                    } else if (area.active != "forbid" && (area.mode == "area" || area.mode == "default")) {
                        selectPolygonAreaIds.add(area.id)
                    } else if (area.mode == "autolayer") {
                        selectSplitAreaIds.add(area.id)
                    }
                }
                // Ids are joined with commas, e.g. ids 3 and 7 give "3,7". An empty list gives "".
                lastSelectArea = selectPolygonAreaIds.joinToString(",")
                lastSelectRoom = selectSplitAreaIds.joinToString(",")
            }
            // While cleaning, every report overwrites the map's last clean info. Otherwise only
            // the first report after opening is applied, and only if the user has not changed
            // mode, so a later report cannot replace the user's pending choice.
            if (property.workMode?.value ?: 0 == WorkState.Cleaning.rawValue) {
                // 清扫过程中分区发生变化
                sb?.apply {
                    append("清扫中选中的ids:[${lastSelectRoom}]")
                    append('\n')
                }
                binding.jmap.setLastCleanInfo(lastSelectRoom, lastSelectArea, lastSelectPos)
                updateLastCleanInfo(lastSelectRoom, lastSelectArea, lastSelectPos)
            } else {
                // 通过app选择或者直接通过指令设置分区
                // 调用活动界面时，第一次更新本地数据
                if (!isCleanModeChanged && isFirstSetLastCleanInfo) {
                    sb?.apply {
                        append("非清扫中选中的ids:[${lastSelectRoom}]")
                        append('\n')
                    }
                    binding.jmap.setLastCleanInfo(lastSelectRoom, lastSelectArea, lastSelectPos)
                    updateLastCleanInfo(lastSelectRoom, lastSelectArea, lastSelectPos)
                    isFirstSetLastCleanInfo = false
                }
            }
        }
    }

    // 将顶点转换为画布坐标，返回其中心点 "x,y"
    private fun addTmpPoints(vertex: List<List<Int>>?): String {
        // Each vertex must hold at least two ints (x, y). The result is the canvas-space centre,
        // e.g. "120,340".
        if (vertex == null) return ""
        val points = mutableListOf<MutableList<Int>>()
        for (list in vertex) {
            val l = mutableListOf<Int>()
            val point = binding.jmap.convertWorldLocToCanvasLoc(list[0], list[1])
            l.add(point.x)
            l.add(point.y)
            points.add(l)
        }
        return PointUtil.get().getCenterOfRect(points).run { "$x,$y" }
    }

    /**
     * The split-room ids come first here, but the callback takes area ids before split ids. With
     * no device, mapId 0 and iotId "" are queried.
     */
    private fun updateLastCleanInfo(splitAreaIdsCopy: String, areaIdCopy: String, pointCleanVertex: String) {
        val mapId = curDevice()?.mapData?.mapId ?: 0
        val iotId = curDevice()?.iotId ?: ""
        AppDataBaseHelper.getInstance().queryRecord(mapId, iotId,
            UpdateLastCleanInfoCallback(mapId, iotId, areaIdCopy, splitAreaIdsCopy, pointCleanVertex, this)
        )
    }

    private fun getMapLastCleanInfo(mapId: Int) {
        // Map id -2021 never triggers a lookup.
        if (mapId == -2021) return
        val device = curDevice()
        if (device == null || TextUtils.isEmpty(device.iotId)) return
        // 等待数据库返回
        SystemClock.elapsedRealtime().also {
            AppDataBaseHelper.getInstance().queryRecord(mapId, device.iotId,
                MapLastCleanInfoCallback(it, this)
            )
        }
    }

    override fun isMachineOnline(): Boolean {
        return isMachineOnline(false)
    }

    /**
     * When quite is true, no snackbar is shown and the network is never checked. Only the device
     * status decides the result.
     */
    private fun isMachineOnline(quite: Boolean): Boolean {
        if (!checkNetwork() && quite.not()) {
            showSnack(Res.string(R.string.network_abnormal_alert))
            return false
        }
        // A device with no reported status is treated as Online.
        val status = curDevice()?.status ?: DeviceState.Online.rawValue
        if (status == DeviceState.Inactive.rawValue) {
            if (quite.not()) showSnack(Res.string(R.string.inactive))
        } else if (status == DeviceState.Offline.rawValue) {
            if (quite.not()) {
                if (curDevice()?.property?.workMode?.value ?: 0 == WorkState.ShutDown.rawValue) {
                    showSnack(Res.string(R.string.machine_turned_off))
                } else {
                    // 先看看电量
                    if (curDevice()?.property?.batteryState?.value ?: 0 <= 5) {
                        showSnack(Res.string(R.string.machine_turned_off))
                    } else {
                        showSnack(Res.string(R.string.offline))
                    }
                }
            }
        } else if (status == DeviceState.Restricted.rawValue && quite.not()) {
            showSnack(Res.string(R.string.restrict))
        }
        val isOnline = status == DeviceState.Online.rawValue
        // In non-quiet mode, an online robot that reports ShutDown, or has no network, still
        // returns false.
        if (isOnline && quite.not()) {
            if (curDevice()?.property?.workMode?.value ?: 0 == WorkState.ShutDown.rawValue) {
                showSnack(Res.string(R.string.machine_turned_off))
                return false
            } else if (!checkNetwork()) {
                showSnack(Res.string(R.string.network_abnormal_alert))
                return false
            }
        }
        return isOnline
    }

    private fun setCleanBtnSelectStatus(property: IotProperty?) {
        if (property == null) return
        // A missing subMode becomes -1 and falls through to the locally saved choice.
        val subModeValue = if (property.subMode?.value == null) -1 else (property.subMode?.value ?: 0)
        val cleanModeStrRes: Int
        val selectIndex: Int
        // selectIndex follows the menu order: 0 house, 1 split area, 2 zone, 3 part (point).
        when (subModeValue) {
            1, 5 -> {
                cleanModeStrRes = R.string.house_clean
                selectIndex = 0
                currentSelectedCleanMode = CleanMode.MapClean
                binding.jmap.setEditMode(JMapEditMode.None)
            }
            2 -> {
                cleanModeStrRes = R.string.zone_clean
                selectIndex = 2

                currentSelectedCleanMode = CleanMode.ZoneClean
                binding.jmap.setEditMode(JMapEditMode.AreaClean)
            }
            3, 4 -> {
                cleanModeStrRes = R.string.part_clean
                selectIndex = 3

                currentSelectedCleanMode = CleanMode.PointClean
                binding.jmap.setEditMode(JMapEditMode.AddCurPoint)
            }
            6 -> {
                cleanModeStrRes = R.string.split_area_clean
                selectIndex = 1

                currentSelectedCleanMode = CleanMode.SplitAreaClean
                binding.jmap.setEditMode(JMapEditMode.SplitAreaClean)

            }
            else -> {
                // 完全由app选择
                var i = 0
                if (curDevice() != null) {
                    // The saved choice is stored per device under "LastSelectCleanMode_<iotId>".
                    // It defaults to 0 and is clamped to 0..3 below.
                    i = MMKV.defaultMMKV().decodeInt("LastSelectCleanMode_" + curDevice()?.iotId, 0)
                }
                if (i > 3) i = 0
                if (i < 0) i = 0
                when (i) {
                    0 -> {
                        cleanModeStrRes = R.string.house_clean
                        selectIndex = 0

                        currentSelectedCleanMode = CleanMode.MapClean
                        binding.jmap.setEditMode(JMapEditMode.None)
                    }
                    1 -> {
                        cleanModeStrRes = R.string.split_area_clean
                        selectIndex = 1

                        currentSelectedCleanMode = CleanMode.SplitAreaClean
                        binding.jmap.setEditMode(JMapEditMode.SplitAreaClean)
                    }
                    2 -> {
                        cleanModeStrRes = R.string.zone_clean
                        selectIndex = 2

                        currentSelectedCleanMode = CleanMode.ZoneClean
                        binding.jmap.setEditMode(JMapEditMode.AreaClean)
                    }
                    3 -> {
                        cleanModeStrRes = R.string.part_clean
                        selectIndex = 3

                        currentSelectedCleanMode = CleanMode.PointClean
                        binding.jmap.setEditMode(JMapEditMode.AddCurPoint)
                    }
                    else -> {
                        cleanModeStrRes = R.string.house_clean
                        selectIndex = 0

                        currentSelectedCleanMode = CleanMode.MapClean
                        binding.jmap.setEditMode(JMapEditMode.None)
                    }
                }
            }
        }
        // Applying the robot's or saved mode discards any unsaved user mode change.
        isCleanModeChanged = false
        isGoToAddCleanArea = false
        changeCleanModeConstraint()
        binding.cleanMode.setTextRes(cleanModeStrRes)
        cleanModeMenu?.setSelectStatus(selectIndex)
    }

    private fun calibrateCleanMode(property: IotProperty?) {
        if (property == null) return
        val selectMode = currentSelectedCleanMode
        val subModeValue = if (property.subMode?.value == null) -1 else (property.subMode?.value ?: 0)
        val mWorkModeValue = property.workMode?.value ?: -1
        val cleanModeByMode = getCleanModeBySubWorkMode(subModeValue)
        var selectIndex: Int
        // 如果用户选中的模式和机器模式不同
        if (subModeValue in 1..6 && selectMode != cleanModeByMode && !isCleanModeChanged) {
            val targetMode: CleanMode
            val cleanModeStrRes: Int
            when (cleanModeByMode) {
                CleanMode.SplitAreaClean -> {
                    cleanModeStrRes = R.string.split_area_clean
                    selectIndex = 1
                    targetMode = CleanMode.SplitAreaClean
                }
                CleanMode.ZoneClean -> {
                    cleanModeStrRes = R.string.zone_clean
                    selectIndex = 2
                    targetMode = CleanMode.ZoneClean
                }
                CleanMode.PointClean -> {
                    cleanModeStrRes = R.string.part_clean
                    selectIndex = 3
                    targetMode = CleanMode.PointClean
                }
                else -> {
                    cleanModeStrRes = R.string.house_clean
                    selectIndex = 0
                    targetMode = CleanMode.MapClean
                }
            }

            // 如果选择了分区 & 模式没有改变
            isCleanModeChanged = false
            isGoToAddCleanArea = false
            setModeAndText(targetMode, selectIndex, cleanModeStrRes)
        } else {
            setClickableAndSelectableDependsOnCleanModeAndWorkMode(selectMode, mWorkModeValue)
        }
    }

    private fun judgeClickable(property: IotProperty?) {
        if (property == null) return
        val mWorkModeValue = property.workMode?.value ?: -1
        val subModeValue = if (property.subMode?.value == null) -1 else (property.subMode?.value ?: 0)
        val cleanModeByMode = getCleanModeBySubWorkMode(subModeValue)
        // Unlike calibrateCleanMode, this uses the robot's reported mode, not the user's
        // selection.
        setClickableAndSelectableDependsOnCleanModeAndWorkMode(cleanModeByMode, mWorkModeValue)
    }

    /**
     * subMode 1/5 is house, 2 zone, 3/4 point, 6 split area. Any other value, including -1, maps
     * to MapClean.
     */
    private fun getCleanModeBySubWorkMode(subWorkMode: Int): CleanMode {
        return when (subWorkMode) {
            1, 5 -> {
                CleanMode.MapClean
            }
            2 -> {
                CleanMode.ZoneClean
            }
            3, 4 -> {
                CleanMode.PointClean
            }
            6 -> {
                CleanMode.SplitAreaClean
            }
            else -> {
                CleanMode.MapClean
            }
        }
    }
}
