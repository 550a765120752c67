/*
 * Runs a robot vacuum's map screen: it draws the current device's map, paths and robot position,
 * shows battery, area, time and work state, and sends clean, pause, resume, charge and
 * cleaning-parameter commands through MapActivityVm. Data comes from the global curDevice() and is
 * re-read whenever the event bus posts on CurDeviceUpdate, MapUpdate or ErrorEventOccur, feeding
 * setPropertyData, setCurrentStatus and the map view. The chosen clean mode, the
 * isCleanModeChanged flag and the last-task selection strings are shared state that decides
 * whether startClean resumes a task or starts a new one. onCreate registers the observers;
 * onDestroy removes them, saves the chosen mode and clears global device data.
 */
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
import android.annotation.SuppressLint
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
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
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.DrawableUtils
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.magic.resource_manager.ResourceWrapper
import org.json.JSONException
import org.json.JSONObject
import com.brilator.ft_common.data.global.isD1ProModel
import com.brilator.ft_common.ui.customize.FastCreateMapDialog
import com.brilator.ft_resources.R as ResR
import com.brilator.ft_sweep_robot.activity.HistoryMapActivity
import com.brilator.ft_sweep_robot.activity.MapAreaEditActivity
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
import android.graphics.drawable.Drawable
import com.brilator.magic.resource_manager.ImageResManager
import com.bumptech.glide.Glide
import android.widget.Toast
import java.util.TimerTask

/**
 * Map screen of the D1 Pro robot: shows the map and clean controls of the current device
 * and reacts to device, map and fault events from the bus.
 *
 * Map screen for the D1 Pro. It shows device properties, the map and paths, and fault and firmware
 * dialogs, and it sends clean-mode and volume actions.
 *
 * Map screen for D1 Pro and related models. It starts, pauses and resumes cleaning and charging,
 * and opens the map, area and clean settings.
 *
 * 支持定点、分区清扫地图界面
 */
class D1ProMapActivity : BaseActivity(), TextReplaceable, View.OnClickListener {
    /**
     * Inflated in onCreate before setContentView; being lateinit, reading it before that point
     * throws rather than yielding null.
     */
    lateinit var binding: D1MapActivityBinding
    /**
     * Popup for picking a clean mode, built on first use in showCleanModePopMenu and reused
     * afterwards; the two sizes below are measured once at that moment and used to place it above
     * the bottom bar.
     */
    private var cleanModeMenu: CleanModePW? = null
    private var cleanModeMenuHeight = 0
    private var cleanModeMenuWidth = 0
    /**
     * Settings sheet for non-David models, created on the first tap of the custom box and reused
     * afterwards; updateCleanParameter pushes device values into it when it exists.
     */
    var cleanParaFragment: CleanParaFragment? = null
    /**
     * Counterpart sheet for David models, fed by updateDavidCleanParameter with mop clean mode,
     * wind power and volume.
     */
    var davidCleanParaFragment: DavidCleanParaFragment? = null
    private var davidMapOption: DavidMapOptionFragment? = null
    /**
     * Mode the user has chosen, not necessarily what the device runs. It starts as NONE, and
     * initClean refuses to start a task while it is NONE; setCleanBtnSelectStatus,
     * calibrateCleanMode and switchCleanMode change it, and onDestroy saves it per device as a
     * number from 0 to 3.
     */
    var currentSelectedCleanMode = CleanMode.NONE
    /**
     * Reset to false by switchCleanMode and when a CurDeviceUpdate shows that the device now runs
     * the chosen mode.
     */
    var isCleanInit = false
    /**
     * Timestamp of the newest fault or event that passed the JHError filters; paired with the MMKV
     * key <iotId>_ALERT, which is only written when this value is later than the one stored.
     */
    var lastErrorTime = 0L

    //error code is clearable,so don't  init it with default value, it should have a null state
    var errorCode: Int? = null
    /**
     * Kept as fields so onDestroy can remove them from the bus. mapUpdateObserver is registered
     * with observeForever and is not tied to the activity lifecycle, so without that removal it
     * would keep receiving MapUpdate after the screen closes.
     */
    private var eventObserver: ObserverWrapper<Any>? = null
    private var mapUpdateObserver: ObserverWrapper<Any>? = null

    /**
     * Set when switching to zone clean with no zones drawn, right before MapAreaEditActivity
     * opens. While it and isCleanModeChanged are true, each CurDeviceUpdate selects every clean
     * area unless the map reports cleaning; any manual change of the clean-area selection clears
     * it.
     */
    var isGoToAddCleanArea = false
    /**
     * Guard for switchLed: a tap while a light request is in flight is ignored; the flag is
     * cleared on the UI thread when the request answers.
     */
    var isRequesting = false
    // 是否是启动了新的清扫任务
    var isStartNewCleanTask = false
    // 清扫模式是否发生改变
    private var isCleanModeChanged = false
    /**
     * Set when showFaultReasonPopMenu or the generic fault dialog opens and cleared by either
     * dialog button; while it is true, showFaultReasonPopMenu returns without showing anything.
     */
    private var isFaultDialogShowing = false

    /**
     * Timer and task behind the rotating tips of the map loading view. A java.util.Timer or
     * TimerTask cannot be scheduled again once cancelled, which is why cancelLoopTask drops both
     * references and startProgressLoop builds fresh ones.
     */
    private var timer: Timer? = null
    private var timerTask: UpdateProgressTask? = null
    /**
     * Obtained in onCreate. Every command path checks for a null vm and re-enables its button
     * directly, because with no vm no callback would ever do it.
     */
    private var vm: MapActivityVm? = null
    /**
     * Created once in onCreate; only the fast-mapping result dismisses it.
     */
    private var workingDialog: WorkingDialog? = null

