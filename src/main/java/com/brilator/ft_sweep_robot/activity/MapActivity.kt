/*
 * Runs the robot's map screen: it shows the live map, status, battery, cleaned area and duration,
 * lets the user pick a clean mode and a selection on the map, and sends start, pause, resume and
 * return-to-dock commands through MapActivityVm. Device data arrives through ElegantBus channels
 * and curDevice(); each CurDeviceUpdate passes through getCleanTaskSelectIds, calibrateCleanMode
 * and setPropertyData in that order, which keep currentSelectedCleanMode, the last-task selection
 * strings and the map's edit mode in step with the device. The flag isCleanModeChanged marks a
 * mode picked in the app: while it is set, device reports do not overwrite the choice, and
 * startClean sends a new task instead of resuming. Fault and brush-error codes come from the
 * timeline and the event bus, are kept in errorCode and in MMKV records keyed by iotId, and become
 * banners and dialogs. While a cleaning device has no map yet, a Timer-driven task rotates tips
 * over a loading view.
 */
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
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.hyy.highlightpro.HighlightPro
import com.brilator.ft_common.activity.DeviceState
import com.brilator.ft_common.data.global.goToCustomerService
import com.brilator.ft_common.data.model.iot_property.IotProperty
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.ToastDialog
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.kt_util.Timestamp
import com.brilator.ft_common.util.multi_language.Res
import android.os.Build
import android.view.Menu
import android.view.MenuItem
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.DrawableUtils
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_sweep_robot.vm.EventItem
import com.brilator.magic.resource_manager.ResourceWrapper
import org.json.JSONException
import org.json.JSONObject
import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import com.brilator.ft_common.data.global.isD1ProModel
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.util.GsonUtils
import android.os.SystemClock
import com.brilator.ft_common.data.http.checkNetwork
import com.brilator.ft_common.data.model.iot_property.MapData
import com.brilator.ft_common.data.room_db.db.AppDataBaseHelper
import com.brilator.ft_common.ui.map_view.JMapEditMode
import com.brilator.ft_common.util.PointUtil
import android.content.Intent
import com.brilator.ft_common.ui.customize.DescriptionDialog
import com.brilator.ft_common.util.kt_util.DavidCleanTool
import com.bumptech.glide.Glide
import com.brilator.magic.resource_manager.ImageResManager
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.data.http.AliHttps
import java.util.TimerTask

/**
 * Implements View.OnClickListener so the views registered in setListener share one onClick, and
 * TextReplaceable, whose replace() re-renders the status text.
 */
class MapActivity : BaseActivity(), TextReplaceable, View.OnClickListener {
    lateinit var binding: MapActivityBinding
    var cleanParaFragment: CleanParaFragment? = null //机身清扫参数弹窗
    var davidCleanParaFragment: DavidCleanParaFragment? = null//david清扫参数弹窗
    /**
     * Every use goes through vm?., so when it is null no request is sent and no result callback
     * runs; the start-button handlers therefore re-enable the button themselves in that case (see
     * checkCleanBtnVmState).
     */
    private var vm: MapActivityVm? = null
    private var workingDialog: WorkingDialog? = null
    private var cleanModeMenu: CleanModePW? = null //清扫模式选择菜单
    /**
     * Natural size of the clean-mode popup content, measured once when the popup is first built
     * and used to place it above the bottom toolbar.
     */
    private var cleanModeMenuWidth: Int = 0
    private var cleanModeMenuHeight: Int = 0

    private var sb: StringBuilder? = null
    //当前选择的清扫模式
    var currentSelectedCleanMode=CleanMode.NONE
    //开始清扫的时间
    private var startCleanTime = -1L
    var changeModeTime = -1L

    /**
     * Lets the first non-cleaning report from the device seed the map's and the database's
     * last-task selection; later non-cleaning reports are ignored so they do not overwrite what
     * the user selects.
     */
    private var isFirstSetLastCleanInfo = true
    /**
     * Map id seen at creation, -2 when the device has no map data; -2 sends isDavidModel devices
     * to the fast-clean box.
     */
    private var lastMapId: Int = -1
    private var lastPathId: Int = -1
    /**
     * Time the progress tip last changed, -1 until the first run of UpdateProgressTask; it limits
     * tip changes to one per 3000 ms even if the timer fires slightly early.
     */
    private var lastShowTime = -1L

    //选择区域状态改变
    private var lastSelectArea = ""
    // 1,4
    private var lastSelectRoom = ""
    // 点清扫的中心点位置
    // 上一次点清扫的位置坐标
    private var lastSelectPos = ""
    /**
     * Rebuilt from the device's area list on each getCleanTaskSelectIds call that sees a task
     * (subMode 1..6): polygon zones go in the first list, autolayer rooms in the second. Their
     * comma-joined forms become lastSelectArea and lastSelectRoom, and lastSelectPos holds the
     * point task's centre as "x,y" in canvas coordinates.
     */
    private val selectPolygonAreaIds = CopyOnWriteArrayList<Int>()
    private val selectSplitAreaIds = CopyOnWriteArrayList<Int>()
    //故障弹框是不是在显示
    private var isFaultDialogShowing = false
    //故障码
    // null when the fault records could not be fetched
    var errorCode: Int? = null

    /**
     * If set, resuming from Pausing or from another mode re-sends the task through
     * initClean(false) and does not continue the old one.
     */
    // 清扫模式是否改变
    private var isCleanModeChanged = false //用于识别清扫模式是否在app端改变的，若是，则根据回传数据动态调整
    /**
     * Drives UpdateProgressTask every 3000 ms while the map loading view is shown; both are
     * replaced on each start because a cancelled Timer or TimerTask cannot be scheduled again.
     */
    private var timer: Timer? = null
    private var timerTask: UpdateProgressTask? = null
    /**
     * Timestamp of the newest fault or event accepted by the event observer or by
     * getLatestFailReason; it is compared with the per-device "_ALERT" time stored in MMKV.
     */
    var lastErrorTime: Long = 0
    /**
     * Set once initClean sends a start request; once set, setSelectBtn asks for confirmation and
     * pauses the device before it switches mode.
     */
    var isStartNewCleanTask = false
    /**
     * Set when choosing zone clean with no zones sends the user to MapAreaEditActivity; the next
     * CurDeviceUpdate then selects all clean areas. A zone selection change on the map clears it,
     * as do setCleanBtnSelectStatus and calibrateCleanMode.
     */
    var isGoToAddCleanArea = false
    var isCleanInit = false
    /**
     * Blocks switchLed from sending a second light request while this flag is true.
     */
    var isRequesting = false

    /**
     * Both observers are kept in fields so onDestroy can remove them from their channels;
     * mapUpdateObserver is registered with observeForever and so is not tied to this activity's
     * lifecycle.
     */
    private var mapUpdateObserver: ObserverWrapper<Any>? = null

    private var eventObserver: ObserverWrapper<Any>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MapActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[MapActivityVm::class.java]
        // Requests the device status as soon as the view model exists; the same request is
        // repeated in onRestoreInstanceState.
        vm?.getDeviceSTS()
        workingDialog = WorkingDialog(this)
        // Starts a property fetch when curDevice() has no property snapshot yet; the rest of
        // onCreate still builds from whatever data is present.
        if (curDevice()?.property == null) {
            DeviceCtrl.get().getProperty()
        }
        setSupportActionBar(binding.toolbar) //用作标题栏

        supportActionBar?.setDisplayShowTitleEnabled(false)//自定义顶部actionBar，去除原ToolBar标题
        binding.toolbar.setNavigationOnClickListener {
            // A tap judged a double click by isDoubleClick is ignored, as in the other click
            // handlers of this screen.
            if (isDoubleClick(it)) return@setNavigationOnClickListener

            // finishAfterTransition is called only while the activity is not already finishing.
            if (!this.isFinishing) {
                this.finishAfterTransition()
            }
        }

        val iotId: String = curDevice()?.iotId ?: ""
        // The firmware check runs only when the global map holds an explicit false for this iotId
        // (a missing entry skips it) and the account owns the device (owned == 1).
        if (GlobalData.get().deviceEverCheckFirmware[iotId] != null && GlobalData.get()
                .deviceEverCheckFirmware[iotId] == false
        ) {
            if (curDevice()?.owned == 1) {
                getAvailableFirmware(iotId)
            }
        }


        // Cleaning is judged from workMode alone; a missing workMode counts as 0.
        val isCleanning =
            (curDevice()?.property?.workMode?.value ?: 0) == WorkState.Cleaning.rawValue
        lastMapId = curDevice()?.mapData?.mapId ?: -2


        // A map of at most 1x1 in both directions counts as empty; if either side is larger, the
        // map is treated as present.
        val bagHeight = curDevice()?.mapData?.height ?: 0
        val bagWidth = curDevice()?.mapData?.width ?: 0

