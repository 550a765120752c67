package com.brilator.ft_sweep_robot.activity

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
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.ui.customize.popup.CleanModePW
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.databinding.MapActivityBinding
import com.brilator.ft_sweep_robot.fragment.CleanParaFragment
import com.brilator.ft_sweep_robot.vm.MapActivityVm
import com.brilator.magic.protocol.TextReplaceable
import com.tencent.mmkv.MMKV
import java.util.Timer
import java.util.concurrent.CopyOnWriteArrayList

class MapActivity : BaseActivity(), TextReplaceable, View.OnClickListener {
    lateinit var binding: MapActivityBinding
    var cleanParaFragment: CleanParaFragment? = null //机身清扫参数弹窗
    var davidCleanParaFragment: DavidCleanParaFragment? = null//david清扫参数弹窗
    private var vm: MapActivityVm? = null
    private var workingDialog: WorkingDialog? = null
    private var cleanModeMenu: CleanModePW? = null //清扫模式选择菜单
    private var cleanModeMenuWidth: Int = 0
    private var cleanModeMenuHeight: Int = 0

    private var sb: StringBuilder? = null
    var currentSelectedCleanMode=CleanMode.NONE
    private var startCleanTime = -1L
    var changeModeTime = -1L

    private var isFirstSetLastCleanInfo = true
    private var lastMapId: Int = -1
    private var lastPathId: Int = -1
    private var lastShowTime = -1L

    //选择区域状态改变
    private var lastSelectArea = ""
    private var lastSelectRoom = ""
    private var lastSelectPos = ""
    private val selectPolygonAreaIds = CopyOnWriteArrayList<Int>()
    private val selectSplitAreaIds = CopyOnWriteArrayList<Int>()
    private var isFaultDialogShowing = false
    var errorCode: Int? = null

    private var isCleanModeChanged = false //用于识别清扫模式是否在app端改变的，若是，则根据回传数据动态调整
    private var timer: Timer? = null
    private var timerTask: UpdateProgressTask? = null
    var lastErrorTime: Long = 0
    var isStartNewCleanTask = false
    var isGoToAddCleanArea = false
    var isCleanInit = false
    var isRequesting = false

    private var mapUpdateObserver: ObserverWrapper<Any>? = null

    private var eventObserver: ObserverWrapper<Any>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MapActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[MapActivityVm::class.java]
        vm?.getDeviceSTS()
        workingDialog = WorkingDialog(this)
        // No property cached for this device yet, so request it.
        if (curDevice()?.property == null) {
            DeviceCtrl.get().getProperty()
        }
        setSupportActionBar(binding.toolbar) //用作标题栏

        supportActionBar?.setDisplayShowTitleEnabled(false)//自定义顶部actionBar，去除原ToolBar标题
        binding.toolbar.setNavigationOnClickListener {
            // Ignore rapid repeated taps on the back button.
            if (it.isDoubleClick) return@setNavigationOnClickListener

            // Avoid starting a second finish while the activity is already finishing.
            if (!this.isFinishing) {
                this.finishAfterTransition()
            }
        }

        val iotId: String = curDevice()?.iotId ?: ""
        // The firmware check runs only when this device has an entry that is explicitly false; a
        // missing entry skips it, and only devices with owned == 1 check.
        if (GlobalData.get().deviceEverCheckFirmware[iotId] != null && GlobalData.get()
                .deviceEverCheckFirmware[iotId] == false
        ) {
            if (curDevice()?.owned == 1) {
                getAvailableFirmware(iotId)
            }
        }


        val isCleanning =
            (curDevice()?.property?.workMode?.value ?: 0) == WorkState.Cleaning.rawValue
        // -2 marks "no map data"; the David visibility check tests for it.
        lastMapId = curDevice()?.mapData?.mapId ?: -2


        val bagHeight = curDevice()?.mapData?.height ?: 0
        val bagWidth = curDevice()?.mapData?.width ?: 0

