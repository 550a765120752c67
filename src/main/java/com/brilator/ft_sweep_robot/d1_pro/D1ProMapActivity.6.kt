package com.brilator.ft_sweep_robot.d1_pro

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
import com.brilator.ft_sweep_robot.activity.CleanMode
import com.brilator.ft_sweep_robot.databinding.D1MapActivityBinding
import com.brilator.magic.protocol.TextReplaceable
import com.tencent.mmkv.MMKV
import java.util.concurrent.CopyOnWriteArrayList

class D1ProMapActivity : BaseActivity(), TextReplaceable, View.OnClickListener {
    lateinit var binding: D1MapActivityBinding
    private var cleanModeMenu: CleanModePW? = null
    private var isCleanModeChanged = false
    var isGoToAddCleanArea = false
    var currentSelectedCleanMode = CleanMode.NONE

    private fun updateSelectAreaInfoChange(){
        val selectSplitAreaIds = binding.jmap.selectSplitAreaIds
        val selectPolygonAreaIds = binding.jmap.selectPolygonAreaIds
        val cleanPos = binding.jmap.cleanPos
        // A null selection is stored as an empty string, not "null".
        val splitStr = selectSplitAreaIds?.joinToString(",") ?:""
        val polygonStr = selectPolygonAreaIds?.joinToString(",") ?:""
        binding.jmap.setLastCleanInfo(splitStr, polygonStr, cleanPos)

        updateLastCleanInfo(splitStr, polygonStr, cleanPos)
    }

    private var lastSelectArea: String = ""
    private var lastSelectRoom: String = ""
    private var lastSelectPos: String = ""
    private val selectPolygonAreaIds = CopyOnWriteArrayList<Int>()
    private val selectSplitAreaIds = CopyOnWriteArrayList<Int>()

    /**
     * Parse the map information of the machine's incoming area to obtain different clean task area IDs
     */
    private fun getCleanTaskSelectIds(property: IotProperty?, mapBean: MapData?) {
        if (mapBean == null) return
        if (property == null) return

        // Reset first so that a non-cleaning subMode, or an empty area list, leaves no position or
        // IDs from an earlier property update.
        lastSelectArea = ""
        lastSelectRoom = ""
        lastSelectPos = ""
        val subMode = property.subMode?.value ?: 0
        val isCleanMode = subMode in 1..6
        if (isCleanMode) {
            val area = mapBean.area
            // Cleared even when area is null, so IDs from the previous map do not carry over.
            selectPolygonAreaIds.clear()
            selectSplitAreaIds.clear()
            if (area != null && area.isNotEmpty()) {
                area.forEach {
                    if (!TextUtils.isEmpty(it.active) && !TextUtils.isEmpty(it.mode)) {
                        // A point entry (normal or depth, curpoint or point) yields a canvas
                        // centre only when it has exactly four vertices. If several match, the
                        // last one wins in lastSelectPos.
                        if ((it.active == "normal" || it.active == "depth") && (it.mode == "curpoint" || it.mode == "point")) {
                            // 定点清扫对应的点坐标
                            val vertexs = it.vertexs
                            if (vertexs != null && vertexs.size == 4) {
                                lastSelectPos = addTmpPoints(vertexs)
                            }
                        } else if (it.active != "forbid" && (it.mode == "area" || it.mode == "default")) {
                            // 多边形区域
                            selectPolygonAreaIds.add(it.id)
                        } else if (it.mode == "autolayer") {
                            // 自动分割的区域
                            selectSplitAreaIds.add(it.id)
                        }
                    }
                }
                // 自定义的区域ID 自动分割的区域ID
                lastSelectArea = selectPolygonAreaIds.joinToString(",")
                lastSelectRoom = selectSplitAreaIds.joinToString(",")
            }
            val value1 = property.workMode?.value ?: 0
            // While the robot is cleaning, the device's areas always overwrite the stored
            // last-clean info. Otherwise they are stored only once per activity, and only if the
            // user has not changed the mode locally.
            if (value1 == WorkState.Cleaning.rawValue) {
                binding.jmap.setLastCleanInfo(lastSelectRoom, lastSelectArea, lastSelectPos)
                updateLastCleanInfo(lastSelectRoom, lastSelectArea, lastSelectPos)
            } else {
                // 如果还没有更新过map清扫区域信息也存一份
                if(!isCleanModeChanged && isFirstSetLastCleanInfo){
                    binding.jmap.setLastCleanInfo(lastSelectRoom, lastSelectArea, lastSelectPos)
                    updateLastCleanInfo(lastSelectRoom, lastSelectArea, lastSelectPos)
                    isFirstSetLastCleanInfo = false
                }
            }
        }
    }

