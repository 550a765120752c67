/*
 * Shows the robot's stored history maps and lets the user switch to one, delete one, favorite or
 * unfavorite one, or reset the current map. onCreate wires the list adapter's action callback and
 * a "CurDeviceUpdate" bus observer, then loads the list through OssManagerApi after a one-second
 * delay. Switching a map calls the "UpdateMap" service and then polls device properties through
 * LoopManager. The bus observer can also confirm the switch. Both paths share targetMapId,
 * targetPathId, isShouldUpdateItem and isSuccessRestoreMap, and whichever sees the matching map
 * first stops the loop and clears the targets.
 */
package com.brilator.ft_sweep_robot.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.getDeviceSTS
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.multiFloorEnabledMachine
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.model.ModuleInfo
import com.brilator.ft_common.data.model.oss.OSSCallBack
import com.brilator.ft_common.data.model.oss.OssCopyBean
import com.brilator.ft_common.data.model.oss.SweepRecord
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.LoopManager
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_common.util.timer.CountDownTimer
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.adapter.HistoryMapAction
import com.brilator.ft_sweep_robot.adapter.HistoryMapAdapter
import com.brilator.ft_sweep_robot.adapter.PathTimeUtil
import com.brilator.ft_sweep_robot.databinding.HistoryMapBinding
import com.brilator.magic.protocol.Toggleable
import com.brilator.magic.resource_manager.ResourceWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * toggle() lets outside code refresh the options menu and clear the adapter's map cache.
 */
