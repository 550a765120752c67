package com.brilator.ft_sweep_robot.activity

import android.content.Intent
import android.view.View
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.fragment.bottom_sheet_dialog.DavidCleanParaFragment
import com.brilator.ft_common.ui.customize.DescriptionDialog
import com.brilator.ft_common.ui.customize.popup.CleanModePW
import com.brilator.ft_common.ui.map_view.JMapEditMode
import com.brilator.ft_common.util.kt_util.DavidCleanTool
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.databinding.MapActivityBinding
import com.brilator.ft_sweep_robot.fragment.CleanParaFragment
import com.brilator.ft_sweep_robot.vm.MapActivityVm
import com.brilator.magic.protocol.TextReplaceable
import com.tencent.mmkv.MMKV

class MapActivity : BaseActivity(), TextReplaceable, View.OnClickListener {

    private lateinit var binding: MapActivityBinding

    private var vm: MapActivityVm? = null

    private var cleanParaFragment: CleanParaFragment? = null
    private var davidCleanParaFragment: DavidCleanParaFragment? = null

    private var cleanModeMenu: CleanModePW? = null

    private var currentSelectedCleanMode = CleanMode.NONE
    private var isCleanModeChanged = false
    private var isCleanInit = false
    /**
     * Stays -1 until the first mode switch sets it.
     */
    var changeModeTime = -1L
    private var isGoToAddCleanArea = false
    var isStartNewCleanTask = false
    private var lastSelectPos: String = ""  // 上一次点清扫的位置坐标

    // 根据清扫模式和工作状态, 设置地图的编辑模式及区域是否可选/可移动
    private fun setClickableAndSelectableDependsOnCleanModeAndWorkMode(cleanMode: CleanMode, workMode: Int) {
        // While cleaning, each mode locks only its own layer (split areas, clean areas or the temp
        // rect). Every other layer stays enabled, and with no mode set all three stay enabled.
        val isCleaning = workMode == WorkState.Cleaning.rawValue
        when (cleanMode) {
            CleanMode.SplitAreaClean -> {
                binding.jmap.setEditMode(JMapEditMode.SplitAreaClean)
                binding.jmap.setCleanAreaSelectable(true)
                binding.jmap.setTmpRectMovable(true)
                binding.jmap.setSplitAreaSelectable(!isCleaning)
            }

            CleanMode.ZoneClean -> {
                binding.jmap.setEditMode(JMapEditMode.AreaClean)
                binding.jmap.setSplitAreaSelectable(true)
                binding.jmap.setTmpRectMovable(true)
                binding.jmap.setCleanAreaSelectable(!isCleaning)
            }

            CleanMode.PointClean -> {
                binding.jmap.setEditMode(JMapEditMode.AddCurPoint)
                binding.jmap.setCleanAreaSelectable(true)
                binding.jmap.setSplitAreaSelectable(true)
                binding.jmap.setTmpRectMovable(!isCleaning)
            }

            else -> {
                binding.jmap.setEditMode(JMapEditMode.None)
                binding.jmap.setSplitAreaSelectable(true)
                binding.jmap.setCleanAreaSelectable(true)
                binding.jmap.setTmpRectMovable(true)
            }
        }
    }

    // 点击顶部按钮后, 判断如果为之前的存在的清扫任务, 则暂停清扫
    private fun setSelectBtn(selectIndex: Int, cleanModeStrRes: Int) {
        if (selectIndex != 0) {
            // A map length of 1 or less counts as no map, so every mode except whole-map cleaning
            // is refused.
            if (binding.jmap.mapDataLen <= 1) {
                showSnack(Res.string(R.string.map_data_is_null))
                return // 无地图, 不可清扫
            }
            // A missing device or map gives -1, which is rejected the same way as an invalid map
            // id.
            val mapId = curDevice()?.mapData?.mapId ?: -1
            if (mapId <= 0) {
                showSnack(Res.string(R.string.map_data_is_null))
                return
            }

            // Room cleaning needs at least one split area to pick from.
            if (selectIndex == 1) {
                // 判断是否存在分割区域, 不存在, 吐司show
                val splitAreaCount = binding.jmap.splitAreaCount
                if (splitAreaCount == 0) {
                    showSnack(Res.string(R.string.no_split_area))
                    return
                }
            }
        }

        val cleanMode = when (selectIndex) {
            0 -> CleanMode.MapClean
            1 -> CleanMode.SplitAreaClean
            2 -> CleanMode.ZoneClean
            // Any unknown index falls back to whole-map cleaning.
            3 -> CleanMode.PointClean
            else -> CleanMode.MapClean
        }

        // Picking the mode already shown does nothing: no pause and no new task.
        if (currentSelectedCleanMode == cleanMode) return

        // Without a device this is -1, so the idle branch runs unless a new task was already
        // started.
        val workModeVal = curDevice()?.property?.workMode?.value ?: -1

        if (workModeVal != WorkState.Cleaning.rawValue && !isStartNewCleanTask) {
            // 非清扫状态, 且未开始新的清扫任务
            if (workModeVal == WorkState.Pausing.rawValue) {
                // 暂停状态
                startNewCleanTask {
                    switchCleanMode(cleanMode, selectIndex, cleanModeStrRes)
                }
            } else {
                // 其他空闲状态
                switchCleanMode(cleanMode, selectIndex, cleanModeStrRes)
            }
        } else {
            // While cleaning, or once a new task has started, the sweep is paused first. The mode
            // switches only in the pause callback, whose result arguments are ignored.
            startNewCleanTask {
                vm?.pauseSweep(curDevice()) { _, _ ->
                    switchCleanMode(cleanMode, selectIndex, cleanModeStrRes)
                }
            }
        }
    }

