package com.brilator.ft_sweep_robot.d1_pro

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
import com.brilator.ft_sweep_robot.activity.CleanMode
import com.brilator.ft_sweep_robot.activity.MapAreaEditActivity
import com.brilator.ft_sweep_robot.databinding.D1MapActivityBinding
import com.brilator.ft_sweep_robot.fragment.CleanParaFragment
import com.brilator.ft_sweep_robot.vm.MapActivityVm
import com.brilator.magic.protocol.TextReplaceable
import com.tencent.mmkv.MMKV

class D1ProMapActivity : BaseActivity(), TextReplaceable, View.OnClickListener {
    companion object {
        /**
         * MMKV key marking that the David clean-mode intro has been confirmed.
         */
        private const val showedDavidCleanModePop = "ShowedDavidCleanModePop"
    }

    private  var vm: MapActivityVm? = null
    lateinit var binding: D1MapActivityBinding
    var cleanParaFragment:CleanParaFragment? = null
    var davidCleanParaFragment :DavidCleanParaFragment? = null
    private  var cleanModeMenu: CleanModePW? = null
    private  var isCleanModeChanged = false
    var isCleanInit = false
    var isGoToAddCleanArea = false
    var isStartNewCleanTask = false
    var currentSelectedCleanMode = CleanMode.NONE
    /**
     * Stays -1 until the first mode switch, then holds the switch time in epoch milliseconds.
     */
    var changeModeTime: Long = -1
    private var lastSelectPos = ""
    /**
     * 根据清扫模式和作业态设置对应区域的点击和移动权限
     * @param cleanMode 清扫模式
     * @param workMode 作业态
     */
    private fun setClickableAndSelectableDependsOnCleanModeAndWorkMode(
        cleanMode: CleanMode,
        workMode: Int
    ) {
        // Each mode locks exactly one map element while the robot is cleaning: split-area
        // selection for room cleaning, clean-area selection for zone cleaning, and moving the
        // temporary rect for point cleaning. Other states leave everything enabled.
        when {
            cleanMode == CleanMode.SplitAreaClean -> {
                binding.jmap.editMode = JMapEditMode.SplitAreaClean
                binding.jmap.isCleanAreaSelectable = true
                binding.jmap.isTmpRectMovable = true
                if (workMode == WorkState.Cleaning.rawValue) {
                    binding.jmap.isSplitAreaSelectable = false
                } else {
                    binding.jmap.isSplitAreaSelectable = true
                }
            }
            cleanMode == CleanMode.ZoneClean -> {
                binding.jmap.editMode = JMapEditMode.AreaClean
                binding.jmap.isSplitAreaSelectable = true
                binding.jmap.isTmpRectMovable = true
                if (workMode == WorkState.Cleaning.rawValue) {
                    binding.jmap.isCleanAreaSelectable = false
                } else {
                    binding.jmap.isCleanAreaSelectable = true
                }
            }
            cleanMode == CleanMode.PointClean -> {
                binding.jmap.editMode = JMapEditMode.AddCurPoint
                binding.jmap.isCleanAreaSelectable = true
                binding.jmap.isSplitAreaSelectable = true
                if (workMode == WorkState.Cleaning.rawValue) {
                    binding.jmap.isTmpRectMovable = false
                } else {
                    binding.jmap.isTmpRectMovable = true
                }
            }
            else -> {
                binding.jmap.editMode = JMapEditMode.None
                binding.jmap.isSplitAreaSelectable = true
                binding.jmap.isCleanAreaSelectable = true
                binding.jmap.isTmpRectMovable = true
            }
        }
    }

    private fun setSelectBtn(selectIndex: Int, cleanModeStrRes: Int) {
        // Whole-map cleaning (index 0) skips the map checks. Other modes need map data longer than
        // one entry, a mapId above zero (no device gives -1), and for index 1 at least one split
        // area.
        if (selectIndex != 0) {
            if (binding.jmap.mapDataLen <= 1) {
                showSnack(Res.string(R.string.map_data_is_null))
                return
            }
            val mapId = curDevice()?.mapData?.mapId ?: -1
            if (mapId <= 0) {
                showSnack(Res.string(R.string.map_data_is_null))

                return
            }
            if (selectIndex == 1) {
                if (binding.jmap.splitAreaCount == 0) {
                    showSnack(Res.string(R.string.no_split_area))
                    return
                }
            }
        }
        // Indexes follow the menu order 0 whole map, 1 rooms, 2 zone, 3 point. An unknown index
        // falls back to whole-map cleaning.
        val mode = when (selectIndex) {
            0 -> {
                CleanMode.MapClean
            }
            1 -> {
                CleanMode.SplitAreaClean
            }
            2 -> {
                CleanMode.ZoneClean
            }
            3 -> {
                CleanMode.PointClean
            }
            else ->
                CleanMode.MapClean

        }
        // Re-selecting the current mode does nothing, so no pause or task restart is sent.
        if (currentSelectedCleanMode == mode){
            return
        }
        val workMode = (curDevice()?.getProperty()?.workMode?.value ?: -1)
        // While cleaning, or once isStartNewCleanTask is set, the switch runs only after
        // startNewCleanTask and then a pause request on the device. When pausing, only
        // startNewCleanTask runs first. In any other state the switch is immediate.
        if (workMode != WorkState.Cleaning.rawValue && !isStartNewCleanTask) {
            if (workMode == WorkState.Pausing.rawValue) {
                startNewCleanTask { switchCleanMode(mode, selectIndex, cleanModeStrRes) }
            } else {
                switchCleanMode(mode, selectIndex, cleanModeStrRes)
            }
            return
        }
        startNewCleanTask {
            vm?.pauseSweep(curDevice()) { _, _ -> switchCleanMode(mode, selectIndex, cleanModeStrRes) }
        }

    }

