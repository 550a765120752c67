package com.brilator.ft_sweep_robot.d1_pro

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.app.MachineStateControl
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_common.data.model.topic.EventTopic
import com.brilator.ft_common.fragment.bottom_sheet_dialog.DavidCleanParaFragment
import com.brilator.ft_common.fragment.bottom_sheet_dialog.DavidMapOptionFragment
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.ui.customize.popup.CleanModePW
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.activity.CleanMode
import com.brilator.ft_sweep_robot.databinding.D1MapActivityBinding
import com.brilator.ft_sweep_robot.fragment.CleanParaFragment
import com.brilator.ft_sweep_robot.vm.MapActivityVm
import com.brilator.magic.protocol.TextReplaceable
import com.tencent.mmkv.MMKV
import java.util.Timer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Map screen of the D1 Pro robot: shows the map and clean controls of the current device
 * and reacts to device, map and fault events from the bus.
 */
class D1ProMapActivity : BaseActivity(), TextReplaceable, View.OnClickListener {
    lateinit var binding: D1MapActivityBinding
    private var cleanModeMenu: CleanModePW? = null
    private var cleanModeMenuHeight = 0
    private var cleanModeMenuWidth = 0
    var cleanParaFragment: CleanParaFragment? = null
    var davidCleanParaFragment: DavidCleanParaFragment? = null
    private var davidMapOption: DavidMapOptionFragment? = null
    var currentSelectedCleanMode = CleanMode.NONE
    var isCleanInit = false
    var lastErrorTime = 0L

    //error code is clearable,so don't  init it with default value, it should have a null state
    var errorCode: Int? = null
    private var eventObserver: ObserverWrapper<Any>? = null
    private var mapUpdateObserver: ObserverWrapper<Any>? = null

    var isGoToAddCleanArea = false
    var isRequesting = false
    var isStartNewCleanTask = false
    private var isCleanModeChanged = false
    private var isFaultDialogShowing = false

    private var timer: Timer? = null
    private var timerTask: UpdateProgressTask? = null
    private var vm: MapActivityVm? = null
    private var workingDialog: WorkingDialog? = null