        if (isDavidModel(curDevice()?.productKey)) {
            binding.cleanParamsTitle.setTextRes(R.string.david_clean_settings)

            // For David models a missing map (-2) or a map no bigger than 1x1 while idle shows the
            // fast-clean box instead of the map, toolbar and history button.
            if (lastMapId == -2 || (bagHeight <= 1 && bagWidth <= 1 && !isCleanning)) {
                binding.jmap.visibility = View.GONE
                binding.bottomToolBar.visibility = View.GONE
                binding.historyMapBtn.visibility = View.GONE
                binding.fastCleanBox.visibility = View.VISIBLE
            } else {
                // Cleaning with a map still no bigger than 1x1 means the map has not arrived yet,
                // so show the loading view rather than the fast-clean box.
                if (isCleanning && bagHeight <= 1 && bagWidth <= 1) {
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
            if (isCleanning && bagHeight <= 1 && bagWidth <= 1) {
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
            if (it.isDoubleClick) return@setOnClickListener

            // Stops here when the device is not in a state that allows a clean to start.
            val isMatchCondition = MachineStateControl.launchCleanActionConditionCheck(
                curDevice(),
                this
            ) {}
            if (!isMatchCondition) return@setOnClickListener

            // Starts a mapping clean for the current device, stamped with the current time.
            vm?.startCleanNative(
                CleanMode.MapClean,
                0,
                curDevice()?.iotId ?: "",
                null,
                null,
                null,
                System.currentTimeMillis(),
                false
            ) { _, _, _ -> }
        }

        //监听当前设备信息更新
        ElegantBus.getDefault("CurDeviceUpdate").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                curDevice()?.let { dto ->
                    val mapId = dto.mapData?.mapId ?: -2

                    val bagHeight = dto.mapData?.height ?: 0
                    val bagWidth = dto.mapData?.width ?: 0

                    val isCleanning =
                        (curDevice()?.property?.workMode?.value ?: 0) == WorkState.Cleaning.rawValue

                    if (isDavidModel(dto.productKey)) {
                        // Same rule as in onCreate: no map (-2) or a map at most 1x1 while not
                        // cleaning switches to the fast-clean box.
                        if (mapId == -2 || (bagHeight <= 1 && bagWidth <= 1 && !isCleanning)) {
                            binding.jmap.visibility = View.GONE
                            binding.bottomToolBar.visibility = View.GONE
                            binding.historyMapBtn.visibility = View.GONE
                            binding.fastCleanBox.visibility = View.VISIBLE
                        } else {
                            if (isCleanning && bagHeight <= 1 && bagWidth <= 1) {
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
                        // Non-David models only toggle the loading view here; the map, toolbar and
                        // history button stay as onCreate left them.
                        if (isCleanning && bagHeight <= 1 && bagWidth <= 1) {
                            showMapLoadingView()
                        } else {
                            hideMapLoadingView()
                        }
                    }

                    // Rotation is set before the map data, the same order as in onCreate and the
                    // MapUpdate observer.
                    binding.jmap.rotationDegree = dto.property?.rotationDegree?.value ?: 0

                    if (dto.mapData != null) {
                        binding.jmap.setMapData(dto.mapData, dto.areaInfoProperty)
                    }

                    // Only after the app changed the clean mode while adding clean areas, and only
                    // when the map is not cleaning, are all clean areas selected again.
                    if (isGoToAddCleanArea && isCleanModeChanged) {
                        if (!binding.jmap.isCleanning()) {
                            binding.jmap.selectAllCleanArea()
                        }

                    }

                    getCleanTaskSelectIds(dto.property, dto.mapData)

                    // The clean mode is calibrated from the property before setPropertyData
                    // redraws with it.
                    if (dto.property != null) {
                        calibrateCleanMode(dto.property!!)
                    }

                    setPropertyData(dto.property, false)

                    //判断当前清扫模式
                    val mode = getCleanModeBySubWorkMode(dto.property?.subMode?.value ?: 0)
                    // Once the reported sub mode matches the mode picked in the app, stop
                    // adjusting on later updates.
                    if (isCleanModeChanged && (mode == currentSelectedCleanMode)) {
                        //如果一致了则杜绝后续的数据更新
                        isCleanModeChanged = false
                        isCleanInit = false
                    }
                }
            }
        })

        //监听当前设备清扫结束
        ElegantBus.getDefault("DeviceCleanFinished").observeSticky(this, object : ObserverWrapper<Any?>() {
            override fun onChanged(value: Any?) {
                if (value != null) {
                    binding.jmap.isSplitAreaSelectable = true
                    binding.jmap.isCleanAreaSelectable = true
                    binding.jmap.isTmpRectMovable = true
                    DeviceCtrl.get().getProperty()
                }
            }
        })

        //点击推送数据
        ElegantBus.getDefault("AliPushOpenClickMsg").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value1: Any?) {
                if (value1 != null) {
                    //故障状态下如果故障的异常原因为空，则去主动查询最新的
                    if ((curDevice()?.property?.workMode?.value ?: 0) == WorkState.Faulting.rawValue && errorCode == null) {
                        getLatestFailReason()
                    }
                }
            }
        })


        // 监听地图旋转
        ElegantBus.getDefault("MapRotationUpdate")
            .observe(this, object : ObserverWrapper<Any>() {
                override fun onChanged(value: Any?) {
                    if (value != null)
                        binding.jmap.calibrateRotation()
                }
            })

        binding.brushErrorAlertBox.setOnClickListener {
            if (it.isDoubleClick) return@setOnClickListener
            readLocalBrushErrorEvent(true)
        }

        // Without map data this passes -2021, not the -2 used for lastMapId.
        val mapId = curDevice()?.mapData?.mapId?: -2021
        getMapLastCleanInfo(mapId)

        binding.jmap.rememberRotate = true

        binding.jmap.setOnSelectedSplitAreaChanged { _, _ ->
            //设置房间回调
            sb?.append("点击房间后，选中ids:[${binding.jmap.selectSplitAreaIds.joinToString(",")}]")
            sb?.append("\n")
            updateSelectAreaInfoChange()
        }

        binding.jmap.setOnSelectedCleanAreaChanged { _ ->
            //设置选中矩形区域回调
            if (isGoToAddCleanArea) {
                isGoToAddCleanArea = false
            }
            updateSelectAreaInfoChange()
        }

        binding.jmap.setOnTmpAreaMovedListener {
            updateSelectAreaInfoChange()
        }

        setListener()


        if (curDevice()?.mapData != null) {
            binding.jmap.rotationDegree = curDevice()?.property?.rotationDegree?.value ?: 0
            binding.jmap.setMapData(curDevice()?.mapData, curDevice()?.areaInfoProperty)
            getCleanTaskSelectIds(curDevice()?.property, curDevice()?.mapData)
        }


        //保存楼层信息
        vm?.saveMultiFloor(
            curDevice()?.iotId ?: "",
            binding.jmap.mapId,
            curDevice()?.property?.multiMapsInfo
        )

        //设置清扫按钮状态
        setCleanBtnSelectStatus(curDevice()?.property)
        judgeClickable(curDevice()?.property)

        setPropertyData(curDevice()?.property, true)
        invalidateOptionsMenu()

        mapUpdateObserver = object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                binding.jmap.rotationDegree = curDevice()?.property?.rotationDegree?.value ?: 0
                binding.jmap.setMapData(curDevice()?.mapData, curDevice()?.areaInfoProperty)
            }
        }
        // This subscription is not bound to the activity lifecycle; keeping the observer in a
        // field is what allows it to be removed.
        ElegantBus.getDefault("MapUpdate").observeForever(mapUpdateObserver!!)

        if ((curDevice()?.property?.workMode?.value ?: 0) == WorkState.Faulting.rawValue) {   //故障状态
            getLatestFailReason()
        }

        getLatestFaultCode()

        eventObserver = object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                // Values that are not an EventTopic are ignored; a missing error code counts as 0.
                val topic = value as? EventTopic ?: return
                val errorCode = topic.value?.errorCode ?: 0
                val errorTime = topic.time
                // Brush errors are handled for every device, before the filter below drops events
                // from other devices.
                if (JHError.filterBrushErrorCode(errorCode)) {
                    handleBrushErrorEvent(
                        errorTime,
                        errorCode,
                        topic.batchId,
                        topic.iotId
                    )
                }
                // Everything below applies only to the current device.
                if (topic.iotId != (curDevice()?.iotId ?: "")) return
                var eventCode = 0
                var faultCode = 0
                var time = 0L
                // Any other identifier leaves both codes at 0, so the filter below drops the
                // event.
                if (topic.identifier == "Event") {
                    eventCode = topic.value?.eventCode ?: 0
                    time = topic.time
                } else if (topic.identifier == "Error") {
                    faultCode = topic.value?.errorCode ?: 0
                    time = topic.time
                }
                if (!(JHError.filterErrorCode(faultCode) || JHError.filterEventCode(eventCode))) {
                    return
                }
                lastErrorTime = time
                // A fault code takes precedence over an event code when both are set.
                this@MapActivity.errorCode = if (faultCode != 0) faultCode else eventCode
                if ((curDevice()?.property?.workMode?.value ?: 0) == WorkState.Faulting.rawValue) {   //故障状态
                    handler?.runOnUi {
                        setPropertyData(curDevice()?.property, false)
                    }
                }

                if ((this@MapActivity.errorCode != 0 || this@MapActivity.errorCode == null) && lastErrorTime != 0L) {
                    // The newest alert time is stored per device under "<iotId>_ALERT".
                    val kv = "${topic.iotId}_ALERT"
                    val alertTime = MMKV.defaultMMKV().decodeLong(kv, 0L)
                    // The stored time only moves forward: written when nothing is stored or the
                    // new error is later.
                    if (alertTime == 0L || lastErrorTime > alertTime) {
                        handler?.runOnUi {
                            MMKV.defaultMMKV().encode(kv, lastErrorTime)
                        }
                    }
                }
            }
        }
        // Sticky, so the latest error event posted before this subscription is delivered as well.
        ElegantBus.getDefault("ErrorEventOccur").observeSticky(this, eventObserver!!)
        // The guide keeps showing until ShowedDavidOperateGuide is stored as true.
        val isShowed = MMKV.defaultMMKV().decodeBool("ShowedDavidOperateGuide", false)
        if (!isShowed){
            showGuideView()
        }
    }
}
