/*
 * Shows the device's live map in a JMap view and up to three saved floor maps as bitmap
 * thumbnails. From here the user can save the live map as a floor map, create a new one, or switch
 * to, delete or rename a floor map. Floor map JSON comes from the device's multiMapData0..2
 * properties, first in onCreate and then each time the GlobalData current-device LiveData emits;
 * setMapData draws each one into its ImageView and records its map ID in map1ID..map3ID. Every
 * remote action goes through MapManageVm.mapOperate with an OperateEnum and optional parameters,
 * and on code 200 most of them call DeviceCtrl getProperty so that fresh properties reach the
 * observer. validateMapIndicator compares the live map ID with the three slot IDs to mark the slot
 * in use and to show or hide the save button.
 */
package com.brilator.neakasa.activity.map

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.brilator.common_lib.util.DensityUtil
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.vm.MapManageVm
import com.brilator.neakasa.activity.vm.OperateEnum
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.data.http.DeviceCtrl
import com.brilator.neakasa.data.model.IotDeviceDTO
import com.brilator.neakasa.data.model.iot_property.AreaInfoArray
import com.brilator.neakasa.data.model.iot_property.MultiFloorInfo
import com.brilator.neakasa.data.model.iot_property.MultiFloorMapBean
import com.brilator.neakasa.databinding.MapManagerLayoutBinding
import com.brilator.neakasa.ui.customize.ComDialog
import com.brilator.neakasa.ui.customize.EditDialog
import com.brilator.neakasa.ui.customize.WorkingDialog
import com.brilator.neakasa.ui.customize.map_view.JMap
import com.brilator.neakasa.ui.customize.map_view.JMapEditMode
import com.brilator.neakasa.util.EventTracking
import com.brilator.neakasa.util.EventType
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.bus.ElegantBus
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.utils.DensityTool
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MultiFloorMap : BaseActivity() {
    lateinit var binding: MapManagerLayoutBinding
    private lateinit var vm: MapManageVm
    /**
     * Map IDs of the floor maps shown in slots 1 to 3, set by setMapData. -1 means the slot is
     * empty, and useMap and deleteMap reject any value of 0 or less.
     */
    var map1ID:Int=-1
    var map2ID:Int=-1
    var map3ID:Int=-1
    /**
     * Raw JSON of each floor map as read from the device properties, set to null once the observer
     * finds the property empty. The save and create handlers treat all three being non-empty as
     * the floor-map limit.
     */
    private var mapFloor0:String?=null
    private var mapFloor1:String?=null
    private var mapFloor2:String?=null
    /**
     * Map ID of the live map, refreshed from binding.jmap.mapId after each setMapData and used
     * here for the Map%d label.
     */
    private var currentFloorMapId = 0
    private lateinit var formatter: SimpleDateFormat
    private var workingDialog: WorkingDialog? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MapManagerLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[MapManageVm::class.java]
        // Formats gmtModified, passed to Date as epoch milliseconds, as local date and time for
        // the live map's update label.
        formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { finish() }
        workingDialog = WorkingDialog(this)
        val cd = curDevice()
        if (cd!=null){
            // The live map is loaded before its mapId is read, because the ID shown here and later
            // compared by validateMapIndicator comes from the JMap. Example: mapId 7 gives the
            // label "Map7".
            binding.jmap.setMapData(cd.mapData, cd.areaInfoProperty, true)
            currentFloorMapId = binding.jmap.mapId
            binding.jmapId.text = String.format(Locale.getDefault(), "Map%d", currentFloorMapId)
            binding.jmapUpdateTime.text =
                formatter.format(Date(cd.gmtModified.toLong()))
        }
        // Only the first element of each multi-map property list is read as a floor map's JSON.
        mapFloor0 = cd?.property?.multiMapData0?.value?.firstOrNull()
        mapFloor1 = cd?.property?.multiMapData1?.value?.firstOrNull()
        mapFloor2 = cd?.property?.multiMapData2?.value?.firstOrNull()

        // At start, any non-empty string makes its slot visible; slots with a null or empty string
        // keep the visibility set by the layout.
        if (!mapFloor0.isNullOrEmpty()){
            binding.map1Container.visibility = View.VISIBLE
            setMapData( binding.map1, mapFloor0)
        }
        if (!mapFloor1.isNullOrEmpty()){
            binding.map2Container.visibility = View.VISIBLE
            setMapData( binding.map2, mapFloor1)
        }
        if (!mapFloor2.isNullOrEmpty()){
            binding.map3Container.visibility = View.VISIBLE
            setMapData( binding.map3, mapFloor2)
        }

        // Rename buttons read the slot's map ID at click time, so a slot refreshed by the observer
        // passes its new ID.
        binding.alertMap1.setOnClickListener {
            if (isDoubleClick(binding.map1Id)){
                return@setOnClickListener
            }
            showEditAlert(map1ID)
        }
        binding.alertMap2.setOnClickListener {
            if (isDoubleClick(binding.map2Id)){
                return@setOnClickListener
            }
            showEditAlert(map2ID)
        }
        binding.alertMap3.setOnClickListener {
            if (isDoubleClick(binding.map3Id)){
                return@setOnClickListener
            }
            showEditAlert(map3ID)
        }
        // The live map is display-only on this screen.
        binding.jmap.setEditMode(JMapEditMode.None) //not support edit
        binding.jmap.setZOrderMediaOverlay(false)
        // Each emission rebuilds the live map and all three slots, so the screen follows the
        // property changes that getProperty brings in after a remote action.
        GlobalData.get().currentDevice.observe(this@MultiFloorMap) { dto: IotDeviceDTO? ->
            if (dto != null) {
                binding.jmap.setMapData(dto.mapData, dto.areaInfoProperty, true)
                currentFloorMapId = binding.jmap.mapId
                binding.jmapId.text = String.format(Locale.getDefault(), "Map%d", currentFloorMapId)
                binding.jmapUpdateTime.text =
                    formatter.format(Date(dto.gmtModified.toLong()))
                val mapFloor0List = dto.property.multiMapData0?.value
                // Here a slot needs a first string longer than one character. Otherwise its JSON
                // is set to null, its ID to -1 and its container is hidden.
                if (!mapFloor0List.isNullOrEmpty() && (mapFloor0List[0]?.length ?: 0) > 1){
                    mapFloor0 = mapFloor0List[0]
                    binding.map1Container.visibility = View.VISIBLE
                    setMapData( binding.map1, mapFloor0)
                }else{
                    mapFloor0 = null
                    map1ID = -1
                    binding.map1Container.visibility = View.GONE
                }
                val mapFloor1List = dto.property.multiMapData1?.value
                if (!mapFloor1List.isNullOrEmpty()&& (mapFloor1List[0]?.length ?: 0) > 1){
                    mapFloor1 = mapFloor1List[0]
                    binding.map2Container.visibility = View.VISIBLE
                    setMapData( binding.map2, mapFloor1)
                }else{
                    mapFloor1 = null
                    map2ID = -1
                    binding.map2Container.visibility = View.GONE
                }
                val mapFloor2List = dto.property.multiMapData2?.value
                if (!mapFloor2List.isNullOrEmpty()&& (mapFloor2List[0]?.length ?: 0) > 1){
                    mapFloor2 = mapFloor2List[0]
                    binding.map3Container.visibility = View.VISIBLE
                    setMapData( binding.map3, mapFloor2)
                }else{
                    mapFloor2 = null
                    map3ID = -1
                    binding.map3Container.visibility = View.GONE
                }
                // Recomputed after all three slot IDs are settled, because each setMapData call
                // above also ran it with only some IDs updated.
                validateMapIndicator()
            }
        }
        binding.saveMap.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (!isMachineOnline()) return@setOnClickListener
            val mapId = binding.jmap.mapId
            // A mapId of 0 or less means the device has not produced a map yet.
            if (mapId <= 0) {
                showSnack(Res.string(R.string.map_not_generate_please_wait))
                return@setOnClickListener
            }
            // Maps with fewer than 30 valid data points, for example 29, are refused.
            if (binding.jmap.validMapDataCount < 30) {
                showSnack(Res.string(R.string.map_data_too_few_to_save))
                return@setOnClickListener
            }
            // When the live map already matches a slot, it is saved without the three-slot limit
            // check below.
            if (validateMapIndicator()) {
                saveMapData(mapId)
                return@setOnClickListener
            }
            // A new floor map is saved only when at least one of the three JSON strings is null or
            // empty.
            if (!mapFloor0.isNullOrEmpty() && !mapFloor1.isNullOrEmpty() && !mapFloor2.isNullOrEmpty()
            ) {
                showSnack(Res.string(R.string.floor_map_reach_max))
                return@setOnClickListener
            }
            saveMapData(mapId)
        }
        binding.createMultiFloorMap.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (!isMachineOnline()) return@setOnClickListener
            if (!mapFloor0.isNullOrEmpty() && !mapFloor1.isNullOrEmpty() && !mapFloor2.isNullOrEmpty()
            ) {
                showSnack(Res.string(R.string.floor_map_reach_max))
                return@setOnClickListener
            }
            // Creation runs only after the user confirms, and the request carries no parameters.
            ComDialog.Builder(this@MultiFloorMap)
                .setTitle(Res.string(R.string.create_floor_map_title))
                .setMessage(Res.string(R.string.create_floor_map_msg))
                .setPositiveButton(Res.string(R.string.confirm)) { _ ->
                    vm.mapOperate(OperateEnum.CREATE,null){code, _ ->
                        if (code ==200){
                            DeviceCtrl.get().getProperty()
                            // Stores true in MMKV under the device's iotId, or under
                            // "unknown_device" when no device is set.
                            MMKV.defaultMMKV().encode(curDevice()?.iotId?:"unknown_device",true)
                            validateMapIndicator()
                            showSnack(Res.string(R.string.create_floor_map_success))
                        } else if (!AliError.interceptAliError(code)) {
                            showSnack(Res.string(R.string.create_floor_map_failed))
                        }
                    }
                }
                .setNegativeButton(Res.string(R.string.give_up_create), null).create().show()
        }
        // Slot buttons pass a fixed index from 0 to 2, which useMapAlert and deleteMapAlert hand
        // on to useMap and deleteMap.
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
     * Shows the working dialog while the device saves the given map ID as a local floor map. On
     * success it refreshes properties and the indicator; a failure code that AliError does not
     * intercept gets a generic snack.
     */
    private fun saveMapData(mapId: Int) {
        workingDialog?.setAlertMsg(Res.string(R.string.saving_floor_map))
        workingDialog?.show()
        vm.mapOperate(OperateEnum.SAVE,mapOf("type" to "local", "mapId" to mapId)){code, _ ->
            workingDialog?.dismiss()
            if (code == 200) {
                DeviceCtrl.get().getProperty()
                validateMapIndicator()
                showSnack(Res.string(R.string.save_floor_map_success))
            } else if (!AliError.interceptAliError(code)) {
                showSnack(Res.string(R.string.save_floor_map_failed))
            }
        }
    }

    /**
     * Turns one floor map's JSON into a thumbnail for the given ImageView and records its ID and
     * name in whichever slot that view belongs to. A null string, or a parse result without data,
     * leaves the slot unchanged but still refreshes the indicator.
     */
    private fun setMapData(map: ImageView, mapDataStr: String?) {
        if (mapDataStr != null) {
            // Backslash-escaped quotes in the stored string are unescaped before Gson parses it.
            val data = GsonUtils.objFromJson(
                mapDataStr.replace("\\\"", "\""),
                MultiFloorMapBean::class.java
            )
            val floorMapData = data?.data
            if (floorMapData != null) {
                // A JMap that is never attached to the window is sized to the screen width less 40
                // dp by 250 dp. It is used only to draw the bitmap returned by
                // setMultiFloorMapData.
                val json = JMap(this)
                json.measureLayout(
                    (DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(
                        this, 40f
                    )).toInt(),
                    DensityTool.dip2px(this, 250f).toInt()
                )

                json.setEditMode(JMapEditMode.HistoryDisplay)
                map.setImageBitmap(json.setMultiFloorMapData(floorMapData, true, true, false))

                // The slot label is the tag stored for this map ID in the multiMapsInfo property.
                // Without one it falls back to "Map" plus the ID, for example "Map3".
                val defaultName = String.format(Locale.getDefault(), "Map%d", floorMapData.mapID)
                val multiMapsInfo = curDevice()?.property?.multiMapsInfo
                val multiFloorMapInfo = parseMultiFloorInfo(multiMapsInfo)

                val tag = multiFloorMapInfo?.maps?.find { it.mapId==floorMapData.mapID}
                val alertInfo = tag?.tag

                // The slot is chosen by comparing the passed view with the three bound ImageViews.
                if (map == binding.map1) {
                    map1ID = floorMapData.mapID
                    binding.map1Id.text = alertInfo ?: defaultName
                } else if (map == binding.map2) {
                    map2ID = floorMapData.mapID
                    binding.map2Id.text = alertInfo ?: defaultName
                } else if (map == binding.map3) {
                    map3ID = floorMapData.mapID
                    binding.map3Id.text = alertInfo ?: defaultName
                }
            }
        }
        validateMapIndicator()
    }

    /**
     * Parses the first string of the multiMapsInfo property into MultiFloorInfo after the same
     * quote unescaping. A null property, an empty list or an empty first string gives null.
     */
    private fun parseMultiFloorInfo(areaInfoArray: AreaInfoArray?): MultiFloorInfo? {
        return if (areaInfoArray == null || areaInfoArray.value.isNullOrEmpty() || TextUtils.isEmpty(
                areaInfoArray.value[0]
            )
        ) null else GsonUtils.objFromJson(
            areaInfoArray.value[0].replace("\\\"", "\""),
            MultiFloorInfo::class.java
        )
    }

    /**
     * Deletes the floor map in slot mapIndex after an online check. An index outside 0..2 maps to
     * ID 0 and is rejected like an empty slot.
     */
    private fun deleteMap(mapIndex: Int) {
        EventTracking.log(EventType.DeviceSettings, mapOf("map_operation" to "delete_map"))
        if (!isMachineOnline()) return
        val mapId = when (mapIndex) {
            0 ->map1ID
            1 -> map2ID
            2 -> map3ID
            else -> 0
        }
        if (mapId <= 0) {
            showSnack(Res.string(R.string.map_id_is_empty))
            return
        }
        // Both delete and switch send type "local" together with the slot's map ID.
        vm.mapOperate(OperateEnum.DELETE,mapOf("type" to "local", "mapId" to mapId)){code,_ ->
            if (code == 200) {
                DeviceCtrl.get().getProperty()
                ElegantBus.getDefault("MapUpdate")
                // On success the slot is hidden and its ID reset right away, without waiting for
                // the property refresh.
                when (mapIndex) {
                    0 -> {
                        binding.map1Container.visibility =  View.GONE
                        map1ID = -1
                        validateMapIndicator()
                    }

                    1 -> {
                        binding.map2Container.visibility = View.GONE
                        map2ID = -1
                        validateMapIndicator()
                    }
                    2 -> {
                        binding.map3Container.visibility = View.GONE
                        map3ID = -1
                        validateMapIndicator()
                    }
                }
                showSnack(Res.string(R.string.delete_floor_map_success))
            } else if (!AliError.interceptAliError(code)) {
                showSnack(Res.string(R.string.delete_floor_map_failed))
            }
        }
    }

    private fun deleteMapAlert(mapIndex: Int) {
        ComDialog.Builder(this@MultiFloorMap)
            .setTitle(Res.string(R.string.delete_current_floor_map_title))
            .setMessage(Res.string(R.string.delete_current_floor_map_msg))
            .setPositiveButton(Res.string(R.string.confirm)) { _ -> deleteMap(mapIndex) }
            .setNegativeButton(Res.string(R.string.give_up_delete), null).create().show()
    }

    private fun useMapAlert(mapIndex: Int) {
        ComDialog.Builder(this@MultiFloorMap)
            .setTitle(Res.string(R.string.set_current_floor_map_title))
            .setMessage(Res.string(R.string.set_current_floor_map_msg))
            .setPositiveButton(Res.string(R.string.confirm)) { _ -> useMap(mapIndex) }
            .setNegativeButton(Res.string(R.string.give_up_set), null).create().show()
    }

    /**
     * Asks the device to make the floor map in slot mapIndex its current map. This method does not
     * update the indicator itself.
     */
    private fun useMap(mapIndex: Int) {
        EventTracking.log(EventType.DeviceSettings, mapOf("map_operation" to "switch_map"))
        if (!isMachineOnline()) return
        val mapId = when (mapIndex) {
            0 ->map1ID
            1 -> map2ID
            2 -> map3ID
            else -> 0
        }
        if (mapId <= 0) {
            showSnack(Res.string(R.string.map_id_is_empty))
            return
        }
        vm.mapOperate(OperateEnum.SetMap,mapOf("type" to "local", "mapId" to mapId)){code,_ ->
            if (code == 200) {
                DeviceCtrl.get().getProperty()
                showSnack(Res.string(R.string.set_current_floor_map_success))
                ElegantBus.getDefault("MapUpdate")
            } else if (!AliError.interceptAliError(code)) {
                showSnack(Res.string(R.string.set_current_floor_map_failed))
            }
        }
    }

     /**
      * Marks the slot whose ID equals the live map ID as used and returns whether any slot
      * matched; a live ID of 0 or less never matches. Example: with live ID 5, map1ID 3 and map2ID
      * 5, useMap2 is disabled with "used" text and the method returns true.
      */
     fun validateMapIndicator(): Boolean {
        val currentMapID = binding.jmap.mapId
        val validateResult = if (currentMapID > 0) if (currentMapID == map1ID) {
            setMapIndicator(0)
            true
        } else if (currentMapID == map2ID) {
            setMapIndicator(1)
            true
        } else if (currentMapID == map3ID) {
            setMapIndicator(2)
            true
        } else {
            setMapIndicator(-1)
            false
        } else {
            setMapIndicator(-1)
            false
        }
        // The save button is hidden only when no slot matches and all three slot IDs are positive.
        // Example: IDs 3, 5 and 8 with live ID 9 hide it.
        val firstTimeCreate = map1ID > 0 && map2ID > 0 && map3ID > 0
        binding.saveMap.visibility = if (validateResult || !firstTimeCreate) View.VISIBLE else View.GONE
        return validateResult
    }

    /**
     * Index -1 enables all three use buttons and gives each the "use" text.
     */
    private fun setMapIndicator(mapIndex: Int) {
        binding.useMap1.isEnabled = mapIndex != 0
        binding.useMap1.text = if (mapIndex == 0) Res.string(R.string.used) else Res.string(R.string.use)
        binding.useMap2.isEnabled = mapIndex != 1
        binding.useMap2.text = if (mapIndex == 1) Res.string(R.string.used) else Res.string(R.string.use)
        binding.useMap3.isEnabled = mapIndex != 2
        binding.useMap3.text = if (mapIndex == 2) Res.string(R.string.used) else Res.string(R.string.use)
    }

    /**
     * Asks for a new name; an empty entry shows a snack and keeps the dialog open.
     */
    private fun showEditAlert(mapId: Int) {
        EditDialog.Builder(this@MultiFloorMap)
            .setTitle(Res.string(R.string.edit_floor_map_name))
            .setHint(Res.string(R.string.please_input_floor_map_name))
            .setPositiveButton(Res.string(R.string.confirm)) { it, dialog ->
                if (it.isNullOrEmpty()) {
                    showSnack(getString(R.string.floor_map_name_cannot_empty))
                } else {
                    dialog.dismiss()
                    setMapInfo(mapId, it)
                }
            }
            .setNegativeButton(Res.string(R.string.cancel), null).create().show()
    }

    /**
     * Sends the tag for the map ID and, on success, updates the label of the slot whose ID equals
     * that map ID. This method does not re-fetch the multiMapsInfo property.
     */
    private fun setMapInfo(mapId: Int, tag: String) {
        workingDialog?.setAlertMsg(Res.string(R.string.modifying_floor_map_name))
        workingDialog?.show()
        vm.mapOperate(OperateEnum.SetMapInfo,mapOf(
                "mapId" to mapId,
                "tag" to tag
            )){code, _ ->
            workingDialog?.dismiss()
            if (code == 200) {
                showSnack(Res.string(R.string.edit_floor_map_name_success))
                if (mapId == map1ID) {
                    binding.map1Id.text = tag
                } else if (mapId == map2ID) {
                    binding.map2Id.text = tag
                } else if (mapId == map3ID) {
                    binding.map3Id.text = tag
                }
            } else if (!AliError.interceptAliError(code)) {
                showSnack(Res.string(R.string.edit_floor_map_name_failed))
            }

        }
    }
}