    fun switchCleanMode(mode: CleanMode, selectIndex: Int, cleanModeStrRes: Int) {
        isCleanModeChanged = true
        isCleanInit = false
        // Room and zone modes clear the stored last clean info but keep the last point position.
        if (mode == CleanMode.SplitAreaClean || mode == CleanMode.ZoneClean) {
            updateLastCleanInfo("", "", lastSelectPos)
        }
        changeModeTime = System.currentTimeMillis()
        setModeAndText(mode, selectIndex, cleanModeStrRes)
        // Zone mode with no zones sends the user straight to the area editor. The flag records
        // that the editor was opened from here.
        if (selectIndex == 2) {
            if (binding.jmap.cleanAreaList.isEmpty()) {
                isGoToAddCleanArea = true
                startActivity(Intent(this, MapAreaEditActivity::class.java).apply {
                    putExtra("AreaEditIndex", 2)
                })
            }
        }
    }

    private fun setModeAndText(targetMode: CleanMode, selectIndex: Int, cleanModeStrRes: Int) {
        binding.cleanMode.setTextRes(cleanModeStrRes)
        changeCleanModeConstraint()
        currentSelectedCleanMode = targetMode
        cleanModeMenu?.setSelectStatus(selectIndex)
        val curMode = curDevice()?.property?.workMode?.value ?: -1
        setClickableAndSelectableDependsOnCleanModeAndWorkMode(targetMode, curMode)
    }

    // 埋点代码
    private fun commitClickEvent() {
        // NONE logs no event.
        when (currentSelectedCleanMode) {
            CleanMode.SplitAreaClean -> EventTracking.log(
                EventType.MapClean,
                mapOf("clean_type" to "room_clean")
            )

            CleanMode.ZoneClean -> EventTracking.log(
                EventType.MapClean,
                mapOf("clean_type" to "zone_clean")
            )

            CleanMode.PointClean -> EventTracking.log(
                EventType.MapClean,
                mapOf("clean_type" to "point_clean")
            )

            CleanMode.MapClean -> EventTracking.log(
                EventType.MapClean,
                mapOf("clean_type" to "map_clean")
            )

            else -> {}
        }
    }

    private fun showCleanParaSetFragment() {
        // The fragment is built once and reused. The first two callbacks share the same handler
        // and differ only by the 1/2 argument.
        if (cleanParaFragment == null) {
            cleanParaFragment = CleanParaFragment.newInstance(
                { rbId, targetVal, loadingView ->
                    setWindOrWater(rbId, 1, targetVal, loadingView)
                },
                { rbId, targetVal, loadingView ->
                    setWindOrWater(rbId, 2, targetVal, loadingView)
                },
                { originProgress, progress, loadingView ->
                    modifyVolumeRank(originProgress, progress, loadingView)
                },
                {
                    switchLed()
                }
            )
        }
        // The dialog is shown only when removeAddedFragment returns true. The parameters are
        // refreshed after showing.
        if (!removeAddedFragment(cleanParaFragment)) return
        cleanParaFragment?.setCancelable(true)
        showFragmentDialog(cleanParaFragment)
        updateCleanParameter()
    }

    private fun showDavidCleanParaSetFragment() {
        if (davidCleanParaFragment == null) {
            // Same 1/2 split as the other fragment; the dialog argument is unused.
            davidCleanParaFragment = DavidCleanParaFragment.newInstance(
                true,
                { rbId, targetVal, loadingView, dialog ->
                    setMopModeAndWind(rbId, 1, targetVal, loadingView)
                },
                { rbId, targetVal, loadingView, dialog ->
                    setMopModeAndWind(rbId, 2, targetVal, loadingView)
                },
                { originProgress, progress, loadingView ->
                    modifyVolumeRank(originProgress, progress, loadingView)
                }
            )
        }
        if (!removeAddedFragment(davidCleanParaFragment)) return
        davidCleanParaFragment?.setCancelable(true)
        showFragmentDialog(davidCleanParaFragment)
        updateDavidCleanParameter()

        // 显示一次就行了
        val isRemindCleanMode = MMKV.defaultMMKV().decodeBool("ShowedDavidCleanModePop", false)
        if (!isRemindCleanMode) {
            DescriptionDialog.Builder(this)
                .setTitle(R.string.david_clean_mode)
                .setDataArray(DavidCleanTool.get().cleanModeDescriptionArr())
                .setPositiveButton(R.string.knew_it) {
                    MMKV.defaultMMKV().encode("ShowedDavidCleanModePop", true)
                }
                .setAutoDismiss(true)
                .setCancelable(true)
                .create()
                .show()
        }
    }
}