    /**
     * -1 marks "not set yet" for these times and ids.
     */
    private var startCleanTime = -1L
    var changeModeTime = -1L
    private var lastSelectArea: String = ""
    private var lastSelectRoom: String = ""
    private var lastSelectPos: String = ""
    private val selectPolygonAreaIds = CopyOnWriteArrayList<Int>()
    private val selectSplitAreaIds = CopyOnWriteArrayList<Int>()
    private var isFirstSetLastCleanInfo = true
    private var lastMapId = -1
    private var lastPathId = -1
    private var lastRequestHisTime = -1L
    private var lastShowTime = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = D1MapActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this).get(MapActivityVm::class.java)
        // 查询设备STS
        vm?.getDeviceSTS()
        workingDialog = WorkingDialog(this)
        val device = curDevice()
        // 刷新设备属性
        if (device?.property == null) {
            DeviceCtrl.get().getProperty()
        }
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setNavigationOnClickListener {
            // Repeated taps are ignored so the screen is not closed twice.
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) finishAfterTransition()
        }

        val iotId: String = curDevice()?.iotId ?: ""
        // The comparison is with false, so a device with no entry (null) skips the firmware query.
        // Only an explicit false triggers it.
        if (false == GlobalData.get().deviceEverCheckFirmware[iotId]) {
            getAvailableFirmware(iotId)
        }
        val isCleaning =
            (curDevice()?.property?.workMode?.value ?: 0) == WorkState.Cleaning.rawValue
        // -2 marks "no map id reported"; onCreate and the CurDeviceUpdate observer both test for
        // it.
        lastMapId = curDevice()?.mapData?.mapId ?: -2
        val mapWidth = curDevice()?.mapData?.width ?: 0
        val mapHeight = curDevice()?.mapData?.height ?: 0

        if (curDevice()?.productKey.isDavidModel()) {
            binding.cleanParamsTitle.setTextRes(R.string.david_clean_settings)
            // 如果尚无地图数据且服务端未上报地图ID、或扫图未完成，显示设置页
            if (lastMapId == -2 || (mapWidth <= 1 && mapHeight <= 1 && !isCleaning)) {
                binding.jmap.visibility = View.GONE
                binding.bottomToolBar.visibility = View.GONE
                binding.historyMapBtn.visibility = View.GONE
                binding.fastCleanBox.visibility = View.VISIBLE
            } else {
                // 如果服务端上报了地图ID，显示正常地图页面
                if (isCleaning && mapWidth <= 1 && mapHeight <= 1) {
                    showMapLoadingView()
                } else {
                    hideMapLoadingView()
                }
                binding.fastCleanBox.visibility = View.GONE
                binding.jmap.visibility = View.VISIBLE
                binding.bottomToolBar.visibility = View.VISIBLE
                binding.historyMapBtn.visibility = View.VISIBLE
            }
        } else {
            if (isCleaning && mapWidth <= 1 && mapHeight <= 1) {
                showMapLoadingView()
            } else {
                hideMapLoadingView()
            }
            binding.cleanParamsTitle.setTextRes(R.string.custom)
            binding.fastCleanBox.visibility = View.GONE
            binding.jmap.visibility = View.VISIBLE
            binding.bottomToolBar.visibility = View.VISIBLE
            binding.historyMapBtn.visibility = View.VISIBLE
        }
        binding.fastMappingBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // A failed launch check returns early, so no fast clean is started.
            val launchAble = MachineStateControl.launchCleanActionConditionCheck(
                curDevice(),
                this as Context
            ) {}
            if (!launchAble) return@setOnClickListener
            // The working dialog is dismissed whatever the result.
            vm?.startFastClean { _, _ ->
                workingDialog?.dismiss()
            }
        }
        // 刷新数据
        ElegantBus.getDefault("CurDeviceUpdate").observe(
            this,
            object : ObserverWrapper<Any>() {
                override fun onChanged(t: Any?) {
                    curDevice()?.let { dto ->
                        val mapId = dto.mapData?.mapId ?: -2
                        val mapWidth = dto.mapData?.width ?: 0
                        val mapHeight = dto.mapData?.height ?: 0
                        val isCleaning =
                            (curDevice()?.property?.workMode?.value ?: 0) == WorkState.Cleaning.rawValue
                        val isDavidModel = dto.productKey.isDavidModel()
                        if (isDavidModel) {
                            // 大卫模式下 如果服务端上报了地图ID，显示正常地图页面
                            if (mapId != -2 && (mapWidth > 1 || mapHeight > 1 || isCleaning)) {
                                if (isCleaning && mapWidth <= 1 && mapHeight <= 1) {
                                    showMapLoadingView()
                                } else {
                                    hideMapLoadingView()
                                }
                                binding.fastCleanBox.visibility = View.GONE
                                binding.jmap.visibility = View.VISIBLE
                                binding.bottomToolBar.visibility = View.VISIBLE
                                binding.historyMapBtn.visibility = View.VISIBLE
                            } else {
                                binding.jmap.visibility = View.GONE
                                binding.bottomToolBar.visibility = View.GONE
                                binding.historyMapBtn.visibility = View.GONE
                                binding.fastCleanBox.visibility = View.VISIBLE
                            }
                        } else {
                            if (isCleaning && mapWidth <= 1 && mapHeight <= 1) {
                                showMapLoadingView()
                            } else {
                                hideMapLoadingView()
                            }
                        }
                        binding.jmap.setRotationDegree(
                            dto.property?.rotationDegree?.value ?: 0
                        )
                        dto.mapData?.let { mapData ->
                            binding.jmap.setMapData(
                                mapData,
                                dto.areaInfoProperty,
                                dto.property?.pedestrianDetection?.value,
                                dto.property?.countDown?.value
                            )
                        }
                        // After returning from adding an area with a changed mode, every clean
                        // area is selected. This is skipped while the map reports cleaning.
                        if (isGoToAddCleanArea && isCleanModeChanged) {
                            if (!binding.jmap.isCleanning) {
                                binding.jmap.selectAllCleanArea()
                            }
                        }
                        getCleanTaskSelectIds(dto.property, dto.mapData)
                        dto.property?.let(::calibrateCleanMode)
                        // 设置布局数据
                        setPropertyData(dto.property, false)
                        val curMode =
                            getCleanModeBySubWorkMode(dto.property?.subMode?.value ?: 0)
                        // The pending mode change is cleared once the device reports the selected
                        // mode. Until then, each update repeats the select-all above.
                        if (isCleanModeChanged && curMode == currentSelectedCleanMode) {
                            isCleanModeChanged = false
                            isCleanInit = false
                        }
                    }
                }
            }
        )
        ElegantBus.getDefault("DeviceCleanFinished")
            .observeSticky(this, object : ObserverWrapper<Any>() {
                override fun onChanged(t: Any?) {
                    // This is a sticky subscription, so a stored event arrives on subscribe; a
                    // null value is ignored. Selection and moving are unlocked again, then
                    // properties are reloaded.
                    if (null == t) return
                    binding.jmap.setSplitAreaSelectable(true)
                    binding.jmap.setCleanAreaSelectable(true)
                    binding.jmap.setTmpRectMovable(true)
                    DeviceCtrl.get().getProperty()
                }
            })

        ElegantBus.getDefault("AliPushOpenClickMsg")
            .observe(this, object : ObserverWrapper<Any>() {
                override fun onChanged(t: Any?) {
                    if (null == t) return
                    val workMode = curDevice()?.property?.workMode?.value ?: 0
                    // The latest fault reason is fetched only when the device is faulting and no
                    // code has arrived yet.
                    if (workMode == WorkState.Faulting.rawValue && null == errorCode) {
                        getLatestFailReason()
                    }
                }
            })
        //地图校准
        ElegantBus.getDefault("MapRotationUpdate")
            .observe(this, object : ObserverWrapper<Any>() {
                override fun onChanged(t: Any?) {
                    if (t != null) {
                        binding.jmap.calibrateRotation()
                    }
                }
            })
        // When there is no map data, -2021 is the fallback id passed on.
        val mapId = curDevice()?.mapData?.mapId ?: -2021
        getMapLastCleanInfo(mapId)
        binding.jmap.setRememberRotate(true)
        binding.jmap.setOnSelectedSplitAreaChanged { _, _ ->
            updateSelectAreaInfoChange()
        }
        binding.jmap.setOnSelectedCleanAreaChanged {
            // A manual selection ends add-area mode, so later updates stop overriding it with
            // select-all.
            if (isGoToAddCleanArea) isGoToAddCleanArea = false
            updateSelectAreaInfoChange()
        }
        binding.jmap.setOnTmpAreaMovedListener {
            updateSelectAreaInfoChange()
        }
        setListener()
        if (curDevice()?.mapData != null) {
            binding.jmap.setRotationDegree(
                curDevice()?.property?.rotationDegree?.value ?: 0
            )
            binding.jmap.setMapData(
                curDevice()?.mapData,
                curDevice()?.areaInfoProperty,
                curDevice()?.property?.pedestrianDetection?.value,
                curDevice()?.property?.countDown?.value
            )
            getCleanTaskSelectIds(curDevice()?.property, curDevice()?.mapData)
        }
        vm?.saveMultiFloor(
            curDevice()?.iotId ?: "",
            binding.jmap.getMapId(),
            curDevice()?.property?.multiMapsInfo
        )
        setCleanBtnSelectStatus(curDevice()?.property)
        judgeClickable(curDevice()?.property)
        // true marks the first fill from onCreate; the bus observers pass false.
        setPropertyData(curDevice()?.property, true)
        invalidateOptionsMenu()
        mapUpdateObserver = object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                binding.jmap.setRotationDegree(
                    curDevice()?.property?.rotationDegree?.value ?: 0
                )
                curDevice()?.let {
                    binding.jmap.setMapData(
                        it.mapData,
                        it.areaInfoProperty,
                        it.property?.pedestrianDetection?.value,
                        it.property?.countDown?.value
                    )
                }
            }
        }
        // Unlike the other observers, this one is not bound to the activity lifecycle. It keeps
        // receiving MapUpdate until it is removed through the kept reference.
        ElegantBus.getDefault("MapUpdate").observeForever(mapUpdateObserver!!)
        // 如果当前是故障状态,拉取属性询问故障
        if ((curDevice()?.property?.workMode?.value ?: 0) == WorkState.Faulting.rawValue) {
            getLatestFailReason()
        }
        eventObserver = object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                (t as? EventTopic)?.let { topic ->
                    if (topic.iotId != (curDevice()?.iotId ?: "")) {
                        return
                    }
                    var errorCodeValue = 0
                    var eventCodeValue = 0
                    var time = 0L
                    when (topic.identifier) {
                        "Event" -> {
                            eventCodeValue = topic.value?.eventCode ?: 0
                            time = topic.time
                        }

                        "Error" -> {
                            errorCodeValue = topic.value?.errorCode ?: 0
                            time = topic.time
                        }
                    }
                    // Only codes accepted by the JHError filters update errorCode and
                    // lastErrorTime. Filtered-out topics leave the previous fault untouched.
                    if (JHError.filterErrorCode(errorCodeValue) ||
                        JHError.filterEventCode(eventCodeValue)
                    ) {
                        lastErrorTime = time
                        // An error code wins over an event code. If a topic carries neither, both
                        // stay 0 and errorCode becomes 0.
                        errorCode =
                            if (errorCodeValue != 0) errorCodeValue else eventCodeValue
                        // Elvis binds tighter than ==, so a missing work mode counts as 0. The
                        // fault text is refreshed only while the device reports Faulting.
                        if (curDevice()?.property?.workMode?.value
                            ?: 0 == WorkState.Faulting.rawValue
                        ) {
                            // With a null handler the refresh is skipped, not run inline.
                            handler?.runOnUi {
                                setPropertyData(curDevice()?.property, false)
                            }
                        }
                        // errorCode was just assigned, so in practice this needs a nonzero code
                        // and a nonzero event time. A topic with no time therefore never touches
                        // the stored alert time.
                        if ((null == errorCode || errorCode != 0) && lastErrorTime != 0L) {
                            // The newest alert time is stored per device under "<iotId>_ALERT". It
                            // only moves forward: an older or equal time (for example 900 against
                            // a stored 1000) is not written.
                            val key = topic.iotId + "_ALERT"
                            val lastTime = MMKV.defaultMMKV().decodeLong(key, 0L)
                            if (lastTime == 0L || lastErrorTime > lastTime) {
                                handler?.runOnUi {
                                    MMKV.defaultMMKV().encode(key, lastErrorTime)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Because this is sticky, the last ErrorEventOccur is delivered immediately. A fault
        // raised before the screen opened still sets errorCode.
        ElegantBus.getDefault("ErrorEventOccur")
            .observeSticky(this, eventObserver!!)
        // 未展示过操作指南时自动展示
        val showedDavidOperateGuide =
            MMKV.defaultMMKV().decodeBool("ShowedDavidOperateGuide", false)
        if (showedDavidOperateGuide.not()) {
            showGuideView()
        }
    }
}