    /**
     * Each vertex is converted from world to canvas coordinates, and the centre is returned as
     * "x,y". Each vertex must hold at least two values.
     */
    private fun addTmpPoints(vertex: List<List<Int>>?): String {
        if (vertex == null) return ""

        val tmpVertexs = arrayListOf<List<Int>>()
        for (i in 0 until vertex.size) {
            val points = vertex[i]
            val cy = binding.jmap.convertWorldLocToCanvasLoc(
                points[0], points[1]
            )
            tmpVertexs.add(arrayListOf(cy.x, cy.y))
        }
        // 获取中点
        val centerOfRect = PointUtil.get().getCenterOfRect(tmpVertexs)
        return centerOfRect.x.toString() + "," + centerOfRect.y
    }

    private var isFirstSetLastCleanInfo = true
    private fun updateLastCleanInfo(splitAreaIdsCopy: String, areaIdCopy: String, pointCleanVertex: String) {
        val curDevice = curDevice()
        // With no current device, the query runs with mapId 0 and an empty iotId.
        val mapId = curDevice?.mapData?.mapId ?: 0
        val iotId = curDevice?.iotId ?: ""
        AppDataBaseHelper.getInstance()
            .queryRecord(mapId, iotId,UpdateLastCleanInfoCallback(mapId, iotId, areaIdCopy,splitAreaIdsCopy, pointCleanVertex, this))
    }

    /** 查询地图上一次的清扫信息  */
    private fun getMapLastCleanInfo(mapId: Int) {
        // No query is made for mapId -2021.
        if (mapId == -2021) return
        val curDevice = curDevice()
        if (curDevice == null || TextUtils.isEmpty(curDevice.iotId)) return

        // The start time is taken from the monotonic clock before the asynchronous query, so the
        // callback can measure elapsed time even if the wall clock changes.
        val getMapLastCleanInfoTime = SystemClock.elapsedRealtime()
        AppDataBaseHelper.getInstance()
            .queryRecord(mapId, curDevice.iotId,
                GetMapLastCleanInfoCallback(getMapLastCleanInfoTime, this)
            )
    }

    override fun isMachineOnline(): Boolean {
        return isMachineOnline(false)
    }


    /**
     * 机器是否在线且各种状态正常
     *
     * @param quite 为true时不弹出提示
     * @return 机器在线且各种状态正常，返回true
     */
    private fun isMachineOnline(quite: Boolean): Boolean {
        // In quiet mode the network is not checked, so the result depends only on device status.
        // The shut-down and network checks further down also run only when not quiet.
        if (!checkNetwork() && !quite) {
            showSnack(Res.string( R.string.network_abnormal_alert))
            return false
        }
        // A missing device or status counts as online.
        val deviceStatus = curDevice()?.status ?: DeviceState.Online.rawValue
        if (deviceStatus == DeviceState.Inactive.rawValue) {
            if (!quite) {
                showSnack(Res.string( R.string.inactive))
            }
        } else if (deviceStatus == DeviceState.Offline.rawValue) {
            if (!quite) {
                val workMode = curDevice()?.property?.workMode?.value ?: 0
                if (workMode == WorkState.ShutDown.rawValue) {
                    showSnack(Res.string( R.string.machine_turned_off))
                } else {
                    // A battery of 5 or less, or an unknown battery level (read as 0), is reported
                    // as turned off rather than offline.
                    if ((curDevice()?.property?.batteryState?.value
                            ?: 0) <= 5
                    ) {
                        showSnack(Res.string( R.string.machine_turned_off))
                    } else {
                        showSnack(Res.string( R.string.offline))
                    }
                }
            }
        } else if (deviceStatus == DeviceState.Restricted.rawValue) {
            if (!quite) {
                showSnack(Res.string( R.string.restrict))
            }
        }
        // Inactive, Offline and Restricted only show a message above. This comparison is what
        // returns false for them.
        val isMachineOnline: Boolean = deviceStatus == DeviceState.Online.rawValue
        if (isMachineOnline && !quite) {
            val workMode = curDevice()?.property?.workMode?.value ?: 0
            if (workMode == WorkState.ShutDown.rawValue) {
                showSnack(Res.string( R.string.machine_turned_off))
                return false
            }
            if (!checkNetwork()) {
                showSnack(Res.string( R.string.network_abnormal_alert))
                return false
            }
        }
        return isMachineOnline
    }