    fun switchCleanMode(
        mode: CleanMode,
        selectIndex: Int,
        cleanModeStrRes: Int
    ) {
        isCleanModeChanged = true
        isCleanInit = false
        if (mode == CleanMode.SplitAreaClean || mode == CleanMode.ZoneClean) {
            // Room and zone cleaning clear the stored clean info, keeping only lastSelectPos.
            updateLastCleanInfo(
                "", "", lastSelectPos
            )
        }
        changeModeTime = System.currentTimeMillis()
        setModeAndText(mode, selectIndex, cleanModeStrRes)
        // Choosing zone cleaning with no zones defined opens the area editor on its zone page.
        // isGoToAddCleanArea records that this happened.
        if(selectIndex == 2 ) {
            if(binding.jmap.cleanAreaList.isEmpty()) {
                isGoToAddCleanArea = true
                val intent = Intent(this, MapAreaEditActivity::class.java)
                intent.putExtra("AreaEditIndex", 2)
                startActivity(intent)
            }
        }
    }

    private fun setModeAndText(targetMode: CleanMode, selectIndex: Int, cleanModeStrRes: Int) {
        binding.cleanMode.setTextRes(cleanModeStrRes)
        changeCleanModeConstraint()
        currentSelectedCleanMode = targetMode
        cleanModeMenu?.setSelectStatus(selectIndex)
        val workMode = curDevice()?.getProperty()?.workMode?.value ?: -1
        setClickableAndSelectableDependsOnCleanModeAndWorkMode(targetMode, workMode)
    }

    private fun commitClickEvent() {
        // CleanMode.NONE logs no event.
        when (currentSelectedCleanMode) {
            CleanMode.SplitAreaClean -> EventTracking.log(EventType.MapClean, mapOf("clean_type" to "room_clean"))
            CleanMode.ZoneClean ->  EventTracking.log(EventType.MapClean, mapOf("clean_type" to "zone_clean"))
            CleanMode.PointClean ->  EventTracking.log(EventType.MapClean, mapOf("clean_type" to "point_clean"))
            CleanMode.MapClean ->  EventTracking.log(EventType.MapClean, mapOf("clean_type" to "map_clean"))
            else -> {}
        }
    }

    private fun showCleanParaSetFragment() {
            // The fragment is created once and reused. The second argument to setWindOrWater (1 or
            // 2) tells the two parameter callbacks apart.
            if(cleanParaFragment == null ) {
                cleanParaFragment = CleanParaFragment
                    .newInstance(
                        { rbId, targetVal, loadingView -> setWindOrWater(rbId, 1, targetVal, loadingView) },
                        { rbId, targetVal, loadingView -> setWindOrWater(rbId, 2, targetVal, loadingView) },
                        { originProgress, progress, loadingView -> modifyVolumeRank(originProgress, progress, loadingView) }
                    ) { _ -> switchLed() }
            }
            // If removeAddedFragment returns false, the dialog is not shown and the parameters are
            // not refreshed.
            if(!removeAddedFragment(cleanParaFragment)){
                return
            }
            cleanParaFragment?.isCancelable = true
            showFragmentDialog(cleanParaFragment)
            //  更新清扫参数
            updateCleanParameter()

    }

    private fun showDavidCleanParaSetFragment() {
        if(davidCleanParaFragment == null) {
            davidCleanParaFragment = DavidCleanParaFragment
                .newInstance(
                    true,
                    { rbId, targetVal, loadingView, _ -> setMopModeAndWind(rbId, 1, targetVal, loadingView) },
                    { rbId, targetVal, loadingView, _ -> setMopModeAndWind(rbId, 2, targetVal, loadingView) },
                    { originProgress, progress, loadingView -> modifyVolumeRank(originProgress, progress, loadingView) }
                )
        }
        if(!removeAddedFragment(davidCleanParaFragment)){
            return
        }

        davidCleanParaFragment?.isCancelable = true
        showFragmentDialog(davidCleanParaFragment)
        //  更新清扫参数
        updateDavidCleanParameter()
        //  第一次弹窗提示
        val shown = MMKV.defaultMMKV().decodeBool(showedDavidCleanModePop, false)
        // The intro dialog keeps appearing until the positive button is pressed. Cancelling or
        // dismissing it does not store the flag.
        if (!shown) {
            DescriptionDialog.Builder(this)
                .setTitle(R.string.david_clean_mode)
                .setDataArray(DavidCleanTool.get().cleanModeDescriptionArr())
                .setPositiveButton(R.string.knew_it) { dialog ->
                    MMKV.defaultMMKV().encode(showedDavidCleanModePop, true)
                }
                .setAutoDismiss(true)
                .setCancelable(true)
                .create().show()
        }
    }

}
