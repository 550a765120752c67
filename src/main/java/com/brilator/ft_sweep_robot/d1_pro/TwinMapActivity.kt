/*
 * Shows one map screen for a pair of robots, which it reads from GlobalData as twinA and twinB.
 * Robot A drives the map layout, the status text, the buttons and fault handling. Robot B adds a
 * second path, a robot position, a battery level and a charge flag. onCreate picks between the map
 * views and the fast-mapping box, draws the current data and subscribes to ElegantBus channels;
 * their callbacks redraw through setPropertyData and setCurrentStatus. Button handlers disable
 * themselves, pass MachineStateControl checks, send commands through TwinMapVm and re-enable in
 * the callbacks. Fault codes from pushed events, the error timeline and A's state all meet in the
 * shared errorCode field, which the fault dialogs read, and a Timer cycles loading tips while the
 * map is still empty.
 */
package com.brilator.ft_sweep_robot.d1_pro

import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import androidx.lifecycle.ViewModelProvider

import cody.bus.ElegantBus
import cody.bus.ObserverWrapper

import com.brilator.ft_common.data.http.JHSuccessCode
import com.bumptech.glide.Glide
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.DeviceState
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.app.MachineStateControl
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.goToCustomerService
import com.brilator.ft_common.data.global.isD1ProModel
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.TimeManager
import com.brilator.ft_common.data.http.checkNetwork
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_common.data.model.topic.EventTopic
import com.brilator.ft_common.fragment.bottom_sheet_dialog.DavidTwinCleanParaFragment
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.DescriptionDialog
import com.brilator.ft_common.ui.customize.ToastDialog
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.ui.map_view.JMapEditMode
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.DrawableUtils
import com.brilator.ft_common.util.kt_util.DavidCleanTool
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.kt_util.Timestamp
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.databinding.TwinMapActivityBinding
import com.brilator.ft_sweep_robot.vm.EventItem
import com.brilator.ft_sweep_robot.vm.TwinMapVm
import com.brilator.lib_crypto.MD5
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.resource_manager.ResourceWrapper
import com.tencent.mmkv.MMKV

import java.util.Timer
import java.util.TimerTask

import kotlin.math.max

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements TextReplaceable through replace(), which rebuilds the status text. Implements
 * View.OnClickListener for the views registered in setListener; the start, back-charge and
 * custom-parameter views are dispatched by id in onClick.
 */
class TwinMapActivity : BaseActivity(), TextReplaceable, View.OnClickListener {
    /**
     * Assigned first thing in onCreate; every view access, including those in bus callbacks and
     * the timer task, assumes onCreate has already run.
     */
    lateinit var binding: TwinMapActivityBinding
    /**
     * Obtained from ViewModelProvider in onCreate. Every command is sent with vm?., so while vm is
     * null both the call and its callback are skipped, which is why checkCleanBtnVmState exists.
     */
    private var vm: TwinMapVm? = null
    private var mapUpdateObserver: ObserverWrapper<Any?>? = null
    private var workingDialog: WorkingDialog? = null
    /**
     * timer and timerTask are created together in startProgressLoop and dropped together in
     * cancelLoopTask, so both are null whenever no tip loop is running.
     */
    private var timerTask: UpdateProgressTask? = null
    private var timer: Timer? = null
    /**
     * Current fault code for robot A, or null when none is known. Written by the ErrorEventOccur
     * observer, getLatestFailReason, setCurrentStatus (-114 on ShutDown),
     * deviceOfflineOrUnknownProperty (-113, -114, -110 or null) and setStatusColor (null for
     * non-fault modes); clickFaultIconOrText picks its dialog from it.
     */
    var errorCode: Int? = null
    /**
     * Timestamp of the event behind errorCode, 0 when there is none; it is compared with the
     * per-device time stored in MMKV under iotId + "_ALERT" to decide whether a popup is due.
     */
    var lastErrorTime: Long = 0
    /**
     * Kept in a field so onDestroy can remove it from the ErrorEventOccur channel.
     */
    private var eventObserver: ObserverWrapper<Any?>? = null
    /**
     * Keeps at most one fault dialog on screen; set when showFaultReasonPopMenu or the
     * unknown-fault dialog opens, and cleared only by that dialog's positive or negative button
     * handler.
     */
    private var isFaultDialogShowing = false

    /**
     * 若显示时间在3s内，则不更新进度条
     */
    private var lastShowTime: Long = -1

