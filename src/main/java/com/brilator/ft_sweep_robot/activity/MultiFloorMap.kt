/*
 * Shows the robot's current map and up to three stored floor maps, and lets the user save, create,
 * switch to, delete and rename them. The current map is drawn in the jmap view from curDevice();
 * each stored floor arrives as a JSON string in one of three multi-map properties. setMapData
 * renders that string to a bitmap through an off-screen JMapV2 and keeps its map ID in map1ID to
 * map3ID, where -1 marks an empty slot. Every device operation here goes through
 * MapManageVm.mapOperate with a callback in which code 200 means success, while other codes are
 * first offered to AliError.interceptAliError and get a failure snack only if it returns false.
 * validateMapIndicator compares the current map ID with the three slot IDs to mark the slot in use
 * and decide whether saving is offered, so it is rerun after changes to either side.
 */
package com.brilator.ft_sweep_robot.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.model.iot_property.MultiFloorInfo
import com.brilator.ft_common.data.model.iot_property.MultiFloorMapBean
import com.brilator.ft_common.data.model.iot_property.MultiFloorMapData
import com.brilator.ft_common.data.model.iot_property.StringListValue
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.EditDialog
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.ui.map_view.JMapEditMode
import com.brilator.ft_common.ui.map_view.JMapV2
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.databinding.MapManagerLayoutBinding
import com.brilator.ft_sweep_robot.vm.MapManageVm
import com.brilator.ft_sweep_robot.vm.OperateEnum
import com.brilator.magic.protocol.Toggleable
import com.tencent.mmkv.MMKV
import androidx.lifecycle.ViewModelProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MultiFloorMap : BaseActivity(), Toggleable {
    lateinit var binding: MapManagerLayoutBinding
    private lateinit var vm: MapManageVm
    private lateinit var formatter: SimpleDateFormat
    /**
     * Raw JSON strings of the three floor slots as read from the device, or null when a slot's
     * first entry is missing or at most one character long; the save and create handlers treat all
     * three being non-empty as the storage limit.
     */
    private var mapFloor0: String? = null
    private var mapFloor1: String? = null
    private var mapFloor2: String? = null
    /**
     * Map IDs of the floors shown in slots 1 to 3, filled by setMapData; -1 means the slot is
     * empty, and every operation that sends one of these IDs refuses values of 0 or below.
     */
    var map1ID = -1
    var map2ID = -1
    var map3ID = -1
    /**
     * ID of the map in the main view, read from jmap after it is loaded; here it only feeds the
     * Map%d label.
     */
    private var currentFloorMapId = 0
    /**
     * Blocking progress dialog, shown only while a save or rename request is pending and dismissed
     * first thing in that request's callback.
     */
    private var workingDialog: WorkingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MapManagerLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[MapManageVm::class.java]
        // Formats the device's gmtModified, read as epoch milliseconds, for the update-time label.
        formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        workingDialog = WorkingDialog(this)

        //初始化地图
        val machine = curDevice()
        machine?.let {
            // The main map must be loaded before the slots below, because setMapData ends in
            // validateMapIndicator, which compares jmap.mapId with the slot IDs.
            binding.jmap.setMapData(
                machine.mapData,
                machine.areaInfoProperty,
                true
            )
            this.currentFloorMapId = binding.jmap.mapId
            binding.jmapId.text = String.format(Locale.getDefault(), "Map%d", this.currentFloorMapId)
            binding.jmapUpdateTime.text = formatter.format(Date(machine.gmtModified.toLong()))
        }

        //初始化地图列表
        mapFloor0 = machine?.property?.multiMapData0?.value?.firstOrNull()?.takeIf { it.length > 1 }
        mapFloor1 = machine?.property?.multiMapData1?.value?.firstOrNull()?.takeIf { it.length > 1 }
        mapFloor2 = machine?.property?.multiMapData2?.value?.firstOrNull()?.takeIf { it.length > 1 }

        // Only filled slots are made visible on this path; nothing is hidden here.
        if (!mapFloor0.isNullOrEmpty()) {
            binding.map1Container.visibility = View.VISIBLE
            setMapData(binding.map1, mapFloor0)
        }
        if (!mapFloor1.isNullOrEmpty()) {
            binding.map2Container.visibility = View.VISIBLE
            setMapData(binding.map2, mapFloor1)
        }
        if (!mapFloor2.isNullOrEmpty()) {
            binding.map3Container.visibility = View.VISIBLE
            setMapData(binding.map3, mapFloor2)
        }
        //修改地图tag
        binding.alertMap1.setOnClickListener {
            if (isDoubleClick(binding.map1Id)) return@setOnClickListener
            showEditAlert(map1ID)
        }
        binding.alertMap2.setOnClickListener {
            if (isDoubleClick(binding.map2Id)) return@setOnClickListener
            showEditAlert(map2ID)
        }
        binding.alertMap3.setOnClickListener {
            if (isDoubleClick(binding.map3Id)) return@setOnClickListener
            showEditAlert(map3ID)
        }
        //地图view只做界面展示
        binding.jmap.editMode = JMapEditMode.None
        binding.jmap.setZOrderMediaOverlay(false)
        // On each CurDeviceUpdate event the main map and all three slots are rebuilt from
        // curDevice(); unlike onCreate and toggle, a slot whose data went away is hidden and its
        // ID reset to -1, so validateMapIndicator cannot match a stale ID.
        ElegantBus.getDefault("CurDeviceUpdate").observe(this,
            object : ObserverWrapper<Any?>() {
                override fun onChanged(value: Any?) {
                    // Without a current device the event is ignored and the screen keeps its last
                    // state.
                    val machine = curDevice() ?: return
                    binding.jmap.setMapData(
                        machine.mapData,
                        machine.areaInfoProperty,
                        true
                    )
                    this@MultiFloorMap.currentFloorMapId = binding.jmap.mapId
                    binding.jmapUpdateTime.text = formatter.format(Date(machine.gmtModified.toLong()))

                    //初始化地图列表
                    val array0 = machine.property.multiMapData0?.value
                    // A first entry of one character or less counts as an empty slot, so the slot
                    // is cleared, not drawn. The onCreate and toggle paths skip such entries too.
                    if (!array0.isNullOrEmpty() && array0[0].length > 1) {
                        mapFloor0 = array0[0]
                        binding.map1Container.visibility = View.VISIBLE
                        setMapData(binding.map1, mapFloor0)
                    } else {
                        mapFloor0 = null
                        map1ID = -1
                        binding.map1Container.visibility = View.GONE
                    }
                    val array1 = machine.property.multiMapData1?.value
                    if (!array1.isNullOrEmpty() && array1[0].length > 1) {
                        mapFloor1 = array1[0]
                        binding.map2Container.visibility = View.VISIBLE
                        setMapData(binding.map2, mapFloor1)
                    } else {
                        mapFloor1 = null
                        map2ID = -1
                        binding.map2Container.visibility = View.GONE
                    }

                    val array2 = machine.property.multiMapData2?.value
                    if (!array2.isNullOrEmpty() && array2[0].length > 1) {
                        mapFloor2 = array2[0]
                        binding.map3Container.visibility = View.VISIBLE
                        setMapData(binding.map3, mapFloor2)
                    } else {
                        mapFloor2 = null
                        map3ID = -1
                        binding.map3Container.visibility = View.GONE
                    }
                    // Run once after all three slots are settled, since slots emptied in the else
                    // branches never pass through setMapData.
                    validateMapIndicator()
                }
            })
        binding.saveMap.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // When isMachineOnline returns false the click goes no further here.
            if (!isMachineOnline()) return@setOnClickListener
            val mapId = binding.jmap.mapId
            // A map ID of 0 or below means no map has been generated yet.
            if (mapId <= 0) {
                showSnack(Res.string(R.string.map_not_generate_please_wait))
                return@setOnClickListener
            }
            // Fewer than 30 valid map points is refused: a count of 29 stops here, 30 goes on.
            if (binding.jmap.validMapDataCount < 30) {
                showSnack(Res.string(R.string.map_data_too_few_to_save))
                return@setOnClickListener
            }
            // When the current map already sits in one of the slots, the save goes ahead without
            // the three-slot limit check.
            if (validateMapIndicator()) {
                saveMapData(mapId)
                return@setOnClickListener
            }

            //是否达到最大地图储存数
            if (!mapFloor0.isNullOrEmpty() && !mapFloor1.isNullOrEmpty() && !mapFloor2.isNullOrEmpty()) {
                showSnack(Res.string(R.string.floor_map_reach_max))
                return@setOnClickListener
            }
            saveMapData(mapId)
        }

        //新建地图
        binding.createMultiFloorMap.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (!isMachineOnline()) return@setOnClickListener
            if (!mapFloor0.isNullOrEmpty() && !mapFloor1.isNullOrEmpty() && !mapFloor2.isNullOrEmpty()) {
                showSnack(Res.string(R.string.floor_map_reach_max))
                return@setOnClickListener
            }
            // Creation starts only after the user confirms; CREATE is sent with no parameters.
            ComDialog.Builder(this)
                .setTitle(R.string.create_floor_map_title)
                .setMessage(R.string.create_floor_map_msg)
                .setPositiveButton(R.string.confirm) { _ ->
                    vm.mapOperate(
                        OperateEnum.CREATE,
                        null
                    ) { res, msg ->
                        when (res) {
                            200 -> {
                                DeviceCtrl.get().getProperty()
                                // Stores a true flag in the default MMKV store keyed by the
                                // device's iotId, or by the fixed fallback key when there is no
                                // current device.
                                MMKV.defaultMMKV().encode(curDevice()?.iotId ?: "unknown_device", true)
                                validateMapIndicator()
                                showSnack(Res.string(R.string.create_floor_map_success))
                            }

                            else -> {
                                // A true result means AliError has dealt with the code itself, so
                                // the generic failure snack is skipped.
                                if (!AliError.interceptAliError(res)) {
                                    showSnack(Res.string(R.string.create_floor_map_failed))
                                }
                            }
                        }
                    }
                }
                .setNegativeButton(R.string.give_up_create, null)
                .create()
                .show()
        }
        // Slot indexes 0, 1 and 2 stand for map1ID, map2ID and map3ID in useMap and deleteMap.
        binding.useMap1.setOnClickListener {
            if (isDoubleClick(binding.useMap1)) return@setOnClickListener
            useMapAlert(0)
        }
        binding.deleteMap.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            deleteMapAlert(0)
        }
        binding.useMap2.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            useMapAlert(1)
        }
        binding.deleteMap2.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            deleteMapAlert(1)
        }
        binding.useMap3.setOnClickListener {
            if (isDoubleClick(binding.useMap3)) return@setOnClickListener
            useMapAlert(2)
        }
        binding.deleteMap3.setOnClickListener {
            if (isDoubleClick(binding.deleteMap3)) return@setOnClickListener
            deleteMapAlert(2)
        }
    }

    /**
     * Saves the map shown in jmap under the given ID while the progress dialog is up; on success
     * it calls DeviceCtrl.get().getProperty() and recomputes the indicator from the slot IDs as
     * they are at that moment.
     */
    private fun saveMapData(mapId: Int) {
        workingDialog?.setAlertMsg(R.string.saving_floor_map)
        workingDialog?.show()
        // The request names the map by ID with type local, the same shape the delete and switch
        // requests use.
        vm.mapOperate(OperateEnum.SAVE, mapOf("type" to "local", "mapId" to mapId)) { res, msg ->
            workingDialog?.dismiss()
            when (res) {
                200 -> {
                    DeviceCtrl.get().getProperty()
                    validateMapIndicator()
                    showSnack(Res.string(R.string.save_floor_map_success))
                }
                else -> {
                    // Leaves the callback once AliError has handled the code, so no failure snack
                    // is shown.
                    if (AliError.interceptAliError(res)) return@mapOperate
                    showSnack(Res.string(R.string.save_floor_map_failed))
                }
            }
        }
    }

    /**
     * Renders one slot: unescapes the JSON, parses it to a MultiFloorMapBean, draws its data
     * through a fresh off-screen JMapV2 and puts the bitmap into the given ImageView. The
     * ImageView's identity picks which slot ID and label are updated, so only map1, map2 or map3
     * change them.
     */
    private fun setMapData(map: ImageView, mapDataStr: String?) {
        if (mapDataStr != null) {
            // Turns each backslash-quote pair back into a plain quote, so text stored as
            // {\"data\":1} becomes {"data":1} before Gson reads it.
            val temp = mapDataStr.replace("\\\"", "\"")
            val singleMapBean = GsonUtils.objFromJson(temp, MultiFloorMapBean::class.java)
            val mapBean: MultiFloorMapData? = singleMapBean?.data
            // A null string, a null parse result or a bean without data draws nothing and keeps
            // the slot's previous ID and label, but the indicator below is still recomputed.
            if (mapBean != null) {
                val mapView = JMapV2(this)
                // The bitmap is the screen width less 40dp wide and 250dp high; for example, if
                // 40dp converts to 120 pixels, a 1080-pixel-wide screen gives a width of 960.
                mapView.setViewWidth(
                    (DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(
                        this,
                        40f
                    )).toInt(),
                    DensityUtil.dip2px(
                        this,
                        250f
                    ).toInt()
                )
                mapView.editMode = JMapEditMode.HistoryDisplay
                map.setImageBitmap(mapView.setMultiFloorMapData(mapBean, true, false))

                // The label falls back to Map plus the ID, for example Map3 for mapID 3, when no
                // multiMapsInfo record carries the same mapId.
                val defaultName = String.format(Locale.getDefault(), "Map%d", mapBean.mapID)
                val areaInfoArray = curDevice()?.property?.multiMapsInfo
                val model = parseMultiFloorInfo(areaInfoArray)
                // The first record with a matching mapId wins; if its tag is null the default name
                // is used as well.
                val tagName: String? = model?.maps?.firstOrNull { record -> record.mapId == mapBean.mapID }?.tag
                when (map) {
                    binding.map1 -> {
                        this.map1ID = mapBean.mapID
                        binding.map1Id.text = if (tagName != null) tagName else defaultName
                    }
                    binding.map2 -> {
                        this.map2ID = mapBean.mapID
                        binding.map2Id.text = if (tagName != null) tagName else defaultName
                    }
                    binding.map3 -> {
                        this.map3ID = mapBean.mapID
                        binding.map3Id.text = if (tagName != null) tagName else defaultName
                    }
                }
            }
        }
        validateMapIndicator()
    }

    /**
     * Only the first entry of the multiMapsInfo list is read; a null list, an empty list or an
     * empty first entry gives null, otherwise the entry is unescaped like slot data and parsed by
     * Gson.
     */
    private fun parseMultiFloorInfo(areaInfoArray: StringListValue?): MultiFloorInfo? {
        if (areaInfoArray?.value.isNullOrEmpty()) {
            return null
        }
        val arrayItem = areaInfoArray?.value ?: return null
        if (TextUtils.isEmpty(arrayItem[0])) {
            return null
        }

        val decoded: String = arrayItem[0].replace("\\\"", "\"")
        return GsonUtils.objFromJson(decoded, MultiFloorInfo::class.java)
    }
    /**
     * 0: delete map1
     * 1: delete map2
     * 2: delete map3
     * @param mapIndex
     */
    private fun deleteMap(mapIndex: Int) {
        // The event is logged before the online check, so it is recorded even when the deletion
        // goes no further.
        EventTracking.log(EventType.DeviceSettings, mapOf("map_operation" to "delete_map"))
        if (!isMachineOnline()) return
        var mapId = 0
        when (mapIndex) {
            // An index outside 0 to 2 matches no branch and leaves mapId at 0.
            0 -> mapId = this.map1ID
            1 -> mapId = this.map2ID
            2 -> mapId = this.map3ID
        }
        // A missing index leaves mapId at 0 and an emptied slot holds -1; both are refused
        // here.
        if (mapId <= 0) {
            showSnack(Res.string(R.string.map_id_is_empty))
            return
        }
        vm.mapOperate(OperateEnum.DELETE, mapOf("type" to "local", "mapId" to mapId)) { res, msg ->
            if (res == 200) {
                DeviceCtrl.get().getProperty()
                // On success the slot is hidden and its ID reset to -1 at once, without waiting
                // for a property update, and an event is posted on the MapUpdate channel.
                ElegantBus.getDefault("MapUpdate").post("")
                when (mapIndex) {
                    0 -> {
                        binding.map1Container.visibility = View.GONE
                        this.map1ID = -1
                        validateMapIndicator()
                    }
                    1 -> {
                        binding.map2Container.visibility = View.GONE
                        this.map2ID = -1
                        validateMapIndicator()
                    }
                    2 -> {
                        binding.map3Container.visibility = View.GONE
                        this.map3ID = -1
                        validateMapIndicator()
                    }
                }
                showSnack(Res.string(R.string.delete_floor_map_success))
            } else {
                if (AliError.interceptAliError(res)) return@mapOperate
                showSnack(Res.string(R.string.delete_floor_map_failed))
            }
        }
    }

    /**
     * Confirmation wrapper for deleteMap; the online check runs before the dialog opens and again
     * inside deleteMap after the user confirms.
     */
    private fun deleteMapAlert(mapIndex: Int) {
        if (!isMachineOnline()) return
        ComDialog.Builder(this)
            .setTitle(R.string.delete_current_floor_map_title)
            .setMessage(R.string.delete_current_floor_map_msg)
            .setPositiveButton(R.string.confirm) { _ ->
                deleteMap(mapIndex)
            }
            .setNegativeButton(R.string.give_up_delete, null)
            .create()
            .show()
    }

    /**
     * Confirmation wrapper for useMap, with the same double online check as deleteMapAlert.
     */
    private fun useMapAlert(mapIndex: Int) {
        if (!isMachineOnline()) return
        ComDialog.Builder(this)
            .setTitle(R.string.set_current_floor_map_title)
            .setMessage(R.string.set_current_floor_map_msg)
            .setPositiveButton(R.string.confirm) { _ ->
                useMap(mapIndex)
            }
            .setNegativeButton(R.string.give_up_set, null)
            .create()
            .show()
    }

    private fun useMap(mapIndex: Int) {
        EventTracking.log(EventType.DeviceSettings, mapOf("map_operation" to "switch_map"))
        if (!isMachineOnline()) return
        // Slot lookup and the 0-or-below refusal work as in deleteMap: an unknown index leaves 0
        // and an emptied slot gives -1, both refused.
        var mapId = 0
        when (mapIndex) {
            0 -> mapId = this.map1ID
            1 -> mapId = this.map2ID
            2 -> mapId = this.map3ID
        }
        if (mapId <= 0) {
            showSnack(Res.string(R.string.map_id_is_empty))
            return
        }
        // On success the indicator is not touched here; validateMapIndicator changes its result
        // only once jmap.mapId or the slot IDs change.
        vm.mapOperate(OperateEnum.SetMap, mapOf("type" to "local", "mapId" to mapId)) { res, msg ->
            when (res) {
                200 -> {
                    DeviceCtrl.get().getProperty()
                    showSnack(Res.string(R.string.set_current_floor_map_success))
                    ElegantBus.getDefault("MapUpdate").post("")
                }
                else -> {
                    if (AliError.interceptAliError(res)) return@mapOperate
                    showSnack(Res.string(R.string.set_current_floor_map_failed))
                }
            }
        }
    }

    /**
     * Marks which slot holds the map in jmap and returns true when one does; the first matching
     * slot wins. With jmap.mapId 7 and map2ID 7, slot 2's button is disabled and reads used, the
     * other two read use, and the result is true. A jmap.mapId of 0 or below, or one no slot
     * holds, leaves all three buttons enabled.
     */
    fun validateMapIndicator(): Boolean {
        var canModifyTag = false
        if (binding.jmap.mapId > 0){
            if (binding.jmap.mapId == this.map1ID) {
                setMapIndicator(0)
                canModifyTag = true
            } else if (binding.jmap.mapId == this.map2ID) {
                setMapIndicator(1)
                canModifyTag = true
            } else if (binding.jmap.mapId == this.map3ID) {
                setMapIndicator(2)
                canModifyTag = true
            } else setMapIndicator(-1)
        } else {
            setMapIndicator(-1)
        }
        // Saving is hidden only when the current map is not stored and all three slots are taken
        val reachMax = this.map1ID > 0 && this.map2ID > 0 && this.map3ID > 0
        // Example: slot IDs 4, 5 and 6 with jmap showing map 9 hide the save button; with jmap
        // showing map 5 it stays visible.
        binding.saveMap.visibility = if (!canModifyTag && reachMax) View.GONE else View.VISIBLE
        return canModifyTag
    }

    /**
     * Index 0 to 2 disables that slot's button and labels it used; any other value, such as -1,
     * leaves all three enabled with the use label.
     */
    private fun setMapIndicator(index: Int) {
        binding.useMap1.setEnabled(index != 0)
        if (index == 0) {
            binding.useMap1.setTextRes(R.string.used)
        } else {
            binding.useMap1.setTextRes(R.string.use)
        }
        binding.useMap2.setEnabled(index != 1)
        if (index == 1) {
            binding.useMap2.setTextRes(R.string.used)
        } else {
            binding.useMap2.setTextRes(R.string.use)
        }
        binding.useMap3.setEnabled(index != 2)
        if (index == 2) {
            binding.useMap3.setTextRes(R.string.used)
        } else {
            binding.useMap3.setTextRes(R.string.use)
        }
    }

    /**
     * The slot ID is read when the button is clicked. An empty slot passes -1, which is refused.
     */
    private fun showEditAlert(mapId: Int) {
        if (!isMachineOnline()) return
        if (mapId <= 0) {
            showSnack(Res.string(R.string.map_id_is_empty))
            return
        }
        // An empty name only shows a snack and keeps the dialog open; a non-empty name dismisses
        // it and sends the rename.
        EditDialog.Builder(this)
            .setTitle(R.string.edit_floor_map_name)
            .setHint(R.string.please_input_floor_map_name)
            .setPositiveButton(R.string.confirm) { tag, dialog ->
                if (TextUtils.isEmpty(tag)) {
                    showSnack(getString(R.string.floor_map_name_cannot_empty))
                    return@setPositiveButton
                }
                dialog.dismiss()
                setMapInfo(mapId, tag)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
            .show()
    }

    /**
     * Renames a map on the device while the progress dialog is up; the request carries only mapId
     * and tag, without the type key the other requests send.
     */
    private fun setMapInfo(mapId: Int, tag: String) {
        workingDialog?.setAlertMsg(R.string.modifying_floor_map_name)
        workingDialog?.show()
        vm.mapOperate(OperateEnum.SetMapInfo, mapOf("mapId" to mapId, "tag" to tag)) { res, msg ->
            workingDialog?.dismiss()
            when (res) {
                200 -> {
                    showSnack(Res.string(R.string.edit_floor_map_name_success))
                    // The label is chosen by comparing with the slot IDs at callback time; the
                    // first matching slot is updated, and if that slot was emptied meanwhile its
                    // ID is -1 and no label changes.
                    when (mapId) {
                        this.map1ID -> binding.map1Id.text = tag
                        this.map2ID -> binding.map2Id.text = tag
                        this.map3ID -> binding.map3Id.text = tag
                    }
                }
                else -> {
                    if (AliError.interceptAliError(res)) return@mapOperate
                    showSnack(Res.string(R.string.edit_floor_map_name_failed))
                }
            }
        }
    }

    /**
     * Refreshes the slot list from curDevice() through the Toggleable hook, with the same length
     * rule as onCreate; it only shows and redraws filled slots, and it neither hides emptied ones
     * nor reloads the main map.
     */
    override fun toggle() {
        //地图列表
        val machine = curDevice()
        mapFloor0 = machine?.property?.multiMapData0?.value?.firstOrNull()?.takeIf { it.length > 1 }
        mapFloor1 = machine?.property?.multiMapData1?.value?.firstOrNull()?.takeIf { it.length > 1 }
        mapFloor2 = machine?.property?.multiMapData2?.value?.firstOrNull()?.takeIf { it.length > 1 }

        if (!mapFloor0.isNullOrEmpty()) {
            binding.map1Container.visibility = View.VISIBLE
            setMapData(binding.map1, mapFloor0)
        }
        if (!mapFloor1.isNullOrEmpty()) {
            binding.map2Container.visibility = View.VISIBLE
            setMapData(binding.map2, mapFloor1)
        }
        if (!mapFloor2.isNullOrEmpty()) {
            binding.map3Container.visibility = View.VISIBLE
            setMapData(binding.map3, mapFloor2)
        }
    }
    override fun onDestroy() {
        // The main map view is released before the superclass teardown runs.
        binding.jmap.release()
        super.onDestroy()
    }
}