        // isDavidModel devices without a usable map get the fast-clean box instead of the map and
        // its toolbars; other models always show the map.
        if (isDavidModel(curDevice()?.productKey)) {
            binding.cleanParamsTitle.setTextRes(R.string.david_clean_settings)

            // Example: mapData null gives lastMapId -2 and the fast-clean box; a 1x1 map while
            // workMode is Cleaning goes to the else branch and shows the map with the loading
            // overlay.
            if (lastMapId == -2 || (bagHeight <= 1 && bagWidth <= 1 && !isCleanning)) {
                binding.jmap.visibility = View.GONE
                binding.bottomToolBar.visibility = View.GONE
                binding.historyMapBtn.visibility = View.GONE
                binding.fastCleanBox.visibility = View.VISIBLE
            } else {
                // Showing the loading overlay also starts the tip timer; hiding it stops the
                // timer.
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

        // Starts a mapping run as MapClean with map id 0, no room, zone or point data and no
        // re-arrangement; the precondition check runs first, and its failure callback does nothing
        // here.
        binding.fastMappingBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener

            val isMatchCondition = MachineStateControl.launchCleanActionConditionCheck(
                curDevice(),
                this
            ) {}
            if (!isMatchCondition) return@setOnClickListener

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
            // Runs on each device update and repeats the layout choice made in onCreate, then
            // feeds the map, the selection state, the mode calibration and the status panel in
            // that order. calibrateCleanMode runs before isCleanModeChanged is cleared below, so a
            // mode the user just picked is not overwritten by the same report that confirms it.
            override fun onChanged(value: Any?) {
                curDevice()?.let { dto ->
                    val mapId = dto.mapData?.mapId ?: -2

                    val bagHeight = dto.mapData?.height ?: 0
                    val bagWidth = dto.mapData?.width ?: 0

                    val isCleanning =
                        (curDevice()?.property?.workMode?.value ?: 0) == WorkState.Cleaning.rawValue

                    // Unlike onCreate, the branch for other models only toggles the loading
                    // overlay and leaves the map and toolbar visibility as they are.
                    if (isDavidModel(dto.productKey)) {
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
                        if (isCleanning && bagHeight <= 1 && bagWidth <= 1) {
                            showMapLoadingView()
                        } else {
                            hideMapLoadingView()
                        }
                    }

                    // Rotation defaults to 0 when the property or its value is missing.
                    binding.jmap.rotationDegree = dto.property?.rotationDegree?.value ?: 0

                    if (dto.mapData != null) {
                        binding.jmap.setMapData(dto.mapData, dto.areaInfoProperty)
                    }

                    // After the user returns from adding zones for zone clean, and while the map
                    // is not cleaning, all clean areas are selected so the new zones become the
                    // selection.
                    if (isGoToAddCleanArea && isCleanModeChanged) {
                        if (!binding.jmap.isCleanning()) {
                            binding.jmap.selectAllCleanArea()
                        }

                    }

                    // Refreshes lastSelectArea, lastSelectRoom and lastSelectPos from the task the
                    // device reports, so isWorkNeedReArrange compares the map against current
                    // data.
                    getCleanTaskSelectIds(dto.property, dto.mapData)

                    if (dto.property != null) {
                        calibrateCleanMode(dto.property!!)
                    }

                    setPropertyData(dto.property, false)

                    //判断当前清扫模式
                    val mode = getCleanModeBySubWorkMode(dto.property?.subMode?.value ?: 0)
                    // Once the device's subMode maps to the mode the user picked, the app-side
                    // change has reached the device, so device reports may drive the mode again.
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
            // Sticky, so a finish event posted before this screen opened is delivered too; a
            // non-null value re-enables editing of rooms, zones and the point rectangle and starts
            // a property fetch.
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
            override fun onChanged(value: Any?) {
                if (value != null) {
                    //故障状态下如果故障的异常原因为空，则去主动查询最新的
                    if ((curDevice()?.property?.workMode?.value ?: 0) == WorkState.Faulting.rawValue && errorCode == null) {
                        // errorCode is null when no code is known, so a push opened while the
                        // device is faulting triggers a new fetch of the fault reason.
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
            if (isDoubleClick(it)) return@setOnClickListener
            // Opens the full brush-error dialog from the stored MMKV record, not only the banner.
            readLocalBrushErrorEvent(true)
        }

        // -2021 marks a missing map; getMapLastCleanInfo returns at once for it.
        val mapId = curDevice()?.mapData?.mapId?: -2021
        getMapLastCleanInfo(mapId)

        binding.jmap.setRememberRotate(true)

        // Each selection callback from the map writes the new room, zone and point selection back
        // to the map and to the database through updateSelectAreaInfoChange.
        binding.jmap.setOnSelectedSplitAreaChanged { _, _ ->
            //设置房间回调
            sb?.append("点击房间后，选中ids:[${binding.jmap.selectSplitAreaIds.joinToString(",")}]")
            sb?.append("\n")
            updateSelectAreaInfoChange()
        }

        // Any change to the zone selection means the user has taken over from the automatic
        // select-all that follows a return from the zone editor.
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


        // Draws the current map once at start; later redraws come from CurDeviceUpdate, MapUpdate
        // and onResume.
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
        // Order matters: setCleanBtnSelectStatus picks the mode from subMode or the stored choice,
        // judgeClickable then sets the map's edit mode and locks from the device's own mode, and
        // setPropertyData(..., true) fills the panel, showing the online fallback when no property
        // exists yet.
        judgeClickable(curDevice()?.property)

        setPropertyData(curDevice()?.property, true)
        // Rebuilds the toolbar menu through onPrepareOptionsMenu.
        invalidateOptionsMenu()

        // On each MapUpdate the map is redrawn from curDevice() with its current rotation; the
        // posted value is not used.
        mapUpdateObserver = object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                binding.jmap.rotationDegree = curDevice()?.property?.rotationDegree?.value ?: 0
                binding.jmap.setMapData(curDevice()?.mapData, curDevice()?.areaInfoProperty)
            }
        }
        ElegantBus.getDefault("MapUpdate").observeForever(mapUpdateObserver!!)

        // A device already faulting at launch gets its fault reason fetched at once; brush errors
        // are fetched for every device just below.
        if ((curDevice()?.property?.workMode?.value ?: 0) == WorkState.Faulting.rawValue) {   //故障状态
            getLatestFailReason()
        }

        getLatestFaultCode()

        // Handles fault and event topics: brush errors are recorded first for any device, then
        // only topics for the current iotId go on. Identifier "Event" supplies eventCode and
        // "Error" supplies errorCode; other identifiers leave both at 0. A topic whose codes pass
        // neither JHError filter is dropped.
        eventObserver = object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                val topic = value as? EventTopic ?: return
                val errorCode = topic.value?.errorCode ?: 0
                val errorTime = topic.time
                if (JHError.filterBrushErrorCode(errorCode)) {
                    handleBrushErrorEvent(
                        errorTime,
                        errorCode,
                        topic.batchId,
                        topic.iotId
                    )
                }
                if (topic.iotId != (curDevice()?.iotId ?: "")) return
                var eventCode = 0
                var faultCode = 0
                var time = 0L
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
                // A fault code wins over an event code: faultCode 0 with eventCode 5 stores 5.
                this@MapActivity.errorCode = if (faultCode != 0) faultCode else eventCode
                // The status panel is only redrawn while the device is faulting, where errorCode
                // feeds the fault icon and dialog.
                if ((curDevice()?.property?.workMode?.value ?: 0) == WorkState.Faulting.rawValue) {   //故障状态
                    handler?.runOnUi {
                        setPropertyData(curDevice()?.property, false)
                    }
                }

                // The newest alert time per device is kept under "<iotId>_ALERT"; example: stored
                // 1000 and lastErrorTime 1500 stores 1500, while 800 leaves 1000.
                // getLatestFailReason reads the same key.
                if ((this@MapActivity.errorCode != 0 || this@MapActivity.errorCode == null) && lastErrorTime != 0L) {
                    val kv = "${topic.iotId}_ALERT"
                    val alertTime = MMKV.defaultMMKV().decodeLong(kv, 0L)
                    if (alertTime == 0L || lastErrorTime > alertTime) {
                        handler?.runOnUi {
                            MMKV.defaultMMKV().encode(kv, lastErrorTime)
                        }
                    }
                }
            }
        }
        ElegantBus.getDefault("ErrorEventOccur").observeSticky(this, eventObserver!!)
        // The operation guide is shown only while the MMKV flag "ShowedDavidOperateGuide" is
        // false.
        val isShowed = MMKV.defaultMMKV().decodeBool("ShowedDavidOperateGuide", false)
        if (!isShowed){
            showGuideView()
        }
    }

    /**
     * cancelLoopTask clears both fields first, so the elvis operators below always create a fresh
     * Timer and task; the first run is immediate and later runs follow every 3000 ms.
     */
    private fun startProgressLoop() {
        cancelLoopTask()
        timer = timer ?: Timer()
        timerTask = timerTask ?: UpdateProgressTask()
        timer?.schedule(timerTask!!, 0, 3000)
    }

    /**
     * Called before every restart and from hideMapLoadingView and onDestroy, so at most one tip
     * timer runs at a time.
     */
    private fun cancelLoopTask() {
        timerTask?.cancel()
        timer?.cancel()
        timerTask = null
        timer = null
    }

    /**
     * Used when the device is cleaning but its map is still empty.
     */
    private fun showMapLoadingView() {
        binding.mapLoadingView.visibility = View.VISIBLE
        binding.mapLoadingTv.visibility = View.VISIBLE
        startProgressLoop()
    }

    /**
     * Also hides the rotating tip text that UpdateProgressTask fills.
     */
    private fun hideMapLoadingView() {
        cancelLoopTask()
        binding.mapLoadingView.visibility = View.GONE
        binding.mapLoadingTv.visibility = View.GONE
        binding.mapCleanTips.visibility = View.GONE
    }

    private fun changeCleanModeConstraint() {
        // Runs 200 ms later so the new mode text is laid out before lineCount is read; callers set
        // the text either just before or just after calling this. Text over more than one line
        // gets width 0, which in a ConstraintLayout means match constraints, so it wraps within
        // its constraints; single-line text goes back to wrap content.
        binding.cleanMode.postDelayed({
            if (binding.cleanMode.lineCount > 1) {
                binding.cleanMode.layoutParams?.let {
                    if (it is ConstraintLayout.LayoutParams) {
                        it.width = 0
                        binding.cleanMode.layoutParams = it
                    }
                }
            } else {
                binding.cleanMode.layoutParams?.let {
                    if (it is ConstraintLayout.LayoutParams) {
                        it.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                        binding.cleanMode.layoutParams = it
                    }
                }
            }
        }, 200)
    }

    /**
     * show GuideView
     */
    private fun showGuideView() {
        // Queues four highlight steps over a semi-transparent black backdrop and blocks the back
        // key while the guide is shown.
        HighlightPro.with(this)
            .setHighlightParameter(HistoryMapGuideParams)
            .setHighlightParameter(CleanModeGuideParams)
            .setHighlightParameter(AreaSettingsGuideParams)
            .setHighlightParameter(CustomBoxGuideParams)
            .setBackgroundColor(Color.parseColor("#80000000"))
            .setOnShowCallback(NoOpGuideCallback)
            .setOnDismissCallback(ShowGuideFlagSaver)
            .interceptBackPressed(true)
            .show()
    }

    /**
     * 获取iot设备是否有可升级的固件
     * @param iotId iot设备id
     */
    private fun getAvailableFirmware(iotId: String) {
        // The request's result goes to FirmwareCheckCallback with the iotId and this activity.
        vm?.queryOtaByUser(iotId, FirmwareCheckCallback(iotId, this))
    }

    /**
     * Posts to the UI thread so it may be called from any thread; the positive button opens the
     * "/settings/upgrade" route through ARouter.
     */
    internal fun toastFirmwareUpdateAlert() {
        runOnUiThread {
            ComDialog.Builder(this)
                .setTitle(R.string.firmware_update)
                .setMessage(R.string.find_latest_firmware_version)
                .setPositiveButton(R.string.goto_update_page) {
                    ARouter.getInstance().build("/settings/upgrade").navigation(this)
                }
                .setNegativeButton(R.string.cancel, null)
                .create().show()
        }
    }

    /**
     * Fills the status panel from a property snapshot. With a null property nothing is drawn and
     * the selected mode falls back to MapClean.
     */
    private fun setPropertyData(property: IotProperty?, isFirstSign: Boolean) {
        // Elvis binds tighter than ==, so this reads (status ?: Offline) == Online: a missing
        // status counts as offline here, while setCurrentStatus treats it as online.
        val isOnline = curDevice()?.status ?: DeviceState.Offline.rawValue == DeviceState.Online.rawValue
        binding.chargingImg.setDeviceOnline(isOnline)

        property?.let {
            // isDavidModel devices use the mop-mode panel and others the wind/water panel; each
            // update does nothing while its fragment has not been created.
            if (isDavidModel(curDevice()?.productKey)) {
                updateDavidCleanParameter()
            } else {
                updateCleanParameter()
            }
            setCurrentStatus(isFirstSign)
            binding.electricityValue.text = "${it.batteryState?.value ?: 0}"
            binding.electricityUnit.text = "%"
            binding.chargingImg.setProgress(it.batteryState?.value ?: 0)
            binding.cleanSquareValue.text = "${it.cleanAreas?.value ?: 0}"
            binding.cleanValueUnit.text = "m²"

            val time = Timestamp.formatTime(it.cleanRunTime?.value ?: 0)
            // value/unit parts: values large, units small
            var timeArray = time.split(",")
            // With two parts the first is drawn at 21sp and the rest at 11sp. Otherwise four parts
            // are read and alternate 21sp and 11sp; example: parts of lengths 1, 1, 2 and 3 get
            // spans [0,1) large, [1,2) small, [2,4) large and [4,7) small.
            if (timeArray.size == 2) {
                val hour = timeArray[0]
                val minute = timeArray[1]
                val timeSs = SpannableString("${hour}${minute}")
                val hourSize = DensityUtil.sp2px(this, 21f)
                val unitSize = DensityUtil.sp2px(this, 11f)
                timeSs.setSpan(AbsoluteSizeSpan(hourSize), 0, hour.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                timeSs.setSpan(AbsoluteSizeSpan(unitSize), hour.length, timeSs.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                binding.cleanDurationValue.text = timeSs
            } else {
                val hour = timeArray[0]
                val minute = timeArray[1]
                val second = timeArray[2]
                val minuteUnit = timeArray[3]
                val timeSs = SpannableString("${hour}${minute}${second}${minuteUnit}")
                val hourSize = DensityUtil.sp2px(this, 21f)
                val unitSize = DensityUtil.sp2px(this, 11f)
                timeSs.setSpan(AbsoluteSizeSpan(hourSize), 0, hour.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                timeSs.setSpan(AbsoluteSizeSpan(unitSize), hour.length, hour.length + minute.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                timeSs.setSpan(AbsoluteSizeSpan(hourSize), hour.length + minute.length, hour.length + minute.length + second.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                timeSs.setSpan(AbsoluteSizeSpan(unitSize), hour.length + minute.length + second.length, timeSs.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                binding.cleanDurationValue.text = timeSs
            }
            // The unit view is emptied because the units are already inside the spanned duration
            // text.
            binding.cleanDurationUnit.text = ""

            // Only the first history path and the first current path are passed; either may be
            // null.
            val historyPath = it.hisPath?.value?.firstOrNull()
            val trackPath = it.curPath?.value?.firstOrNull()
            binding.jmap.addTrackPath(historyPath, trackPath)
        } ?: run { currentSelectedCleanMode = CleanMode.MapClean }
    }

    private fun setListener() {
        binding.cleanMode.setOnClickListener(this)
        binding.customBox.setOnClickListener(this)
        binding.areaSettings.setOnClickListener(this)
        binding.historyMapBtn.setOnClickListener(this)
        binding.cleanStartBtn.setOnClickListener(this)
        binding.backChargeBox.setOnClickListener(this)
        binding.deviceStatus.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            // The status text and the fault icon both open the fault explanation.
            clickFaultIconOrText()
        }
        binding.faultReasonIcon.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            clickFaultIconOrText()
        }
    }

    /**
     * Chooses a dialog by errorCode: -113 and -114 are the codes setCurrentStatus and
     * deviceOfflineOrUnknownProperty set for a device that is off, and any other code is looked up
     * with JHError.getErrorLog and shown only when the text is not empty. With no code but a
     * Faulting work mode, a generic fault dialog with a customer-service button is shown.
     */
    private fun clickFaultIconOrText() {
        EventTracking.log(EventType.MapPage, mapOf("error_code" to "watch_error"))
        if (errorCode != null) {
            when (errorCode!!) {
                -113 -> {//机器已关机(电量低)   -113
                    ToastDialog.Builder(this)
                        .setTitle(R.string.machine_turned_off)
                        .setMessage(R.string.machine_low_battery_offline_msg)
                        .setPositiveButton(R.string.knew_it) {
                        }.setAutoDismiss(true)
                        .create()
                        .show()
                }
                -114 -> {//机器已关机（用遥控关机） -114
                    ToastDialog.Builder(this)
                        .setTitle(R.string.machine_turned_off)
                        .setMessage(R.string.machine_boot_instruction)
                        .setPositiveButton(R.string.knew_it) {
                        }.setAutoDismiss(true)
                        .create()
                        .show()
                }
                else -> {
                    // -110, set for an offline device with enough battery, also takes this branch.
                    val errorMsg = JHError.getErrorLog(errorCode!!, "")
                    if (!TextUtils.isEmpty(errorMsg)) {
                        showFaultReasonPopMenu(errorMsg, errorCode!!)
                    }
                }
            }
        } else if ((curDevice()?.property?.workMode?.value ?: 0) == WorkState.Faulting.rawValue) { //故障 但是没有故障码
            // The flag is raised here so showFaultReasonPopMenu will not open a second dialog on
            // top; either button lowers it.
            isFaultDialogShowing = true
            ComDialog.Builder(this)
                .setTitle(R.string.machine_malfunction)
                .setMessageStr(Res.string(R.string.machine_unknown_fault_msg))
                .setPositiveButton(R.string.contact_customer_service) {
                    goToCustomerService(this)
                    isFaultDialogShowing = false
                }
                .setNegativeButton(R.string.close) {
                    isFaultDialogShowing = false
                }
                .create().show()
        }
    }

    /**
     * When the device is not usable, isMachineOnline shows why and updateCleanParameter pushes the
     * device's current values back into the panel, undoing the slider change. Otherwise the level
     * is clamped to 0..100 and the result goes to ModifyVolumeRankUiTask on the UI thread with the
     * loading view.
     */
    private fun modifyVolumeRank(originProgress: Int, progress: Int, loadingView: View) {
        if (!isMachineOnline()) {
            updateCleanParameter()
            return
        }
        EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "adjust_volume"))
        loadingView.visibility = View.VISIBLE
        vm?.modifyVoiceLevel(
            progress.coerceIn(
                0..100
            )
        ) { isSuccess, msg ->
            handler?.runOnUi(ModifyVolumeRankUiTask(loadingView, isSuccess, this))
        }
    }

    /**
     * type 1 sets suction and type 2 sets water; other types do nothing. rbId and the loading view
     * travel to the UI task together with the result code.
     */
    private fun setWindOrWater(rbId: Int, type: Int, value: Int, loading: View) {
        if (!isMachineOnline()) {
            updateCleanParameter()
            return
        }
        when (type) {
            1 -> {
                // 风
                EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "adjust_wind"))
                loading.visibility = View.VISIBLE
                vm?.setWindPower(value) { code, _ ->
                    handler?.runOnUi(
                        WindUiTask(
                            loading,
                            code,
                            this@MapActivity,
                            rbId
                        )
                    )
                }
            }

            2 -> {
                // 水
                EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "adjust_water"))
                // Water can change only with the mop on (mop value not 0); otherwise the panel is
                // reset to the device's wind and water values and a toast explains why.
                val isMopOpen = (curDevice()?.property?.mop?.value ?: 0) != 0
                if (!isMopOpen) {
                    val curWindValue = curDevice()?.property?.windPower?.value ?: 0
                    val curWaterValue = curDevice()?.property?.water?.value ?: 0
                    cleanParaFragment?.updateValue(curWindValue, curWaterValue)
                    showToast(Res.string(R.string.mop_not_enable))
                    return
                }
                loading.visibility = View.VISIBLE
                vm?.setWater(value) { code, _ ->
                    handler?.runOnUi(
                        WaterUiTask(
                            loading,
                            code,
                            this@MapActivity,
                            rbId
                        )
                    )
                }
            }
        }
    }

    // 设置拖布模式和吸风
    private fun setMopModeAndWind(rbId: Int, type: Int, value: Int, loading: View) {
        // Same pattern for isDavidModel devices: type 1 sets suction, type 2 sets the mop clean
        // mode, and an offline device resets the David panel. Only the suction change is logged to
        // analytics.
        if (!isMachineOnline()) {
            updateDavidCleanParameter()
            return
        }
        when (type) {
            1 -> {
                // 风
                EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "adjust_wind"))
                loading.visibility = View.VISIBLE
                vm?.setWindPower(value) { code, _ ->
                    handler?.runOnUi(
                        MopWindUiTask(
                            loading,
                            code,
                            this@MapActivity
                        )
                    )
                }
            }

            2 -> {
                // 拖布模式
                loading.visibility = View.VISIBLE
                // The requested value goes to MopWindWaterUiTask along with the result code.
                vm?.setMopCleanMode(value) { code, _ ->
                    handler?.runOnUi(
                        MopWindWaterUiTask(
                            loading,
                            code,
                            value,
                            this@MapActivity
                        )
                    )
                }
            }
        }

    }

    /**
     * The target is the opposite of the device's current ledSwitch, where 1 means on. The offline
     * check comes before isRequesting is set, so a rejected tap does not block later taps.
     */
    private fun switchLed() {
        if (isRequesting) return
        val isOn = (curDevice()?.property?.ledSwitch?.value ?: 0) == 1
        val targetIsOn = !isOn
        if (!isMachineOnline()) {
            updateCleanParameter()
            return
        }
        isRequesting = true
        if (!isOn) {
            EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "turn_light_on"))
        } else {
            EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "turn_light_off"))
        }

        vm?.setLight(targetIsOn) { code, _ ->
            handler?.runOnUi(
                LedUiTask(
                    code,
                    this@MapActivity,
                    targetIsOn,
                    isOn
                )
            )
        }
    }

    /**
     * The menu is cleared and rebuilt on every prepare, so invalidateOptionsMenu after a theme
     * change recolours the icon. Icon tint lists need API 26, hence the version check.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        menu?.apply {
            val color: Int = ThemeHelper.getTextPrimaryColor()
            add(0, R.id.device_menu, 1, Res.string(R.string.more_settings)).apply {
                icon = ResourceWrapper.get().getDrawable(R.drawable.ic_set)
                setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    iconTintList = DrawableUtils.createColorStateList(color)
                }
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Opens the settings route and still lets the base class handle the item.
        if (item.itemId == R.id.device_menu) {
            ARouter.getInstance()
                .build("/settings/settings")
                .navigation(this)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Fetches the fault timeline, keeps items whose ErrorCode or EventCode passes the JHError
     * filters, and takes the one with the largest timestamp. errorCode gets that item's ErrorCode,
     * or its EventCode when the ErrorCode is 0; a body that fails to parse gives code 0 and time
     * 0.
     */
    private fun getLatestFailReason() {
        vm?.getErrorTimeLineEvent(cb = { result, msg ->
            if (result == 200) {
                if (msg.isEmpty()) return@getErrorTimeLineEvent
                val msgNew = mutableListOf<EventItem>()
                msg.forEach { eventItem ->
                    val eventBody = eventItem.eventBody
                    try {
                        val eventJson = JSONObject(eventBody)
                        val errCode = eventJson.optInt("ErrorCode", 0)
                        val eventCode = eventJson.optInt("EventCode", 0)
                        if (JHError.filterErrorCode(errCode) || JHError.filterEventCode(eventCode)) {
                            msgNew.add(eventItem)
                        }
                    } catch (_: JSONException) {

                    }
                }
                if (msgNew.isEmpty()) return@getErrorTimeLineEvent
                // maxByOrNull cannot return null here because msgNew is not empty at this point.
                val lastErrItem = msgNew.maxByOrNull { it.timestamp } // 获取到最新的时间值
                val lastErrEvent = lastErrItem!!.eventBody
                try {
                    val errJsonObj = JSONObject(lastErrEvent)
                    errorCode = errJsonObj.optInt("ErrorCode", 0)
                    if (errorCode == 0) {
                        errorCode = errJsonObj.optInt("EventCode", 0)
                    }
                    lastErrorTime = lastErrItem.timestamp
                } catch (_: JSONException) {
                    errorCode = 0
                    lastErrorTime = 0
                }
                // The alert action runs only for a non-zero code that is newer than the "_ALERT"
                // time stored for that device; example: stored 2000 and newest item 1800 does
                // nothing. FaultReasonAction receives the key.
                if (errorCode != 0 && lastErrorTime != 0L) {
                    val errorKey = lastErrItem.iotId + "_ALERT"
                    val readTime = MMKV.defaultMMKV().decodeLong(errorKey, 0L)
                    if (readTime == 0L || (lastErrorTime > readTime)) {
                        handler?.runOnUi(
                            FaultReasonAction(
                                this@MapActivity,
                                errorKey
                            )
                        )
                    }
                }
            } else {
                // A failed fetch clears the fault display and leaves errorCode null, which lets a
                // later push click retry the fetch.
                handler?.runOnUi(FailReasonClearUiTask(this@MapActivity))
                errorCode = null
            }
        })
    }

    /**
     * Same pattern for brush errors: an empty answer, no matching item or a failed request falls
     * back to the stored MMKV record and shows only the banner. Otherwise the newest matching item
     * goes through handleBrushErrorEvent, which decides whether it replaces the stored record.
     */
    private fun getLatestFaultCode() {
        vm?.getBrushErrorTimeLineEvent(cb = { result, msg ->
            if (result == 200) {
                if (msg.isEmpty()) {
                    // 读取当前id的最新状态
                    readLocalBrushErrorEvent(displayDialog = false)
                    return@getBrushErrorTimeLineEvent
                }
                val msgNew = mutableListOf<EventItem>()
                msg.forEach { eventItem ->
                    val eventBody = eventItem.eventBody
                    try {
                        val eventJson = JSONObject(eventBody)
                        val errCode = eventJson.optInt("ErrorCode", 0)
                        if (JHError.filterBrushErrorCode(errCode)) {
                            msgNew.add(eventItem)
                        }
                    } catch (_: JSONException) {
                    }
                }
                if (msgNew.isEmpty()) {
                    // 读取当前id的最新状态
                    readLocalBrushErrorEvent(displayDialog = false)
                    return@getBrushErrorTimeLineEvent
                }
                val lastErrItem = msgNew.maxByOrNull { it.timestamp } // 获取到最新的时间值
                try {
                    val errJsonObj = JSONObject(lastErrItem!!.eventBody)
                    val errorCode = errJsonObj.optInt("ErrorCode", 0)
                    handleBrushErrorEvent(
                        lastErrItem.timestamp,
                        errorCode,
                        batchId = lastErrItem.batchId,
                        lastErrItem.iotId
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                // 读取当前id的最新状态
                readLocalBrushErrorEvent(displayDialog = false)
            }
        })
    }

    /**
     * Reads the record "batchId,time,errCode,flag" kept under "<iotId>_BrushError". A record that
     * does not split into exactly four parts is ignored; flag 0 means still to be shown and 1
     * means the user closed it. displayDialog picks the full dialog (tap on the banner) or only
     * the banner (startup).
     */
    private fun readLocalBrushErrorEvent(displayDialog: Boolean) {
        val iotId = curDevice()?.iotId
        val uKey = "${iotId}_BrushError"
        val brushErrorRecord = MMKV.defaultMMKV().decodeString(uKey, "") ?: ""
        if (!TextUtils.isEmpty(brushErrorRecord)) {
            val splitErrorCodeRecord = brushErrorRecord.split(",")
            if (splitErrorCodeRecord.size == 4) {
                val errorCode = splitErrorCodeRecord[2].toInt()
                val isDisplay = splitErrorCodeRecord[3].toInt() // 0 为需要显示
                if (isDisplay == 0) {
                    // 弹框提醒用户
                    if (displayDialog)
                        displayErrorDialog(errorCode)
                    else
                        displayErrorTips(errorCode)
                }
            }
        }
    }

    /**
     * Keeps one record per device and replaces it only with a newer event. Example: stored
     * "b1,1000,-2401,1" (closed): event b1 at 1000 shows nothing, while event b2 at 1200 stores
     * "b2,1200,<code>,0" and shows the banner. An event equal to a still-open record shows the
     * banner again, older events are ignored, and the banner appears only when iotId is the
     * current device.
     */
    private fun handleBrushErrorEvent(
        time: Long,
        errCode: Int,
        batchId: String,
        iotId: String
    ) {
        // 保存当前的时间
        val mKey = "${iotId}_BrushError"
        val currentId = curDevice()?.iotId ?: ""
        val brushErrorRecord = MMKV.defaultMMKV().decodeString(mKey, "") ?: ""
        if (TextUtils.isEmpty(brushErrorRecord)) {
            val record = "$batchId,$time,$errCode,0"
            MMKV.defaultMMKV().encode(mKey, record)
            if (iotId == currentId)
                displayErrorTips(errCode)
        } else {
            val splitErrorCodeRecord = brushErrorRecord.split(",")
            if (splitErrorCodeRecord.size == 4) {
                val tempBatchId = splitErrorCodeRecord[0]
                val errorTime = splitErrorCodeRecord[1].toLong()
                val oldErrCode = splitErrorCodeRecord[2].toInt()
                val isDisplay = splitErrorCodeRecord[3].toInt() // 0 为需要显示
                if (errorTime < time) {
                    val record = "$batchId,$time,$errCode,0"
                    MMKV.defaultMMKV().encode(mKey, record)
                    if (iotId == currentId)
                        displayErrorTips(errCode)
                } else if (batchId == tempBatchId && errorTime == time && isDisplay == 0) {
                    if (iotId == currentId)
                        displayErrorTips(errCode)
                }
            }
        }
    }

    /**
     * 显示主刷或边刷故障
     *
     * @param errCode 主刷故障时等于-2401;边刷故障时等于-2402
     */
    private fun displayErrorDialog(errCode: Int) {
        // Only -2401 and -2402 produce a title, so any other code shows no dialog. The message
        // joins the alert text and the replacement advice with a blank line.
        var alertTitle = ""
        when (errCode) {
            -2402 -> {
                alertTitle = Res.string(R.string.side_brush_error)
            }
            -2401 -> {
                alertTitle = Res.string(R.string.main_brush_error)
            }
        }
        var msg = ""
        when (errCode) {
            -2402 -> {
                msg += Res.string(R.string.side_brush_error_alert_msg)
                msg += "\n\n"
                msg += Res.string(R.string.side_brush_replacement_suggest)
            }
            -2401 -> {
                msg += Res.string(R.string.main_brush_error_alert_msg)
                msg += "\n\n"
                msg += Res.string(R.string.main_brush_replacement_suggest)
            }
        }
        if (!TextUtils.isEmpty(alertTitle)) {
            // The handled button marks the record closed (flag 1) so later reads skip it, and
            // hides the banner on this screen.
            ToastDialog.Builder(this@MapActivity)
                .setTitleStr(alertTitle)
                .setMessageStr(msg)
                .setPositiveButton(R.string.i_have_handled_it) {
                    // 本地记录该故障已处理
                    setLocalErrorEventClosed()
                    // 隐藏本界面的故障提示
                    binding.brushErrorAlertBox.visibility = View.GONE
                    binding.brushErrorAlert.resetTextRes()
                    binding.brushErrorAlert.text = ""
                }
                .setTouchOutsideDismiss(true)
                .setAutoDismiss(true)
                .create()
                .show()
        }
    }

    /**
     * 根据故障码在界面上显示或隐藏刷子故障提示
     */
    private fun displayErrorTips(errCode: Int) {
        // Any code other than -2401 or -2402 hides the banner, so passing 0 clears it.
        var alertMsg = ""
        when (errCode) {
            -2402 -> alertMsg =
                Res.string(R.string.side_brush_error_alert_tips)
            -2401 -> alertMsg = Res.string(R.string.main_brush_error_alert_tips)
        }
        if (!TextUtils.isEmpty(alertMsg)) {
            binding.brushErrorAlertBox.visibility = View.VISIBLE
            binding.brushErrorAlert.text = alertMsg
        } else {
            binding.brushErrorAlertBox.visibility = View.GONE
            binding.brushErrorAlert.text = ""
        }
    }

    /**
     * 点击我已处理后，本地记录该事件为closed
     */
    private fun setLocalErrorEventClosed() {
        // Rewrites the flag to 1 and keeps batch id, time and code. A null iotId gives the key
        // "null_BrushError", the same key readLocalBrushErrorEvent builds for it.
        val deviceDTO = curDevice()
        val key = deviceDTO?.iotId.toString() + "_BrushError"
        val sb = MMKV.defaultMMKV().decodeString(key, "")
        if (!TextUtils.isEmpty(sb)) {
            val records = sb!!.split(",")
            if (records.size == 4) {
                MMKV.defaultMMKV().encode(
                    key, records[0] + "," + records[1] + ","
                            + records[2] + ",1"
                )
            }
        }
    }

    /**
     * 机器故障时主动弹出对话框
     *
     * @param reasonStr 故障原因
     */
    fun showFaultReasonPopMenu(reasonStr: String, errorCode: Int) {
        // The flag keeps a second fault dialog from opening while one is up; both buttons lower
        // it. Code -5058 gets the machine_abnormal title instead of machine_malfunction.
        if (isFaultDialogShowing) {
            return
        }
        isFaultDialogShowing = true
        var title = R.string.machine_malfunction
        if (errorCode == -5058) {
            title = R.string.machine_abnormal
        }
        ComDialog.Builder(this)
            .setTitle(title)
            .setMessageStr(reasonStr)
            .setErrorCode(errorCode)
            .setPositiveButton(R.string.contact_customer_service) {
                EventTracking.log(EventType.MapPage, mapOf("error_code" to "connect_services"))
                goToCustomerService(this)
                isFaultDialogShowing = false
            }
            .setNegativeButton(R.string.close) { isFaultDialogShowing = false }
            .create().show()
    }

    @SuppressLint("InflateParams")
    private fun showCleanModePopMenu() {
        // The popup is built once: its content is measured unconstrained so its width and height
        // are known before it is shown. The first build also syncs the selection from the device
        // property, which resets isCleanModeChanged and isGoToAddCleanArea.
        if (cleanModeMenu == null) {
            val contentView =
                LayoutInflater.from(this).inflate(com.brilator.ft_common.R.layout.clean_mode_sel_layout, null)
            contentView.measure(0, 0)
            cleanModeMenuHeight = contentView.measuredHeight
            cleanModeMenuWidth = contentView.measuredWidth
            cleanModeMenu = CleanModePW(
                contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ) { selectIndex, cleanModeStrRes ->
                setSelectBtn(
                    selectIndex, cleanModeStrRes
                )
            }
            val property = curDevice()?.property
            setCleanBtnSelectStatus(property)
        }

        // Focusable and outside-touchable, so a tap outside the popup closes it.
        cleanModeMenu?.setBackgroundDrawable(getDrawable(R.drawable.ic_baseline_empty_24))
        cleanModeMenu?.isFocusable = true
        cleanModeMenu?.isOutsideTouchable = true
        val parent = IntArray(2)
        binding.bottomToolBar.getLocationOnScreen(parent)
        val loc = IntArray(2)
        binding.backToChargeBtn.getLocationOnScreen(loc)
        // 菜单水平居中于回充按钮，显示在底部工具栏上方15dp处
        val x = loc[0] + binding.backToChargeBtn.width / 2f - cleanModeMenuWidth / 2f
        // Example: button at x 500 with width 100 and a 300 px menu gives x = 500 + 50 - 150 =
        // 400; toolbar top at 1800, menu height 400 and 15dp = 45 px at 3x density give y = 1355.
        val y = parent[1] - cleanModeMenuHeight - DensityUtil.dip2px(this, 15f)
        cleanModeMenu?.showAtLocation(binding.container, Gravity.NO_GRAVITY, x.toInt(), y.toInt())
    }

    /**
     * 设置蒙层透明度
     *
     * @param dim 透明度
     */
    private fun darkenBackground(dim: Float) {
        val lp = window.attributes
        lp.alpha = dim //0.0-1.0
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = lp
    }

    /**
     * Routes the clicks of the views registered in setListener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.history_map_btn -> {
                if (isDoubleClick(v)) return
                EventTracking.log(EventType.MapPage, mapOf("page_route" to "enter_map_settings"))
                go(HistoryMapActivity::class.java)
            }
            R.id.custom_box -> {    // 自定义
                EventTracking.log(EventType.MapPage, mapOf("device_control" to "click_custom"))
                // isDavidModel devices get DavidCleanParaFragment, other models CleanParaFragment.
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
                // The start button is disabled at once and re-enabled by every result callback, by
                // the precondition failure callback, and directly where no request is sent, so
                // repeated taps cannot send overlapping commands.
                binding.cleanStartBtn.isEnabled = false

                if (!MachineStateControl.launchCleanActionConditionCheck(curDevice(), this) {
                        //判断当前设备状态数据是否合理或符合清扫条件及进行相应操作
                        handler?.runOnUi {
                            binding.cleanStartBtn.isEnabled = true
                        }
                    })
                    return
                // A missing workMode counts as StandBy.
                val curWorkMode = curDevice()?.property?.workMode?.value
                    ?: WorkState.StandBy.rawValue
                if (curWorkMode == WorkState.Cleaning.rawValue) {
                    // 清扫中
                    if (vm == null) {
                        binding.cleanStartBtn.isEnabled = true
                    }
                    // The pause callback re-enables the button whatever the result code.
                    vm?.pauseSweep(curDevice()) { code, _ ->
                        //暂停清扫上传
                        handler?.runOnUi {
                            binding.cleanStartBtn.isEnabled = true
                        }
                    }
                } else {//处于其他模式
                    //增加点击一键清扫
                    if (isD1ProModel(curDevice()?.productKey)){

                        // D1Pro models use the one-tap clean call instead of the mode-aware
                        // startClean.
                        val workMode=curDevice()?.property?.workMode?.value?:WorkState.StandBy.rawValue
                        if (workMode!=WorkState.Cleaning.rawValue){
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
                        // Other models go through startClean, which chooses between resume,
                        // continue and a new task.
                        startClean(curWorkMode)
                    }

                }
            }
            R.id.back_charge_box -> {//返回充电
                // The dock button uses the same disable-then-re-enable scheme.
                binding.backChargeBox.isEnabled = false

                //判断是否处于可以开启充电之前的操作
                if (!MachineStateControl.launchBackChargingActionConditionCheck(curDevice(),this){

                        handler?.runOnUi {
                            binding.backChargeBox.isEnabled = true
                        }
                    })
                    return
                val curWorkMode =curDevice()?.property?.workMode?.value ?: WorkState.StandBy.rawValue
                // Returning to the dock while cleaning needs confirmation; confirming calls
                // startCharge with Pausing, which falls to its last branch and sends a plain
                // return-to-dock.
                if (curWorkMode == WorkState.Cleaning.rawValue){
                    // 清扫中
                    ComDialog.Builder(this)
                        .setTitle(com.brilator.ft_resources.R.string.cancel_clean_task_title)
                        .setMessage(com.brilator.ft_resources.R.string.cancel_clean_task_msg)
                        .setReverseHighlight(true)
                        .setPositiveButton(com.brilator.ft_resources.R.string.confirm) {
                            startCharge(WorkState.Pausing.rawValue)//暂停状态
                        }
                        .setNegativeButton(com.brilator.ft_resources.R.string.cancel) {
                            binding.backChargeBox.isEnabled = true
                        }.create().show()
                } else {//处于其他模式
                    if (isD1ProModel(curDevice()?.productKey)){

                        // D1Pro models toggle: a device already returning is paused, any other is
                        // sent home.
                        val workMode=curDevice()?.property?.workMode?.value?:WorkState.StandBy.rawValue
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
                        // Other models let startCharge choose between continue, pause and a new
                        // return.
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
        // operation is the current work mode: BackChargePause continues the paused return,
        // BackCharging pauses it, and any other mode starts a new return. Analytics go to
        // DavidOperation for isDavidModel devices and to MapPage otherwise.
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
        // Runs confirmClick only on the positive button; cancel does nothing, so the pending
        // action is dropped.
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
        // operation is the current work mode. Pausing: a mode changed in the app sends a new task
        // with initClean(false), a changed selection re-sends with initClean(true), otherwise the
        // paused task continues. BackCharging asks first and then calls this method again with
        // BackChargePause; Cleaning pauses; any other mode re-sends when the selection changed,
        // resumes a task the device still holds when the mode is unchanged, and otherwise starts a
        // fresh task.
        EventTracking.log(EventType.MapPage, mapOf("device_control" to "click_start_clean"))
        //region 整理开始清扫按钮判断
        if (operation == WorkState.Pausing.rawValue) { // 暂停状态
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
            checkCleanBtnVmState()
            // Cancel only re-enables the button; the return to the dock goes on.
            ComDialog.Builder(this)
                .setTitle(com.brilator.ft_resources.R.string.cancel_charge_task_title)
                .setMessage(com.brilator.ft_resources.R.string.cancel_charge_task_msg)
                .setReverseHighlight(true)
                .setPositiveButton(com.brilator.ft_resources.R.string.confirm) {
                    // BackChargePause matches none of the earlier branches, so this goes to the
                    // resume-or-start logic at the end.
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
                // A missing subMode counts as -1, outside the task range.
                val curSubMode = curDevice()?.property?.subMode?.value ?: -1
                // subMode 1..6 means the device still holds a task, so it can resume; a mode
                // picked in the app forces a new task instead.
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

    private fun checkCleanBtnVmState() {
        // Without a view model none of the request callbacks run, so the button is re-enabled here
        // instead.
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
        // Tells whether the map selection differs from the task the device holds. It compares only
        // when the device's task mode (from subMode) equals the mode selected in the app; every
        // other case, including no task (subMode outside 1..6 maps to MapClean), returns false.
        var isNeedReArrangeJobTask = false
        val subWorkMode = curDevice()?.property?.subMode?.value ?: -1
        val cleanMode = getCleanModeBySubWorkMode(subWorkMode)
        val selectedCleanMode = currentSelectedCleanMode
        when (cleanMode) {
            CleanMode.SplitAreaClean -> {
                //只有是分区清扫时，才需要去判断选区是否改变
                if (selectedCleanMode == CleanMode.SplitAreaClean) {
                    val curSelectSplitAreas = copyList(binding.jmap.selectSplitAreaIds) ?: listOf()
                    // The emptiness check comes first: an empty lastSelectRoom splits into one
                    // empty part, which toInt cannot parse.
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
                        // Ids are compared as sorted strings: last "4,1" and current [1, 4] both
                        // give "1,4," (no re-send), while current [1] gives "1," and forces one.
                        // An empty last selection never forces a re-send.
                        isNeedReArrangeJobTask = newSelectStr != curSelectStr
                    } else if (!TextUtils.isEmpty(lastSelectRoom) && curSelectSplitAreas.isEmpty()) {
                        //之前有选区，本次没选
                        isNeedReArrangeJobTask = true
                    }
                }
            }
            // Same comparison for polygon zones against lastSelectArea.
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
                        // Centres are compared as "x,y" canvas strings; if either side is empty,
                        // no re-send is forced.
                        isNeedReArrangeJobTask = lastSelectPos != curSelectCenterPos
                    }
                }
            }
            else -> {}
        }
        return isNeedReArrangeJobTask
    }

    /**
     * Ids are sorted and each followed by a comma, so [4, 1] gives "1,4," and an empty array gives "".
     * The order of ids does not matter: [1, 4] and [4, 1] give the same string.
     */
    private fun transIntArrToString(selectSplitAreaIds: IntArray): String {
        var ret = ""
        if (selectSplitAreaIds.isNotEmpty()) {
            val sb = StringBuffer()
            selectSplitAreaIds.sorted().forEach {
                sb.append(it).append(",")
            }
            ret = sb.toString()
        }
        return ret
    }

    private fun initClean(shouldRearrangeClean: Boolean, shouldNewCleanTask: Int) {
        // Validates the selection for the chosen mode, collects its ids or point rectangle and
        // sends one startCleanNative request, passing shouldRearrangeClean as the request's last
        // flag. Each rejection shows a snackbar and re-enables the start button before returning.
        if (currentSelectedCleanMode == CleanMode.NONE) {
            handler?.runOnUi {
                showSnack(Res.string(R.string.please_select_clean_mode))
                binding.cleanStartBtn.isEnabled = true
            }
            return
        }
        var selectSplitAreaIds: List<Int>? = null
        var selectSweepAreaIds: List<Int>? = null
        var cleanPos: List<List<Int>>? = null
        if (currentSelectedCleanMode == CleanMode.PointClean) {
            if (binding.jmap.isTmpRectInForbidArea) {
                handler?.runOnUi {
                    binding.cleanStartBtn.isEnabled = true
                    showSnack(Res.string(R.string.point_area_cannot_place_in_forbid_area))
                }
                return
            }
        }
        // Analytics are logged once the mode and point checks pass, before the room and zone
        // emptiness checks.
        commitClickEvent()

        // A missing map id is sent as 0.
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
                // Only an empty zone list is rejected; a null one passes through as null.
                selectSweepAreaIds = copyList(binding.jmap.selectPolygonAreaIds)
                if (selectSweepAreaIds?.isEmpty() == true) {
                    handler?.runOnUi {

                        showSnack(Res.string(R.string.please_select_clean_sweep_area))
                        binding.cleanStartBtn.isEnabled = true
                    }
                    return
                }
            }
            CleanMode.PointClean -> {
                // The rectangle's world coordinates are copied so later moves on the map do not
                // change the request.
                cleanPos = copyDoubleList(binding.jmap.tmpRectWorldLoc)
            }
            else -> {}//do nothing
        }

        // Without a view model the request below is skipped, so the button is re-enabled here.
        if (vm == null) {
            handler?.runOnUi {
                binding.cleanStartBtn.isEnabled = true
            }
        }

        // isStartNewCleanTask makes later mode switches in setSelectBtn pause the device and ask
        // for confirmation first.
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
            // The result is moved to the UI thread; taskNum is the start time sent with the request.
            handler?.runOnUi(InitCleanResultAction(this@MapActivity, code, taskNum))
        }
    }

    /**
     * Returns a new list with the same ids, or null for null, so later changes to the map's
     * selection do not reach the caller.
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

    /**
     * Called from every map selection callback; the map and the database get the same three
     * strings.
     */
    private fun updateSelectAreaInfoChange() {
        val splitArr = binding.jmap.selectSplitAreaIds
        val sweepArr = binding.jmap.selectPolygonAreaIds
        val cleanPos = binding.jmap.cleanPos
        // Polygon ids become polygonStr and split-area ids become splitStr. setLastCleanInfo and
        // updateLastCleanInfo take the split string first, in the same "1,4" form that
        // lastSelectRoom is parsed from.
        val polygonStr = sweepArr?.joinToString(",") ?: ""
        val splitStr = splitArr?.joinToString(",") ?: ""
        binding.jmap.setLastCleanInfo(splitStr, polygonStr, cleanPos)
        updateLastCleanInfo(splitStr, polygonStr, cleanPos)
    }

    // 根据机器上报的清扫任务收集选中的区域、房间和定点
    private fun getCleanTaskSelectIds(property: IotProperty?, mapBean: MapData?) {
        // Rebuilds the last-task selection from the device's map areas. A null input leaves
        // everything unchanged; otherwise the three strings are cleared first, and only a task
        // (subMode 1..6) refills them. Example: areas {id 3, active normal, mode area} and {id 7,
        // active normal, mode autolayer} give lastSelectArea "3" and lastSelectRoom "7".
        if (mapBean == null) return
        if (property == null) return
        lastSelectArea = ""
        lastSelectRoom = ""
        lastSelectPos = ""
        val subModeValue = property.subMode?.value ?: 0
        if (subModeValue in 1..6) {
            val areas = mapBean.area
            // The id lists are cleared only when a task is present; without one, only the strings
            // are emptied.
            selectPolygonAreaIds.clear()
            selectSplitAreaIds.clear()
            if (!areas.isNullOrEmpty()) {
                for (area in areas) {
                    // Entries with an empty active or mode are skipped, so even an autolayer room
                    // needs both fields.
                    if (TextUtils.isEmpty(area.active) || TextUtils.isEmpty(area.mode)) continue
                    // A point task is an area with active normal or depth and mode curpoint or
                    // point; only an entry with four vertices sets lastSelectPos, to its centre in
                    // canvas coordinates.
                    if ((area.active == "normal" || area.active == "depth")
                        && (area.mode == "curpoint" || area.mode == "point")) {
                        area.vertexs?.let {
                            if (it.size == 4) lastSelectPos = addTmpPoints(it.filterNotNull())
                        }
                    } else if (area.active != "forbid" && (area.mode == "area" || area.mode == "default")) {
                        selectPolygonAreaIds.add(area.id)
                    } else if (area.mode == "autolayer") {
                        selectSplitAreaIds.add(area.id)
                    }
                }
                lastSelectArea = selectPolygonAreaIds.joinToString(",")
                lastSelectRoom = selectSplitAreaIds.joinToString(",")
            }
            // While cleaning, every report pushes the selection to the map and the database.
            // Otherwise only the first report that arrives while the mode is unchanged does, so
            // later idle reports cannot undo the user's own selection.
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
        // Each vertex's first two values are world x and y; they are converted to canvas
        // coordinates and the rectangle's centre is returned as "x,y". Null gives an empty string.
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
     * Looks up the stored record for the current map and device; UpdateLastCleanInfoCallback
     * receives both keys and the three selections, zones passed before rooms. A missing map id is
     * looked up as 0.
     */
    private fun updateLastCleanInfo(splitAreaIdsCopy: String, areaIdCopy: String, pointCleanVertex: String) {
        val mapId = curDevice()?.mapData?.mapId ?: 0
        val iotId = curDevice()?.iotId ?: ""
        AppDataBaseHelper.getInstance().queryRecord(mapId, iotId,
            UpdateLastCleanInfoCallback(mapId, iotId, areaIdCopy, splitAreaIdsCopy, pointCleanVertex, this)
        )
    }

    /**
     * Skips the lookup for the -2021 no-map marker and for a device without iotId. The
     * elapsed-realtime value taken at query time goes to MapLastCleanInfoCallback with the
     * activity.
     */
    private fun getMapLastCleanInfo(mapId: Int) {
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

    /**
     * The no-argument form reports problems to the user; setCurrentStatus uses the quiet form.
     */
    override fun isMachineOnline(): Boolean {
        return isMachineOnline(false)
    }

    /**
     * Returns true only for an Online status, and a missing status counts as Online. quite = true
     * suppresses every snackbar and skips the network and shut-down checks. Example: quiet with
     * status Online and workMode ShutDown returns true; the same call not quiet shows
     * machine_turned_off and returns false.
     */
    private fun isMachineOnline(quite: Boolean): Boolean {
        if (!checkNetwork() && quite.not()) {
            showSnack(Res.string(R.string.network_abnormal_alert))
            return false
        }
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

    /**
     * Picks the app's clean mode from the device: subMode 1 or 5 is whole-map (menu index 0), 6 is
     * rooms (1), 2 is zones (2), 3 or 4 is point (3). Any other value, including a missing one,
     * restores the index onDestroy stored under "LastSelectCleanMode_<iotId>". It always clears
     * isCleanModeChanged and isGoToAddCleanArea, taking the device's state as the starting point.
     */
    private fun setCleanBtnSelectStatus(property: IotProperty?) {
        if (property == null) return
        val subModeValue = if (property.subMode?.value == null) -1 else (property.subMode?.value ?: 0)
        val cleanModeStrRes: Int
        val selectIndex: Int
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
                    i = MMKV.defaultMMKV().decodeInt("LastSelectCleanMode_" + curDevice()?.iotId, 0)
                }
                // Stored values outside 0..3 fall back to 0, whole-map clean.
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
        isCleanModeChanged = false
        isGoToAddCleanArea = false
        // Layout is adjusted before the text is set; the 200 ms delay in changeCleanModeConstraint
        // still sees the new text.
        changeCleanModeConstraint()
        binding.cleanMode.setTextRes(cleanModeStrRes)
        cleanModeMenu?.setSelectStatus(selectIndex)
    }

    /**
     * When the device holds a task (subMode 1..6) of a different mode than the one selected, and
     * the user has not changed the mode in the app, the selection follows the device. Example:
     * ZoneClean selected and subMode 6 switches to SplitAreaClean with menu index 1. Otherwise
     * only the map's edit mode and locks are refreshed for the current selection.
     */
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

    /**
     * Sets edit mode and locks from the device's own task mode instead of the app's selection;
     * used once at start.
     */
    private fun judgeClickable(property: IotProperty?) {
        if (property == null) return
        val mWorkModeValue = property.workMode?.value ?: -1
        val subModeValue = if (property.subMode?.value == null) -1 else (property.subMode?.value ?: 0)
        val cleanModeByMode = getCleanModeBySubWorkMode(subModeValue)
        setClickableAndSelectableDependsOnCleanModeAndWorkMode(cleanModeByMode, mWorkModeValue)
    }

    /**
     * Every value other than 2, 3, 4 and 6, including 0 and -1, maps to MapClean.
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

    // 根据清扫模式和工作状态, 设置地图的编辑模式及区域是否可选/可移动
    private fun setClickableAndSelectableDependsOnCleanModeAndWorkMode(cleanMode: CleanMode, workMode: Int) {
        // In each mode the map element that belongs to that mode is locked while the device cleans
        // and the others stay editable; example: ZoneClean during cleaning keeps rooms selectable
        // but turns zone selection off. Any other mode clears the edit mode and unlocks
        // everything.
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
        // Whole-map clean (index 0) is always allowed; the other modes need map data longer than 1
        // and a map id above 0, and rooms also need at least one split area. Choosing the mode
        // already selected does nothing.
        if (selectIndex != 0) {
            // mapDataLen of 1 or less means no usable map.
            if (binding.jmap.mapDataLen <= 1) {
                showSnack(Res.string(R.string.map_data_is_null))
                return // 无地图, 不可清扫
            }
            val mapId = curDevice()?.mapData?.mapId ?: -1
            if (mapId <= 0) {
                showSnack(Res.string(R.string.map_data_is_null))
                return
            }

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
            3 -> CleanMode.PointClean
            else -> CleanMode.MapClean
        }

        if (currentSelectedCleanMode == cleanMode) return

        val workModeVal = curDevice()?.property?.workMode?.value ?: -1

        // While idle and before this screen started a task, the switch happens at once, after a
        // confirmation when paused. When cleaning, or once initClean has sent a task, the user
        // confirms, the device is paused, and the switch runs in the pause callback whatever its
        // result.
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
            startNewCleanTask {
                vm?.pauseSweep(curDevice()) { _, _ ->
                    switchCleanMode(cleanMode, selectIndex, cleanModeStrRes)
                }
            }
        }
    }

    /**
     * Marks the mode as changed in the app, so device reports do not override it and the next
     * start sends a new task. For rooms or zones the stored room and zone selections are emptied
     * and the point is kept. Choosing zones with no zones on the map opens the zone editor
     * (AreaEditIndex 2) and sets isGoToAddCleanArea.
     */
    fun switchCleanMode(mode: CleanMode, selectIndex: Int, cleanModeStrRes: Int) {
        isCleanModeChanged = true
        isCleanInit = false
        if (mode == CleanMode.SplitAreaClean || mode == CleanMode.ZoneClean) {
            updateLastCleanInfo("", "", lastSelectPos)
        }
        changeModeTime = System.currentTimeMillis()
        setModeAndText(mode, selectIndex, cleanModeStrRes)
        // Index 2 is zone clean.
        if (selectIndex == 2) {
            if (binding.jmap.cleanAreaList.isEmpty()) {
                isGoToAddCleanArea = true
                startActivity(Intent(this, MapAreaEditActivity::class.java).apply {
                    putExtra("AreaEditIndex", 2)
                })
            }
        }
    }

    /**
     * Updates text, layout, selected mode, menu check mark and map locks together, using the
     * device's current work mode for the locks.
     */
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
        // NONE logs nothing.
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

    /**
     * The fragment is created once with four callbacks: wind (type 1) and water (type 2) through
     * setWindOrWater, then volume and light. When removeAddedFragment returns false nothing is
     * shown; after showing, the panel is filled from the device.
     */
    private fun showCleanParaSetFragment() {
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
        if (!removeAddedFragment(cleanParaFragment)) return
        cleanParaFragment?.setCancelable(true)
        showFragmentDialog(cleanParaFragment)
        updateCleanParameter()
    }

    /**
     * Same for isDavidModel devices, with suction (type 1) and mop mode (type 2) through
     * setMopModeAndWind, plus volume.
     */
    private fun showDavidCleanParaSetFragment() {
        if (davidCleanParaFragment == null) {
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
        // The flag is written only by the knew_it button, so closing the dialog another way shows
        // it again next time.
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


    /**
     * Pushes the device's wind, water, volume and light values into the panel; also used to undo a
     * change refused while offline. A null property or fragment leaves the panel unchanged, and
     * light counts as on only for value 1.
     */
    fun updateCleanParameter() {
        val property = curDevice()?.property
        property?.apply {
            //清扫模式
            cleanParaFragment?.updateValue(
                windPower?.value ?: 0,
                water?.value ?: 0
            )
            //音量
            cleanParaFragment?.setVolLevel(vol?.value ?: 0)
            // 照明开关
            cleanParaFragment?.setLedSwitch(ledSwitch?.value == 1)
        }
    }

    /**
     * Fills the David panel with mop clean mode, suction and volume; this panel has no light
     * switch.
     */
    fun updateDavidCleanParameter() {
        val property = curDevice()?.property
        property?.apply {
            //清洁模式
            davidCleanParaFragment?.updateValue(
                (mopCleanMode?.value ?: 0),
                windPower?.value ?: 0
            )
            //音量
            davidCleanParaFragment?.setVolLevel(vol?.value ?: 0)
        }
    }

    /**
     * First writes the text for inactive, offline or restricted status, then a quiet
     * isMachineOnline check sends any non-online device to deviceOfflineOrUnknownProperty, which
     * overrides the text for an offline one. For an online device with a property it sets map
     * states, dock icon and text, status colour and the text for the work mode. With no property,
     * only the first call (isFirstSign) shows online and resets the map states.
     */
    private fun setCurrentStatus(isFirstSign: Boolean) {
        val deviceStatus = curDevice()?.status
        val status = deviceStatus ?: DeviceState.Online.rawValue
        if (status == DeviceState.Inactive.rawValue) {
            binding.deviceStatus.setText(Res.string(R.string.inactive))
        } else if (status == DeviceState.Offline.rawValue) {
            binding.deviceStatus.setText(Res.string(R.string.offline))
        } else if (status == DeviceState.Restricted.rawValue) {
            binding.deviceStatus.setText(Res.string(R.string.restrict))
        }

        if (!isMachineOnline(true)) {
            deviceOfflineOrUnknownProperty()
            return
        }

        val property = curDevice()?.property
        property?.let {
            val workMode = it.workMode?.value ?: 0
            val workSubMode = it.subMode?.value ?: 0
            //状态图标
            setCleanIcon(workMode == WorkState.Cleaning.rawValue)
            //是否有清扫任务
            binding.jmap.setHaveCleanTask(workSubMode in 1..6)
            binding.jmap.setWorkSubMode(workSubMode)
            // Remote control counts as cleaning for the map.
            val newState = workMode == WorkState.Cleaning.rawValue
                    || workMode == WorkState.RemoteControlling.rawValue
            binding.jmap.setCleaningState(newState)
            binding.jmap.setFaultState(workMode == WorkState.Faulting.rawValue)

            setChargingState(workMode)

            // 设置电量
            binding.jmap.setBatteryLevel(it.batteryState?.value ?: 0)

            binding.chargingImg.visibility = View.GONE
            binding.backToChargeBtn.visibility = View.VISIBLE
            // The dock button shows the self-cleaning or drying icon in those states and the home
            // icon otherwise.
            val drawable = when {
                workMode == WorkState.SelfCleaning.rawValue -> {//自清洁时，显示自清洁图标
                    ResourceWrapper.get().getDrawable(R.drawable.ic_auto_clean)
                }

                workMode == WorkState.Drying.rawValue -> {//烘干中时，显示烘干图标
                    ResourceWrapper.get().getDrawable(R.drawable.ic_drying)
                }

                else -> {
                    ResourceWrapper.get().getDrawable(R.drawable.ic_home)
                }
            }
            binding.backToChargeBtn.setImageDrawable(drawable)

            // 回充按钮文字切换
            if (workMode == WorkState.BackCharging.rawValue) {
                binding.backChargeStatus.setText(Res.string(R.string.pause))
            } else {
                binding.backChargeStatus.setText(Res.string(R.string.go_back_station))
            }
            // setStatusColor clears errorCode for every mode other than Faulting and ShutDown, so
            // it runs before the ShutDown branch below sets -114.
            setStatusColor(workMode)

            // Logged on every status refresh, not only when the mode changes.
            EventTracking.log(
                EventType.DeviceStatus,
                mapOf("status_code" to workMode.toString())
            )

            if (workMode == WorkState.StandBy.rawValue) {
                binding.deviceStatus.setTextRes(R.string.standby)
            } else if (workMode == WorkState.Cleaning.rawValue) {//清扫中
                if (isDavidModel(curDevice()?.productKey)) {
                    // 0 智能, 1 静音, 2 吸力, 3 探索
                    val cleanModel = when (it.mopCleanMode?.value ?: -1) {
                        0 ->
                            String.format("-%s", Res.string(R.string.smart_mode))
                        1 ->
                            String.format("-%s", Res.string(R.string.silent_mode))
                        2 ->
                            String.format("-%s", Res.string(R.string.suction_mode))
                        3 ->
                            String.format("-%s", Res.string(R.string.discovery_mode))
                        else -> ""
                    }


                    // For isDavidModel devices the text is the selected area mode followed by "-"
                    // and the mop mode, e.g. zone_clean then "-" and smart_mode; an unknown mop
                    // mode adds nothing.
                    val cleanArea = when (currentSelectedCleanMode) {
                        CleanMode.ZoneClean -> Res.string(R.string.zone_clean)
                        CleanMode.PointClean -> Res.string(R.string.part_clean)
                        CleanMode.MapClean -> Res.string(R.string.house_clean)
                        CleanMode.SplitAreaClean -> Res.string(R.string.split_area_clean)
                        CleanMode.NONE -> Res.string(R.string.cleaning)
                    }
                    val text = String.format("%s%s", cleanArea, cleanModel)
                    binding.deviceStatus.setText(text)
                } else {
                    binding.deviceStatus.setText(Res.string(R.string.cleaning))
                }
            } else if (workMode == WorkState.Charging.rawValue) {
                binding.deviceStatus.setText(Res.string(R.string.charging))
            } else if (workMode == WorkState.Pausing.rawValue) {
                binding.deviceStatus.setText(Res.string(R.string.pausing))
            } else if (workMode == WorkState.Faulting.rawValue) {
                binding.deviceStatus.setText(Res.string(R.string.machine_malfunction))
            } else if (workMode == WorkState.Dormant.rawValue) {
                binding.deviceStatus.setText(Res.string(R.string.dormant))
            } else if (workMode == WorkState.BackCharging.rawValue) {
                binding.deviceStatus.setText(Res.string(R.string.back_charging))
            } else if (workMode == WorkState.FullCharge.rawValue) {
                binding.deviceStatus.setText(Res.string(R.string.full_charge))
            } else if (workMode == WorkState.BackChargePause.rawValue) {//回充中暂停
                binding.deviceStatus.setText(Res.string(R.string.back_charge_pause))
            } else if (workMode == WorkState.ShutDown.rawValue) {//关机
                binding.deviceStatus.setText(Res.string(R.string.machine_turned_off))
                // Makes a tap on the status open the shut-down dialog in clickFaultIconOrText.
                errorCode = -114
            } else if (workMode == WorkState.RemoteControlling.rawValue) {//远程控制
                binding.deviceStatus.setText(Res.string(R.string.remote_controlling))
            } else if (workMode == WorkState.Drying.rawValue) {//烘干
                binding.deviceStatus.setText(Res.string(R.string.drying))
            } else if (workMode == WorkState.SelfCleaning.rawValue) {//自己清洗
                binding.deviceStatus.setText(Res.string(R.string.self_cleaning))
            } else if (workMode == WorkState.DustCollecting.rawValue) {//集尘中
                binding.deviceStatus.setText(Res.string(R.string.dust_collecting))
            }
        } ?: run {
            if (isFirstSign) {
                binding.deviceStatus.setText(Res.string(R.string.online))
                deviceOfflineOrUnknownProperty()
            }
        }
    }


    /**
     * Clears every state flag on the map. An offline device gets the fault icon, red text and an
     * errorCode for clickFaultIconOrText: -113 when battery is 5 or below (a missing value counts
     * as 10), -114 when its work mode is ShutDown, -110 otherwise. Any other status hides the icon
     * and clears errorCode.
     */
    private fun deviceOfflineOrUnknownProperty() {
        setCleanIcon(false)
        binding.jmap.setChargeState(false)
        binding.jmap.setBackChargeState(false)
        binding.jmap.setFaultState(false)
        binding.jmap.setCleaningState(false)
        binding.jmap.setHaveCleanTask(false)
        binding.jmap.setWorkSubMode(
            curDevice()?.property?.subMode?.value ?: 0
        )

        // A missing status counts as Online, so only an explicit Offline reaches the fault branch.
        if ((curDevice()?.status ?: DeviceState.Online.rawValue) == DeviceState.Offline.rawValue) {
            Glide.with(this).load(R.drawable.ic_fault_gif).into(binding.faultReasonIcon)
            binding.faultReasonIcon.visibility = View.VISIBLE
            binding.deviceStatus.setTextColorRes(R.color.red)

            val battery = curDevice()?.property?.batteryState?.value ?: 10
            val statusValue = curDevice()?.property?.workMode?.value ?: 0

            if (battery <= 5) {
                binding.deviceStatus.setTextRes(R.string.machine_turned_off)
                errorCode = -113
            } else {
                if (statusValue == WorkState.ShutDown.rawValue) {
                    binding.deviceStatus.setTextRes(R.string.machine_turned_off)
                    errorCode = -114
                }else{
                    binding.deviceStatus.setTextRes(R.string.offline)
                    errorCode = -110
                }
            }


        }
        else{
            binding.faultReasonIcon.setImageDrawable(null)
            binding.faultReasonIcon.visibility = View.GONE
            binding.deviceStatus.setTextColorRes(R.color.primary)
            errorCode = null

        }
        binding.backToChargeBtn.visibility = View.VISIBLE
        binding.chargingImg.visibility = View.GONE
        binding.backToChargeBtn.setImageResource(R.drawable.ic_home)
        //显示返回充电状态
        binding.backChargeStatus.text = Res.string(R.string.go_back_station)

    }

    /**
     * Drying and self-cleaning count as charging for the map, as do Charging and FullCharge.
     */
    private fun setChargingState(workMode: Int) {


        binding.jmap.setChargeState(workMode == WorkState.Charging.rawValue || workMode == WorkState.FullCharge.rawValue || workMode ==  WorkState.Drying.rawValue || workMode == WorkState.SelfCleaning.rawValue)
        binding.jmap.setBackChargeState(workMode == WorkState.BackCharging.rawValue)

    }

    //根据不同状态，显示返回充电图标，状态文字，充电动画
    private fun setBackChargeIconAndStatusText(workMode: Int) {
        if (isDavidModel(curDevice()?.productKey) == true) {
            if (workMode == WorkState.Charging.rawValue || workMode == WorkState.FullCharge.rawValue) {
                //大卫模式，充电状态下显示充电动画，没有返回充电图标
                binding.backToChargeBtn.visibility = View.GONE
                binding.chargingImg.visibility = View.VISIBLE
                if (workMode == WorkState.Charging.rawValue) {
                    binding.backChargeStatus.text = Res.string(R.string.charging)
                } else
                    binding.backChargeStatus.text = Res.string(R.string.full_charge)
            } else {
                if(workMode == WorkState.BackCharging.rawValue){
                    // 显示返回充电动画
                    binding.backToChargeBtn.visibility = View.VISIBLE
                    binding.chargingImg.visibility = View.GONE
                    binding.backToChargeBtn.clearImageResource()
                    if (ImageResManager.get().isNightMode) {
                        Glide.with(this)
                            .load(R.drawable.david_back_charging_trans_night)
                            .into(binding.backToChargeBtn) // 将GIF显示到ImageView上


                    } else {
                        Glide.with(this)
                            .load(R.drawable.david_back_charging_trans)
                            .into(binding.backToChargeBtn) // 将GIF显示到ImageView上
                    }
                    binding.backChargeStatus.text = Res.string(R.string.go_back_station)
                } else{
                    var workModeStr = ""
                    when (workMode) {
                        WorkState.BackChargePause.rawValue -> workModeStr = Res.string(R.string.back_charge_pause) // 暂停中
                        WorkState.SelfCleaning.rawValue -> workModeStr = Res.string(R.string.self_cleaning) // 自清洁
                        WorkState.Drying.rawValue -> workModeStr = Res.string(R.string.drying) // 烘干
                        WorkState.DustCollecting.rawValue -> workModeStr = Res.string(R.string.dust_collecting) // 集尘中
                        else -> workModeStr = Res.string(R.string.go_back_station)
                    }
                    binding.backToChargeBtn.visibility = View.VISIBLE
                    binding.chargingImg.visibility = View.GONE
                    // 根据不同状态显示不同图标
                    when (workMode) {
                        WorkState.BackChargePause.rawValue ->// 回充暂停
                            binding.backToChargeBtn.setImageResource(R.drawable.ic_home)

                        WorkState.SelfCleaning.rawValue ->// 自清洁中
                            binding.backToChargeBtn.setImageResource(R.drawable.ic_auto_clean)

                        WorkState.Drying.rawValue ->// 烘干中
                            binding.backToChargeBtn.setImageResource(R.drawable.ic_drying)

                        WorkState.DustCollecting.rawValue -> Glide.with(this)
                            .load(R.drawable.dust_collecting_no_bg)
                            .into(binding.backToChargeBtn) // 将GIF显示到ImageView上

                        else ->// 其他状态
                            binding.backToChargeBtn.setImageResource(R.drawable.ic_home)
                    }
                    binding.backChargeStatus.text = workModeStr
                }


            }
        } else {
            //非大卫模型
            // 显示返回充电图标
            binding.backToChargeBtn.visibility = View.VISIBLE
            binding.chargingImg.visibility = View.GONE

            if (workMode == WorkState.Charging.rawValue || workMode == WorkState.FullCharge.rawValue) {
                //充电状态下显示充电文字
                binding.backChargeStatus.text = Res.string(R.string.charging)
            } else {
                //其他状态显示回充相关文字
                if (workMode == WorkState.BackCharging.rawValue) {
                    binding.backChargeStatus.text = Res.string(R.string.back_charging)
                } else if (workMode == WorkState.BackChargePause.rawValue) {
                    //暂停
                    binding.backChargeStatus.text = Res.string(R.string.back_charge_pause)
                } else {
                    binding.backChargeStatus.text = Res.string(R.string.go_back_station)
                }
            }

            //根据情况，设置状态图标
            if (workMode == WorkState.BackCharging.rawValue) {
                //当前机器人在返回充电中
                if (ImageResManager.get().isNightMode) {
                    Glide.with(this).load(R.drawable.robot_back_charging_night)
                        .into(binding.backToChargeBtn)
                } else {
                    Glide.with(this).load(R.drawable.robot_back_charging)
                        .into(binding.backToChargeBtn)
                }

            } else {
                //其余情况，都显示返回充电图标
                val drawable = ResourceWrapper.get().getDrawable(R.drawable.ic_charge)
                binding.backToChargeBtn.setImageDrawable(drawable)
            }

        }
    }


    @SuppressLint("UseCompatLoadingForColorStateLists")
    private fun setCleanIcon(isClean: Boolean) {
        if (isClean) {
            binding.cleanStartBtn.setImageResource(R.drawable.btn_start)
        } else {
            binding.cleanStartBtn.setImageResource(R.drawable.btn_pause)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setStatusColor(workMode: Int) {
        // Faulting and ShutDown show the animated fault icon and red text; every other state hides
        // the icon and clears errorCode, dropping any code fetched earlier.
        if (workMode == WorkState.Faulting.rawValue || workMode == WorkState.ShutDown.rawValue) {
            binding.faultReasonIcon.visibility = View.VISIBLE
            Glide.with(this@MapActivity)
                .load(R.drawable.ic_fault_gif)
                .into(binding.faultReasonIcon)
            binding.deviceStatus.setTextColorRes(R.color.red)
        } else {
            binding.faultReasonIcon.setImageDrawable(null)
            binding.faultReasonIcon.visibility = View.GONE
            errorCode = null
            binding.deviceStatus.setTextColorRes(R.color.primary)
        }

    }

    /**
     * Retints the open panel and rebuilds the menu so its icon takes the new text colour.
     */
    override fun onThemeChange() {
        super.onThemeChange()
        cleanParaFragment?.tint()
        invalidateOptionsMenu()
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts a property fetch and redraws the map from the data already held.
        DeviceCtrl.get().getProperty()
        curDevice()?.apply {
            binding.jmap.rotationDegree = (property?.rotationDegree?.value ?: 0)
            binding.jmap.setMapData(mapData, this.areaInfoProperty)
        }
        // App state 1 is sent only when the application reports it is in the foreground and the
        // device is online; onStop sends 0 under the mirror condition.
        if ((application as? MainApplication)?.isInBackstage == false) {
            // 只有当app在前台时, 下发app状态
            curDevice()?.apply {
                if (status == DeviceState.Online.rawValue) {
                    AliHttps.setAppState(1, iotId)
                }

            }


        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Status is requested again after a restore.
        vm?.getDeviceSTS()
    }

    override fun onStop() {
        super.onStop()
        if ((application as? MainApplication)?.isInBackstage == true) {
            // 当app退到后台时, 下发app状态
            curDevice()?.apply {
                if (status == DeviceState.Online.rawValue)
                    AliHttps.setAppState(0, iotId)
            }

        }
    }

    override fun replace() {
        // Passes false, so with no property the first-time online fallback is not repeated.
        setCurrentStatus(false)
    }

    /**
     * Saves the selected mode as 0..3 (rooms 1, zones 2, point 3, else 0), the index
     * setCleanBtnSelectStatus restores, before the global device info is cleared, since the key
     * needs the iotId. Then it removes both observers, stops the tip timer, destroys the device
     * controller and releases the map.
     */
    override fun onDestroy() {
        curDevice()?.let {
            if (curDevice()?.status == DeviceState.Online.rawValue) {
                AliHttps.setAppState(0, curDevice()?.iotId)
            }
            val selectedCleanMode = when (currentSelectedCleanMode) {
                CleanMode.SplitAreaClean -> 1
                CleanMode.ZoneClean -> 2
                CleanMode.PointClean -> 3
                else -> 0
            }
            MMKV.defaultMMKV().encode("LastSelectCleanMode_${curDevice()?.iotId}", selectedCleanMode)
        }
        this.mapUpdateObserver?.let { ElegantBus.getDefault("MapUpdate").removeObserver(it) }
        this.eventObserver?.let {
            ElegantBus.getDefault("ErrorEventOccur").removeObserver(it)
        }
        cancelLoopTask()
        DeviceCtrl.get().destroyDevice()
        GlobalData.get().cleanDeviceInfo()
        GlobalData.get().cleanRemoteInfo()
        binding.jmap.release()

        super.onDestroy()
    }


    /**
     * Runs on the Timer's background thread: it advances the stored tip index in MMKV and posts
     * the text change to the UI thread. Tips are shown only for whole-map or no mode; room, zone
     * and point modes leave the text unchanged.
     */
    inner class UpdateProgressTask : TimerTask() {
        override fun run() {
            // 每3秒最多显示一次
            if (lastShowTime == -1L) {
                lastShowTime = System.currentTimeMillis()
            } else {
                val xuanShiTime = System.currentTimeMillis()
                // Skips a run that comes less than 3000 ms after the last change.
                if (xuanShiTime - lastShowTime < 3000L) return
                lastShowTime = xuanShiTime
            }

            //显示轮询提示信息
            val index = MMKV.defaultMMKV().decodeInt("LastCleanTipsIndex", -1)
            val res = when (index) {
                0 -> R.string.remove_obstacle_before_start_clean
                1 -> R.string.do_not_move_machine_while_cleaning
                2 -> R.string.do_not_put_obstacle_around_station
                3 -> R.string.please_wipe_sensor_after_long_running
                else -> -1
            }
            // The index cycles 0, 1, 2, 3, 0 and survives restarts because it is stored; example:
            // stored 3 shows the fourth tip and stores 0, while stored -1 shows nothing and stores
            // 0.
            val nextIndex = index + 1
            MMKV.defaultMMKV().encode("LastCleanTipsIndex", if (nextIndex > 3) 0 else nextIndex)
            handler?.runOnUi {
                if (res != -1) {
                    when (currentSelectedCleanMode) {
                        CleanMode.SplitAreaClean, CleanMode.ZoneClean, CleanMode.PointClean -> {
                        }
                        else ->
                            binding.mapCleanTips.text = getString(res)
                    }
                }
            }
        }


    }
}