class HistoryMapActivity : BaseActivity(), Toggleable {
    internal lateinit var binding: HistoryMapBinding
    internal lateinit var workDialog: WorkingDialog
    internal var adapter: HistoryMapAdapter? = null
    /**
     * Cleared at the start of every fetch and filled only when the fetch returns a non-empty list.
     */
    private val mapList = mutableListOf<SweepRecord>()
    /**
     * Five-second watchdog for one list fetch. It is recreated on each getHistoryMap call and
     * cancelled as soon as the storage callback answers.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Last pathId and mapId seen from the device. They hold "" and -1 when there is no device or
     * map data. The bus observer compares them with new values to detect changes.
     */
    private var currentMapPath: String = ""
    private var currentMapId = -1
    /**
     * Map id requested by useMap. -1 means no switch is pending. It is reset after a confirmed
     * switch or when the poll loop ends.
     */
    private var targetMapId = -1
    /**
     * True when no switch is pending, so a path change just refreshes the list. useMap sets it to
     * false so that path changes are checked against the target instead.
     */
    private var isShouldUpdateItem: Boolean = true
    /**
     * Set to true by whichever path confirms the switch first. The loop's end callback reads it to
     * decide whether to show the failure message.
     */
    private var isSuccessRestoreMap = false
    /**
     * startTime of the chosen record. It is compared with the device's pathId, or with its mapId,
     * through PathTimeUtil.isPathSameTime.
     */
    private var targetPathId: String? = null
    /**
     * Set from the firmware version in getFirmwareInfo. multiFloorBox is made visible after any
     * firmware response, whatever this flag holds.
     */
    private var isSupportMultiFloor = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HistoryMapBinding.inflate(layoutInflater)
        setContentView(binding.root)
        workDialog = WorkingDialog(this)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.btn_back)
        binding.toolbar.setNavigationOnClickListener {
            // Ignores rapid repeated taps so the screen is not finished twice.
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) finishAfterTransition()
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setTitleRes(R.string.map_manage)
        // All list actions are dropped while the machine is offline. Each action receives the
        // record and its adapter position.
        adapter = HistoryMapAdapter { it, action, pos ->
            if (!isMachineOnline()) return@HistoryMapAdapter
            when (action) {
                HistoryMapAction.USE -> {
                    useMapAlert(it, pos)
                }
                HistoryMapAction.DELETE -> {
                    deleteMapAlert(it, pos)
                }
                HistoryMapAction.FAVORITE -> {
                    favoriteMap(it, pos)
                }
                else -> {
                }
            }
        }
        binding.mapList.layoutManager = LinearLayoutManager(this)
        binding.mapList.adapter = adapter
        // Pull-to-refresh runs the same fetch as the first load, including its network check and
        // timeout.
        binding.refreshLayout.setOnRefreshListener { getHistoryMap() }

        val dto = curDevice()
        // The firmware query runs only for products that multiFloorEnabledMachine accepts. For
        // other products the multi-floor entry stays as laid out.
        if (multiFloorEnabledMachine(dto?.productKey)) {
            getFirmwareInfo()
        }
        binding.multiFloorBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            startActivity(Intent(this, MultiFloorMap::class.java))
        }
        // Seeds the current values so the observer reacts only to values that differ from what the
        // screen opened with.
        currentMapPath = curDevice()?.mapData?.pathId?.toString() ?: ""
        currentMapId = curDevice()?.mapData?.mapId ?: -1
        ElegantBus.getDefault("CurDeviceUpdate")
            .observe(this, object : ObserverWrapper<Any>() {
                override fun onChanged(t: Any) {
                    val dto = curDevice()
                    val path = dto?.mapData?.pathId?.toString() ?: ""
                    val mapId = dto?.mapData?.mapId ?: -1
                    // With no switch pending, a path change only refreshes the list. With a switch
                    // pending, it counts as success when the path or the mapId string matches
                    // targetPathId by time and the mapId equals targetMapId. For example, target
                    // mapId 3 and device mapId 3 with a matching path gives success, while device
                    // mapId 4 leaves the switch pending.
                    if (currentMapPath != path) {
                        if (isShouldUpdateItem) {
                            adapter?.notifyListUpdate()
                        } else {
                            if (
                                (PathTimeUtil.isPathSameTime(path, targetPathId) || PathTimeUtil.isPathSameTime(
                                    mapId.toString(),
                                    targetPathId
                                ))
                                && targetMapId == mapId
                            ) {
                                // Mirrors the success branch of the useMap poll: it notifies other
                                // screens, stops the loop and reports success after 500 ms.
                                ElegantBus.getDefault("MapUpdate").post("")
                                isShouldUpdateItem = true
                                isSuccessRestoreMap = true
                                LoopManager.getInstance().stopSchedule()
                                handler?.runOnUiDelay({
                                    showSnack(Res.string(R.string.set_map_success))
                                    if (workDialog.isShowing) workDialog.dismiss()
                                    adapter?.notifyListUpdate()
                                }, 500)
                                targetMapId = -1
                                targetPathId = null
                            }
                        }
                        // The stored path is updated on every change, whether or not it matched
                        // the target.
                        currentMapPath = path
                    }

                    // The reset menu item depends on mapId, so the menu is prepared again whenever
                    // mapId changes.
                    if (currentMapId != mapId) {
                        currentMapId = mapId
                        invalidateOptionsMenu()
                    }
                }
            })
        invalidateOptionsMenu()
        // The first load is delayed one second and skipped if the handler no longer holds its
        // reference by then.
        binding.toolbar.postDelayed({ if (handler?.ref != null) getHistoryMap() }, 1000)
    }

    private fun getFirmwareInfo() {
        getFirmwareInfo { code, msg ->
            if (code == 200) {
                val res = GsonUtils.objFromJson(msg, ModuleInfo::class.java)
                res?.run {
                    // Takes the last four characters of currentVersion as an integer. For example,
                    // a version ending in "2656" gives 2656, which is greater than 2655, so
                    // multi-floor is supported. The version must have at least four characters and
                    // end in digits, or substring and toInt throw.
                    val beginIndex = currentVersion.length - 4
                    val rt = currentVersion.substring(beginIndex)
                    if (rt.toInt() > 2655) {
                        isSupportMultiFloor = true
                    }
                }
            } else {
                // Any non-200 response clears the flag.
                isSupportMultiFloor = false
            }
            handler?.runOnUi {
                binding.multiFloorBox.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The POST runs on the IO dispatcher. The callback runs back in lifecycleScope's main context
     * and is skipped if the coroutine is cancelled when the activity is destroyed.
     */
    private fun getFirmwareInfo(cb: (code: Int, msg: String) -> Unit) {
        lifecycleScope.launch {
            val res = withContext(Dispatchers.IO) {
                val dto = curDevice()
                val map = mapOf(
                    "iotId" to (dto?.iotId ?: "")
                )
                AliHttps.post(map, "/living/ota/firmware/file/get", "1.0.0")
            }
            cb(res.code, res.msg)
        }
    }

    private fun getHistoryMap() {
        if (!checkNetWork()) {
            showSnack(Res.string(R.string.network_abnormal_alert))
            return
        }
        workDialog.setAlertMsg(R.string.requesting_data)
        workDialog.show()
        mapList.clear()
        // onFinish acts only while the dialog is still showing. A timely response cancels the
        // timer before it finishes. It also calls getDeviceSTS.
        countDownTimer = CountDownTimer(5000L, 1000L, object : CountDownTimer.TickCallback {
            override fun onTick(millsRemain: Long) {

            }

            override fun onFinish() {
                handler?.runOnUi {
                    if (workDialog.isShowing) {
                        workDialog.dismiss()
                        binding.refreshLayout.isRefreshing = false
                        showSnack(Res.string(R.string.get_history_map_failed))
                        getDeviceSTS()
                    }
                }
            }
        })
        countDownTimer?.start()
        val deviceName = curDevice()?.deviceName ?: ""
        OssManagerApi.getInstance().getMapManagerData(deviceName, object : OSSCallBack {
            override fun result(records: Any?) {
                // The cast checks only that the result is a List. A null or non-list result goes
                // to the failure branch.
                val sweepRecordsList = records as? List<SweepRecord>
                // Cancelled before any outcome is handled, so the timeout message cannot follow a
                // real answer.
                countDownTimer?.cancel()
                if (sweepRecordsList != null) {
                    if (sweepRecordsList.isNotEmpty()) {
                        mapList.addAll(sweepRecordsList)
                        decodeMapData(sweepRecordsList)
                    } else {
                        handler?.runOnUi {
                            workDialog.dismiss()
                            binding.refreshLayout.isRefreshing = false
                            showSnack(Res.string(R.string.no_history_map))
                        }
                    }
                } else {
                    handler?.runOnUi {
                        workDialog.dismiss()
                        binding.refreshLayout.isRefreshing = false
                        showSnack(Res.string(R.string.get_history_map_failed))
                    }
                }
            }
        })
    }

    /**
     * Replaces the adapter's contents with the given records on the UI thread after 200 ms, then
     * dismisses the dialog and stops the refresh spinner.
     */
    fun decodeMapData(sweepRecordsList: List<SweepRecord>) {
        handler?.runOnUi {
            binding.mapList.postDelayed({
                workDialog.dismiss()
                binding.refreshLayout.isRefreshing = false
                adapter?.clearRecord()
                adapter?.addRecord(sweepRecordsList)
                binding.mapList.scheduleLayoutAnimation()
            }, 200)
        }
    }

    /**
     * Deletion runs only after confirmation. Cancel does nothing.
     */
    private fun deleteMapAlert(mapInfo: SweepRecord, pos: Int) {
        ComDialog.Builder(this).setMessage(R.string.delete_map_msg)
            .setPositiveButton(R.string.confirm) { _ ->
                deleteMap(mapInfo, pos)
            }.setNegativeButton(R.string.cancel, null).create().show()
    }

    private fun useMapAlert(mapInfo: SweepRecord, pos: Int) {
        ComDialog.Builder(this).setMessage(R.string.set_current_floor_map_msg)
            .setPositiveButton(R.string.confirm) { _ -> useMap(mapInfo, pos) }.setNegativeButton(R.string.cancel, null)
            .create().show()
    }

    /**
     * Both "200" and "1101354" get the same handling: refresh device properties, report success,
     * and remove the item at the position captured when it was tapped. Any other code or a
     * non-OssCopyBean result reports failure.
     */
    private fun deleteMap(mapInfo: SweepRecord, pos: Int) {
        EventTracking.log(EventType.DeviceSettings, mapOf("map_operation" to "delete_map"))
        OssManagerApi.getInstance().deleteMap(mapInfo.url, mapInfo.fileName, object : OSSCallBack {
            override fun result(result: Any?) {
                val bean = result as? OssCopyBean
                handler?.runOnUi {
                    if (bean?.code == "200") {
                        DeviceCtrl.get().getProperty()
                        showSnack(Res.string(R.string.delete_map_success))
                        adapter?.deleteItem(pos)
                    } else if (bean?.code == "1101354") {
                        DeviceCtrl.get().getProperty()
                        showSnack(Res.string(R.string.delete_map_success))
                        adapter?.deleteItem(pos)
                    } else {
                        showSnack(Res.string(R.string.delete_map_failed))
                    }
                }
            }
        })

    }

    /**
     * The targets and flags are set before the request so that a device update arriving at any
     * point afterwards can be matched in the bus observer.
     */
    private fun useMap(mapInfo: SweepRecord, pos: Int) {
        EventTracking.log(EventType.DeviceSettings, mapOf("map_operation" to "switch_map"))
        handler?.runOnUi {
            workDialog.setAlertMsgStr("")
            workDialog.show()
        }
        targetMapId = mapInfo.mapId
        targetPathId = mapInfo.startTime
        isShouldUpdateItem = false
        isSuccessRestoreMap = false

        lifecycleScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                // Url is empty, Md5 comes from the record's backupMd5, Rotate is 0, and ObjectName
                // carries the record's url.
                val args = mapOf(
                    "Url" to "",
                    "Md5" to mapInfo.backupMd5,
                    "Rotate" to 0f,
                    "ObjectName" to mapInfo.url
                )
                val dto = curDevice()
                val map = mapOf(
                    "iotId" to (dto?.iotId ?: ""),
                    "identifier" to "UpdateMap",
                    "args" to args
                )
                AliHttps.post(map, "/thing/service/invoke", "1.0.5")
            }
            if (result.code == 200) {
                // Poll the device until it reports the selected map, or give up after the loop ends
                LoopManager.getInstance().startNewLoop(10000, 1000, {
                    // On each tick the code asks for fresh properties and then checks the cached
                    // device state, which may still hold values from an earlier tick. The match
                    // rule is the same as the observer's.
                    DeviceCtrl.get().getProperty()
                    val mapId = curDevice()?.mapData?.mapId ?: -1
                    val path = curDevice()?.mapData?.pathId?.toString() ?: ""
                    if (
                        (PathTimeUtil.isPathSameTime(path, mapInfo.startTime) || PathTimeUtil.isPathSameTime(mapId.toString(), mapInfo.startTime))
                        && mapId == mapInfo.mapId
                    ) {
                        ElegantBus.getDefault("MapUpdate").post("")
                        isSuccessRestoreMap = true
                        isShouldUpdateItem = true
                        LoopManager.getInstance().stopSchedule()
                        handler?.runOnUiDelay({
                            showSnack(Res.string(R.string.set_map_success))
                            if (workDialog.isShowing) workDialog.dismiss()
                            adapter?.notifyListUpdate()
                        }, 1000)
                        targetMapId = -1
                        targetPathId = null
                    }
                }, {
                    // Runs when the loop ends. The dialog is always dismissed. The failure message
                    // appears and isShouldUpdateItem is restored only if neither path recorded
                    // success. The targets are cleared either way.
                    handler?.runOnUi {
                        workDialog.dismiss()
                    }
                    if (!isSuccessRestoreMap) {
                        handler?.runOnUi {
                            showSnack(Res.string(R.string.set_map_failed))
                            LoopManager.getInstance().stopSchedule()
                        }
                        isShouldUpdateItem = true
                    }
                    targetMapId = -1
                    targetPathId = null
                })
            } else {
                // AliError.interceptAliError gets first chance to handle the code. The generic
                // failure message appears only when it returns false.
                handler?.runOnUi {
                    if (!AliError.interceptAliError(result.code)) showSnack(Res.string(R.string.set_map_failed))
                    workDialog.dismiss()
                }
            }
        }
    }

    /**
     * Toggles the favorite state by passing the opposite of isRestore. The tracking event is
     * logged only when favoriting, not when unfavoriting.
     */
    private fun favoriteMap(mapInfo: SweepRecord, pos: Int) {
        if (!mapInfo.isRestore) {
            EventTracking.log(EventType.DeviceSettings, mapOf("map_operation" to "collect_map"))
        }
        OssManagerApi.getInstance().restoreMap(
            mapInfo.url, mapInfo.fileName, !mapInfo.isRestore, object : OSSCallBack {
                override fun result(result: Any?) {
                    val bean: OssCopyBean? = result as? OssCopyBean
                    handler?.runOnUi {
                        if (bean != null && "200" == bean.code) {
                            if (mapInfo.isRestore) {
                                showSnack(Res.string(R.string.dis_favourite_map_success))
                            } else {
                                showSnack(Res.string(R.string.favorite_map_success))
                            }
                            // The item at pos is updated with the returned bean and the new
                            // favorite state. The messages use the state from before the toggle to
                            // choose their wording.
                            adapter?.updateItem(pos, bean, !mapInfo.isRestore)
                        } else {
                            if (mapInfo.isRestore) {
                                showSnack(Res.string(R.string.dis_favourite_map_failed))
                            } else {
                                showSnack(Res.string(R.string.favorite_map_failed))
                            }
                        }
                    }
                }

            }
        )
    }

    /**
     * The menu is rebuilt on each prepare. A null mapId counts as 0, so the reset item appears
     * only when the device reports a nonzero map id.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        val mapId = curDevice()?.mapData?.mapId ?: 0
        if (0 != mapId) {
            val resetDrawable = ResourceWrapper.get().getDrawable(R.drawable.ic_reset)
            menu?.add(0, R.id.reset_map, 0, "")?.apply {
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                icon = resetDrawable
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only reset_map is handled here. Every item still falls through to the superclass.
        if (item.itemId == R.id.reset_map) {
            resetMap()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun resetMap() {
        if (!isMachineOnline()) return

        // The event is logged before the dialog appears, so it is recorded even if the user
        // cancels.
        EventTracking.log(EventType.DeviceSettings, mapOf("map_operation" to "reset_map"))
        ComDialog.Builder(this).setTitle(R.string.reset_current_map_title)
            .setMessage(R.string.reset_current_map_alert)
            .setPositiveButton(R.string.confirm) { _ ->
                deleteCurrentMap()
            }.setNegativeButton(R.string.cancel, null).create().show()
    }

    private fun deleteCurrentMap() {
        // On 200 the code notifies other screens, refreshes properties and the list, and reports
        // success. Otherwise interceptAliError may handle the code before the failure message is
        // shown.
        mapOperate { code, msg ->
            if (code == 200) {
                ElegantBus.getDefault("MapUpdate").post("")
                DeviceCtrl.get().getProperty()
                adapter?.notifyListUpdate()
                showSnack(Res.string(R.string.reset_map_success))
            } else {
                if (!AliError.interceptAliError(code)) showSnack(Res.string(R.string.reset_map_failed))
            }
        }
    }

    /**
     * Invokes the "DeleteMap" service with Delete set to 1 on the IO dispatcher. It returns the
     * code and message to the callback in lifecycleScope's main context.
     */
    private fun mapOperate(cb: (code: Int, msg: String) -> Unit) {
        val args = mapOf("Delete" to 1)
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                val dto = curDevice()
                val map = mapOf(
                    "iotId" to (dto?.iotId ?: ""),
                    "identifier" to "DeleteMap",
                    "args" to args
                )
                AliHttps.post(map, "/thing/service/invoke", "1.0.5")
            }
            cb(result.code, result.msg)
        }
    }

    override fun onDestroy() {
        // The dialog is dismissed only while the handler still holds its reference.
        if (handler?.ref != null) workDialog.dismiss()
        super.onDestroy()
    }

    override fun toggle() {
        // Clearing the adapter's map cache after the menu refresh makes previews rebuild on the
        // next bind.
        invalidateOptionsMenu()
        adapter?.clearMapCache()
    }

}