    /**
     * Created lazily in showDavidCleanParaSetFragment and reused afterwards. Every push into it
     * goes through ?., so updates that arrive before the first open are dropped, and the fragment
     * is filled again when shown.
     */
    var davidCleanParaFragment: DavidTwinCleanParaFragment? = null
    /**
     * Order matters here: binding and vm must exist before any observer is registered, because
     * sticky channels can deliver a stored value as soon as they are observed, and the callbacks
     * touch binding and setPropertyData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TwinMapActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this).get(TwinMapVm::class.java)
        workingDialog = WorkingDialog(this)

        val device = getFirstDevice()
        // If A has no property snapshot yet, a property fetch is requested; the first draw below
        // may still see null fields and falls back to the defaults.
        if (device?.property == null) {
            DeviceCtrl.get().getProperty()
        }

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // isDoubleClick filters rapid repeat taps, and finishAfterTransition is skipped if the
        // activity is already finishing.
        binding.toolbar.setNavigationOnClickListener { v ->
            if (isDoubleClick(v)) return@setNavigationOnClickListener
            if (!isFinishing) {
                finishAfterTransition()
            }
        }

        // Snapshots used for the initial layout decision and the first draw; the bus callbacks
        // below re-read GlobalData for A through getFirstDevice.
        val device1 = getFirstDevice()
        val device2 = getSecondDevice()
        val workModelA = device1?.property?.workMode?.value ?: 0
        val isCleaningA = workModelA == WorkState.Cleaning.rawValue
        val lastMapIdA = device1?.property?.devMapSend?.value?.first() ?: ""
        val currentWidthA = device1?.mapData?.width ?: 0
        val currentHeightA = device1?.mapData?.height ?: 0
        val lastMapIdB = device2?.property?.devMapSend?.value?.first().orEmpty()
        binding.cleanParamsTitle.setTextRes(R.string.david_clean_settings)

        // The map is shown when both robots report the same last map id (compared by MD5 digest)
        // or when A is already cleaning; otherwise only the fast-mapping box is visible. Example:
        // ids "m1" and "m2" with A on standby hide the map, but the same ids with A cleaning show
        // it.
        if (MD5.md5(lastMapIdA) == MD5.md5(lastMapIdB) || isCleaningA) {//地图没切换或者正在清洁
            // While A is cleaning, a map whose width and height are both at most 1 counts as not
            // yet received, so the loading view and its tip loop run; a larger map or a
            // non-cleaning A hides them.
            if (isCleaningA && currentWidthA <= 1 && currentHeightA <= 1) {
                showMapLoadingView()
            } else {
                hideMapLoadingView()
            }

            binding.fastCleanBox.visibility = View.GONE
            binding.jmap.visibility = View.VISIBLE
            binding.bottomToolBar.visibility = View.VISIBLE
            binding.cleanTypeBox.visibility = View.VISIBLE
            binding.mapEditBtn.visibility = View.VISIBLE
        } else {
            binding.jmap.visibility = View.GONE
            binding.bottomToolBar.visibility = View.GONE
            binding.cleanTypeBox.visibility = View.GONE
            binding.mapEditBtn.visibility = View.GONE
            binding.fastCleanBox.visibility = View.VISIBLE
        }

        // The map starts in plain view mode with no editing active.
        binding.jmap.setEditMode(JMapEditMode.None)

        //快速建图
        binding.fastMappingBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // launchCleanActionConditionCheck returning false stops the tap here; its empty
            // trailing lambda means nothing needs restoring when it refuses.
            if (!MachineStateControl.launchCleanActionConditionCheck(
                    getFirstDevice(), this
                ) {}
            ) return@setOnClickListener
            // Sends command 1, the same value setTwinMode sends for cooperative mode; only a
            // failure is reported, and on success nothing changes here directly.
            vm?.sendTwinCmd(1) { code, _ ->
                if (code != JHSuccessCode) {
                    showSnack(Res.string(R.string.start_clean_failed))
                }
            }
        }
        // Each A update re-decides the layout from mapData.mapId, not from the map-id comparison
        // used at startup. mapId -1 with A not cleaning hides the map; any other value shows it,
        // including -2, which is used when mapData is null.
        ElegantBus.getDefault("FirstDeviceUpdate").observe(this, object : ObserverWrapper<Any?>() {
            override fun onChanged(value: Any?) {
                getFirstDevice()?.let { device ->
                    val mapId = device.mapData?.mapId ?: -2
                    val currentWidth = device.mapData?.width ?: 0
                    val currentHeight = device.mapData?.height ?: 0
                    val workMode = device.property?.workMode?.value ?: 0
                    val isCleaning = workMode == WorkState.Cleaning.rawValue
                    device.property?.devMapSend?.value?.first().orEmpty()
                    device2?.property?.devMapSend?.value?.first().orEmpty()

                    if (mapId == -1 && !isCleaning) {//当前地图就是新地图且没有在清洁
                        binding.jmap.visibility = View.GONE
                        binding.bottomToolBar.visibility = View.GONE
                        binding.cleanTypeBox.visibility = View.GONE
                        binding.mapEditBtn.visibility = View.GONE
                        binding.fastCleanBox.visibility = View.VISIBLE
                    } else {//非新地图，或者有在清洁
                        if (isCleaning && currentWidth <= 1 && currentHeight <= 1) {
                            showMapLoadingView()
                        } else {
                            hideMapLoadingView()
                        }

                        binding.fastCleanBox.visibility = View.GONE
                        binding.jmap.visibility = View.VISIBLE
                        binding.bottomToolBar.visibility = View.VISIBLE
                        binding.cleanTypeBox.visibility = View.VISIBLE
                        binding.mapEditBtn.visibility = View.VISIBLE
                    }

                    // Skips setMapData when A has no map, so the view keeps its last map data.
                    if (device.mapData != null) {
                        device.mapData?.let {
                            binding.jmap.setMapData(
                                it,
                                device.areaInfoProperty,
                                device.property?.pedestrianDetection?.value,
                                device.property?.countDown?.value
                            )
                        }

                    }

                    // Path and position are pushed on every update even when null;
                    // setPropertyData(false) then refreshes counters, texts and B's battery and
                    // charge flag.
                    binding.jmap.addHistoryPath(
                        device.property?.ghHisPath_2?.value?.firstOrNull(),
                        device.property?.rtPath?.value
                    )

                    binding.jmap.setRobotPos(device.property?.robotPos?.value)
                    setPropertyData(false)
                }
            }
        })

        // B contributes only its path, its robot position and, through setPropertyData, its
        // battery and charge flag; layout decisions stay with A.
        ElegantBus.getDefault("SecondDeviceUpdate")
            .observe(this, object : ObserverWrapper<Any?>() {
                override fun onChanged(value: Any?) {
                    getSecondDevice()?.let {
                        binding.jmap.addHistoryPath2(
                            it.property?.ghHisPath_2?.value?.firstOrNull(),
                            it.property?.rtPath?.value
                        )
                        binding.jmap.setRobotPos2(it.property?.robotPos?.value)
                        setPropertyData(false)
                    }
                }
            })

        // Sticky, so a finish posted before this screen opened is still delivered. A non-null
        // value re-enables area selection and moving temporary rectangles on the map, then
        // requests fresh properties.
        ElegantBus.getDefault("DeviceCleanFinished")
            .observeSticky(this, object : ObserverWrapper<Any?>() {
                override fun onChanged(value: Any?) {
                    value?.let {
                        binding.jmap.setSplitAreaSelectable(true)
                        binding.jmap.setCleanAreaSelectable(true)
                        binding.jmap.setTmpRectMovable(true)
                        DeviceCtrl.get().getProperty()
                    }
                }
            })

        //阿里云推送消息
        ElegantBus.getDefault("AliPushOpenClickMsg")
            .observe(this, object : ObserverWrapper<Any?>() {
                // A tap on a push notification triggers a timeline lookup only when A is faulting
                // and no code is known yet, so an already known code is not fetched again.
                override fun onChanged(value: Any?) {
                    if (value != null) {
                        val device = getFirstDevice()
                        val workMode = device?.property?.workMode?.value ?: 0
                        if (workMode == WorkState.Faulting.rawValue && errorCode == null) {
                            getLatestFailReason()
                        }
                    }
                }
            })

        //地图角度更新
        ElegantBus.getDefault("MapRotationUpdate").observe(this, object : ObserverWrapper<Any?>() {
            // Only non-null values recalibrate; the angle itself is set through setRotationDegree
            // from rotationDegree.
            override fun onChanged(value: Any?) {
                if (value != null) {
                    binding.jmap.calibrateRotation()
                }
            }
        })


        // Enabled before the first setRotationDegree call below.
        binding.jmap.setRememberRotate(true)
        setListener()
        // First draw: A's rotation is applied before its map data, and only when A has mapData;
        // paths and positions of both robots are pushed unconditionally, as nulls when absent.
        device1?.let {
            if (it.mapData != null) {
                binding.jmap.setRotationDegree(it.property?.rotationDegree?.value ?: 0)
                it.mapData?.let { it1 ->
                    binding.jmap.setMapData(
                        it1,
                        it.areaInfoProperty,
                        it.property?.pedestrianDetection?.value,
                        it.property?.countDown?.value
                    )
                }
            }
        }

        binding.jmap.addHistoryPath(
            device1?.property?.ghHisPath_2?.value?.firstOrNull(),
            device1?.property?.rtPath?.value
        )
        binding.jmap.setRobotPos(device1?.property?.robotPos?.value)

        binding.jmap.addHistoryPath2(
            device2?.property?.ghHisPath_2?.value?.firstOrNull(),
            device2?.property?.rtPath?.value
        )
        binding.jmap.setRobotPos2(device2?.property?.robotPos?.value)

        // true marks the first call, which lets setCurrentStatus show the online text and reset
        // the map flags when A is online but has no properties yet.
        setPropertyData(true)
        // Forces onPrepareOptionsMenu to rebuild the settings item.
        invalidateOptionsMenu()
        // Registered on MapUpdate with observeForever, so it is not tied to the lifecycle and has
        // to be removed in onDestroy. It redraws rotation and map data from A, passing nulls when
        // A or its fields are missing.
        mapUpdateObserver = object : ObserverWrapper<Any?>() {
            override fun onChanged(value: Any?) {
                val device = getFirstDevice()
                binding.jmap.setRotationDegree(device?.property?.rotationDegree?.value ?: 0)
                binding.jmap.setMapData(
                    device?.mapData,
                    device?.areaInfoProperty,
                    device?.property?.pedestrianDetection?.value,
                    device?.property?.countDown?.value
                )
            }
        }
        //地图数据更新
        ElegantBus.getDefault("MapUpdate")
            .observeForever(mapUpdateObserver!!)

        // If A is already faulting at launch, its latest fault reason is fetched from the timeline
        // right away.
        if ((device1?.property?.workMode?.value ?: 0) == WorkState.Faulting.rawValue) {
            getLatestFailReason()
        }

        // 服务端推送的ErrorEvent
        eventObserver = object : ObserverWrapper<Any?>() {
            // Handles pushed events for A only; topics for any other iotId return early.
            override fun onChanged(topic: Any?) {
                if (topic is EventTopic) {
                    val device = getFirstDevice()
                    if (topic.iotId != device?.iotId.orEmpty()) {
                        return
                    }

                    var errorCode = 0
                    var eventCode = 0
                    var eventTime: Long = 0
                    // identifier "Event" fills eventCode and "Error" fills errorCode; any other
                    // identifier leaves both codes and eventTime at 0.
                    if (topic.identifier.equals("Event")) {
                        eventCode = topic.value?.eventCode ?: 0
                        eventTime = topic.time
                    } else if (topic.identifier.equals("Error")) {
                        errorCode = topic.value?.errorCode ?: 0
                        eventTime = topic.time
                    }

                    // The topic is dropped unless at least one of the two codes passes its JHError
                    // filter.
                    if (!JHError.filterErrorCode(errorCode) && !JHError.filterEventCode(
                            eventCode
                        )
                    ) return

                    // The local errorCode shadows the field, so the field is written through
                    // this@TwinMapActivity; a non-zero error code wins over the event code.
                    lastErrorTime = eventTime
                    this@TwinMapActivity.errorCode = if (errorCode != 0) errorCode else eventCode

                    // While A is faulting, the popup is queued on the UI thread; the code is read
                    // again there, and the popup is skipped if the code became null or has no log
                    // text.
                    if ((device?.property?.workMode?.value ?: 0) == WorkState.Faulting.rawValue) {
                        handler?.runOnUi {
                            val code = this@TwinMapActivity.errorCode ?: return@runOnUi
                            val reasonStr = JHError.getErrorLog(code, "")
                            if (!TextUtils.isEmpty(reasonStr)) {
                                showFaultReasonPopMenu(reasonStr, code)
                            }
                        }
                    }
                    // Second way to a popup: the field is non-zero, the event has a time, and the
                    // MMKV alert time for this iotId is unset or older. If the first block already
                    // opened a dialog, isFaultDialogShowing makes showFaultReasonPopMenu return.
                    if ((this@TwinMapActivity.errorCode == null || this@TwinMapActivity.errorCode != 0) && lastErrorTime != 0L) {
                        val alertKey: String = topic.iotId.toString() + "_ALERT"
                        val lastAlertTime: Long = MMKV.defaultMMKV().decodeLong(alertKey, 0)
                        // This file only reads the stored alert time. Example: with a stored 1000,
                        // an event at 2000 queues the popup and an event at 500 does not.
                        if (lastAlertTime == 0L || lastErrorTime > lastAlertTime) {
                            handler?.runOnUi {
                                val code = this@TwinMapActivity.errorCode ?: return@runOnUi
                                val reasonStr = JHError.getErrorLog(code, "")
                                if (!TextUtils.isEmpty(reasonStr)) {
                                    showFaultReasonPopMenu(reasonStr, code)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Sticky and tied to the lifecycle; onDestroy also removes it explicitly.
        ElegantBus.getDefault("ErrorEventOccur").observeSticky(this, eventObserver!!)
    }

    /**
     * Restarts the tip loop from scratch. cancelLoopTask nulls both fields, so a new Timer and
     * task are always created; a cancelled java.util.Timer or TimerTask cannot be scheduled again.
     * The task runs at once and then every 3000 ms on the Timer's own thread.
     */
    private fun startProgressLoop() {
        cancelLoopTask()

        if (timer == null) {
            timer = Timer()
        }
        if (timerTask == null) {
            timerTask = UpdateProgressTask()
        }

        timer?.schedule(timerTask, 0, 3000)
    }