    /**
     * Set to the wall-clock time just before startCleanNative is called.
     */
    private var startCleanTime = -1L
    /**
     * Wall-clock time of the latest user mode switch, written by switchCleanMode.
     */
    var changeModeTime = -1L
    /**
     * Comma-joined zone IDs, room IDs and the "x,y" canvas centre of the spot of the task the
     * device reports, filled by getCleanTaskSelectIds. isWorkNeedReArrange compares them with the
     * map view's current selection to tell whether a paused task can simply continue.
     */
    private var lastSelectArea: String = ""
    private var lastSelectRoom: String = ""
    private var lastSelectPos: String = ""
    /**
     * Scratch lists that getCleanTaskSelectIds clears and refills each time the device reports a
     * clean sub mode, then joins into lastSelectArea and lastSelectRoom.
     */
    private val selectPolygonAreaIds = CopyOnWriteArrayList<Int>()
    private val selectSplitAreaIds = CopyOnWriteArrayList<Int>()
    /**
     * Lets getCleanTaskSelectIds store the reported selection once while the device is not
     * cleaning; after that only a cleaning device overwrites it.
     */
    private var isFirstSetLastCleanInfo = true
    /**
     * Map ID from the cached device, or -2 when no map data exists; onCreate uses -2 to decide
     * that no map has been reported.
     */
    private var lastMapId = -1
    private var lastPathId = -1
    private var lastRequestHisTime = -1L
    /**
     * Time the last loading tip was shown, -1 until the first timer tick. UpdateProgressTask
     * compares it with the clock to keep at least 3000 ms between tips.
     */
    private var lastShowTime = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = D1MapActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The view model comes from ViewModelProvider, so it is kept across configuration changes;
        // the STS query is the first call made on it.
        vm = ViewModelProvider(this).get(MapActivityVm::class.java)
        // 查询设备STS
        vm?.getDeviceSTS()
        workingDialog = WorkingDialog(this)
        val device = curDevice()
        // 刷新设备属性
        if (device?.property == null) {
            // Only asks for properties when none are cached; otherwise the cached ones are drawn
            // straight away further down.
            DeviceCtrl.get().getProperty()
        }
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setNavigationOnClickListener {
            // isDoubleClick filters rapid repeat taps so one tap does not finish the screen twice.
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) finishAfterTransition()
        }

        // Empty string when no device is selected.
        val iotId: String = curDevice()?.iotId ?: ""
        // Comparing with false means a missing entry (null) skips the check; only an explicit
        // false entry triggers the firmware query.
        if (false == GlobalData.get().deviceEverCheckFirmware[iotId]) {
            getAvailableFirmware(iotId)
        }
        // A device with no work mode counts as 0, which is then compared with the Cleaning raw
        // value.
        val isCleaning =
            (curDevice()?.property?.workMode?.value ?: 0) == WorkState.Cleaning.rawValue
        lastMapId = curDevice()?.mapData?.mapId ?: -2
        val mapWidth = curDevice()?.mapData?.width ?: 0
        val mapHeight = curDevice()?.mapData?.height ?: 0

        if (isDavidModel(curDevice()?.productKey)) {
            binding.cleanParamsTitle.setTextRes(R.string.david_clean_settings)
            // 如果尚无地图数据且服务端未上报地图ID、或扫图未完成，显示设置页
            if (lastMapId == -2 || (mapWidth <= 1 && mapHeight <= 1 && !isCleaning)) {
                // Decides the first layout for David models. Example: map ID 5, width 1, height 1,
                // not cleaning: the fast-clean box replaces the map; the same map while cleaning
                // shows the map with the loading view instead; map ID -2 always shows the
                // fast-clean box.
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
            // Other models always show the map; a map of at most 1×1 while cleaning only adds the
            // loading overlay and its tip timer.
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
            // The launch check gets an empty callback here, so no button needs re-enabling; a
            // failed check simply ends the click.
            val launchAble = MachineStateControl.launchCleanActionConditionCheck(
                curDevice(),
                this as Context
            ) {}
            if (!launchAble) return@setOnClickListener
            // Starts a fast clean; the result only dismisses the working dialog.
            vm?.startFastClean { _, _ ->
                workingDialog?.dismiss()
            }
        }
        // 刷新数据
        ElegantBus.getDefault("CurDeviceUpdate").observe(
            this,
            object : ObserverWrapper<Any>() {
                override fun onChanged(t: Any?) {
                    // Re-reads the global device on every post and ignores the posted value. Steps
                    // run in this order: layout choice, rotation, map data, reported selection,
                    // mode calibration, property widgets, and finally clearing the mode-changed
                    // flags once the device runs the chosen mode.
                    curDevice()?.let { dto ->
                        val mapId = dto.mapData?.mapId ?: -2
                        val mapWidth = dto.mapData?.width ?: 0
                        val mapHeight = dto.mapData?.height ?: 0
                        val isCleaning =
                            (curDevice()?.property?.workMode?.value ?: 0) == WorkState.Cleaning.rawValue
                        val isDavidModel = isDavidModel(dto.productKey)
                        // Same rule as in onCreate, inverted: the map shows when a map ID exists
                        // and the map is larger than 1×1 or the robot is cleaning.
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
                        // Rotation is applied before the map data, in the same order as onCreate,
                        // onResume and the MapUpdate observer.
                        binding.jmap.setRotationDegree(
                            dto.property?.rotationDegree?.value ?: 0
                        )
                        // Map data is only pushed when present; zone info, pedestrian detection
                        // and countdown values go along with it.
                        dto.mapData?.let { mapData ->
                            binding.jmap.setMapData(
                                mapData,
                                dto.areaInfoProperty,
                                dto.property?.pedestrianDetection?.value,
                                dto.property?.countDown?.value
                            )
                        }
                        // After returning from the area editor with a freshly chosen zone mode,
                        // all clean areas get selected so newly drawn zones start selected, unless
                        // the map reports cleaning.
                        if (isGoToAddCleanArea && isCleanModeChanged) {
                            if (!binding.jmap.isCleanning) {
                                binding.jmap.selectAllCleanArea()
                            }
                        }
                        // Rebuilds the lastSelect strings from the device's map before
                        // calibrateCleanMode, which may switch the chosen mode to the one the
                        // device runs.
                        getCleanTaskSelectIds(dto.property, dto.mapData)
                        dto.property?.let(::calibrateCleanMode)
                        // 设置布局数据
                        setPropertyData(dto.property, false)
                        val curMode =
                            getCleanModeBySubWorkMode(dto.property?.subMode?.value ?: 0)
                        // Example: the user switched to ZoneClean, so isCleanModeChanged is true;
                        // once the device reports sub mode 2, which maps to ZoneClean, both flags
                        // drop and calibrateCleanMode may again follow the device.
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
                // Sticky, so a finish posted before this screen opened is still delivered. Room
                // selection, clean-area selection and spot moving, which may have been locked
                // during cleaning, are unlocked, and fresh properties are requested.
                override fun onChanged(t: Any?) {
                    if (null == t) return
                    binding.jmap.setSplitAreaSelectable(true)
                    binding.jmap.setCleanAreaSelectable(true)
                    binding.jmap.setTmpRectMovable(true)
                    DeviceCtrl.get().getProperty()
                }
            })

        ElegantBus.getDefault("AliPushOpenClickMsg")
            .observe(this, object : ObserverWrapper<Any>() {
                // On a push-notification tap, the fault reason is fetched only if the device is
                // Faulting and no code is known yet.
                override fun onChanged(t: Any?) {
                    if (null == t) return
                    val workMode = curDevice()?.property?.workMode?.value ?: 0
                    if (workMode == WorkState.Faulting.rawValue && null == errorCode) {
                        getLatestFailReason()
                    }
                }
            })
        //地图校准
        ElegantBus.getDefault("MapRotationUpdate")
            .observe(this, object : ObserverWrapper<Any>() {
                // Any non-null post recalibrates the map rotation.
                override fun onChanged(t: Any?) {
                    if (t != null) {
                        binding.jmap.calibrateRotation()
                    }
                }
            })
        // -2021 is the fallback when no map is cached; getMapLastCleanInfo returns at once for it.
        val mapId = curDevice()?.mapData?.mapId ?: -2021
        getMapLastCleanInfo(mapId)
        binding.jmap.setRememberRotate(true)
        // All three selection listeners funnel into updateSelectAreaInfoChange, which writes the
        // selection to the map view and the local record; a clean-area change also ends the
        // select-all behaviour of isGoToAddCleanArea.
        binding.jmap.setOnSelectedSplitAreaChanged { _, _ ->
            updateSelectAreaInfoChange()
        }
        binding.jmap.setOnSelectedCleanAreaChanged {
            if (isGoToAddCleanArea) isGoToAddCleanArea = false
            updateSelectAreaInfoChange()
        }
        binding.jmap.setOnTmpAreaMovedListener {
            updateSelectAreaInfoChange()
        }
        setListener()
        // Draws the cached map straight away instead of waiting for the first bus post, and
        // derives the reported selection from it.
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
        // Stores multi-floor info keyed by device and the map view's current map ID.
        vm?.saveMultiFloor(
            curDevice()?.iotId ?: "",
            binding.jmap.getMapId(),
            curDevice()?.property?.multiMapsInfo
        )
        // The initial mode comes first, from the reported sub mode or the stored last choice;
        // judgeClickable then sets map editing rights for the reported mode, and setPropertyData
        // fills the widgets with isFirstSign true.
        setCleanBtnSelectStatus(curDevice()?.property)
        judgeClickable(curDevice()?.property)
        setPropertyData(curDevice()?.property, true)
        // Makes the system rebuild the toolbar menu through onPrepareOptionsMenu.
        invalidateOptionsMenu()
        // Redraws the map from the global device whenever MapUpdate fires; registered with
        // observeForever, it keeps firing while the screen is stopped until onDestroy removes it.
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
        ElegantBus.getDefault("MapUpdate").observeForever(mapUpdateObserver!!)
        // 如果当前是故障状态,拉取属性询问故障
        if ((curDevice()?.property?.workMode?.value ?: 0) == WorkState.Faulting.rawValue) {
            // A device already Faulting when the screen opens gets its latest fault pulled from
            // the timeline.
            getLatestFailReason()
        }
        // Handles fault and event topics for this device only. Example: an Error topic with
        // errorCode 12 that passes JHError.filterErrorCode sets errorCode to 12 and lastErrorTime
        // to the topic time; an Event topic fills eventCode instead, which becomes errorCode
        // because errorCodeValue stays 0. Topics that fail both filters change nothing.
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
                    if (JHError.filterErrorCode(errorCodeValue) ||
                        JHError.filterEventCode(eventCodeValue)
                    ) {
                        lastErrorTime = time
                        errorCode =
                            if (errorCodeValue != 0) errorCodeValue else eventCodeValue
                        // The status text is redrawn right away only while the device is Faulting,
                        // posted to the UI thread through handler.
                        if (curDevice()?.property?.workMode?.value
                            ?: 0 == WorkState.Faulting.rawValue
                        ) {
                            handler?.runOnUi {
                                setPropertyData(curDevice()?.property, false)
                            }
                        }
                        // Saves the alert time under <iotId>_ALERT only when nothing is stored yet
                        // or the new time is later, so the stored value only moves forward.
                        if ((null == errorCode || errorCode != 0) && lastErrorTime != 0L) {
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
        // Sticky: the latest error event is replayed to this observer right after registration.
        ElegantBus.getDefault("ErrorEventOccur")
            .observeSticky(this, eventObserver!!)
        // 未展示过操作指南时自动展示
        val showedDavidOperateGuide =
            MMKV.defaultMMKV().decodeBool("ShowedDavidOperateGuide", false)
        // The guide runs whenever the ShowedDavidOperateGuide flag is false or absent; its dismiss
        // callback is ShowGuideFlagSaver.
        if (showedDavidOperateGuide.not()) {
            showGuideView()
        }
    }

    /**
     * Cancels any running loop first, so repeated calls never leave two timers; the new task fires
     * immediately and then every 3000 ms on the timer thread.
     */
    private fun startProgressLoop() {
        cancelLoopTask()
        if (timer == null) {
            timer = Timer()
        }
        if (timerTask == null) {
            timerTask = UpdateProgressTask()
        }
        timer?.schedule(timerTask!!, 0L, 3 * 1000L)
    }

    /**
     * Works when nothing is running, since both fields may be null. Called when hiding the
     * overlay, before each restart and from onDestroy.
     */
    private fun cancelLoopTask() {
        timerTask?.cancel()
        timer?.cancel()
        timerTask = null
        timer = null
    }

    /**
     * Shows the overlay and starts the rotating tips; hideMapLoadingView is its counterpart,
     * stopping the tips and also hiding the clean tips view.
     */
    private fun showMapLoadingView() {
        binding.mapLoadingView.visibility = View.VISIBLE
        binding.mapLoadingTv.visibility = View.VISIBLE
        startProgressLoop()
    }

    private fun hideMapLoadingView() {
        cancelLoopTask()
        binding.mapLoadingView.visibility = View.GONE
        binding.mapLoadingTv.visibility = View.GONE
        binding.mapCleanTips.visibility = View.GONE
    }

    /**
     * Waits 200 ms so the new text has been laid out before lineCount is read. Text on two or more
     * lines gets width 0, which in ConstraintLayout means sized by its constraints; a single line
     * goes back to wrap content.
     */
    private fun changeCleanModeConstraint() {
        binding.cleanMode.postDelayed({
            if (binding.cleanMode.lineCount > 1) {
                (binding.cleanMode.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                    it.width = 0
                    binding.cleanMode.layoutParams = it
                }
            } else {
                (binding.cleanMode.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                    it.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                    binding.cleanMode.layoutParams = it
                }
            }
        }, 200)
    }

    /**
     * Chains four highlight steps over a dimmed background; back presses are intercepted while the
     * guide is shown.
     */
    private fun showGuideView() {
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
     * FirmwareCheckCallback receives the device ID and this activity.
     */
    private fun getAvailableFirmware(iotId: String) {
        vm?.queryOtaByUser(iotId,
            FirmwareCheckCallback(iotId, this@D1ProMapActivity))
    }

    fun toastFirmwareUpdateAlert() {
        // Built inside runOnUiThread, so it can be called from a network callback thread; the
        // positive button routes to the upgrade settings page.
        runOnUiThread {
            ComDialog.Builder(this@D1ProMapActivity)
                .setTitle(R.string.firmware_update)
                .setMessage(R.string.find_latest_firmware_version)
                .setPositiveButton(R.string.goto_update_page) {
                    ARouter.getInstance().build("/settings/upgrade")
                        .navigation(this@D1ProMapActivity)
                }
                .setNegativeButton(R.string.cancel, null)
                .create().show()
        }
    }

    /**
     * With a null property only the online ring state and the MapClean fallback are set. Otherwise
     * the parameter sheet for the model type is refreshed, then status, battery, area, duration,
     * paths and robot position; missing values show as 0.
     */
    @SuppressLint("ShowToast", "SetTextI18n")
    private fun setPropertyData(property: IotProperty?, isFirstSign: Boolean) {
        val online =
            (curDevice()?.status ?: DeviceState.Offline.rawValue) == DeviceState.Online.rawValue
        binding.chargingImg.setDeviceOnline(online)
        if (property == null) {
            currentSelectedCleanMode = CleanMode.MapClean
        } else {
            when {
                isDavidModel(curDevice()?.productKey) -> updateDavidCleanParameter()
                else -> updateCleanParameter()
            }
            setCurrentStatus(isFirstSign)
            val electricValue = property.batteryState?.value ?: 0
            binding.electricityValue.text = "${electricValue}"
            binding.electricityUnit.text = "%"
            binding.chargingImg.setProgress(electricValue)

            val cleanSquareValue = property.cleanAreas?.value ?: 0
            binding.cleanSquareValue.text = "${cleanSquareValue}"
            binding.cleanValueUnit.text = "m\u00B2"
            // formatTime output is split on commas: two pieces are drawn big then small, any other
            // count as big, small, big, small. Example: pieces a, b, c, d give 21 sp for a and c
            // and 11 sp for b and d.
            val timeList = Timestamp.formatTime(property.cleanRunTime?.value ?: 0).split(",")
            if (timeList.size == 2) {
                val spStr = SpannableString(timeList[0] + timeList[1])
                val spHighSize = DensityUtil.sp2px(this, 21f)
                val spLowSize = DensityUtil.sp2px(this, 11f)
                // Each span ends just before the given index, so neighbouring spans do not
                // overlap.
                spStr.setSpan(
                    AbsoluteSizeSpan(spHighSize), 0, timeList[0].length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spStr.setSpan(
                    AbsoluteSizeSpan(spLowSize), timeList[0].length, spStr.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                binding.cleanDurationValue.text = spStr
            } else {
                val spStr =
                    SpannableString(timeList[0] + timeList[1] + timeList[2] + timeList[3])
                val spHighSize = DensityUtil.sp2px(this, 21f)
                val spLowSize = DensityUtil.sp2px(this, 11f)
                spStr.setSpan(
                    AbsoluteSizeSpan(spHighSize), 0, timeList[0].length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spStr.setSpan(AbsoluteSizeSpan(spLowSize),
                    timeList[0].length,
                    timeList[0].length + timeList[1].length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spStr.setSpan(AbsoluteSizeSpan(spHighSize),
                    timeList[0].length + timeList[1].length,
                    timeList[0].length + timeList[1].length + timeList[2].length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spStr.setSpan(AbsoluteSizeSpan(spLowSize),
                    (timeList[0].length + timeList[1].length + timeList[2].length),
                    spStr.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                binding.cleanDurationValue.text = spStr
            }

            binding.cleanDurationUnit.text = ""
            // Only the first history path entry is drawn, together with the live path.
            val ghHis = property.ghHisPath_2?.value?.firstOrNull()
            val rtPath = property.rtPath?.value
            binding.jmap.addHistoryPath(ghHis, rtPath)
            binding.jmap.setRobotPos(property.robotPos?.value)
        }

    }

    private fun setListener() {
        binding.apply {
            cleanMode.setOnClickListener(this@D1ProMapActivity)
            customBox.setOnClickListener(this@D1ProMapActivity)
            areaSettings.setOnClickListener(this@D1ProMapActivity)
            historyMapBtn.setOnClickListener(this@D1ProMapActivity)
            cleanStartBtn.setOnClickListener(this@D1ProMapActivity)
            backChargeBox.setOnClickListener(this@D1ProMapActivity)
            // Status text and fault icon share one handler so either tap opens the same fault
            // details.
            deviceStatus.setOnClickListener { view ->
                if (isDoubleClick(view)) return@setOnClickListener
                clickFaultIconOrText()
            }
            faultReasonIcon.setOnClickListener { view ->
                if (isDoubleClick(view)) return@setOnClickListener
                clickFaultIconOrText()
            }
        }
    }

    private fun clickFaultIconOrText() {
        EventTracking.log(EventType.MapPage, params = mapOf("error_code" to "watch_error"))
        // -113 and -114, which deviceOfflineOrUnknownProperty and setCurrentStatus set for low
        // battery and shut-down, get an info dialog whose message depends on the code; other codes
        // show a dialog only when JHError has a log text for them.
        errorCode?.let {
            when(it) {
                -113, -114 -> {
                    ToastDialog.Builder(this@D1ProMapActivity)
                        .setTitle(R.string.machine_turned_off)
                        .setMessage(if (it == -113) R.string.machine_low_battery_offline_msg else R.string.machine_boot_instruction)
                        .setPositiveButton(R.string.knew_it) {}
                        .setAutoDismiss(true)
                        .create()
                        .show()
                }
                else -> {
                    // An empty log text shows no dialog at all.
                    val reason = JHError.getErrorLog(it, "")
                    if (!TextUtils.isEmpty(reason)) {
                        showFaultReasonPopMenu(reason, it)
                    }
                }
            }
        } ?: run {
            // With no error code, a generic fault dialog opens, but only while the device reports
            // Faulting. The flag stays true until either button is pressed.
            if ((curDevice()?.property?.workMode?.value ?: 0) != WorkState.Faulting.rawValue) return
            isFaultDialogShowing = true
            ComDialog.Builder(this@D1ProMapActivity).setTitle(R.string.machine_malfunction)
                .setMessageStr(Res.string(R.string.machine_unknown_fault_msg))
                .setPositiveButton(R.string.contact_customer_service) {
                    goToCustomerService(this)
                    isFaultDialogShowing = false
                }
                .setNegativeButton(R.string.close){
                    isFaultDialogShowing = false
                }
                .create().show()
        }
    }

    private fun modifyVolumeRank(originProgress: Int, progress: Int, loadingView: View) {
        // When offline, the sheet is reset to the device's current values so the slider does not
        // show an unsent level.
        if (!isMachineOnline()) {
            updateCleanParameter()
            return
        }
        EventTracking.log(eventType = EventType.MapPage, params = mapOf("custom_panel" to "adjust_volume"))
        loadingView.visibility = View.VISIBLE
        // The level is clamped to 0..100: 120 becomes 100 and -5 becomes 0.
        var targetProgress = progress
        if (progress < 0) {
            targetProgress = 0
        }
        if (progress > 100) {
            targetProgress = 100
        }
        // The result goes to the UI through the handler. If handler is null, the loading view is
        // not hidden here.
        vm?.modifyVoiceLevel(targetProgress) { errorCode, errorMsg ->
            handler?.runOnUi(ModifyVolumeRankResultAction(loadingView, errorCode, this))
        }
    }

    /**
     * status 1 sends wind power and status 2 sends water level; any other status does nothing. A
     * reply other than 200 resets the sheet from the device values, undoing the slider move.
     */
    private fun setWindOrWater(rbId: Int, status: Int, status2: Int, pro: View) {
        if (!isMachineOnline()) {
            updateCleanParameter()
            return
        }

        if (status == 1) {
            EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "adjust_wind"))
            pro.visibility = View.VISIBLE
            vm?.setWindPower(status2) { errCode, _ ->
                handler?.runOnUi {
                    pro.visibility = View.GONE
                    if (errCode != 200) {
                        updateCleanParameter()
                    }
                }
            }
        } else if (status == 2) {
            //mop
            EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "adjust_water"))
            val mopStatus = curDevice()?.property?.mop?.value ?: 0
            // Water is refused while mop is 0: the sheet is reset to the current wind and water
            // values and a toast explains it, with no request sent.
            if (mopStatus == 0) {
                val p = curDevice()?.property
                val windStatus = p?.windPower?.value ?: 0
                val waterStatus = p?.water?.value ?: 0
                cleanParaFragment?.updateValue(windStatus, waterStatus)
                showToast(Res.string(R.string.mop_not_enable))
                return
            }
            pro.visibility = View.VISIBLE
            vm?.setWater(status2) { errCode, _ ->
                handler?.runOnUi {
                    pro.visibility = View.GONE
                    if (errCode != 200) {
                        updateCleanParameter()
                    }
                }
            }
        }
    }

    /**
     * David version: status 2 sends a mop clean mode instead of water and has no mop check;
     * failures refresh the David sheet.
     */
    private fun setMopModeAndWind(rbId: Int, status: Int, status2: Int, pro: View) {
        if (!isMachineOnline()) {
            updateDavidCleanParameter()
            return
        }
        if (status == 1) {
            EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "adjust_wind"))
            pro.visibility = View.VISIBLE
            vm?.setWindPower(status2) { errCode, _ ->
                handler?.runOnUi {
                    pro.visibility = View.GONE
                    if (errCode != 200) {
                        updateDavidCleanParameter()
                    }
                }
            }
        } else if (status == 2) {
            pro.visibility = View.VISIBLE
            vm?.setMopCleanMode(status2) { errCode, _ ->
                handler?.runOnUi {
                    pro.visibility = View.GONE
                    if (errCode != 200) {
                        updateDavidCleanParameter()
                    }
                }
            }
        }
    }

    /**
     * 点击开关灯的按钮方法
     */
    private fun switchLed() {
        // Toggles the light. ledSwitch 1 counts as on; any other or missing value counts as off,
        // so the request asks for on. The isRequesting check comes before the online check, and
        // the flag is set only once the request is actually sent.
        if (isRequesting) {
            return
        }
        val status = curDevice()?.property?.ledSwitch?.value == 1
        val des = !status
        if (!isMachineOnline()) {
            updateCleanParameter()
            return
        }
        isRequesting = true
        if (!status) {
            EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "turn_light_on"))
        } else {
            EventTracking.log(EventType.MapPage, mapOf("custom_panel" to "turn_light_off"))
        }
        vm?.setLight(des) { errCode, _ ->
            handler?.runOnUi {
                isRequesting = false
                if (errCode != 200) {
                    updateCleanParameter()
                }
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is cleared and rebuilt on every call, so each invalidateOptionsMenu, such as
        // after a theme change, re-tints the icon with the current text color; icon tint needs API
        // 26 or later.
        menu?.clear()
        menu?.apply {
            ThemeHelper.getTextPrimaryColor().let { color->
                add(Menu.NONE, R.id.device_menu, 1, Res.string(R.string.more_settings)).apply {
                    setIcon(ResourceWrapper.get().getDrawable(R.drawable.ic_set))
                    setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        iconTintList = DrawableUtils.createColorStateList(color)
                    }
                }
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.device_menu -> {
                // Opens the settings route, then still returns the default handling result.
                ARouter.getInstance().build("/settings/settings").navigation(this)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Scans the fault timeline: events whose body is JSON and passes a JHError filter are kept,
     * and the one with the largest timestamp wins. Example: passing events at 100 and 200 pick
     * 200; its ErrorCode becomes errorCode, or its EventCode when ErrorCode is 0. A body that
     * fails to parse the second time resets both to 0. A non-200 reply clears errorCode and, on
     * the UI thread, lastErrorTime.
     */
    private fun getLatestFailReason() {
        vm?.getErrorTimeLineEvent { code, msg ->
            if (code == 200) {
                if (msg.isNotEmpty()) {
                    //查询最大eventCode及时间戳
                    val maxErrorEvent = msg.filter {
                        try {
                            val errorMsg = JSONObject(it.eventBody)
                            val errorCode = errorMsg.optInt("ErrorCode", 0)
                            val eventCode = errorMsg.optInt("EventCode", 0)
                            JHError.filterErrorCode(errorCode) || JHError.filterEventCode(eventCode)
                        } catch (e: JSONException) {
                            false
                        }
                    }.maxByOrNull {
                        it.timestamp
                    }
                    // maxByOrNull gives null when nothing passed the filter, so no code changes in
                    // that case.
                    if (maxErrorEvent?.timestamp != null) {
                        try {
                            val errorMsg = JSONObject(maxErrorEvent.eventBody)
                            errorCode = errorMsg.optInt("ErrorCode", 0)
                            if (errorCode == 0) {
                                errorCode = errorMsg.optInt("EventCode", 0)
                            }
                            lastErrorTime = maxErrorEvent.timestamp
                        } catch (e: JSONException) {
                            errorCode = 0
                            lastErrorTime = 0
                        }
                        // The alert key keeps only the latest time, the same rule as in the event
                        // observer.
                        if (errorCode != 0 && lastErrorTime != 0L) {
                            val key = maxErrorEvent.iotId + "_ALERT"
                            val alert = MMKV.defaultMMKV().decodeLong(key, 0L)
                            if (alert == 0L || lastErrorTime > alert) {
                                handler?.runOnUi {
                                    MMKV.defaultMMKV().encode(key, lastErrorTime)
                                }
                            }
                        }
                    }
                }
            } else {
                handler?.runOnUi {
                    lastErrorTime = 0L
                }
                errorCode = null
            }
        }
    }

    fun showFaultReasonPopMenu(reasonStr: String, errorCode: Int) {
        if (isFaultDialogShowing) {
            return
        }
        isFaultDialogShowing = true
        // Code -5058 gets the abnormal title; every other code gets the malfunction title.
        val title = if (errorCode == -5058) {
            R.string.machine_abnormal
        } else {
            R.string.machine_malfunction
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
            .setNegativeButton(R.string.close) {
                isFaultDialogShowing = false
            }
            .create()
            .show()
    }

    /**
     * 点击清扫时的底部选择窗口
     */
    private fun showCleanModePopMenu() {
        // Built once: measure(0, 0) passes unspecified specs, giving the popup's natural size, and
        // the menu is then synced with the device's mode.
        if (cleanModeMenu == null) {
            val contentView = LayoutInflater.from(this).inflate(
                com.brilator.ft_common.R.layout.clean_mode_sel_layout,
                null
            )
            contentView.measure(0, 0)
            cleanModeMenuHeight = contentView.measuredHeight
            cleanModeMenuWidth = contentView.measuredWidth
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both sizes; the callback hands the
            // popup index and the mode's text resource to setSelectBtn.
            cleanModeMenu = CleanModePW(contentView, -2, -2) { cleanMode, modeStr ->
                setSelectBtn(cleanMode, modeStr)
            }
            setCleanBtnSelectStatus(curDevice()?.property)
        }

        cleanModeMenu?.apply {
            // Focusable and outside-touchable with a background drawable set, so a touch outside
            // the popup closes it.
            setBackgroundDrawable(getDrawable(R.drawable.ic_baseline_empty_24))
            isFocusable = true
            isOutsideTouchable = true
        }

        //控制窗口位置
        val clBottomSheetBottomToolLoc = IntArray(2)
        binding.bottomToolBar.getLocationOnScreen(clBottomSheetBottomToolLoc)
        val sbChargeLoc = IntArray(2)
        binding.backToChargeBtn.getLocationOnScreen(sbChargeLoc)
        val chargeBtnX = sbChargeLoc[0].toFloat()
        // Centres the popup over the back-to-charge button and puts its bottom 15 dp above the
        // bottom bar. Example: button at x 600 with width 120 and popup width 300 gives x = 600 +
        // 60 - 150 = 510.
        val x = chargeBtnX + binding.backToChargeBtn.width / 2f - cleanModeMenuWidth / 2f
        val y =
            clBottomSheetBottomToolLoc[1] - cleanModeMenuHeight - DensityUtil.dip2px(this, 15f)
        // Gravity 0 with the x and y computed from the on-screen locations above.
        cleanModeMenu?.showAtLocation(binding.container, 0, x.toInt(), y.toFloat().toInt())
    }

    /**
     * 暗化背景
     * dim： 0~1
     */
    private fun darkenBackground(dim: Float){
        val lp = window.attributes
        lp.alpha = dim;//0~1
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = lp
    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.history_map_btn -> {
                if (isDoubleClick(v)) return
                if(davidMapOption == null){
                    // 0: open map settings, 1: fast map creation
                    davidMapOption = DavidMapOptionFragment.newInstance { i, _ ->
                        if (i == 0) {
                            EventTracking.log(
                                EventType.MapPage,
                                mapOf("page_route" to "enter_map_settings"))
                            go(HistoryMapActivity::class.java)
                        } else if (i == 1) {
                            FastCreateMapDialog.Builder(this)
                                .setConfirmListener { _, _ -> }
                                .setAutoDismiss(true)
                                .create()
                                .show()
                        }
                    }
                }
                // The sheet is shown only when removeAddedFragment returns true; otherwise the
                // click ends here.
                if (!removeAddedFragment(davidMapOption)) return
                showFragmentDialog(davidMapOption.apply {
                    this?.isCancelable = true
                })
            }

            R.id.clean_mode -> {
                showCleanModePopMenu()
            }

            R.id.area_settings -> {
                if (isDoubleClick(v)) return
                EventTracking.log(
                    EventType.MapPage,
                    mapOf("page_route" to "enter_area_settings"))
                go(MapAreaEditActivity::class.java)
            }

            R.id.custom_box -> {
                EventTracking.log(
                    EventType.MapPage,
                    mapOf("device_control" to "click_custom"))
                // David models get the mop-mode sheet, others the wind, water, volume and light
                // sheet.
                if (isDavidModel(curDevice()?.productKey)) {
                    showDavidCleanParaSetFragment()
                } else {
                    showCleanParaSetFragment()
                }
            }

            /// 开始清扫
            R.id.clean_start_btn -> {
                // Disabled at once to stop repeat taps. Each path below re-enables it: the
                // condition-check callback, the command callbacks, or a direct reset when vm is
                // null.
                binding.cleanStartBtn.isEnabled = false
                /// 检查是否符合清扫条件
                val isSatisfyTheCondition = MachineStateControl.launchCleanActionConditionCheck(
                    curDevice(),
                    this,
                    cb = {
                        handler?.runOnUi { binding.cleanStartBtn.isEnabled = true }
                    })
                /// 条件不达标
                if (!isSatisfyTheCondition) return

                // Cleaning always pauses. Otherwise D1 Pro models start a fast clean from any
                // state, and other models go through startClean, which can resume, continue or
                // start a new task.
                val wkMod = curDevice()?.property?.workMode?.value ?: WorkState.StandBy.rawValue
                /// 暂停清扫
                if (wkMod == WorkState.Cleaning.rawValue) {
                    // With no vm no callback will come, so the button is re-enabled here.
                    if (vm == null) binding.cleanStartBtn.isEnabled = true
                    vm?.pauseSweep(curDevice()) { isSuccess, msg ->
                        handler?.runOnUi { binding.cleanStartBtn.isEnabled = true }
                    }
                } else {
                    if (isD1ProModel(curDevice()?.productKey)) {
                        //获取当前设备工作模式
                        val wMod = curDevice()?.property?.workMode?.value?: WorkState.StandBy.rawValue
                        //自由清扫
                        if (wMod != WorkState.Cleaning.rawValue) {
                            vm?.startFastClean{isSuccess, msg ->
                                handler?.runOnUi { binding.cleanStartBtn.isEnabled = true }
                            }
                        } else {
                            vm?.stopClean { isSuccess, msg ->
                                handler?.runOnUi { binding.cleanStartBtn.isEnabled = true }
                            }
                        }
                    } else {
                        startClean(wkMod)
                    }

                }

            }

            /// 回充
            R.id.back_charge_box -> {
                //避免二次点击
                binding.backChargeBox.isEnabled = false
                /// 检查是否符合回充条件
                val isSatisfyTheCondition =
                    MachineStateControl.launchBackChargingActionConditionCheck(
                        curDevice(),
                        this,
                        cb = {
                            handler?.runOnUi { binding.backChargeBox.isEnabled = true }
                        })
                /// 条件不达标
                if (!isSatisfyTheCondition) return

                // Cleaning asks first; on confirm startCharge gets Pausing, which sends a plain
                // start-charge. D1 Pro models otherwise toggle: pause while going back, start
                // going back in any other state. Other models defer to startCharge with the
                // current mode.
                val wkMod = curDevice()?.property?.workMode?.value
                    ?: WorkState.StandBy.rawValue
                /// 正在清扫
                if (wkMod == WorkState.Cleaning.rawValue) {
                    ComDialog.Builder(this)
                        .setTitle(ResR.string.cancel_clean_task_title)
                        .setMessage(ResR.string.cancel_clean_task_msg)
                        .setReverseHighlight(true)
                        .setPositiveButton(ResR.string.confirm) {
                            startCharge(WorkState.Pausing.rawValue)
                        }
                        .setNegativeButton(ResR.string.cancel) {
                            // Cancelling keeps the task and gives the box back to the user.
                            binding.backChargeBox.isEnabled = true
                        }
                        .create()
                        .show()
                } else if (isD1ProModel(curDevice()?.productKey)) {
                    //获取当前设备工作模式
                    val wMod = curDevice()?.property?.workMode?.value?: WorkState.StandBy.rawValue
                    //主动回充
                    if (wMod != WorkState.BackCharging.rawValue) {
                        vm?.startCharge(curDevice()){ isSuccess, _->
                            handler?.runOnUi { binding.backChargeBox.isEnabled = true }
                        }
                    } else {
                        //暂停回充
                        vm?.pauseSweep(curDevice()){ isSuccess, _->
                            handler?.runOnUi { binding.backChargeBox.isEnabled = true }
                        }
                    }
                } else startCharge(wkMod)

            }

        }
    }

    /// 开始充电
    private fun startCharge(workMode: Int) {
        // Maps the work mode to a command: BackChargePause continues, BackCharging pauses, any
        // other mode starts going back. Each callback re-enables the back-charge box on the UI
        // thread.
        if (isDavidModel(curDevice()?.productKey)) {
            EventTracking.log(
                EventType.DavidOperation,
                mapOf("charge_click" to "click_go_to_station"))
        } else {
            EventTracking.log(
                EventType.MapPage,
                mapOf("device_control" to "click_charge"))
        }
        if (workMode == WorkState.BackChargePause.rawValue)
            vm?.continueSweep(curDevice(), workMode) { isSuccess, _ ->
                handler?.runOnUi { binding.backChargeBox.isEnabled = true }
            }
        else if (workMode == WorkState.BackCharging.rawValue) {
            if (isDavidModel(curDevice()?.productKey)) {
                EventTracking.log(EventType.DavidOperation, mapOf("charge_click" to "pop_going_to_station"))
            }
            vm?.pauseSweep(curDevice()){ isSuccess, _ ->
                handler?.runOnUi { binding.backChargeBox.isEnabled = true }
            }
        }else vm?.startCharge(curDevice()) { isSuccess, _ ->
            handler?.runOnUi { binding.backChargeBox.isEnabled = true }
        }
    }

    /**
     * Confirmation dialog; only the confirm button runs confirmClick, and cancel does nothing.
     */
    private fun startNewCleanTask(confirmClick: () -> Unit) {
        ComDialog.Builder(this)
            .setTitle(ResR.string.open_new_clean_task_title)
            .setMessage(ResR.string.open_new_clean_task_msg)
            .setPositiveButton(ResR.string.confirm) { confirmClick() }
            .setNegativeButton(ResR.string.cancel) { }
            .create()
            .show()
    }


    /**
     * Chooses a command from the work mode. Pausing: a changed mode starts a new task, a changed
     * selection starts a rearranged task, otherwise the task continues. BackCharging asks to
     * cancel charging; Cleaning pauses. Other modes: a changed selection rearranges, sub mode 1..6
     * with an unchanged mode resumes, anything else starts a new task.
     */
    private fun startClean(workMode: Int) {
        EventTracking.log(EventType.MapPage, mapOf("device_control" to "click_start_clean"))
        if (workMode == WorkState.Pausing.rawValue) { // 继续清扫
            if (isCleanModeChanged) { // 如果清扫模式发生了改变，按照当前选择的模式启动新的清扫任务
                initClean(false, workMode)
                return
            }
            if (isWorkNeedReArrange()) { // 如果重新选择了清扫区域，需要按照新的清扫需求清扫
                initClean(true, workMode)
                return
            }
            // Example: Pausing, mode unchanged, rooms 3,1 before and 1,3 now: isWorkNeedReArrange
            // is false, so continueSweep runs and ContinueSweepResult gets the reply code.
            checkCleanBtnVmState()
            vm?.continueSweep(curDevice(), workMode) { code, _ ->
                handler?.runOnUi(ContinueSweepResult(this, code))
            }
        } else if (workMode == WorkState.BackCharging.rawValue) {
            checkCleanBtnVmState()
            ComDialog.Builder(this)
                .setTitle(R.string.cancel_charge_task_title)
                .setMessage(R.string.cancel_charge_task_msg)
                .setReverseHighlight(true)
                .setPositiveButton(R.string.confirm) {
                    // Confirming calls startClean again with BackChargePause, which matches none
                    // of the first three branches and falls to the resume or new-task logic.
                    startClean(WorkState.BackChargePause.rawValue)
                }
                .setNegativeButton(R.string.cancel) {
                    handler?.runOnUi(ChargeTaskKeptAction(this))
                }
                .create()
                .show()
        } else if (workMode == WorkState.Cleaning.rawValue) {
            checkCleanBtnVmState()
            vm?.pauseSweep(curDevice()) { code, _ ->
                handler?.runOnUi(PauseSweepResult(this, code))
            }
        } else {
            if (isWorkNeedReArrange()) {
                initClean(true, workMode)
                return
            }
            // Example: StandBy with sub mode 3 and no mode change resumes the spot task; sub mode
            // 0 or -1 starts a new task with the chosen mode.
            val subMode = curDevice()?.property?.subMode?.value ?: -1
            // 查询返回该制图模式可以继续清扫
            if (subMode in 1..6 && !isCleanModeChanged) {
                checkCleanBtnVmState()
                vm?.resumeSweep(curDevice()) { code, _ ->
                    handler?.runOnUi(ResumeSweepResult(this, code))
                }
            } else { // 查询返回模式不可继续清扫或者清扫模式发生了改变，按照当前选择的模式启动新的清扫任务
                initClean(false, workMode)
            }
        }
    }

    /**
     * With no vm no reply will re-enable the start button, so it is done here on the UI thread.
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
        // Only compares when the device's task mode equals the chosen mode; otherwise false. IDs
        // are sorted and concatenated before comparing. Example: last rooms "3,1" and current
        // [1,3] both give "13", so false; last rooms "3,1" and nothing selected now gives true.
        // Spot mode is true only when both positions exist and differ.
        val deviceDTO = curDevice()
        val subMode = deviceDTO?.property?.subMode?.value ?: -1
        val cleanMode = getCleanModeBySubWorkMode(subMode)
        val currentMode = currentSelectedCleanMode
        when (cleanMode) {
            CleanMode.SplitAreaClean -> {
                if (currentMode == CleanMode.SplitAreaClean) {
                    val splitAreaIds = binding.jmap.selectSplitAreaIds.copyList() ?: emptyList()
                    if (!TextUtils.isEmpty(lastSelectRoom) && splitAreaIds.isNotEmpty()) {
                        // Every comma-separated piece must be an integer; toInt throws on anything
                        // else.
                        val lastSelectSplitAreaIds = lastSelectRoom.split(",")
                            .map { it.toInt() }
                            .toIntArray()
                            .sortedArray()
                        return transIntArrToString(lastSelectSplitAreaIds) !=
                                transIntArrToString(splitAreaIds.toIntArray().sortedArray())
                    }
                    // A previous room list with nothing selected now also counts as a change.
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
     * An empty array gives an empty string; otherwise the numbers are appended without separator,
     * so [1, 3, 12] gives "1312".
     */
    private fun transIntArrToString(target: IntArray): String {
        if (target.isEmpty()) return ""
        val sb = StringBuffer()
        for (i in target) {
            sb.append(i)
        }
        return sb.toString()
    }


    /**
     * Checks run in order and each failure shows a snack and re-enables the start button: no mode
     * chosen, spot inside a forbidden area, then per mode an empty room or zone selection. The
     * collected IDs, positions and map ID (-1 if none) go to startCleanNative.
     */
    private fun initClean(isNeedReArrangeTask: Boolean, workMode: Int) {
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

        // The click is logged before the per-mode checks, so a rejected room or zone selection is
        // still logged.
        commitClickEvent()
        val deviceData = curDevice()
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
                splitAreaIds = selectSplitAreaIds.copyList()
                polygonAreaIds = null
                positions = null
            }
            CleanMode.ZoneClean -> {
                // A null zone list is not treated as empty and is passed on as null.
                polygonAreaIds = binding.jmap.selectPolygonAreaIds.copyList()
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
                // The spot rectangle is deep-copied; it is null when the map has none.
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
        // Without a vm the button is re-enabled, but the rest still runs and the vm?. call below
        // sends nothing.
        if (vm == null) {
            handler?.runOnUi {
                this.binding.cleanStartBtn.isEnabled = true
            }
        }
        // Set before the request; from here on setSelectBtn asks to start a new task even when the
        // device is not cleaning.
        startCleanTime = System.currentTimeMillis()
        isStartNewCleanTask = true
        handler?.runOnUi {
            this.showSnack(Res.string(R.string.starting_clean))
        }
        // The timestamp argument is taken at call time, separately from startCleanTime; the reply
        // goes to CleanStartResultAction on the UI thread.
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
            handler?.runOnUi(CleanStartResultAction(this, code, record))
        }
    }

    /**
     * Shallow copy into a new list, so later edits of the map's selection do not change what was
     * sent; null stays null.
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

    /**
     * Deep copy through a Gson round trip, so the inner lists are new objects too.
     */
    private fun List<List<Int>>?.copyDoubleList(): List<List<Int>>? {
        if (this == null) {
            return null
        }
        val type = object : TypeToken<List<List<Int>>>() {}.type
        return GsonUtils.objFromJsonByType(GsonUtils.objToJson(this), type)
    }

    /**
     * Writes the map view's current selection both to the map view as last-task info and to the
     * local record.
     */
    private fun updateSelectAreaInfoChange(){
        val selectSplitAreaIds = binding.jmap.selectSplitAreaIds
        val selectPolygonAreaIds = binding.jmap.selectPolygonAreaIds
        val cleanPos = binding.jmap.cleanPos
        // A null selection becomes an empty string; IDs keep the map's order and are not sorted.
        val splitStr = selectSplitAreaIds?.joinToString(",") ?:""
        val polygonStr = selectPolygonAreaIds?.joinToString(",") ?:""
        binding.jmap.setLastCleanInfo(splitStr, polygonStr, cleanPos)

        updateLastCleanInfo(splitStr, polygonStr, cleanPos)
    }

    /**
     * Parse the map information of the machine's incoming area to obtain different clean task area IDs
     */
    private fun getCleanTaskSelectIds(property: IotProperty?, mapBean: MapData?) {
        // Does nothing without map or property. The three lastSelect strings are cleared first,
        // even when the sub mode is outside 1..6, in which case they stay empty.
        if (mapBean == null) return
        if (property == null) return

        lastSelectArea = ""
        lastSelectRoom = ""
        lastSelectPos = ""
        val subMode = property.subMode?.value ?: 0
        val isCleanMode = subMode in 1..6
        if (isCleanMode) {
            val area = mapBean.area
            selectPolygonAreaIds.clear()
            selectSplitAreaIds.clear()
            if (area != null && area.isNotEmpty()) {
                area.forEach {
                    // Example: active normal with mode point and 4 vertices: its centre becomes
                    // lastSelectPos; active normal, mode area, id 7: zone 7; mode autolayer, id 2:
                    // room 2. Forbidden areas are never zones, and areas with an empty active or
                    // mode are skipped.
                    if (!TextUtils.isEmpty(it.active) && !TextUtils.isEmpty(it.mode)) {
                        if ((it.active == "normal" || it.active == "depth") && (it.mode == "curpoint" || it.mode == "point")) {
                            // 定点清扫对应的点坐标
                            val vertexs = it.vertexs
                            // Spot areas need exactly four vertex entries; null entries are
                            // dropped before the centre is taken.
                            if (vertexs != null && vertexs.size == 4) {
                                lastSelectPos = addTmpPoints(vertexs.filterNotNull())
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
            // While cleaning, the reported selection is always pushed to the map view and the
            // record; otherwise only the first time and only if the user has not switched modes.
            val workMode = property.workMode?.value ?: 0
            if (workMode == WorkState.Cleaning.rawValue) {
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
     * Each vertex is a world point whose first two values are converted to canvas coordinates; the
     * centre of the resulting rectangle is returned as "x,y".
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

    /**
     * The map ID falls back to 0 and the device ID to empty; the record query result goes to
     * UpdateLastCleanInfoCallback together with the three selection strings and this activity.
     */
    private fun updateLastCleanInfo(splitAreaIdsCopy: String, areaIdCopy: String, pointCleanVertex: String) {
        val curDevice = curDevice()
        val mapId = curDevice?.mapData?.mapId ?: 0
        val iotId = curDevice?.iotId ?: ""
        AppDataBaseHelper.getInstance()
            .queryRecord(mapId, iotId,UpdateLastCleanInfoCallback(mapId, iotId, areaIdCopy,splitAreaIdsCopy, pointCleanVertex, this))
    }

    /** 查询地图上一次的清扫信息  */
    private fun getMapLastCleanInfo(mapId: Int) {
        // -2021 or a device without iotId skips the query; the elapsed-realtime stamp is passed
        // with this activity to LastCleanInfoCallback.
        if (mapId == -2021) return
        val curDevice = curDevice()
        if (curDevice == null || TextUtils.isEmpty(curDevice.iotId)) return

        val getMapLastCleanInfoTime = SystemClock.elapsedRealtime()
        AppDataBaseHelper.getInstance()
            .queryRecord(mapId, curDevice.iotId,
                LastCleanInfoCallback(getMapLastCleanInfoTime, this)
            )
    }

    /**
     * Default form: shows a snack for each failure.
     */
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
        // Returns true only when the status is Online; a missing status counts as Online. The
        // non-quiet form also fails on no network or ShutDown work mode and tells the reason.
        // Example: offline with battery 4 shows the turned-off text and returns false. With quite
        // true no snack appears and network and shut-down are not checked, so only the status
        // decides.
        if (!checkNetwork() && !quite) {
            showSnack(Res.string( R.string.network_abnormal_alert))
            return false
        }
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
                    // A battery at or below 5 while offline reads as turned off rather than
                    // offline.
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
        // Sets the mode from the device's sub mode. Popup index: 0 house, 1 room, 2 zone, 3 spot.
        // With no active sub mode the stored last choice is used, and stored values outside 0..3
        // count as 0. For sub modes 1 or 5 the map's edit mode is left unchanged.
        if (property == null) return
        var selectIndex = 1
        val cleanModeStrRes: Int
        when (property.subMode?.value ?: -1) {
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
        // A mode taken from the device or from storage is not a user change, so both flags are
        // cleared.
        isCleanModeChanged = false
        isGoToAddCleanArea = false

        // The reflow is posted before the text is set; its 200 ms delay lets the new text lay out
        // before lineCount is read.
        changeCleanModeConstraint()

        binding.cleanMode.setTextRes(cleanModeStrRes)
        cleanModeMenu?.setSelectStatus(selectIndex)
    }

    /**
     * 校准清洁模式
     */
    private fun calibrateCleanMode(property: IotProperty?) {
        // When the device runs a task (sub mode 1..6) whose mode differs from the chosen one and
        // the user has not switched, the device's mode is adopted. Example: chosen MapClean with
        // sub mode 6 gives SplitAreaClean at popup index 1. Otherwise only the map editing rights
        // are updated for the chosen mode.
        if (property == null) return
        val selectedMode = currentSelectedCleanMode
        val subMode = property.subMode?.value ?: -1
        val workMode =property.workMode?.value ?: -1
        val subModeCleanMode = getCleanModeBySubWorkMode(subMode)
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

    /**
     * Uses the reported mode, not the chosen one, to set the map's editing rights.
     */
    private fun judgeClickable(property: IotProperty?) {
        if (property == null) return
        val workMode = property.workMode?.value ?: -1
        val subMode = property.subMode?.value ?: -1
        val cleanMode = getCleanModeBySubWorkMode(subMode)
        setClickableAndSelectableDependsOnCleanModeAndWorkMode(cleanMode, workMode)
    }

    /**
     * 通过subWorkMode获取cleanMode
     */
    private fun getCleanModeBySubWorkMode(subWorkMode: Int): CleanMode {
        // Sub modes 1 and 5 give MapClean, 2 ZoneClean, 3 and 4 PointClean, 6 SplitAreaClean;
        // anything else, including -1, gives MapClean.
        var cleanMode = CleanMode.MapClean
        when (subWorkMode) {
            1, 5 -> cleanMode = CleanMode.MapClean
            2 -> cleanMode = CleanMode.ZoneClean
            3, 4 -> cleanMode = CleanMode.PointClean
            6 -> cleanMode = CleanMode.SplitAreaClean
        }
        return cleanMode
    }

    /**
     * MMKV key marking that the David clean-mode description was acknowledged.
     */
    companion object {
        private const val showedDavidCleanModePop = "ShowedDavidCleanModePop"
    }

    /**
     * 根据清扫模式和作业态设置对应区域的点击和移动权限
     * @param cleanMode 清扫模式
     * @param workMode 作业态
     */
    private fun setClickableAndSelectableDependsOnCleanModeAndWorkMode(
        cleanMode: CleanMode,
        workMode: Int
    ) {
        // Sets the map's edit mode for the clean mode and locks only the element that defines that
        // task while cleaning. Example: ZoneClean while Cleaning: clean areas are not selectable,
        // while room selection and spot moving stay on.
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

    /**
     * Popup callback. Any mode other than house clean needs map data longer than 1 and a positive
     * map ID; room clean also needs at least one room. Picking the current mode does nothing.
     */
    private fun setSelectBtn(selectIndex: Int, cleanModeStrRes: Int) {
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
        if (currentSelectedCleanMode == mode){
            return
        }
        val workMode = (curDevice()?.getProperty()?.workMode?.value ?: -1)
        // Not cleaning and no task started here: a paused device asks before switching, others
        // switch at once. Otherwise the user confirms, the device is paused, and the switch runs
        // in the pause callback whatever its result.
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

    /**
     * Marks a user change so calibrateCleanMode stops following the device until it reports the
     * same mode, and so startClean starts a new task. Room and zone modes clear the stored room
     * and zone info but keep the spot. Picking zones with none drawn opens the area editor at
     * index 2.
     */
    fun switchCleanMode(
        mode: CleanMode,
        selectIndex: Int,
        cleanModeStrRes: Int
    ) {
        isCleanModeChanged = true
        isCleanInit = false
        if (mode == CleanMode.SplitAreaClean || mode == CleanMode.ZoneClean) {
            updateLastCleanInfo(
                "", "", lastSelectPos
            )
        }
        changeModeTime = System.currentTimeMillis()
        setModeAndText(mode, selectIndex, cleanModeStrRes)
        if(selectIndex == 2 ) {
            if(binding.jmap.cleanAreaList.isEmpty()) {
                isGoToAddCleanArea = true
                val intent = Intent(this, MapAreaEditActivity::class.java)
                intent.putExtra("AreaEditIndex", 2)
                startActivity(intent)
            }
        }
    }

    /**
     * Text, mode, popup selection and map editing rights are updated together, using the device's
     * current work mode.
     */
    private fun setModeAndText(targetMode: CleanMode, selectIndex: Int, cleanModeStrRes: Int) {
        binding.cleanMode.setTextRes(cleanModeStrRes)
        changeCleanModeConstraint()
        currentSelectedCleanMode = targetMode
        cleanModeMenu?.setSelectStatus(selectIndex)
        val workMode = curDevice()?.getProperty()?.workMode?.value ?: -1
        setClickableAndSelectableDependsOnCleanModeAndWorkMode(targetMode, workMode)
    }

    /**
     * Logs the clean type being started; NONE logs nothing.
     */
    private fun commitClickEvent() {
        when (currentSelectedCleanMode) {
            CleanMode.SplitAreaClean -> EventTracking.log(EventType.MapClean, mapOf("clean_type" to "room_clean"))
            CleanMode.ZoneClean ->  EventTracking.log(EventType.MapClean, mapOf("clean_type" to "zone_clean"))
            CleanMode.PointClean ->  EventTracking.log(EventType.MapClean, mapOf("clean_type" to "point_clean"))
            CleanMode.MapClean ->  EventTracking.log(EventType.MapClean, mapOf("clean_type" to "map_clean"))
            else -> {}
        }
    }

    /**
     * Sheet callbacks: the first routes to wind (status 1), the second to water (status 2), the
     * third to volume, and the trailing lambda to the light toggle. Values are refreshed from the
     * device after showing.
     */
    private fun showCleanParaSetFragment() {
            if(cleanParaFragment == null ) {
                cleanParaFragment = CleanParaFragment
                    .newInstance(
                        { rbId, targetVal, loadingView -> setWindOrWater(rbId, 1, targetVal, loadingView) },
                        { rbId, targetVal, loadingView -> setWindOrWater(rbId, 2, targetVal, loadingView) },
                        { originProgress, progress, loadingView -> modifyVolumeRank(originProgress, progress, loadingView) }
                    ) { _ -> switchLed() }
            }
            if(!removeAddedFragment(cleanParaFragment)){
                return
            }
            cleanParaFragment?.isCancelable = true
            showFragmentDialog(cleanParaFragment)
            //  更新清扫参数
            updateCleanParameter()

    }

    /**
     * Same flow as the other sheet, with mop mode in place of water. The description dialog
     * appears until its positive button is pressed; only that button sets the flag.
     */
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

    /**
     * Pushes current device values into the sheet, with missing values as 0; also used to undo a
     * slider move after a failed or refused request.
     */
    fun updateCleanParameter(){
        curDevice()?.property?.apply {
            cleanParaFragment?.updateValue(windPower?.value?:0 , water?.value?:0)
            cleanParaFragment?.setVolLevel(vol?.value?:0)
            cleanParaFragment?.setLedSwitch(ledSwitch?.value?:0 == 1)
        }
    }
    /**
     * David counterpart of updateCleanParameter, with mop clean mode first and wind power second.
     */
    fun updateDavidCleanParameter(){
        curDevice()?.property?.apply {
            davidCleanParaFragment?.updateValue(mopCleanMode?.value?:0 , windPower?.value?:0)
            davidCleanParaFragment?.setVolLevel( vol?.value?:0)
        }
    }

    /**
     * Non-online statuses get their text first. When isMachineOnline(true) holds, the map states,
     * start icon, charge button and status text follow the work mode; otherwise
     * deviceOfflineOrUnknownProperty resets everything.
     */
    private fun setCurrentStatus(isFirstSign:Boolean = false){
        when(curDevice()?.status ?: DeviceState.Online.rawValue){
            DeviceState.Inactive.rawValue -> binding.deviceStatus.text = Res.string(R.string.inactive)
            DeviceState.Offline.rawValue -> binding.deviceStatus.text = Res.string(R.string.offline)
            DeviceState.Restricted.rawValue -> {
                binding.deviceStatus.text = Res.string(R.string.restrict)
            }
        }
        if (isMachineOnline(true)) {
            curDevice()?.property?.apply {
                val workMode = workMode?.value ?: 0
                val subMode = subMode?.value ?: 0
                setCleanIcon(workMode == WorkState.Cleaning.rawValue)
                binding.jmap.setHaveCleanTask(subMode in 1 .. 6)
                binding.jmap.setWorkSubMode(subMode)
                binding.jmap.setCleaningState(workMode == WorkState.Cleaning.rawValue || workMode == WorkState.RemoteControlling.rawValue)
                binding.jmap.setFaultState(workMode == WorkState.Faulting.rawValue)
                setChargingState(workMode)
                binding.jmap.setBatteryLevel(batteryState?.value ?: 0)
                // On this path the back-to-charge button is always shown and the charging image
                // hidden; the icon follows self-cleaning, drying or home.
                binding.chargingImg.visibility = View.GONE
                binding.backToChargeBtn.visibility = View.VISIBLE
                when(workMode){
                    WorkState.SelfCleaning.rawValue -> {
                        binding.backToChargeBtn.setImageDrawable(
                            ResourceWrapper.get().getDrawable(R.drawable.ic_auto_clean)
                        )
                    }
                    WorkState.Drying.rawValue -> {
                        binding.backToChargeBtn.setImageDrawable(
                            ResourceWrapper.get().getDrawable(R.drawable.ic_drying)
                        )
                    }
                    else ->{
                        binding.backToChargeBtn.setImageDrawable(
                            ResourceWrapper.get().getDrawable(R.drawable.ic_home)
                        )
                    }
                }
                if (workMode == WorkState.BackCharging.rawValue) {
                    binding.backChargeStatus.setText(Res.string(R.string.pause))
                } else {
                    binding.backChargeStatus.setText(Res.string(R.string.go_back_station))
                }
                // setStatusColor runs before the text switch, so its reset of errorCode to null
                // does not undo the -114 set for ShutDown below.
                setStatusColor(workMode)
                EventTracking.log(EventType.DeviceStatus, mapOf("status_code" to workMode.toString()))
                when{
                    workMode == WorkState.StandBy.rawValue -> binding.deviceStatus.setTextRes(R.string.standby)
                    workMode == WorkState.Cleaning.rawValue -> {
                        if(isDavidModel(curDevice()?.productKey)){
                            val modeTitle = when(mopCleanMode?.value ?: -1){
                                0 -> "-${Res.string(R.string.smart_mode)}"
                                1 -> "-${Res.string(R.string.silent_mode)}"
                                2 -> "-${Res.string(R.string.suction_mode)}"
                                3 -> "-${Res.string(R.string.discovery_mode)}"
                                else -> ""
                            }
                            // Example: a David model cleaning with SplitAreaClean chosen and mop
                            // clean mode 1 shows the split-area text followed by "-" and the
                            // silent-mode text.
                            binding.deviceStatus.text = String.format("%s%s", when(currentSelectedCleanMode){
                                CleanMode.SplitAreaClean -> Res.string(R.string.split_area_clean)
                                CleanMode.ZoneClean -> Res.string(R.string.zone_clean)
                                CleanMode.PointClean -> Res.string(R.string.part_clean)
                                CleanMode.MapClean -> Res.string(R.string.house_clean)
                                CleanMode.NONE -> Res.string(R.string.cleaning)
                            }, modeTitle)
                        }else{
                            binding.deviceStatus.text = Res.string(R.string.cleaning)
                        }
                    }
                    workMode == WorkState.Charging.rawValue -> binding.deviceStatus.text = Res.string(R.string.charging)
                    workMode == WorkState.Pausing.rawValue -> binding.deviceStatus.text = Res.string(R.string.pausing)
                    workMode == WorkState.Faulting.rawValue -> binding.deviceStatus.text = Res.string(R.string.machine_malfunction)
                    workMode == WorkState.Dormant.rawValue -> binding.deviceStatus.text = Res.string(R.string.dormant)
                    workMode == WorkState.BackCharging.rawValue -> binding.deviceStatus.text = Res.string(R.string.back_charging)
                    workMode == WorkState.FullCharge.rawValue -> binding.deviceStatus.text = Res.string(R.string.full_charge)
                    workMode == WorkState.BackChargePause.rawValue -> binding.deviceStatus.text =
                        Res.string(R.string.back_charge_pause)
                    workMode == WorkState.ShutDown.rawValue -> {
                        binding.deviceStatus.text = Res.string(R.string.machine_turned_off)
                        errorCode = -114
                    }
                    workMode == WorkState.RemoteControlling.rawValue -> binding.deviceStatus.text =
                        Res.string(R.string.remote_controlling)
                    workMode == WorkState.Drying.rawValue -> binding.deviceStatus.text =
                        Res.string(R.string.drying)
                    workMode == WorkState.SelfCleaning.rawValue -> binding.deviceStatus.text =
                        Res.string(R.string.self_cleaning)
                    workMode == WorkState.DustCollecting.rawValue -> binding.deviceStatus.text =
                        Res.string(R.string.dust_collecting)
                }
            }.also {
                // No property data yet: show online and fall back to the unknown state
                if (isFirstSign && it == null) {
                    binding.deviceStatus.text = Res.string(R.string.online)
                    deviceOfflineOrUnknownProperty()
                }
            }
        } else {
            deviceOfflineOrUnknownProperty()
        }
    }

    /**
     * Clears every map state. Offline: red status and fault icon, with errorCode chosen so a tap
     * opens the matching dialog. Example: battery 5 gives -113; battery 50 with ShutDown gives
     * -114; otherwise -110. A missing battery counts as 10. Other statuses clear the icon and
     * errorCode.
     */
    private fun deviceOfflineOrUnknownProperty() {
        setCleanIcon(false)
        binding.jmap.setChargeState(false)
        binding.jmap.setBackChargeState(false)
        binding.jmap.setFaultState(false)
        binding.jmap.setCleaningState(false)
        binding.jmap.setHaveCleanTask(false)
        binding.jmap.setWorkSubMode(curDevice()?.property?.subMode?.value ?: 0)

        if (curDevice()?.status == DeviceState.Offline.rawValue) {
            Glide.with(this).load(R.drawable.ic_fault_gif).into(binding.faultReasonIcon)
            binding.faultReasonIcon.visibility = View.VISIBLE
            binding.deviceStatus.setTextColorRes(R.color.red)
            val batteryState = curDevice()?.property?.batteryState?.value ?: 10
            val workMode = curDevice()?.property?.workMode?.value ?: 0
            // A nearly empty battery or a shut-down work mode means the machine is off rather than offline
            if (batteryState <= 5) {
                binding.deviceStatus.setTextRes(R.string.machine_turned_off)
                errorCode = -113
            } else if (workMode == WorkState.ShutDown.rawValue) {
                binding.deviceStatus.setTextRes(R.string.machine_turned_off)
                errorCode = -114
            } else {
                binding.deviceStatus.setTextRes(R.string.offline)
                errorCode = -110
            }

        } else {
            binding.faultReasonIcon.setImageDrawable(null)
            binding.faultReasonIcon.visibility = View.GONE


            binding.deviceStatus.setTextColorRes(R.color.primary)
            errorCode = null
        }
        binding.backToChargeBtn.visibility = View.VISIBLE
        binding.chargingImg.visibility = View.GONE
        binding.backToChargeBtn.setImageResource(R.drawable.ic_home)
        binding.backChargeStatus.text = Res.string(R.string.go_back_station)
    }

    /**
     * Drying and SelfCleaning count as charging for the map, alongside Charging and FullCharge.
     */
    private fun setChargingState(workMode: Int) {
        binding.jmap.setChargeState(
            workMode == WorkState.Charging.rawValue ||
                    workMode == WorkState.FullCharge.rawValue ||
                    workMode == WorkState.Drying.rawValue ||
                    workMode == WorkState.SelfCleaning.rawValue
        )
        binding.jmap.setBackChargeState(workMode == WorkState.BackCharging.rawValue)
    }

    /**
     * David models swap the button for the charging image while charging or full, animate going
     * back, and show icons for self-cleaning, drying and dust collecting; other models keep the
     * button and animate only going back.
     */
    private fun setBackChargeIconAndStatusText(workMode: Int) {
        if (isDavidModel(curDevice()?.productKey)) {
            if (workMode == WorkState.Charging.rawValue || workMode == WorkState.FullCharge.rawValue) {
                binding.backToChargeBtn.visibility = View.GONE
                binding.chargingImg.visibility = View.VISIBLE
                if (workMode == WorkState.Charging.rawValue) {
                    binding.backChargeStatus.text = Res.string(R.string.charging)
                } else {
                    binding.backChargeStatus.text = Res.string(R.string.full_charge)
                }
            } else if (workMode == WorkState.BackCharging.rawValue) {
                binding.backToChargeBtn.visibility = View.VISIBLE
                binding.chargingImg.visibility = View.GONE
                binding.backToChargeBtn.clearImageResource()
                if (ImageResManager.get().isNightMode()) {
                    Glide.with(this).load(R.drawable.david_back_charging_trans_night)
                        .into(binding.backToChargeBtn)
                } else {
                    Glide.with(this).load(R.drawable.david_back_charging_trans)
                        .into(binding.backToChargeBtn)
                }
                binding.backChargeStatus.text = Res.string(R.string.go_back_station)
            } else if (workMode == WorkState.BackChargePause.rawValue) {
                binding.backToChargeBtn.visibility = View.VISIBLE
                binding.chargingImg.visibility = View.GONE
                binding.backToChargeBtn.setImageResource(R.drawable.ic_home)
                binding.backChargeStatus.text = Res.string(R.string.back_charge_pause)
            } else if (workMode == WorkState.SelfCleaning.rawValue) {
                binding.backToChargeBtn.visibility = View.VISIBLE
                binding.chargingImg.visibility = View.GONE
                binding.backToChargeBtn.setImageResource(R.drawable.ic_auto_clean)
                binding.backChargeStatus.text = Res.string(R.string.self_cleaning)
            } else if (workMode == WorkState.Drying.rawValue) {
                binding.backToChargeBtn.visibility = View.VISIBLE
                binding.chargingImg.visibility = View.GONE
                binding.backToChargeBtn.setImageResource(R.drawable.ic_drying)
                binding.backChargeStatus.text = Res.string(R.string.drying)
            } else if (workMode == WorkState.DustCollecting.rawValue) {
                binding.backToChargeBtn.visibility = View.VISIBLE
                binding.chargingImg.visibility = View.GONE
                Glide.with(this).load(R.drawable.dust_collecting_no_bg).into(binding.backToChargeBtn)
                binding.backChargeStatus.text = Res.string(R.string.dust_collecting)
            } else {
                binding.backToChargeBtn.visibility = View.VISIBLE
                binding.chargingImg.visibility = View.GONE
                binding.backToChargeBtn.setImageResource(R.drawable.ic_home)
                binding.backChargeStatus.text = Res.string(R.string.go_back_station)
            }
        } else {
            binding.backToChargeBtn.visibility = View.VISIBLE
            binding.chargingImg.visibility = View.GONE
            if (workMode == WorkState.Charging.rawValue || workMode == WorkState.FullCharge.rawValue) {
                binding.backChargeStatus.text = Res.string(R.string.charging)
            } else if (workMode == WorkState.BackCharging.rawValue) {
                binding.backChargeStatus.text = Res.string(R.string.back_charging)
            } else if (workMode == WorkState.BackChargePause.rawValue) {
                binding.backChargeStatus.text = Res.string(R.string.back_charge_pause)
            } else {
                binding.backChargeStatus.text = Res.string(R.string.go_back_station)
            }
            if (workMode == WorkState.BackCharging.rawValue) {
                if (ImageResManager.get().isNightMode()) {
                    Glide.with(this).load(R.drawable.robot_back_charging_night)
                        .into(binding.backToChargeBtn)
                } else {
                    Glide.with(this).load(R.drawable.robot_back_charging)
                        .into(binding.backToChargeBtn)
                }
            } else {
                val drawable: Drawable = ResourceWrapper.get().getDrawable(R.drawable.ic_charge)
                binding.backToChargeBtn.setImageDrawable(drawable)
            }

        }
    }

    /**
     * Cleaning shows btn_start, any other state btn_pause.
     */
    private fun setCleanIcon(clean: Boolean) {
        if (clean) {
            binding.cleanStartBtn.setImageResource(R.drawable.btn_start)
        } else {
            binding.cleanStartBtn.setImageResource(R.drawable.btn_pause)
        }
    }

    /**
     * 故障或关机时显示故障图标并将状态文字标红
     */
    private fun setStatusColor(workMode: Int) {
        // Any state other than Faulting or ShutDown also drops errorCode, so a code from an event
        // is kept only while the device stays faulted or shut down.
        if (workMode == WorkState.Faulting.rawValue || workMode == WorkState.ShutDown.rawValue) {
            binding.faultReasonIcon.visibility = View.VISIBLE
            Glide.with(this).load(R.drawable.ic_fault_gif).into(binding.faultReasonIcon)
            binding.deviceStatus.setTextColorRes(R.color.red)
        } else {
            binding.faultReasonIcon.setImageDrawable(null)
            binding.faultReasonIcon.visibility = View.GONE
            errorCode = null
            binding.deviceStatus.setTextColorRes(R.color.primary)
        }
    }

    /**
     * Re-tints the parameter sheet and rebuilds the menu so the icon tint follows the new theme.
     */
    override fun onThemeChange() {
        super.onThemeChange()
        cleanParaFragment?.tint()
        invalidateOptionsMenu()
    }

    /**
     * Requests fresh properties and redraws from cached data, so the map is current again when the
     * screen comes back from the editors.
     */
    override fun onResume() {
        super.onResume()
        DeviceCtrl.get().getProperty()
        val device = curDevice()

        device?.run {
            binding.jmap.setRotationDegree(property?.rotationDegree?.value ?: 0)
            binding.jmap.setMapData(
                mapData,
                areaInfoProperty,
                property?.pedestrianDetection?.value,
                property?.countDown?.value
            )
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Called for text replacement; redraws the status strings.
     */
    override fun replace() {
        setCurrentStatus(false)
    }

    /**
     * Saves the chosen mode as 1 room, 2 zone, 3 spot or 0 otherwise, the values
     * setCleanBtnSelectStatus reads back. Both stored observers are removed, global device data
     * cleared, the tip timer cancelled and the map released, all before super.
     */
    override fun onDestroy() {
        curDevice()?.let {
            // 记录本设备最后选择的清扫模式
            val lastCleanMode = when (currentSelectedCleanMode) {
                CleanMode.SplitAreaClean -> {
                    1
                }
                CleanMode.ZoneClean -> {
                    2
                }
                CleanMode.PointClean -> {
                    3
                }
                else -> {
                    0
                }
            }

            // The key includes the device ID, so each robot keeps its own last choice.
            MMKV.defaultMMKV().encode("LastSelectCleanMode_${curDevice()?.iotId}", lastCleanMode)
        }
        mapUpdateObserver?.let {
            ElegantBus.getDefault("MapUpdate").removeObserver(it)
        }
        eventObserver?.let {
            ElegantBus.getDefault("ErrorEventOccur").removeObserver(it)
        }
        DeviceCtrl.get().destroyDevice()
        GlobalData.get().cleanDeviceInfo()
        GlobalData.get().cleanRemoteInfo()
        cancelLoopTask()
        binding.jmap.release()
        super.onDestroy()
    }

    /**
     * 每隔至少 3 秒轮换显示一条清扫提示
     */
    inner class UpdateProgressTask : TimerTask() {
        /**
         * Runs on the timer thread. Ticks less than 3000 ms after the last tip are skipped; the
         * first tick only records the time and goes on. The tip index is kept in MMKV so the
         * rotation through 0 to 3 continues across screens.
         */
        override fun run() {
            if (lastShowTime == -1L) {
                lastShowTime = System.currentTimeMillis()
            } else {
                val nowTime = System.currentTimeMillis()
                if (nowTime - lastShowTime >= 3000L) {
                    lastShowTime = nowTime
                } else {
                    return
                }
            }
            // Indexes 0 to 3 pick the four tips; -1 or any other value picks none.
            val index = MMKV.defaultMMKV().decodeInt("LastCleanTipsIndex", -1)
            val resId = when (index) {
                0 -> {
                    R.string.remove_obstacle_before_start_clean
                }
                1 -> {
                    R.string.do_not_move_machine_while_cleaning
                }
                2 -> {
                    R.string.do_not_put_obstacle_around_station
                }
                3 -> {
                    R.string.please_wipe_sensor_after_long_running
                }
                else -> -1
            }
            // The next index wraps after 3: 3 becomes 0, and a stored -1 becomes 0, so the tick
            // after an empty one shows the first tip.
            var newIndex = index + 1
            newIndex = if (newIndex > 3) {
                0
            } else {
                newIndex
            }
            MMKV.defaultMMKV().encode("LastCleanTipsIndex", newIndex)
            // Toasts must be shown on the UI thread, so it goes through handler; a tick whose
            // index had no tip shows nothing.
            handler?.runOnUi {
                if (resId != -1) {
                    Toast.makeText(this@D1ProMapActivity, resId, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
