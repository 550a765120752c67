/*
 * Shows the device's saved history maps and lets the user delete, favourite, apply or reset them.
 * On creation it builds the toolbar and list, may start a firmware check that reveals the
 * multi-floor entry, watches the current device for map changes, and loads the list after a
 * one-second delay. Loading fetches the record list first. A background thread then fetches each
 * record's detail, draws its thumbnail, and waits on a latch until every detail has answered
 * before filling the adapter. Row actions come in through the adapter callback, and results return
 * through storage callbacks or cloud service calls, with UI work sent to the main thread through
 * handler.runOnUi.
 */
package com.brilator.neakasa.activity.device_settings

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.brilator.common_lib.util.DensityUtil
import com.brilator.common_lib.util.GsonUtils
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.map.MultiFloorMap
import com.brilator.neakasa.adapter.HistoryMapAction
import com.brilator.neakasa.adapter.HistoryMapAdapter
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.global.multiFloorEnabledMachine
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.http.DeviceCtrl
import com.brilator.neakasa.data.http.OssManagerApi
import com.brilator.neakasa.data.model.ModuleInfo
import com.brilator.neakasa.data.model.iot_property.MultiFloorMapBean
import com.brilator.neakasa.data.model.oss.OSSCallBack
import com.brilator.neakasa.data.model.oss.OssCopyBean
import com.brilator.neakasa.data.model.oss.SweepRecord
import com.brilator.neakasa.databinding.HistoryMapBinding
import com.brilator.neakasa.ui.customize.ComDialog
import com.brilator.neakasa.ui.customize.WorkingDialog
import com.brilator.neakasa.util.CanvasUtil
import com.brilator.neakasa.util.EventTracking
import com.brilator.neakasa.util.EventType
import com.brilator.neakasa.util.bus.ElegantBus
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.neakasa.util.objFromJson
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HistoryMapActivity : BaseActivity() {
    lateinit var binding: HistoryMapBinding
    lateinit var workDialog: WorkingDialog
    /**
     * Cleared and refilled on every load with the records the storage call returns.
     */
    private val mapList = ArrayList<SweepRecord>()
    /**
     * Current map's pathId as text, or "" when the device has no map data; compared in the device
     * observer to spot a change of current map.
     */
    private var currentMapPath = ""
    /**
     * Current map's mapId, or -1 when absent; the observer redraws the menu when the device's
     * mapId differs from this value.
     */
    private var currentMapId = -1
    /**
     * Set only by the firmware check; it stays false when the check fails or the version is too
     * low.
     */
    private var isSupportMultiFloor = false

    var adapter: HistoryMapAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HistoryMapBinding.inflate(layoutInflater)
        setContentView(binding.root)

        workDialog = WorkingDialog(this).apply {
            alertMsg = Res.string(R.string.requesting_data)
        }

        useWhiteStatusBar()

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.ic_nav_back)
        binding.toolbar.setNavigationOnClickListener { finish() }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.title = Res.string(R.string.map_manage)
        // Each row action passes the record and its adapter position. Delete and use go through a
        // confirm dialog first; favourite runs at once.
        adapter = HistoryMapAdapter { mapInfo, actionType, pos ->
            when (actionType) {
                HistoryMapAction.DELETE -> {
                    deleteMapAlert(mapInfo, pos)
                }

                HistoryMapAction.USE -> {
                    useMapAlert(mapInfo, pos)
                }

                HistoryMapAction.FAVORITE -> {
                    favoriteMap(mapInfo, pos)
                }
            }
        }
        binding.mapList.layoutManager = LinearLayoutManager(this)
        binding.mapList.adapter = adapter
        binding.refreshLayout.setOnRefreshListener {
            getHistoryMap()
        }

        // The firmware check runs only for products that multiFloorEnabledMachine accepts, so the
        // multi-floor entry stays hidden on other devices.
        if (multiFloorEnabledMachine(curDevice()?.productKey)) {
            getFirmwareInfo()
        }

        // isDoubleClick guards against opening the multi-floor screen twice from quick repeated
        // taps.
        binding.multiFloorBox.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            startActivity(Intent(this, MultiFloorMap::class.java))
        }

        currentMapPath = curDevice()?.mapData?.pathId?.toString() ?: ""
        currentMapId = curDevice()?.mapData?.mapId ?: -1
        // Reacts to every current-device update. A new pathId makes the adapter re-render rows
        // that mark the current map, and a different mapId rebuilds the menu so the reset icon
        // matches.
        GlobalData.get().currentDevice.observe(this) {
            val curMapPath = it?.mapData?.pathId?.toString() ?: ""
            val curMapId = it?.mapData?.mapId ?: -1
            if (currentMapPath != curMapPath) {
                // 当前的地图名称有变
                adapter?.notifyListUpdate()
                currentMapPath = curMapPath
            }
            if (currentMapId != curMapId) {
                invalidateOptionsMenu()
            }
        }
        // Builds the menu once at start so the reset icon reflects the map known at creation.
        invalidateOptionsMenu()
        // The first load waits one second and runs only if the handler's ref is still non-null, so
        // a screen closed in that second does not start a load.
        binding.toolbar.postDelayed({
            if (handler?.ref != null) {
                getHistoryMap()
            }
        }, 1000)
    }

    /**
     * 获取云端ota升级信息
     */
    private fun getFirmwareInfo() {
        // A 200 response is parsed as ModuleInfo. The last four characters of currentVersion
        // become a number that must exceed 2655; for example "…2700" gives 2700 and enables
        // multi-floor, while "…2600" leaves it off.
        getFirmwareInfo { code, msg ->
            if (code == 200) {
                val moduleInfo = GsonUtils.objFromJson(msg, ModuleInfo::class.java)
                if (moduleInfo != null) {
                    val version = moduleInfo.currentVersion
                    val lastVersionNumber =
                        version.substring(moduleInfo.currentVersion.length - 4).toInt()
                    if (lastVersionNumber > 2655) {
                        isSupportMultiFloor = true
                    }
                }
            } else {
                // 若获取不到，则默认为不支持
                isSupportMultiFloor = false
            }
            // The multi-floor box is only ever shown here, never hidden again, so it stays visible
            // once a check passes.
            if (isSupportMultiFloor) {
                handler?.runOnUi {
                    binding.multiFloorBox.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Posts the device iotId to the OTA firmware endpoint on the IO dispatcher, then hands code
     * and message to cb back in lifecycleScope.
     */
    private fun getFirmwareInfo(cb: (Int, String) -> Unit) {
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                mapOf(
                    "iotId" to (curDevice()?.iotId ?: "")
                ).let { params ->
                    AliHttps.post(params, "/living/ota/firmware/file/get", "1.0.0")
                }
            }
            cb(result.code, result.msg)
        }
    }

    /**
     * Shows the working dialog and lets the storage callback end it. An empty list and a failed
     * result each dismiss the dialog and stop the pull-to-refresh, but show different messages.
     */
    private fun getHistoryMap() {
        workDialog.show()
        mapList.clear()
        // The device name is the key for the map records; it falls back to "" when there is no
        // current device.
        val sn = curDevice()?.deviceName ?: ""
        val deviceImageWidth = DensityUtil.dip2px(this, 250f)
        val deviceImageHeight = DensityUtil.dip2px(this, 120f)
        OssManagerApi.getInstance().getMapManagerData(sn,
            object : OSSCallBack {
                override fun result(var1: Any?) {
                    // The callback result is untyped, so anything that is not a List counts as a
                    // failure and reaches the run branch below.
                    val sweepRecordsList = var1 as? List<SweepRecord>
                    sweepRecordsList?.let {
                        if (it.isNotEmpty()) {
                            mapList.addAll(it)
                            decodeMapData(it, deviceImageWidth, deviceImageHeight)
                        } else {
                            handler?.runOnUi {
                                workDialog.dismiss()
                                binding.refreshLayout.isRefreshing = false
                                showSnack(Res.string(R.string.no_history_map))
                            }
                        }
                    } ?: run {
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
     * Expects a non-empty list: the latch opens only when the number of finished detail callbacks
     * equals the list size, so with three records the third callback, whichever arrives last,
     * calls countDown.
     */
    fun decodeMapData(
        sweepRecordsList: List<SweepRecord>,
        deviceImageWidth: Float,
        deviceImageHeight: Float
    ) {
        val uiMode = resources.configuration.uiMode
        // Runs on a plain thread because latch.await blocks until every detail callback has fired.
        Thread {
            val latch = CountDownLatch(1)
            // Counts finished callbacks across threads. A detail that fails to parse still counts,
            // so a bad record cannot hold the latch shut.
            val latchCount = AtomicInteger(0)
            for (sweepRecords in sweepRecordsList) {
                OssManagerApi.getInstance().getRecordDetail(
                    sweepRecords.fileName,
                    object : OSSCallBack {
                        override fun result(var1: Any?) {
                            val str = var1 as? String
                            if (str != null) {
                                val multiFloorMapBean =
                                    str.objFromJson(MultiFloorMapBean::class.java)
                                if (multiFloorMapBean != null) {
                                    // Uses -1 when the detail has no data, the same "no map" value
                                    // used for currentMapId.
                                    sweepRecords.mapId = multiFloorMapBean.data?.mapID ?: -1
                                    // The thumbnail is drawn on the UI thread at the sizes
                                    // computed in getHistoryMap, and the record keeps it for the
                                    // adapter.
                                    handler?.runOnUi {
                                        sweepRecords.bitmap = CanvasUtil.drawBitmap(
                                            multiFloorMapBean.data,
                                            false,
                                            deviceImageWidth, deviceImageHeight
                                        )
                                    }
                                }
                            }
                            // 所有详情都返回后再放行
                            if (latchCount.incrementAndGet() == sweepRecordsList.size) {
                                latch.countDown()
                            }
                        }
                    })
            }
            // Blocks this worker thread, not the UI thread, until every record has answered.
            latch.await()
            handler?.runOnUi {
                // After a 200 ms delay, swaps the adapter contents for the whole decoded list in
                // one step and replays the list layout animation.
                binding.mapList.postDelayed({
                    workDialog.dismiss()
                    binding.refreshLayout.isRefreshing = false
                    adapter?.clearRecord()
                    adapter?.addRecord(sweepRecordsList)
                    binding.mapList.scheduleLayoutAnimation()
                }, 200)
            }
        }.start()
    }

    /**
     * 确认删除地图提醒框
     */
    private fun deleteMapAlert(mapInfo: SweepRecord, pos: Int) {
        // Deletion runs only after the user confirms; cancel just closes the dialog.
        val alertDialog = ComDialog.Builder(this)
            .setMessage(Res.string(R.string.delete_map_msg))
            .setPositiveButton(Res.string(R.string.confirm)) {
                deleteMap(mapInfo, pos)
            }.setNegativeButton(Res.string(R.string.cancel), null).create()
        alertDialog.show()
    }

    /**
     * 当前楼层地图设置提醒框
     */
    private fun useMapAlert(mapInfo: SweepRecord, pos: Int) {
        // Applying a history map to the device likewise waits for confirmation.
        val alertDialog = ComDialog.Builder(this)
            .setMessage(Res.string(R.string.set_current_floor_map_msg))
            .setPositiveButton(Res.string(R.string.confirm)) {
                useMap(mapInfo, pos)
            }.setNegativeButton(Res.string(R.string.cancel), null).create()
        alertDialog.show()
    }

    /**
     * 确认删除地图
     */
    private fun deleteMap(mapInfo: SweepRecord, pos: Int) {
        EventTracking.log(EventType.DeviceSettings, mapOf("map_operation" to "delete_map"))
        // Removes the record by its url and fileName. The result is handled on the UI thread,
        // where code "200" and code "1101354" both count as success: they refresh device
        // properties and remove row pos. Any other code, or a result that is not an OssCopyBean,
        // shows the failure message.
        OssManagerApi.getInstance().deleteMap(mapInfo.url, mapInfo.fileName, object : OSSCallBack {
            override fun result(var1: Any?) {
                val ossTask = var1 as? OssCopyBean
                handler?.runOnUi {
                    if (ossTask?.code == "200") {
                        DeviceCtrl.get().getProperty()
                        showSnack(Res.string(R.string.delete_map_success))
                        adapter?.deleteItem(pos)
                    } else {
                        if (ossTask?.code == "1101354") {
                            DeviceCtrl.get().getProperty()
                            showSnack(Res.string(R.string.delete_map_success))
                            adapter?.deleteItem(pos)
                        } else {
                            showSnack(Res.string(R.string.delete_map_failed))
                        }
                    }
                }
            }
        })
    }

    /**
     * 设置当前楼层地图
     */
    private fun useMap(mapInfo: SweepRecord, pos: Int) {
        EventTracking.log(EventType.DeviceSettings, mapOf("map_operation" to "switch_map"))
        // Invokes the device's UpdateMap service with the record's object name and backup MD5, an
        // empty Url and rotation 0. The network call runs on IO and the result is handled on Main.
        lifecycleScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                mapOf(
                    "Url" to "",
                    "Md5" to mapInfo.backupMd5,
                    "Rotate" to 0f,
                    "ObjectName" to mapInfo.url
                ).let { value ->
                    mapOf(
                        "iotId" to (curDevice()?.iotId ?: ""),
                        "identifier" to "UpdateMap",
                        "args" to value
                    ).let { params ->
                        AliHttps.post(params, "/thing/service/invoke", "1.0.5")
                    }
                }
            }
            // On success, device properties are fetched again and a "MapUpdate" event is posted
            // for other listeners. A failure shows a message only when AliError.interceptAliError
            // does not take the code.
            if (result.code == 200) {
                showSnack(Res.string(R.string.set_map_success))
                DeviceCtrl.get().getProperty()
                ElegantBus.getDefault("MapUpdate").post("")
            } else {
                if (!AliError.interceptAliError(result.code)) {
                    showSnack(Res.string(R.string.set_map_failed))
                }
            }
        }
    }

    /**
     * 是否收藏地图
     */
    private fun favoriteMap(mapInfo: SweepRecord, pos: Int) {
        // Only a new favourite is logged; removing one is not. The request asks for the opposite
        // of isRestore, so false asks storage to favourite the map and true asks it to remove the
        // favourite.
        if (!mapInfo.isRestore) {
            EventTracking.log(EventType.DeviceSettings, mapOf("map_operation" to "collect_map"))
        }
        OssManagerApi.getInstance()
            .restoreMap(mapInfo.url, mapInfo.fileName, !mapInfo.isRestore, object : OSSCallBack {
                override fun result(var1: Any?) {
                    val ossTask = var1 as? OssCopyBean
                    handler?.runOnUi {
                        // The message is chosen from the record's isRestore as it was before the
                        // request. On success the adapter gets the storage result and the new
                        // state: isRestore false leads to "favorite_map_success" and
                        // updateItem(pos, ossTask, true).
                        if (ossTask?.code == "200") {
                            if (mapInfo.isRestore) {
                                showSnack(Res.string(R.string.dis_favourite_map_success))
                            } else {
                                showSnack(Res.string(R.string.favorite_map_success))
                            }
                            adapter?.updateItem(pos, ossTask, !mapInfo.isRestore)
                        } else {
                            if (mapInfo.isRestore) {
                                showSnack(Res.string(R.string.dis_favourite_map_failed))
                            } else {
                                showSnack(Res.string(R.string.favorite_map_failed))
                            }
                        }
                    }

                }
            })
    }

    /**
     * The menu is cleared and rebuilt on each invalidate. The reset icon appears only when the
     * current mapId is non-zero, with a missing device or map counting as 0.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        val mapID = curDevice()?.mapData?.mapId ?: 0
        if(mapID != 0){
            menu?.add(0, R.id.reset_map, 0, "")?.apply {
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                setIcon(R.drawable.ic_reset)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // Reset is the only item handled here; every other item goes to the default handling.
            R.id.reset_map ->{
                resetMap() // 重置地图
            }
            else ->{}
        }
        return super.onOptionsItemSelected(item)
    }

    // 重置地图
    private fun resetMap(){
        // The reset is logged when the dialog opens, before the user confirms or cancels.
        EventTracking.log(EventType.DeviceSettings, mapOf("map_operation" to "reset_map"))
        val alertDialog = ComDialog.Builder(this)
            .setTitle(Res.string(R.string.reset_current_map_title))
            .setMessage(Res.string(R.string.reset_current_map_alert))
            .setPositiveButton(Res.string(R.string.confirm)) {
                deleteCurrentMap()
            }.setNegativeButton(Res.string(R.string.cancel), null).create()
        alertDialog.show()
    }

    /**
     * On success, listeners get "MapUpdate", device properties are fetched again, and rows are
     * re-rendered. Errors taken by interceptAliError return without a message, and other errors
     * show the reset failure message.
     */
    private fun deleteCurrentMap() {
        mapOperate { code, msg ->
            if (code == 200) {
                ElegantBus.getDefault("MapUpdate").post("")
                DeviceCtrl.get().getProperty()
                adapter?.notifyListUpdate()
                showSnack(Res.string(R.string.reset_map_success))
            } else {
                if(AliError.interceptAliError(code)){
                    return@mapOperate
                }
                showSnack(Res.string(R.string.reset_map_failed))
            }
        }
    }

    /**
     * Calls the device's DeleteMap service with Delete=1 on IO. cb then runs in lifecycleScope, on
     * the main thread, so callers can update the UI directly.
     */
    private fun mapOperate(cb: (Int, String) -> Unit) {
        lifecycleScope.launch {
            mapOf(
                "Delete" to 1
            ).let { value ->
                val result = withContext(Dispatchers.IO) {
                    mapOf(
                        "iotId" to (curDevice()?.iotId ?: ""),
                        "identifier" to "DeleteMap",
                        "args" to value
                    ).let { params ->
                        AliHttps.post(params, "/thing/service/invoke", "1.0.5")
                    }
                }
                cb(result.code, result.msg)
            }
        }
    }

    override fun onDestroy() {
        // The working dialog is dismissed only while the handler's ref is still non-null, before
        // the base class tears down.
        if (handler?.ref != null) {
            workDialog.dismiss()
        }
        super.onDestroy()
    }

    override fun onThemeChange() {
        super.onThemeChange()
    }
}