    /**
     * Null checks on both fields let it run when no loop exists, as hideMapLoadingView and
     * onDestroy may call it.
     */
    private fun cancelLoopTask() {
        timerTask?.cancel()
        timer?.cancel()
        timerTask = null
        timer = null
    }

    /**
     * Shows the loading overlay and restarts the tip loop; hideMapLoadingView undoes both and also
     * hides the tip text the task may have made visible.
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
     * 更新两台设备的数据，并刷新界面
     */
    private fun setPropertyData(isFirstSign: Boolean) {
        // Runs on every device update. It first refreshes the mode selection, then the counters
        // for the current multiCleanMode, the names, A's online and battery display, and B's
        // charge flag and battery on the map.
        updateDavidTwinCleanMode()
        val device1 = getFirstDevice()
        val deviceProA = device1?.property
        val device2 = getSecondDevice()
        val deviceProB = device2?.property
        //设置清洁面积和时长
        when (device1?.property?.multiCleanMode?.value ?: 0) {
            // Single mode shows 0 duration and 0 area and leaves the progress bar at its previous
            // value.
            0 -> setCleanDurationAndArea(0, 0)

            /*
             * 合作清洁以时间较长的为准。清洁面积和地图面积比较按两台设备的面积之和计算
             */
            1 -> {
                // Cooperative mode: the longer of the two run times and the summed area are shown,
                // and progress compares that sum with A's mapArea, which defaults to 1 when
                // unknown.
                val timeA = deviceProA?.cleanRunTime?.value ?: 0
                val timeB = deviceProB?.cleanRunTime?.value ?: 0
                val maxTime = max(timeA, timeB)
                val areaA = deviceProA?.cleanAreas?.value ?: 0
                val areaB = deviceProB?.cleanAreas?.value ?: 0
                val area = areaA + areaB
                val totalArea = deviceProA?.mapArea?.value ?: 1
                // This uses float division, so a mapArea of 0 does not throw. toInt truncates, so
                // for example 120 + 80 over a mapArea of 100 gives 200.
                val progress = (area * 100.0f / totalArea).toInt()
                binding.cleanProgress.progress = progress
                setCleanDurationAndArea(maxTime, area)
            }

            // Layered mode: the duration starts from A's run time and may be combined with B's,
            // while area and progress use only B's cleaned area against A's map area.
            2 -> {
                var time1 = deviceProA?.cleanRunTime?.value ?: 0
                val endTime1 = deviceProA?.endCleanTime?.value ?: 0
                // serverTime is compared with endCleanTime in milliseconds. The limit 60 * 60 *
                // 1000 * 60 evaluates to 216,000,000 ms, and the second condition needs
                // endCleanTime to be later than the timestamp of A's cleanRunTime value.
                val currentTime = TimeManager.get().serverTime
                //更新时间
                if ((currentTime - endTime1) <= 60 * 60 * 1000 * 60 && endTime1 > (deviceProA?.cleanRunTime?.time
                        ?: 0)
                ) {

                    val time2 = deviceProB?.cleanRunTime?.value ?: 0
                    // B's run time, in seconds as the * 1000 implies, is projected back from now
                    // to a start time, and timeDiff is A's end minus that start, in seconds.
                    // Example: end 1,000,000, now 1,300,000 and time2 200 give (1,000,000 -
                    // 1,100,000) / 1000 = -100, so time1 += 200. With time2 400 the result is 100,
                    // so time1 becomes time1 + 400 - 100.
                    val timeDiff = (endTime1 - (currentTime - (time2 * 1000))) / 1000
                    if (timeDiff < 0) {
                        time1 += time2
                    } else {
                        time1 = time1 + time2 - timeDiff.toInt()
                    }
                }

                // Only B's cleaned area is shown in this mode; A's area is not added.
                val area = deviceProB?.cleanAreas?.value ?: 0
                val progress = (area * 100.0f / (deviceProA?.mapArea?.value ?: 1)).toInt()
                binding.cleanProgress.progress = progress
                setCleanDurationAndArea(time1, area)
            }
        }

        // nickName falls back to deviceName when empty, and the fragment receives "" if both are
        // null.
        var deviceName1 = device1?.nickName
        if (TextUtils.isEmpty(deviceName1)) {
            deviceName1 = device1?.deviceName
        }
        davidCleanParaFragment?.setDeviceName1(
            deviceName1 ?: ""
        )
        // A missing device counts as Offline here, whereas setCurrentStatus and isMachineOnline
        // count a missing device as Online.
        val deviceStatus = device1?.status ?: DeviceState.Offline.rawValue
        //设置machine在线状态和电量状态
        binding.chargingImg.setDeviceOnline(deviceStatus == DeviceState.Online.rawValue)
        // Cleaning parameters, status and battery for A are refreshed only when A has a property
        // snapshot.
        deviceProA?.let {
            updateDavidCleanParameter()
            setCurrentStatus(isFirstSign)
            binding.chargingImg.setProgress(it.batteryState?.value ?: 0)
        }

        var deviceName2 = device2?.nickName
        if (TextUtils.isEmpty(deviceName2)) {
            deviceName2 = device2?.deviceName
        }
        davidCleanParaFragment?.setDeviceName2(
            deviceName2 ?: ""
        )
        // B's parameters are pushed even without a snapshot; updateDavidCleanParameter2 itself
        // does nothing when B is missing.
        updateDavidCleanParameter2()
        deviceProB?.let {
            val workMode = it.workMode?.value ?: 0
            // B counts as on the station while charging, fully charged, drying or self-cleaning,
            // the same set setChargingState uses for A.
            binding.jmap.setChargeState2(
                (workMode == WorkState.Charging.rawValue) || (workMode == WorkState.FullCharge.rawValue) || (workMode == WorkState.Drying.rawValue) || (workMode == WorkState.SelfCleaning.rawValue)
            )
            binding.jmap.setBatteryLevel2(it.batteryState?.value ?: 0)
        }
    }