    /**
     * 设置 清扫模式按钮选中的状态
     *
     * @param property 当前属性
     */
    private fun setCleanBtnSelectStatus(property: IotProperty?) {
        if (property == null) return
        // The menu index is 0 for house, 1 for split area, 2 for zone and 3 for point. The default
        // of 1 covers split-area clean.
        var selectIndex = 1
        val cleanModeStrRes: Int
        // A missing subMode (-1) or a non-cleaning subMode restores the last mode the user picked,
        // saved in MMKV per iotId.
        when (property.subMode?.value ?: -1) {
            // Unlike the fallback branch, this case leaves the map's current edit mode unchanged.
            1, 5 -> {
                cleanModeStrRes = R.string.house_clean
                currentSelectedCleanMode = CleanMode.MapClean
                selectIndex = 0
            }
            2 -> {
                cleanModeStrRes = R.string.zone_clean
                currentSelectedCleanMode = CleanMode.ZoneClean
                binding.jmap.setEditMode(
                    JMapEditMode.AreaClean
                )
                selectIndex = 2
            }
            3, 4 -> {
                cleanModeStrRes = R.string.part_clean
                currentSelectedCleanMode = CleanMode.PointClean
                binding.jmap.setEditMode(
                    JMapEditMode.AddCurPoint
                )
                selectIndex = 3
            }
            6 -> {
                cleanModeStrRes = R.string.split_area_clean
                currentSelectedCleanMode = CleanMode.SplitAreaClean
                binding.jmap.setEditMode(
                    JMapEditMode.SplitAreaClean
                )
            }
            else -> {
                // 读取上一次选择的清扫模式按钮
                val lastSelect = if (curDevice()!=null) MMKV.defaultMMKV().decodeInt("LastSelectCleanMode_${curDevice()?.iotId}", 0) else 0
                // A stored value outside 0..3 falls back to 0, house clean.
                val select = if ((lastSelect <= 3) && (lastSelect >= 0)) lastSelect else 0
                if (select == 1) {
                    cleanModeStrRes = R.string.split_area_clean
                    currentSelectedCleanMode = CleanMode.SplitAreaClean
                    binding.jmap.setEditMode(
                        JMapEditMode.SplitAreaClean
                    )
                }else if (select == 2) {
                    cleanModeStrRes = R.string.zone_clean
                    currentSelectedCleanMode = CleanMode.ZoneClean
                    binding.jmap.setEditMode(
                        JMapEditMode.AreaClean
                    )
                    selectIndex = 2
                } else if (select == 3) {
                    cleanModeStrRes = R.string.part_clean
                    currentSelectedCleanMode = CleanMode.PointClean
                    binding.jmap.setEditMode(
                        JMapEditMode.AddCurPoint
                    )
                    selectIndex = 3
                }else {
                    cleanModeStrRes = R.string.house_clean
                    currentSelectedCleanMode = CleanMode.MapClean
                    binding.jmap.setEditMode(
                        JMapEditMode.None
                    )
                    selectIndex = 0
                }
            }
        }
        // The displayed mode now reflects the device or the saved choice, so any pending local
        // change is dropped.
        isCleanModeChanged = false
        isGoToAddCleanArea = false

        changeCleanModeConstraint()

        binding.cleanMode.setTextRes(cleanModeStrRes)
        cleanModeMenu?.setSelectStatus(selectIndex)
    }

    /**
     * 校准清洁模式
     */
    private fun calibrateCleanMode(property: IotProperty?) {
        if (property == null) return
        val selectedMode = currentSelectedCleanMode
        val subMode = property.subMode?.value ?: -1
        val workMode =property.workMode?.value ?: -1
        val subModeCleanMode = getCleanModeBySubWorkMode(subMode)
        // The user's selection is replaced by the device's mode only when subMode is a cleaning
        // sub-mode (1..6) and the user has not changed the mode here. Otherwise the selection is
        // kept and only clickability is refreshed.
        if (subMode in 1..6 && selectedMode != subModeCleanMode && !isCleanModeChanged) {
            val cleanModeStrRes: Int
            var selectIndex = 1
            when (subModeCleanMode) {
                CleanMode.ZoneClean -> {
                    cleanModeStrRes = R.string.zone_clean
                    selectIndex = 2
                }
                CleanMode.PointClean -> {
                    cleanModeStrRes = R.string.part_clean
                    selectIndex = 3
                }
                CleanMode.SplitAreaClean -> {
                    cleanModeStrRes = R.string.split_area_clean
                }
                else -> {
                    cleanModeStrRes = R.string.house_clean
                    selectIndex = 0
                }
            }
            isCleanModeChanged = false
            isGoToAddCleanArea = false
            setModeAndText(subModeCleanMode, selectIndex, cleanModeStrRes)
        } else {
            setClickableAndSelectableDependsOnCleanModeAndWorkMode(selectedMode, workMode)
        }
    }

    private fun judgeClickable(property: IotProperty?) {
        if (property == null) return
        val workMode = property.workMode?.value ?: -1
        val subMode = property.subMode?.value ?: -1
        // Clickability here follows the device's reported sub-mode, whereas calibrateCleanMode
        // uses the locally selected mode.
        val cleanMode = getCleanModeBySubWorkMode(subMode)
        setClickableAndSelectableDependsOnCleanModeAndWorkMode(cleanMode, workMode)
    }

    /**
     * 通过subWorkMode获取cleanMode
     */
    private fun getCleanModeBySubWorkMode(subWorkMode: Int): CleanMode {
        // Any sub-mode outside 1..6, including -1, maps to MapClean.
        var cleanMode = CleanMode.MapClean
        when (subWorkMode) {
            1, 5 -> cleanMode = CleanMode.MapClean
            2 -> cleanMode = CleanMode.ZoneClean
            3, 4 -> cleanMode = CleanMode.PointClean
            6 -> cleanMode = CleanMode.SplitAreaClean
        }
        return cleanMode
    }
}