    /**
     * 显示清洁时长与面积
     */
    private fun setCleanDurationAndArea(cleanDuration: Int, squareValue: Int) {
        // Area is shown as the raw integer with a fixed "m²" unit; the duration is styled with
        // 21sp number parts and 11sp unit parts.
        val square = squareValue.toString()
        binding.cleanSquareValue.text = square
        binding.cleanValueUnit.text = "m²"
        // formatTime yields comma-separated pieces. Two pieces are read as a large first part and
        // a small rest; any other count is read as hour, hour unit, minute and minute unit, with
        // alternating large and small spans.
        val timeList: List<String> =
            Timestamp.formatTime(cleanDuration).split(",")
        if (timeList.size == 2) {
            val hour = timeList[0]
            val minute = timeList[1]
            val sb = SpannableString(hour + minute)
            val spHighSize: Int = DensityUtil.sp2px(this, 21f)
            val spLowSize: Int = DensityUtil.sp2px(this, 11f)
            sb.setSpan(
                AbsoluteSizeSpan(spHighSize), 0, hour.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            sb.setSpan(
                AbsoluteSizeSpan(spLowSize),
                hour.length,
                sb.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            binding.cleanDurationValue.text = sb
        } else {
            // Span offsets are running lengths: for pieces "1", "h", "20", "min" the ranges are
            // 0-1 large, 1-2 small, 2-4 large and 4-7 small.
            val hour = timeList[0]
            val hourUnit = timeList[1]
            val minute = timeList[2]
            val minuteUnit = timeList[3]
            val sb = SpannableString(hour + hourUnit + minute + minuteUnit)
            val spHighSize: Int = DensityUtil.sp2px(this, 21f)
            val spLowSize: Int = DensityUtil.sp2px(this, 11f)
            sb.setSpan(
                AbsoluteSizeSpan(spHighSize), 0, hour.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            sb.setSpan(
                AbsoluteSizeSpan(spLowSize),
                hour.length,
                hour.length + hourUnit.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            sb.setSpan(
                AbsoluteSizeSpan(spHighSize), hour.length + hourUnit.length, hour.length + hourUnit.length + minute.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            sb.setSpan(
                AbsoluteSizeSpan(spLowSize),
                hour.length + hourUnit.length + minute.length,
                sb.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            binding.cleanDurationValue.text = sb
        }
        // The unit is already part of the spannable, so the separate unit label is emptied.
        binding.cleanDurationUnit.text = ""
    }

    /**
     * Start, back-charge and custom-parameter views go through onClick. The fault icon, the status
     * text and the two mode boxes have their own lambdas, each filtered by isDoubleClick.
     */
    private fun setListener() {
        binding.customBox.setOnClickListener(this)
        binding.mapEditBtn.setOnClickListener(this)
        binding.cleanStartBtn.setOnClickListener(this)
        binding.backChargeBox.setOnClickListener(this)
        //点击异常图标或者文字显示弹框
        binding.deviceStatus.setOnClickListener { v: View ->
            if (isDoubleClick(
                    v
                )
            ) return@setOnClickListener
            // The status text and the fault icon both lead to the same dialog logic.
            clickFaultIconOrText()
        }
        binding.faultReasonIcon.setOnClickListener { v: View ->
            if (isDoubleClick(
                    v
                )
            ) return@setOnClickListener
            clickFaultIconOrText()
        }

        //切换合作清洁模式
        binding.coopCleanBox.setOnClickListener { v: View ->
            if (isDoubleClick(
                    v
                )
            ) return@setOnClickListener
            // Tapping the mode that is already active does nothing; setTwinMode repeats this
            // check.
            val multiCleanMode = getFirstDevice()?.property?.multiCleanMode?.value ?: 0
            if (multiCleanMode == 1) {
                return@setOnClickListener
            }

            val workMode = getFirstDevice()?.property?.workMode?.value ?: 0
            // While A is cleaning the mode is not switched. The positive button opens customer
            // service; because auto-dismiss is off each handler must dismiss itself.
            if (workMode == WorkState.Cleaning.rawValue) {
                ComDialog.Builder(this)
                    .setTitle(R.string.switch_clean_mode_title)
                    .setMessage(R.string.twin_clean_task_running_tips)
                    .setPositiveButton(R.string.contact_customer_service) { dialog ->
                        goToCustomerService(this)
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.cancel) { dialog -> dialog.dismiss() }
                    .setReverseHighlight(true)
                    .setAutoDismiss(false)
                    .create()
                    .show()
            } else {
                // setTwinMode checks again for an online robot, a non-cleaning A and a different
                // current mode before it sends anything.
                setTwinMode(1)
            }
        }

        //切换分层清洁模式
        binding.layupCleanBox.setOnClickListener { v: View ->
            if (isDoubleClick(
                    v
                )
            ) return@setOnClickListener
            // Mirrors the cooperative box for layered mode 2, with the same running-task dialog.
            val multiCleanMode = getFirstDevice()?.property?.multiCleanMode?.value ?: 0
            if (multiCleanMode == 2) {
                return@setOnClickListener
            }

            val workMode = getFirstDevice()?.property?.workMode?.value ?: 0
            if (workMode == WorkState.Cleaning.rawValue) {
                ComDialog.Builder(this)
                    .setTitle(R.string.switch_clean_mode_title)
                    .setMessage(R.string.twin_clean_task_running_tips)
                    .setPositiveButton(R.string.contact_customer_service) { dialog ->
                        goToCustomerService(this)
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.cancel) { dialog -> dialog.dismiss() }
                    .setReverseHighlight(true)
                    .setAutoDismiss(false)
                    .create()
                    .show()
            } else {
                setTwinMode(2)
            }
        }
    }

    /**
     * 点击故障图标或者故障文字
     *
     * 1、关机状态弹框提示需要开机后使用
     * 2、故障但没有故障码显示故障弹框
     * 3、其他故障码正常流程
     */
    private fun clickFaultIconOrText() {
        // Every tap is logged before any state check.
        EventTracking.log(EventType.MapPage, mapOf("error_code" to "watch_error"))
        // null, -114 and -113 get their own dialogs; -114 and -113 are the values setCurrentStatus
        // and deviceOfflineOrUnknownProperty store for ShutDown and for a battery of 5 or less.
        // Every other code, including the -110 stored for an offline robot, goes through
        // JHError.getErrorLog.
        when (errorCode) {
            null -> {
                // Only while A reports Faulting. The flag is set here too, so
                // showFaultReasonPopMenu does nothing while this generic dialog is open.
                if ((getFirstDevice()?.property?.workMode?.value ?: 0) != WorkState.Faulting.rawValue) return
                isFaultDialogShowing = true
                //没有故障码弹框
                ComDialog.Builder(this)
                    .setTitle(R.string.machine_malfunction)
                    .setMessageStr(Res.string(R.string.machine_unknown_fault_msg))
                    .setPositiveButton(R.string.contact_customer_service) { dialog ->
                        goToCustomerService(
                            this
                        )
                        isFaultDialogShowing = false
                    }
                    .setNegativeButton(R.string.close) { dialog -> isFaultDialogShowing = false }
                    .create()
                    .show()
            }

            -114, -113 -> {
                //关机状态弹框
                ToastDialog.Builder(this)
                    .setTitle(R.string.machine_turned_off)
                    .setMessage(if (errorCode == -113) R.string.machine_low_battery_offline_msg else R.string.machine_boot_instruction)
                    .setPositiveButton(R.string.knew_it) {}
                    .setAutoDismiss(true)
                    .create()
                    .show()
            }

            else -> {
                //其他故障代码弹框
                val reasonStr = JHError.getErrorLog(
                    errorCode!!, ""
                )

                // When the log text is empty, no dialog is shown for this code.
                if (!TextUtils.isEmpty(reasonStr)) {
                    showFaultReasonPopMenu(reasonStr, errorCode!!)
                }
            }
        }
    }

    /**
     * 设置合作模式
     */
    private fun setTwinMode(mode: Int) {
        // The no-argument isMachineOnline shows its own snack when it refuses.
        if (!isMachineOnline()) return
        // If A is cleaning, the switch is blocked with a snack; the click handlers already show a
        // dialog for that case, so this is a second guard.
        val workStatusA = getFirstDevice()?.property?.workMode?.value ?: -1
        if (workStatusA == WorkState.Cleaning.rawValue) {
            showSnack(Res.string(R.string.cleaning))
            return
        }

        // Sending is skipped when A already reports the requested mode; a missing value defaults
        // to -1, which never equals the 1 or 2 the callers pass.
        if ((getFirstDevice()?.property?.multiCleanMode?.value
                ?: -1) == mode
        ) return

        vm?.sendTwinCmd(mode) { code, _ ->
            if (code != JHSuccessCode) {
                showSnack(Res.string(R.string.start_clean_failed))
            } else {
                // Success refreshes the mode boxes on the UI thread; failure only shows a snack.
                handler?.runOnUi {
                    updateDavidTwinCleanMode()
                }
            }
        }
    }

    /**
     * 设置风力
     * @param order 1为第一台设备，其他为第二台设备
     */
    private fun setWindPower(targetVal: Int, order: Int) {
        // When offline, the fragment is reset to the values the robot currently reports, which
        // undoes the user's selection. order 1 means A and any other value means B.
        if (!isMachineOnline()) {
            if (order == 1) {
                updateDavidCleanParameter()
            } else {
                updateDavidCleanParameter2()
            }
            return
        }

        val iotId = (if (order == 1) getFirstDevice() else getSecondDevice())?.iotId.orEmpty()
        // A non-zero result reverts the fragment to the reported values; on success nothing is
        // refreshed here.
        vm?.setWindPower(iotId, targetVal) { IOT_CODE, _ ->
            handler?.runOnUi {
                if (IOT_CODE != 0) {
                    if (order == 1) {
                        updateDavidCleanParameter()
                    } else {
                        updateDavidCleanParameter2()
                    }
                }
            }
        }
    }

    /**
     * 设置拖把清洁模式
     */
    private fun setMopMode(targetVal: Int, order: Int) {
        // Same offline and failure handling as setWindPower, applied to the mop mode property.
        if (!isMachineOnline()) {
            if (order == 1) {
                updateDavidCleanParameter()
            } else {
                updateDavidCleanParameter2()
            }
            return
        }

        val iotId = (if (order == 1) getFirstDevice() else getSecondDevice())?.iotId.orEmpty()
        vm?.setMopCleanMode(iotId, targetVal) { IOT_CODE, _ ->
            handler?.runOnUi {
                if (IOT_CODE != 0) {
                    if (order == 1) {
                        updateDavidCleanParameter()
                    } else {
                        updateDavidCleanParameter2()
                    }
                }
            }
        }
    }

    /**
     * The menu is rebuilt from scratch on each invalidateOptionsMenu, so the icon tint follows the
     * current theme text color.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear() //先清空旧菜单
        menu?.let {
            val color = ThemeHelper.getTextPrimaryColor()
            val settings = MenuItem.SHOW_AS_ACTION_ALWAYS
            val settingsMenu = it.add(
                Menu.NONE,
                com.brilator.ft_resources.R.id.device_menu,
                Menu.FIRST + 0,
                Res.string(com.brilator.ft_resources.R.string.more_settings)
            )
            settingsMenu.setIcon(ResourceWrapper.get().getDrawable(com.brilator.ft_resources.R.drawable.ic_set))
            settingsMenu.setShowAsActionFlags(settings)
            // MenuItem.setIconTintList exists only from API 26, so older devices keep the untinted
            // drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                settingsMenu.setIconTintList(DrawableUtils.createColorStateList(color))
            }
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == com.brilator.ft_resources.R.id.device_menu) {
            // Opens the twin settings screen and still returns the superclass result.
            go(TwinSettingsActivity::class.java)
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * 获取最新异常原因
     */
    private fun getLatestFailReason() {
        // Only code 200 counts as success. Any other code hides the fault icon and clears
        // errorCode; UI changes are posted with runOnUi, but errorCode and lastErrorTime are
        // written in the callback itself.
        vm?.getErrorTimeLineEvent { code, msg ->
            if (code == 200) {
                if (msg.isEmpty()) return@getErrorTimeLineEvent

                // Keeps events whose JSON body has an ErrorCode or EventCode that passes the
                // JHError filters, drops bodies that fail to parse, and takes the one with the
                // largest timestamp; the result is null when none qualify.
                val error: EventItem? =
                    msg.filterNotNull().filter { eventItem: EventItem ->
                        try {
                            val json = JSONObject(eventItem.eventBody)
                            return@filter JHError.filterErrorCode(
                                json.optInt(
                                    "ErrorCode",
                                    0
                                )
                            ) || JHError.filterEventCode(json.optInt("EventCode", 0))
                        } catch (e: JSONException) {
                            return@filter false
                        }
                    }.maxByOrNull { eventItem: EventItem -> eventItem.timestamp }

                if (error == null) return@getErrorTimeLineEvent

                // The chosen body is parsed again. ErrorCode wins, and EventCode is used only when
                // ErrorCode is 0 or absent; a parse failure sets both fields to 0, which keeps the
                // popup below from showing.
                try {
                    val json = JSONObject(error.eventBody)
                    errorCode = json.optInt("ErrorCode", 0)

                    if (errorCode == 0) errorCode = json.optInt("EventCode", 0)
                    lastErrorTime = error.timestamp
                } catch (e: JSONException) {
                    errorCode = 0
                    lastErrorTime = 0
                }

                // 未提醒过或有更新的异常时才弹窗提醒
                if ((this.errorCode == null || errorCode != 0) && lastErrorTime != 0L) {
                    // Same gate as the pushed-event observer, a popup only for an event newer than
                    // the stored alert time, keyed by the event's iotId.
                    val alertKey: String = error.iotId.toString() + "_ALERT"
                    val lastAlertTime: Long = MMKV.defaultMMKV().decodeLong(alertKey, 0)
                    if (lastAlertTime == 0L || lastErrorTime > lastAlertTime) {
                        handler?.runOnUi {
                            val faultCode = errorCode ?: return@runOnUi
                            val reasonStr = JHError.getErrorLog(faultCode, "")
                            if (!TextUtils.isEmpty(reasonStr)) {
                                showFaultReasonPopMenu(reasonStr, faultCode)
                            }
                        }
                    }
                }
            } else {
                handler?.runOnUi {
                    binding.faultReasonIcon.setImageDrawable(null)
                    binding.faultReasonIcon.visibility = View.GONE
                }
                errorCode = null
            }
        }
    }

    /**
     * 异常代码弹框
     */
    fun showFaultReasonPopMenu(reasonStr: String, errorCode: Int) {
        // Shows nothing while another fault dialog is open; either button clears the flag again.
        if (isFaultDialogShowing) return
        isFaultDialogShowing = true

        // Code -5058 gets the abnormal title and every other code gets the malfunction title.
        val defaultTitleRes =
            if (errorCode == -5058) R.string.machine_abnormal else R.string.machine_malfunction

        // The code itself goes to the dialog through setErrorCode; the positive button logs the
        // tap before it opens customer service.
        ComDialog.Builder(this).setTitle(defaultTitleRes).setMessageStr(reasonStr)
            .setErrorCode(errorCode).setPositiveButton(R.string.contact_customer_service) { dialog ->
                EventTracking.log(
                    EventType.MapPage, mapOf("error_code" to "connect_services")
                )
                goToCustomerService(this)
                isFaultDialogShowing = false
            }.setNegativeButton(R.string.close) { isFaultDialogShowing = false }.create().show()
    }

    /**
     * Sets the alpha of the whole window, 0 to 1 with 1 fully opaque, and adds FLAG_DIM_BEHIND.
     */
    private fun darkenBackground(dim: Float) {
        val layoutParams = window.attributes
        layoutParams.alpha = dim
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = layoutParams
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.brilator.ft_sweep_robot.R.id.custom_box -> showDavidCleanParaSetFragment()
            com.brilator.ft_sweep_robot.R.id.clean_start_btn -> {
                // The button stays disabled until a callback re-enables it. Callbacks run when
                // the state check refuses or when the sent command returns.
                binding.cleanStartBtn.isEnabled = false//防止按钮连点

                if (!MachineStateControl.launchCleanActionConditionCheck(
                        getFirstDevice(), this
                    ) {
                        handler?.runOnUi {
                            binding.cleanStartBtn.isEnabled = true
                        }
                    }) return

                // A missing workMode is treated as StandBy.
                val device = getFirstDevice()
                val workMode = device?.property?.workMode?.value ?: WorkState.StandBy.rawValue

                // When isD1ProModel is true and A is not cleaning, the twin start command 1 is
                // sent directly. A cleaning A, and any other model, go through startClean, which
                // pauses, continues or resumes according to workMode.
                if (isD1ProModel(device?.productKey)) {
                    if ((device?.property?.workMode?.value
                            ?: WorkState.StandBy.rawValue) != WorkState.Cleaning.rawValue
                    ) {//如果非清洁状态下点击开始则下发新清洁命令
                        vm?.sendTwinCmd(1) { IOT_CODE, _ ->
                            handler?.runOnUi {
                                binding.cleanStartBtn.isEnabled = true
                                if (IOT_CODE != JHSuccessCode) {
                                    showSnack(Res.string(R.string.start_clean_failed))
                                }
                            }
                        }
                    } else {
                        startClean(workMode)
                    }
                } else {
                    startClean(workMode)
                }

            }

            // Same disable-until-callback pattern as the start button, using the back-charge
            // condition check.
            com.brilator.ft_sweep_robot.R.id.back_charge_box -> {
                binding.backChargeBox.isEnabled = false//防止连续点击
                if (!MachineStateControl.launchBackChargingActionConditionCheck(
                        getFirstDevice(), this
                    ) {
                        handler?.runOnUi {
                            binding.backChargeBox.isEnabled = true
                        }
                    }) return

                val device = getFirstDevice()
                val workMode = device?.property?.workMode?.value ?: WorkState.StandBy.rawValue
                // Returning to the station while cleaning needs confirmation: confirm calls
                // startCharge with Pausing, which reaches its final vm.startCharge branch, and
                // cancel re-enables the box.
                if (workMode == WorkState.Cleaning.rawValue) {//清洁状态下回充提示
                    ComDialog.Builder(this)
                        .setTitle(R.string.cancel_clean_task_title)
                        .setMessage(R.string.cancel_clean_task_msg)
                        .setReverseHighlight(true)
                        .setPositiveButton(R.string.confirm) { dialog ->
                            startCharge(WorkState.Pausing.rawValue)
                        }
                        .setNegativeButton(R.string.cancel) { dialog ->
                            binding.backChargeBox.isEnabled = true
                        }.create().show()
                } else {
                    // When isD1ProModel is true, the box toggles between startCharge and
                    // pauseSweep depending on BackCharging; other models go through startCharge,
                    // which also continues from BackChargePause.
                    if (isD1ProModel(device?.productKey)) {
                        if ((device?.property?.workMode?.value
                                ?: WorkState.StandBy.rawValue) != WorkState.BackCharging.rawValue
                        ) {//如果非回充状态下点击回充则下发回充命令
                            vm?.startCharge(device) { IOT_CODE, _ ->
                                handler?.runOnUi {
                                    binding.backChargeBox.isEnabled = true
                                }
                            }
                        } else {//回充状态下点击取消回充则暂停
                            vm?.pauseSweep(device) { IOT_CODE, _ ->
                                handler?.runOnUi {
                                    binding.backChargeBox.isEnabled = true
                                }
                            }
                        }
                    } else {
                        startCharge(workMode)
                    }
                }
            }
        }
    }

    /**
     * 开始回充
     */
    private fun startCharge(workMode: Int) {
        // Logs under a different event type when isDavidModel is true, then chooses a command from
        // the workMode passed in: continue from BackChargePause, pause while BackCharging,
        // otherwise start charging. Every branch re-enables the back-charge box in its callback.
        val device = getFirstDevice()
        if (isDavidModel(device?.productKey)) {
            EventTracking.log(
                EventType.DavidOperation, mapOf("charge_click" to "click_go_to_station")
            )
        } else {
            EventTracking.log(
                EventType.MapPage, mapOf("device_control" to "click_charge")
            )
        }

        if (workMode == WorkState.BackChargePause.rawValue) {
            vm?.continueSweep(device) { IOT_CODE, _ ->
                handler?.runOnUi {
                    binding.backChargeBox.isEnabled = true
                }
            }
        } else if (workMode == WorkState.BackCharging.rawValue) {
            // A second log entry marks a tap made while the robot is already heading to the
            // station.
            if (isDavidModel(device?.productKey)) {
                EventTracking.log(
                    EventType.DavidOperation, mapOf("charge_click" to "pop_going_to_station")
                )
            }

            //上一次点了回充，后面状态依然是回充中
            vm?.pauseSweep(device) { IOT_CODE, _ ->
                handler?.runOnUi {
                    binding.backChargeBox.isEnabled = true
                }
            }
        } else {
            vm?.startCharge(device) { IOT_CODE, _ ->
                handler?.runOnUi {
                    binding.backChargeBox.isEnabled = true
                }
            }
        }
    }

    /**
     * 开始清洁
     */
    private fun startClean(workMode: Int) {
        // Chooses from workMode: Pausing continues, BackCharging asks for confirmation, Cleaning
        // pauses, and any other state resumes only when a clean task exists. Each path ends with
        // the start button re-enabled, either in a callback or directly.
        val device = getFirstDevice()

        if (workMode == WorkState.Pausing.rawValue) {
            checkCleanBtnVmState()
            //继续清洁
            vm?.continueSweep(device) { IOT_CODE, _ ->
                handler?.runOnUi {
                    binding.cleanStartBtn.isEnabled = true
                }
            }
        } else if (workMode == WorkState.BackCharging.rawValue) {
            // Confirm re-enters with BackChargePause, so the subMode branch decides what to send;
            // cancel re-enables the button.
            checkCleanBtnVmState()
            //正在回充的时候点击开始按钮 弹窗提示是否退出回充任务并开始清洁
            ComDialog.Builder(this)
                .setTitle(R.string.cancel_charge_task_title)
                .setMessage(R.string.cancel_charge_task_msg)
                .setReverseHighlight(true)
                .setPositiveButton(R.string.confirm) { dialog ->
                    startClean(WorkState.BackChargePause.rawValue)
                }.setNegativeButton(R.string.cancel) { dialog ->
                    handler?.runOnUi {
                        binding.cleanStartBtn.isEnabled = true
                    }
                }.create().show()
        } else if (workMode == WorkState.Cleaning.rawValue) {
            checkCleanBtnVmState()
            //清洁中状态下就暂停
            vm?.pauseSweep(device) { IOT_CODE, _ ->
                handler?.runOnUi {
                    binding.cleanStartBtn.isEnabled = true
                }
            }

        } else {
            val subMode: Int = device?.property?.subMode?.value ?: -1
            // subMode 1 to 6 is the same range setCurrentStatus passes to setHaveCleanTask.
            // Outside it there is nothing to resume, so subMode 0 or the -1 default only
            // re-enables the button.
            if (subMode >= 1 && subMode < 7) {
                checkCleanBtnVmState()
                vm?.resumeSweep(device) { IOT_CODE, _ ->
                    handler?.runOnUi {
                        binding.cleanStartBtn.isEnabled = true
                    }
                }
            } else {
                binding.cleanStartBtn.isEnabled = true
            }
        }
    }

    /**
     * vm为空时恢复开始清洁按钮可用
     */
    private fun checkCleanBtnVmState() {
        // vm?. skips both the call and its callback when vm is null, so without this the start
        // button would stay disabled.
        if (vm == null) {
            handler?.runOnUi {
                binding.cleanStartBtn.isEnabled = true
            }
        }
    }

    /**
     * The no-argument override shows snacks; the private overload with quite = true only returns
     * the result.
     */
    override fun isMachineOnline(): Boolean {
        return isMachineOnline(false)
    }

    /**
     * Returns true only when A's status is Online and, when not quiet, A is not ShutDown and the
     * network check passes. A missing device counts as Online. In quiet mode the network is not
     * checked and no snack appears.
     */
    private fun isMachineOnline(quite: Boolean): Boolean {
        if (!checkNetwork() && !quite) {//同时也需要判断当前网络状态
            showSnack(Res.string(R.string.network_abnormal_alert))
            return false
        }

        val device = getFirstDevice()
        val deviceStatus = device?.status ?: DeviceState.Online.rawValue

        if (deviceStatus == DeviceState.Inactive.rawValue) {
            if (!quite) {
                showSnack(Res.string(R.string.inactive))
            }
        } else if (deviceStatus == DeviceState.Offline.rawValue) {
            if (!quite) {
                // The offline message reads curDevice(), not getFirstDevice(). ShutDown or a
                // battery of 5 or less shows the turned-off text, anything else the offline text;
                // a missing battery defaults to 0 here and so also shows turned-off.
                if ((curDevice()?.property?.workMode?.value
                        ?: 0) == WorkState.ShutDown.rawValue
                ) {
                    showSnack(Res.string(R.string.machine_turned_off))
                } else if ((curDevice()?.property?.batteryState?.value ?: 0) <= 5) {
                    showSnack(Res.string(R.string.machine_turned_off))
                } else {
                    showSnack(Res.string(R.string.offline))
                }
            }
        } else if (deviceStatus == DeviceState.Restricted.rawValue && !quite) {
            showSnack(Res.string(R.string.restrict))
        }

        // Even an Online status fails when curDevice() reports ShutDown or the network check
        // fails.
        if (deviceStatus == DeviceState.Online.rawValue && !quite) {//在线时还需判断关机状态和网络状态
            if ((curDevice()?.property?.workMode?.value
                    ?: 0) == WorkState.ShutDown.rawValue
            ) {
                showSnack(Res.string(R.string.machine_turned_off))
                return false
            }

            if (!checkNetwork()) {
                showSnack(Res.string(R.string.network_abnormal_alert))
                return false
            }
        }
        return deviceStatus == DeviceState.Online.rawValue
    }

    /**
     * 显示清洁参数设置弹窗
     */
    private fun showDavidCleanParaSetFragment() {
        // The four callbacks route the fragment's controls to wind power and mop mode for A (order
        // 1) and for B (order 2); the fragment is created once and kept.
        if (null == davidCleanParaFragment) {
            davidCleanParaFragment = DavidTwinCleanParaFragment.newInstance({ _, v, _ ->
                setWindPower(v, 1)
            }, { _, v, _ ->
                setMopMode(v, 1)
            }, { _, v, _ ->
                setWindPower(v, 2)
            }, { _, v, _ ->
                setMopMode(v, 2)
            })
        }
        // When removeAddedFragment returns false, the dialog is not shown.
        if (!removeAddedFragment(davidCleanParaFragment)) return


        // After showing, the names and current values of both robots are pushed so the fragment
        // reflects the latest properties.
        davidCleanParaFragment?.isCancelable = true
        showFragmentDialog(davidCleanParaFragment)
        updateDeviceName()
        updateDavidCleanParameter()
        updateDavidCleanParameter2()

        // The mode description appears until its positive button is tapped once, which stores the
        // ShowedDavidCleanModePop flag; closing it any other way leaves the flag unset, so it
        // appears again next time.
        if (!MMKV.defaultMMKV().decodeBool("ShowedDavidCleanModePop", false)) {
            DescriptionDialog.Builder(this)
                .setTitle(R.string.david_clean_mode)
                .setDataArray(DavidCleanTool.get().cleanModeDescriptionArr())
                .setPositiveButton(
                    R.string.knew_it
                ) { MMKV.defaultMMKV().encode("ShowedDavidCleanModePop", true) }
                .setAutoDismiss(true)
                .setCancelable(true)
                .create()
                .show()
        }
    }

    /**
     * 更新双机清洁模式
     */
    fun updateDavidTwinCleanMode() {
        /**
         * 0单清洁，1-合作清洁，2-分层清洁
         */
        getFirstDevice()?.property?.let {
            // multiCleanMode 1 selects the cooperative box and 2 the layered box; any other value,
            // or a missing property, clears both.
            when (it.multiCleanMode?.value ?: 0) {
                1 -> {
                    binding.coopCleanBox.isSelected = true
                    binding.layupCleanBox.isSelected = false
                }

                2 -> {
                    binding.coopCleanBox.isSelected = false
                    binding.layupCleanBox.isSelected = true
                }

                else -> {
                    binding.coopCleanBox.isSelected = false
                    binding.layupCleanBox.isSelected = false
                }
            }
        } ?: run {
            binding.coopCleanBox.isSelected = false
            binding.layupCleanBox.isSelected = false
        }
    }

    /**
     * Pushes display names for both robots, each falling back from nickName to deviceName; a
     * missing device leaves its name in the fragment unchanged.
     */
    private fun updateDeviceName() {
        getFirstDevice()?.let {
            var name1 = it.nickName
            if (TextUtils.isEmpty(name1)) {
                name1 = it.deviceName
            }
            davidCleanParaFragment?.setDeviceName1(
                name1 ?: ""
            )
        }

        getSecondDevice()?.let {
            var name2 = it.nickName
            if (TextUtils.isEmpty(name2)) {
                name2 = it.deviceName
            }
            davidCleanParaFragment?.setDeviceName2(
                name2 ?: ""
            )
        }
    }

    /**
     * 设置新的风力和拖布状态
     */
    fun updateDavidCleanParameter() {
        // Sends A's mop mode and wind power to the fragment, each defaulting to 0; updateValue
        // takes the mop value first and wind second.
        getFirstDevice()?.let {
            val windPower = it.property?.windPower?.value ?: 0
            val waterPower = it.property?.mopCleanMode?.value ?: 0
            davidCleanParaFragment?.updateValue(waterPower, windPower)
        }
    }

    /**
     * Same for B, through updateValue2.
     */
    fun updateDavidCleanParameter2() {
        getSecondDevice()?.let {
            val windPower = it.property?.windPower?.value ?: 0
            val waterPower = it.property?.mopCleanMode?.value ?: 0
            davidCleanParaFragment?.updateValue2(waterPower, windPower)
        }
    }

    /**
     * Sets the status text for Inactive, Offline and Restricted first. Any state that fails the
     * quiet online check then goes to deviceOfflineOrUnknownProperty, which may replace that text;
     * only an online A with properties gets the per-workMode text below.
     */
    private fun setCurrentStatus(isFirstSign: Boolean) {
        val device = getFirstDevice()
        val deviceStatus = device?.status ?: DeviceState.Online.rawValue

        if (deviceStatus == DeviceState.Inactive.rawValue) {
            binding.deviceStatus.text = Res.string(R.string.inactive)
        } else if (deviceStatus == DeviceState.Offline.rawValue) {
            binding.deviceStatus.text = Res.string(R.string.offline)
        } else if (deviceStatus == DeviceState.Restricted.rawValue) {
            binding.deviceStatus.text = Res.string(R.string.restrict)
        }

        if (!isMachineOnline(true)) {//一定要跟随设备在线状态更新
            deviceOfflineOrUnknownProperty()
            return
        }

        // An online A without properties changes nothing unless this is the first call from
        // onCreate.
        device?.property?.let {
            val workMode = it.workMode?.value ?: 0
            val subMode = it.subMode?.value ?: 0

            //根据工作状态设置图标状态
            setCleanIcon(workMode == WorkState.Cleaning.rawValue)
            // subMode 1 to 6 marks an existing clean task on the map, and the raw subMode is
            // passed on as well.
            binding.jmap.setHaveCleanTask(subMode in 1..6)
            binding.jmap.setWorkSubMode(subMode)
            binding.jmap.setCleaningState(workMode == WorkState.Cleaning.rawValue || workMode == WorkState.RemoteControlling.rawValue)
            binding.jmap.setFaultState(workMode == WorkState.Faulting.rawValue)
            // RemoteControlling also counts as cleaning for the map, while the start icon reflects
            // only Cleaning.
            setChargingState(workMode)

            binding.jmap.setBatteryLevel(it.batteryState?.value ?: 0)
            // While online, the battery image is hidden and the home button shown, with its icon
            // chosen for self-cleaning, drying or the normal case.
            binding.chargingImg.visibility = View.GONE
            binding.backToChargeBtn.visibility = View.VISIBLE

            if (workMode == WorkState.SelfCleaning.rawValue) {//自清洁状态
                val icon = ResourceWrapper.get()
                    .getDrawable(R.drawable.ic_auto_clean)
                binding.backToChargeBtn.setImageDrawable(icon)
            } else if (workMode == WorkState.Drying.rawValue) {//烘干状态
                val icon = ResourceWrapper.get()
                    .getDrawable(R.drawable.ic_drying)
                binding.backToChargeBtn.setImageDrawable(icon)
            } else {//正常情况
                val icon = ResourceWrapper.get()
                    .getDrawable(R.drawable.ic_home)
                binding.backToChargeBtn.setImageDrawable(icon)
            }

            // While returning to the station, the back-charge label offers pause, matching the
            // pauseSweep that startCharge sends in that state.
            if (workMode == WorkState.BackCharging.rawValue) {//更新回充图标状态和文字
                binding.backChargeStatus.text = Res.string(R.string.pause)
            } else {
                binding.backChargeStatus.text = Res.string(R.string.go_back_station)
            }

            //设置异常状态
            setStatusColor(workMode)
            // Every refresh logs a status event with the numeric workMode.
            EventTracking.log(
                EventType.DeviceStatus, mapOf("status_code" to workMode.toString())
            )

            //根据工作状态设置状态文字
            if (workMode == WorkState.StandBy.rawValue) {//待机
                binding.deviceStatus.setTextRes(R.string.standby)
            } else if (workMode == WorkState.Cleaning.rawValue) {//清洁
                if (isDavidModel(device.productKey)) {
                    val waterPower = it.mopCleanMode?.value ?: -1
                    when (waterPower) {
                        0 -> String.format("-%s", Res.string(R.string.smart_mode))
                        1 -> String.format("-%s", Res.string(R.string.silent_mode))
                        2 -> String.format("-%s", Res.string(R.string.suction_mode))
                        3 -> String.format("-%s", Res.string(R.string.discovery_mode))
                    }
                    binding.deviceStatus.text = Res.string(R.string.cleaning)
                } else {
                    binding.deviceStatus.text = Res.string(R.string.cleaning)
                }
            } else if (workMode == WorkState.Charging.rawValue) {//充电
                binding.deviceStatus.text = Res.string(R.string.charging)
            } else if (workMode == WorkState.Pausing.rawValue) {//暂停
                binding.deviceStatus.text = Res.string(R.string.pausing)
            } else if (workMode == WorkState.Faulting.rawValue) {//故障
                binding.deviceStatus.text = Res.string(R.string.machine_malfunction)
            } else if (workMode == WorkState.Dormant.rawValue) {//休眠
                binding.deviceStatus.text = Res.string(R.string.dormant)
            } else if (workMode == WorkState.BackCharging.rawValue) {//回充中
                binding.deviceStatus.text = Res.string(R.string.back_charging)
            } else if (workMode == WorkState.FullCharge.rawValue) {//充满电
                binding.deviceStatus.text = Res.string(R.string.full_charge)
            } else if (workMode == WorkState.BackChargePause.rawValue) {//回充暂停
                binding.deviceStatus.text = Res.string(R.string.back_charge_pause)
            } else if (workMode == WorkState.ShutDown.rawValue) {//关机
                binding.deviceStatus.text = Res.string(R.string.machine_turned_off)
                // This runs after setStatusColor, so ShutDown ends with errorCode -114 and a tap
                // opens the turned-off dialog. For non-fault modes setStatusColor has already set
                // errorCode to null; for Faulting it keeps whatever code the event handlers
                // stored.
                errorCode = -114
            } else if (workMode == WorkState.RemoteControlling.rawValue) {//遥控中
                binding.deviceStatus.text = Res.string(R.string.remote_controlling)
            } else if (workMode == WorkState.Drying.rawValue) {//烘干中
                binding.deviceStatus.text = Res.string(R.string.drying)
            } else if (workMode == WorkState.SelfCleaning.rawValue) {//自清洁
                binding.deviceStatus.text = Res.string(R.string.self_cleaning)
            } else if (workMode == WorkState.DustCollecting.rawValue) {//集尘中
                binding.deviceStatus.text = Res.string(R.string.dust_collecting)
            }

        } ?: run {
            // Only the first call treats an online A without properties as online and resets the
            // map flags; later calls keep the current display.
            if (isFirstSign) {
                binding.deviceStatus.text = Res.string(R.string.online)
                deviceOfflineOrUnknownProperty()
            }
        }
    }

    /**
     * Resets the map flags and the start icon to idle, then marks the fault area. An offline A
     * gets the animated fault icon, red text and a code that clickFaultIconOrText understands; any
     * other status hides the icon and clears errorCode.
     */
    private fun deviceOfflineOrUnknownProperty() {
        setCleanIcon(false)
        binding.jmap.setChargeState(false)
        binding.jmap.setBackChargeState(false)
        binding.jmap.setFaultState(false)

        binding.jmap.setCleaningState(false) //machine离线后，关闭清洁状态
        binding.jmap.setHaveCleanTask(false)
        // subMode is still passed on, defaulting to 0 when unknown.
        binding.jmap.setWorkSubMode(getFirstDevice()?.property?.subMode?.value ?: 0)
        if ((getFirstDevice()?.status ?: DeviceState.Online.rawValue) == DeviceState.Offline.rawValue) {
            //设备离线状态文字和图标
            Glide.with(this@TwinMapActivity).load(R.drawable.ic_fault_gif)
                .into(binding.faultReasonIcon)
            binding.faultReasonIcon.visibility = View.VISIBLE
            binding.deviceStatus.setTextColorRes(R.color.red)

            // An unknown battery level defaults to 10, above the threshold, so missing data is not
            // read as low battery. Example: battery 5 gives -113; battery 40 with ShutDown gives
            // -114; battery 40 otherwise gives -110.
            val batteryLevel = getFirstDevice()?.property?.batteryState?.value ?: 10
            val workMode = getFirstDevice()?.property?.workMode?.value ?: 0
            if (batteryLevel <= 5) {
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
            //未知的属性状态,不显示异常信息
            binding.faultReasonIcon.setImageDrawable(null)
            binding.faultReasonIcon.visibility = View.GONE
            binding.deviceStatus.setTextColorRes(R.color.primary)
            errorCode = null
        }

        // The home button and the back-to-station label are restored whatever the status.
        binding.backToChargeBtn.visibility = View.VISIBLE
        binding.chargingImg.visibility = View.GONE
        binding.backToChargeBtn.setImageResource(R.drawable.ic_home)
        binding.backChargeStatus.text = Res.string(R.string.go_back_station)
    }

    /**
     * 更新充电和回充状态
     */
    private fun setChargingState(workMode: Int) {
        // Charging, full charge, drying and self-cleaning all count as on the station; only
        // BackCharging sets the back-charge flag.
        binding.jmap.setChargeState(
            workMode == WorkState.Charging.rawValue || workMode == WorkState.FullCharge.rawValue || workMode == WorkState.Drying.rawValue || workMode == WorkState.SelfCleaning.rawValue
        )
        binding.jmap.setBackChargeState(workMode == WorkState.BackCharging.rawValue)
    }

    /**
     * 设置清洁图标
     */
    private fun setCleanIcon(isCleaning: Boolean) {
        // Cleaning shows btn_start and every other state shows btn_pause.
        if (isCleaning) {
            binding.cleanStartBtn.setImageResource(R.drawable.btn_start)
        } else {
            binding.cleanStartBtn.setImageResource(R.drawable.btn_pause)
        }
    }

    /**
     * 根据工作模式设置异常图标状态和颜色
     */
    private fun setStatusColor(workMode: Int) {
        //需要考虑关机的情况
        if (workMode == WorkState.Faulting.rawValue || workMode == WorkState.ShutDown.rawValue) {
            // Faulting and ShutDown show the animated icon with red text; other modes hide the
            // icon, clear errorCode and use the primary color.
            binding.faultReasonIcon.visibility = View.VISIBLE
            Glide.with(this@TwinMapActivity).load(R.drawable.ic_fault_gif)
                .into(binding.faultReasonIcon)

            binding.deviceStatus.setTextColorRes(R.color.red)
        } else {
            binding.faultReasonIcon.setImageDrawable(null)
            binding.faultReasonIcon.visibility = View.GONE
            errorCode = null
            binding.deviceStatus.setTextColorRes(R.color.primary)
        }
    }

    override fun onThemeChange() {
        super.onThemeChange()
        invalidateOptionsMenu() //刷新菜单图标颜色
    }

    /**
     * Each resume requests fresh properties and redraws A's rotation and map from the current
     * snapshot, passing nulls when fields are missing.
     */
    override fun onResume() {
        super.onResume()
        DeviceCtrl.get().getProperty()

        getFirstDevice()?.let {
            binding.jmap.setRotationDegree(it.property?.rotationDegree?.value ?: 0)
            binding.jmap.setMapData(
                it.mapData,
                it.areaInfoProperty,
                it.property?.pedestrianDetection?.value,
                it.property?.countDown?.value
            )
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Called through TextReplaceable; it rebuilds the status text through Res.string without the
     * first-call handling.
     */
    override fun replace() {
        setCurrentStatus(false)
    }

    /**
     * Both robots are read from GlobalData on every call rather than cached, so each caller sees
     * whatever GlobalData holds at that moment.
     */
    fun getFirstDevice(): IotDeviceDTO? {
        return GlobalData.get().twinA
    }

    private fun getSecondDevice(): IotDeviceDTO? {
        return GlobalData.get().twinB
    }

    /**
     * MapUpdate was observed forever and must be removed here, and ErrorEventOccur is removed
     * explicitly as well. Device control and the twin pair in GlobalData are then cleared, the tip
     * timer stops, and the map view releases its resources before super.onDestroy.
     */
    override fun onDestroy() {
        mapUpdateObserver?.let {
            ElegantBus.getDefault("MapUpdate").removeObserver(it)
        }
        eventObserver?.let {
            ElegantBus.getDefault("ErrorEventOccur").removeObserver(it)
        }
        DeviceCtrl.get().destroyDevice()
        GlobalData.get().cleanTwinDevice()
        cancelLoopTask()
        binding.jmap.release()

        super.onDestroy()
    }

    /**
     * Runs on the Timer thread, so UI work is posted through handler.runOnUi. The tip index is
     * stored in MMKV under LastCleanTipsIndex, so the rotation carries on across loops and
     * screens.
     */
    inner class UpdateProgressTask : TimerTask() {
        override fun run() {
            // cancelLoopTask never resets lastShowTime, so after a restart a run within 3000 ms of
            // the last shown tip is skipped. When the field is still -1, the first run only
            // records the time and goes on.
            if (lastShowTime == -1L) {
                lastShowTime = System.currentTimeMillis()
            } else {
                val currentTime = System.currentTimeMillis()
                if ((currentTime - lastShowTime) < 3000) {//显示间隔小于3s，就不更新进度条
                    return
                }
                lastShowTime = currentTime
            }

            val lastIndex: Int = MMKV.defaultMMKV().decodeInt("LastCleanTipsIndex", -1)
            // The stored index picks the tip shown now; -1 or any index outside 0 to 3 shows
            // nothing this time.
            val tipRes = when (lastIndex) {
                0 -> R.string.remove_obstacle_before_start_clean
                1 -> R.string.do_not_move_machine_while_cleaning
                2 -> R.string.do_not_put_obstacle_around_station
                3 -> R.string.please_wipe_sensor_after_long_running
                else -> -1
            }

            //循环显示进度文字
            val nextIndex: Int = (lastIndex + 1).let { if (it > 3) 0 else it }
            // The next index wraps 3 back to 0, so a stored -1 becomes 0 and the first tip appears
            // on the following run, while a stored 3 shows the last tip and stores 0.
            MMKV.defaultMMKV().encode("LastCleanTipsIndex", nextIndex)
            // A tip stays visible until hideMapLoadingView hides it, even while a later run shows
            // nothing.
            handler?.runOnUi {
                if (tipRes != -1) {
                    binding.mapCleanTips.visibility = View.VISIBLE
                    binding.mapCleanTips.setText(tipRes)
                }
            }
        }
    }
}
