/*
 * Keeps one Aliyun PanelDevice at a time, which it uses to read and write a device's properties
 * and to call its services. It also turns the device's pushed messages into updates of the shared
 * device list in GlobalData. setDevice opens the device and subscribes to its events, which reach
 * processMsg under the "/app/down" prefix. processMsg routes each message by topic to property
 * merges, event handling, unbind removal or remote-address capture. Property data from every path
 * ends in syncDeviceProperty, which merges field by field, keeps whichever copy has the newer
 * time, and is followed by setDeviceItemUnderThread so observers see the change.
 */
package com.brilator.neakasa.data.http

import android.text.TextUtils
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice
import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum
import com.aliyun.alink.linksdk.tools.AError
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.model.IotDeviceDTO
import com.brilator.neakasa.data.model.iot_property.AreaInfoArray
import com.brilator.neakasa.data.model.iot_property.AreaInfoProperty
import com.brilator.neakasa.data.model.iot_property.IotProperty
import com.brilator.neakasa.data.model.iot_property.MapBean
import com.brilator.neakasa.data.model.iot_property.MapData
import com.brilator.neakasa.data.model.iot_property.MultiFloorInfo
import com.brilator.neakasa.data.model.topic.EventTopic
import com.brilator.neakasa.data.model.topic.InvokeServiceReply
import com.brilator.neakasa.data.model.topic.IotPropertyTopic
import com.brilator.neakasa.data.model.topic.NotifyTopic
import com.brilator.neakasa.data.model.topic.RemoteInfo
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.bus.ElegantBus
import com.tencent.mmkv.MMKV
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 通过阿里SDK控制设备
 */
class DeviceCtrl private constructor() {

    /**
     * The single PanelDevice this object works through. setDevice sets it, and invokeService or
     * setProperty create it when none is held. destroyDevice clears it. Every SDK call in this
     * class acts on this one device.
     */
    private var device: PanelDevice? = null

    /**
     * True before the first setDevice, invokeService or setProperty, and again after
     * destroyDevice.
     */
    val isDeviceNull: Boolean
        get() = device == null

    companion object {
        /**
         * Built on first use under a lock, so concurrent callers of get() all receive the same
         * instance. The private constructor makes this the only way to obtain one.
         */
        private val obj: DeviceCtrl by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DeviceCtrl()
        }

        fun get(): DeviceCtrl = obj
    }

    //获取设备 属性
    fun getProperty() {

        // Runs when the SDK answers the properties request. It ignores failures, payloads that are
        // not text, and the case where GlobalData has no current device selected.
        val listener = object : IPanelCallback {
            override fun onComplete(p0: Boolean, p1: Any?) {
                if (!(p0 && curDevice() != null && p1 is String)) return
                // The reply wraps the properties in the code/data envelope described by
                // DeviceRequestResult. A null parse result or missing data leaves the current
                // device unchanged.
                val split = GsonUtils.objFromJson(p1, DeviceRequestResult::class.java)
                if (split?.data != null) {
                    // The reply is merged into whatever curDevice() returns at this moment. It is
                    // applied to the device selected in GlobalData, not matched against the reply
                    // by iotId.
                    syncIotDevice(split.data, curDevice()!!)
                }
            }
        }

        // The read goes over the cloud channel only. When no device is held, the ?. call skips the
        // request and the listener never runs.
        device?.getProperties(listener, PanelMethodExtraData(TmpEnum.ChannelStrategy.CLOUD_CHANNEL_ONLY))
    }

    //添加设备
    fun setDevice(iotId: String) {
        // Releases any earlier device first, so its subscription stops delivering messages after
        // the switch.
        destroyDevice()
        device = PanelDevice(iotId)

        // Subscribes to every event of the new device and hands each notification to processMsg
        // with the "/app/down" prefix, so the topics matched there must carry that prefix. The
        // subscription's completion callback is empty, so its outcome is not reported anywhere.
        device!!.subAllEvents(object : IPanelEventCallback {
            override fun onNotify(iotId1: String?, topic: String?, contentStr: Any?) {
                if (iotId1 == null || topic == null || contentStr == null) return
                // The content is cast to String, so a notification whose payload has another type
                // throws ClassCastException here.
                processMsg("/app/down", topic, contentStr as String)
            }
        }, object : IPanelCallback {
            override fun onComplete(p0: Boolean, p1: Any?) {

            }
        })
    }

    /**
     * uninit runs before the field is cleared so the SDK can release the device. With nothing
     * held, both steps do nothing.
     */
    fun destroyDevice() {
        device?.uninit()
        device = null
    }

    //设备服务调用
    suspend fun invokeService(
        iotId: String?,
        identifier: String?,
        params: Map<String, Any?>?
    ) = suspendCancellableCoroutine<AliResult> { cont ->

        if (device == null) device = PanelDevice(iotId)

        // Service calls and property writes use the local channel only, while getProperty uses the
        // cloud channel only.
        val connectData = PanelMethodExtraData(TmpEnum.ChannelStrategy.LOCAL_CHANNEL_ONLY)
        // The iotId sent is the held device's, so once a device is held the iotId parameter is
        // ignored; it only names the device created just above when none was held. The map is
        // serialized to JSON as the request body, with params under args.
        val map = mapOf(
            "iotId" to (device?.iotId ?: ""),
            "identifier" to identifier,
            "args" to params
        )

        // Turns the SDK callback into the suspended result. Success gives code 200 with the raw
        // payload, and any failure gives code 100 with no data, so callers can tell outcomes apart
        // only by code.
        val listener = object : IPanelCallback {
            override fun onComplete(p0: Boolean, p1: Any?) {
                if (p0) {
                    cont.resume(AliResult(200, "", p1))
                } else {
                    cont.resume(AliResult(100, "", null))
                }
            }
        }
        // Nothing else resumes the continuation, so the caller stays suspended until the SDK calls
        // onComplete.
        device?.invokeService(GsonUtils.objToJson(map), listener, connectData)
    }

    //设备的属性设置
    suspend fun setProperty(
        iotId: String?,
        params: Map<String, Any?>?
    ) = suspendCancellableCoroutine<AliResult> { cont ->

        if (device == null) device = PanelDevice(iotId)

        val connectData = PanelMethodExtraData(TmpEnum.ChannelStrategy.LOCAL_CHANNEL_ONLY)
        // Unlike invokeService, the iotId here is the parameter rather than the held device's, and
        // the values go under items.
        val map = mapOf(
            "iotId" to iotId,
            "items" to params
        )
        val listener = object : IPanelCallback {
            override fun onComplete(p0: Boolean, p1: Any?) {
                if (p0) {
                    cont.resume(AliResult(200, "", p1))
                } else {
                    // On failure the payload is expected to be an AError, whose code becomes the
                    // result code and which itself becomes the data. Any other payload yields code
                    // 0 with null data, so 0 marks a failure that carries no error detail.
                    cont.resume(AliResult((p1 as? AError)?.code ?: 0, "", p1 as? AError))
                }
            }
        }
        device?.setProperties(GsonUtils.objToJson(map), listener, connectData)
    }

    /**
     * Dispatches one pushed message by exact topic match after the prefix is prepended. For
     * example, with prefix "/app/down" a property push must arrive on
     * "/app/down/thing/properties". Topics matching none of the five strings are ignored, and the
     * status topic has an empty branch.
     */
    fun processMsg(prefix: String, topic: String, msg: String) {
        val topicIotProperty = "$prefix/thing/properties"
        val topicEvents = "$prefix/thing/events"
        val topicStatus = "$prefix/thing/status"
        val topicNotifyEvent = "$prefix/_thing/event/notify"
        val topicServiceInvoke = "$prefix/thing/service/invoke/reply"

        when (topic) {
            topicIotProperty -> {
                // Property pushes are applied to the device in GlobalData whose productKey and
                // iotId both match. An empty message, a null parse or missing items, an empty
                // device list, or no match all end without change.
                if (TextUtils.isEmpty(msg)) return
                val topicIotProperty = GsonUtils.objFromJson(msg, IotPropertyTopic::class.java)
                if (topicIotProperty?.items == null) return

                var curDevice: IotDeviceDTO? = null

                val deviceList = GlobalData.get().deviceList.value
                if (deviceList.isNullOrEmpty()) return
                // The first match wins. Both keys must agree, so the same iotId listed under
                // another productKey is not updated.
                for (deviceDTO in deviceList) {
                    if (deviceDTO.productKey == topicIotProperty.productKey
                        && deviceDTO.iotId == topicIotProperty.iotId
                    ) {
                        curDevice = deviceDTO
                        break
                    }
                }

                if (curDevice != null) {
                    // Performs the same two steps as syncIotDevice, merge then notify, but on the
                    // device found by key rather than the one from curDevice().
                    syncDeviceProperty(topicIotProperty.items!!, curDevice)
                    GlobalData.get().setDeviceItemUnderThread(curDevice)
                }
            }

            topicEvents -> {
                if (TextUtils.isEmpty(msg)) return

                // isSync requests a full cloud refetch of the device's properties after the when
                // block. isNotifyItem requests a change notice for the device already edited in
                // place. Every branch that does not edit the device sets isNotifyItem false.
                var isSync = false
                var isNotifyItem = true

                val data = GsonUtils.objFromJson(msg, EventTopic::class.java)
                if (data?.value == null) return
                // Only events whose identifier is "Event" change any state. The device is looked
                // up with the same productKey and iotId rule as property pushes. A null curDevice
                // is allowed here because several branches never touch it.
                if (data.identifier == "Event") {
                    var curDevice: IotDeviceDTO? = null
                    val deviceList = GlobalData.get().deviceList.value
                    if (deviceList.isNullOrEmpty()) return
                    for (deviceDTO in deviceList) {
                        if (deviceDTO.productKey == data.productKey
                            && deviceDTO.iotId == data.iotId
                        ) {
                            curDevice = deviceDTO
                            break
                        }
                    }
                    when (data.value!!.eventCode) {
                        0 -> {
                            isNotifyItem = false
                        }

                        //部分事件直接同步部分属性
                        6097, 6034, 6127, 6129, 6138 -> {
                            // These codes make no local edits. isSync hands them to
                            // updateDevicePropertyValue, which runs only when a matching device
                            // was found.
                            isSync = true
                            isNotifyItem = false
                        }

                        // Sets forbidMode to 1 stamped with the current time, so a later push
                        // carrying an older time will not overwrite it in syncDeviceProperty. With
                        // no matching device, nothing is changed or notified.
                        6012 -> {
                            if (curDevice != null) {
                                curDevice.property!!.forbidMode?.time = System.currentTimeMillis()
                                curDevice.property!!.forbidMode?.value = 1
                            } else {
                                isNotifyItem = false
                            }
                        }

                        //以下eventCode需要同步数据，直接更新对应数据
                        6130, 6023 -> {
                            // Resets workMode to 0 with a fresh time. It then lets saveMultiFloor
                            // store the device's current map as a floor if the device is flagged
                            // for it.
                            if (curDevice != null) {
                                curDevice.property!!.workMode?.time =
                                    System.currentTimeMillis()
                                curDevice.property!!.workMode?.value = 0
                                saveMultiFloor(data)
                            } else {
                                isNotifyItem = false
                            }
                        }

                        //以下eventCode只通知显示提示消息，不需要实时更新
                        6126 -> {
                            isNotifyItem = false
                        }

                        6141 -> {
                            isNotifyItem = false
                            // Bus posts on these two channels carry an empty string, so listeners
                            // learn only that the event happened, not which device sent it.
                            ElegantBus.getDefault("FirmwareUpdateFinished").post(
                                ""
                            )
                        }

                        6140 -> {
                            isNotifyItem = false
                            ElegantBus.getDefault("FirmwareDownloadFinished").post(
                                ""
                            )
                        }

                        6135, 6134 -> {
                            isNotifyItem = false
                        }

                        6137 -> {
                            if (curDevice != null) {
                                // 6137 and 6136 set mop to 0 and 1 respectively, with a fresh
                                // time, the same way forbidMode is set above.
                                curDevice.property!!.mop?.time =
                                    System.currentTimeMillis()
                                curDevice.property!!.mop?.value = 0
                            } else {
                                isNotifyItem = false
                            }
                        }

                        6136 -> {
                            if (curDevice != null) {
                                curDevice.property!!.mop?.time =
                                    System.currentTimeMillis()
                                curDevice.property!!.mop?.value = 1
                            } else {
                                isNotifyItem = false
                            }
                        }

                        6131 -> {
                            isNotifyItem = false
                            // The dust-collection channel receives the iotId paired with the code,
                            // so listeners can tell both which device sent it and whether it was
                            // 6131 or 6132.
                            ElegantBus.getDefault("DustCollectionEvent").post(
                                Pair(data.iotId, 6131)
                            )
                        }

                        6132 -> {
                            isNotifyItem = false
                            ElegantBus.getDefault("DustCollectionEvent").post(
                                Pair(data.iotId, 6132)
                            )
                        }

                        6052 -> {
                            // 6052 takes the same cloud-refetch path as the group handled earlier.
                            isSync = true
                            isNotifyItem = false
                        }

                        //以下eventCode不进行处理
                        6096, 6128, 6105, 6133, 6142 -> {
                            isNotifyItem = false
                        }

                        else -> {
                            isNotifyItem = false
                        }
                    }
                    // The refetch runs on a background coroutine, so its merge and change notice
                    // arrive after processMsg has returned.
                    if (isSync && curDevice != null) {
                        updateDevicePropertyValue(data, curDevice)
                    }
                    // isNotifyItem stays true only in the 6012, 6130/6023, 6137 and 6136 branches,
                    // and only when a device was found. The non-null assertion therefore holds on
                    // every path that reaches it.
                    if (isNotifyItem) {
                        //通知设备更改
                        GlobalData.get().setDeviceItemUnderThread(curDevice!!)
                    }

                } else if (data.identifier == "Error") {
                    val errorCode1 = data.value!!.errorCode
                    when (errorCode1) {}
                }
            }

            topicStatus -> {

            }

            topicNotifyEvent -> {
                if (TextUtils.isEmpty(msg)) return
                val data = GsonUtils.objFromJson(msg, NotifyTopic::class.java)
                // The stored value keyed by the notifying device's name is removed for every
                // notify message, before the operation is checked, not only on unbind.
                MMKV.defaultMMKV().removeValueForKey(data?.value?.deviceName ?: "")

                // On Unbind the list is rebuilt without the entries whose iotId, productKey and
                // deviceName all match. The new list then replaces the old one so observers of
                // deviceList see the removal. A device differing in any one of the three fields is
                // kept.
                if (data != null && data.value!!.operation == "Unbind") {
                    val deviceList = GlobalData.get().deviceList.value
                    deviceList?.let {
                        val newList = ArrayList<IotDeviceDTO>()
                        for (deviceDTO in deviceList) {
                            if (
                                deviceDTO.iotId != data.value!!.iotId
                                || deviceDTO.productKey != data.value!!.productKey
                                || deviceDTO.deviceName != data.value!!.deviceName
                            ) {
                                newList.add(deviceDTO)
                            }
                        }
                        GlobalData.get().deviceList.value = newList
                    }
                }
            }

            topicServiceInvoke -> {
                // Service replies are parsed without the empty-message check used on the other
                // topics. Only the RemoteControl service code is handled.
                val data = GsonUtils.objFromJson(msg, InvokeServiceReply::class.java)
                if (data != null) {
                    when (data.serviceCode) {
                        "RemoteControl" -> {
                            val output = data.output ?: return
                            // output.value arrives as a generic parsed structure, so it is
                            // serialized back to JSON and parsed again to obtain a typed
                            // RemoteInfo. A null result leaves the stored remote port and IP
                            // unchanged.
                            val json = GsonUtils.objToJson(output.value)
                            val remoteInfo = GsonUtils.objFromJson(json, RemoteInfo::class.java)
                            if (remoteInfo != null) {
                                GlobalData.get().remotePort = remoteInfo.port
                                GlobalData.get().remoteIp = remoteInfo.ip
                            }
                        }
                    }
                }
            }
        }
    }

    //保存多层地图
    private fun saveMultiFloor(eventTopic: EventTopic) {
        //判断该设备是否未保存当前地图
        if (!MMKV.defaultMMKV().decodeBool(eventTopic.iotId, false)) return
        // The code only gets here while the boolean stored under the event's iotId is true. The
        // device is then found by iotId alone, unlike processMsg, which also matches productKey.
        val deviceDTOList = GlobalData.get().deviceList.value
        if (deviceDTOList.isNullOrEmpty()) return
        var curDTO: IotDeviceDTO? = null
        for (deviceDTO in deviceDTOList) {
            if (deviceDTO.iotId == eventTopic.iotId) {
                curDTO = deviceDTO
                break
            }
        }
        if (curDTO != null) {
            // The current map comes from the first devMapSend string and the saved floors from the
            // first multiMapsInfo string. Without a mapId nothing is done and the flag stays set.
            val mapData = parseMapData(curDTO.property!!)
            if (mapData?.mapId != null) {
                val info = parseMultiFloorInfo(curDTO.property!!.multiMapsInfo)
                var hasSave = false
                var hasFull = false
                // hasSave is true when the current mapId is already among the saved maps, and
                // hasFull when exactly three are saved. Example: saved ids A and B with current id
                // C gives neither flag, so a save is sent. Floor info that is missing or yields
                // null leaves both flags false, which also leads to a save.
                info?.maps?.let {
                    for ((mapId) in it) {
                        if (mapData.mapId == mapId) {
                            hasSave = true
                            break
                        }
                    }
                    if (info.maps.size == 3) {
                        hasFull = true
                    }
                }
                if (!hasSave && !hasFull) {
                    // Sends the save over HTTP on an IO coroutine as the MapOperate service with
                    // operate save. extra is a JSON string holding type local and the mapId. Only
                    // a 200 reply clears the flag, so after a failed save the next 6130 or 6023
                    // event tries again.
                    CoroutineScope(Dispatchers.IO).launch {
                        val alparam = HashMap<String, Any?>()
                        alparam["type"] = "local"
                        alparam["mapId"] = mapData.mapId
                        val extra = GsonUtils.objToJson(alparam)
                        val params = HashMap<String, Any?>()
                        params["operate"] = "save"
                        params["extra"] = extra
                        val postParam = HashMap<String, Any?>()
                        postParam["iotId"] = eventTopic.iotId
                        postParam["identifier"] = "MapOperate"
                        postParam["args"] = params
                        val result = AliHttps.post(postParam, "/thing/service/invoke", "1.0.5")
                        if (result.code == 200) {
                            MMKV.defaultMMKV().encode(eventTopic.iotId, false)
                        }
                    }
                } else {
                    // The map is already saved or three maps exist, so no request is sent. The
                    // flag is simply cleared so later events skip this work.
                    MMKV.defaultMMKV().encode(eventTopic.iotId, false)
                }
            }
        }
    }

    //直接调用云端数据同步
    private fun updateDevicePropertyValue(eventTopic: EventTopic, deviceDTO: IotDeviceDTO) {
        // Fetches all properties of the event's device over HTTP on an IO coroutine. On a 200
        // reply result.msg is taken as the property JSON and merged through syncIotDevice; any
        // other code drops the result.
        CoroutineScope(Dispatchers.IO).launch {
            val params = mapOf("iotId" to eventTopic.iotId)
            val result = AliHttps.post(params, "/thing/properties/get", "1.0.4")

            if (result.code == 200) {
                //数据同步
                syncIotDevice(result.msg, deviceDTO)
            }
        }
    }

    /**
     * Parses a property JSON string, merges it into the given device, then notifies GlobalData. A
     * null parse result returns with no change and no notice.
     */
    fun syncIotDevice(propertyStr: String, iotDeviceDTO: IotDeviceDTO) {
        val property = GsonUtils.objFromJson(propertyStr, IotProperty::class.java)
        if (property == null) return
        syncDeviceProperty(property, iotDeviceDTO)
        //通知设备更改
        GlobalData.get().setDeviceItemUnderThread(iotDeviceDTO)
    }

    /**
     * Applies the same merge and notice to an already parsed property object. A null object is
     * ignored.
     */
    fun syncIotDevice(iotProperty: IotProperty?, iotDeviceDTO: IotDeviceDTO) {
        if (iotProperty == null) return
        syncDeviceProperty(iotProperty, iotDeviceDTO)
        //通知设备更改
        GlobalData.get().setDeviceItemUnderThread(iotDeviceDTO)
    }

    //解析多层数据
    private fun parseMultiFloorInfo(areaInfoArray: AreaInfoArray?): MultiFloorInfo? {
        // Only the first string in the value list is read. Its escaped quotes become plain quotes
        // before parsing, e.g. {\"maps\":[]} becomes {"maps":[]}. A null or empty list, or a blank
        // first string, gives null.
        areaInfoArray?.value?.let {
            if (it.isNotEmpty() && (!TextUtils.isEmpty(it[0]))) {
                var mapInfoStr = it[0].replace("\\\"", "\"")
                return GsonUtils.objFromJson(mapInfoStr, MultiFloorInfo::class.java)
            }
        }
        return null
    }

    //解析地图数据
    private fun parseMapData(iotProperty: IotProperty): MapData? {
        // Reads the first devMapSend string the same way and returns the data part of the parsed
        // MapBean. It returns null when the property is absent, blank, or parses to null.
        iotProperty.devMapSend?.value?.let {
            if (it.isNotEmpty() && (!TextUtils.isEmpty(it[0]))) {
                val localeInfoStr = it[0].replace("\\\"", "\"")
                val mapBean = GsonUtils.objFromJson(localeInfoStr, MapBean::class.java)
                if (mapBean != null) {
                    return mapBean.data
                }
            }
        }
        return null
    }

    //解析区域地图
    private fun parseAreaInfoArray(newProperty: IotProperty, deviceDTO: IotDeviceDTO) {
        newProperty.areaInfoArray?.value?.let {
            if (it.isNotEmpty() && (!TextUtils.isEmpty(it[0]))) {
                // Besides unescaping quotes, this removes the quotes around embedded objects so
                // they parse as objects rather than strings. For example {"a":"{\"b\":1}"} becomes
                // {"a":"{"b":1}"}, then {"a":{"b":1}"}, then {"a":{"b":1}}. A null parse result
                // replaces any earlier areaInfoProperty.
                var areaInfoPropertyStr = it[0].replace("\\\"", "\"").replace("\"{", "{")
                    .replace("}\"", "}")
                deviceDTO.areaInfoProperty =
                    GsonUtils.objFromJson(areaInfoPropertyStr, AreaInfoProperty::class.java)
            }
        }
    }

    //解析完整地图
    private fun parseDevMap(newProperty: IotProperty, deviceDTO: IotDeviceDTO) {
        // Uses the same steps as parseMapData but stores the result on the device. When the parse
        // yields null, the previous mapData is kept.
        newProperty.devMapSend?.value?.let {
            if (it.isNotEmpty() && (!TextUtils.isEmpty(it[0]))) {
                val localeInfoStr = it[0].replace("\\\"", "\"")
                val mapBean = GsonUtils.objFromJson(localeInfoStr, MapBean::class.java)
                if (mapBean != null) {
                    deviceDTO.mapData = mapBean.data
                }
            }
        }
    }

    //同步设备属性值
    private fun syncDeviceProperty(newProperty: IotProperty, deviceDTO: IotDeviceDTO) {

        // Cleared at the start of each merge, so afterwards it is true only when this merge took a
        // newer voicePackProgress.
        deviceDTO.voiceDownUpdate = false

        //不为空设备属性
        val property = deviceDTO.property
        // With an existing property object, each field is replaced only when the incoming copy is
        // present and strictly newer by time; a missing stored field counts as time 0. Example:
        // stored water time 1000 is replaced by incoming 1200, but incoming 1000 or 900 is
        // dropped. Fields absent from the incoming object are kept. When the device has no
        // property yet, the incoming object is adopted whole, with no time checks, and both maps
        // are parsed from it.
        if (property != null) {
            val water = newProperty.water
            if (water != null) {
                val timeValue = property.water?.time ?: 0
                if (timeValue < water.time) { //判断大小防止并发获取到的值覆盖
                    property.water = water
                }
            }

            val runTimes = newProperty.runTimes
            if (runTimes != null) {
                val timeValue = property.runTimes?.time ?: 0
                if (timeValue < runTimes.time) { //判断大小防止并发获取到的值覆盖
                    property.runTimes = runTimes
                }
            }


            val wIFIAPBSSID = newProperty.wIFI_AP_BSSID
            if (wIFIAPBSSID != null) {
                val timeValue = property.wIFI_AP_BSSID?.time ?: 0
                if (timeValue < wIFIAPBSSID.time) { //判断大小防止并发获取到的值覆盖
                    property.wIFI_AP_BSSID = wIFIAPBSSID
                }
            }

            val pauseSwitch = newProperty.pauseSwitch
            if (pauseSwitch != null) {
                val timeValue = property.pauseSwitch?.time ?: 0
                if (timeValue < pauseSwitch.time) { //判断大小防止并发获取到的值覆盖
                    property.pauseSwitch = pauseSwitch
                }
            }

            val totalCleanTimes = newProperty.totalCleanTimes
            if (totalCleanTimes != null) {
                val timeValue = property.totalCleanTimes?.time ?: 0
                if (timeValue < totalCleanTimes.time) { //判断大小防止并发获取到的值覆盖
                    property.totalCleanTimes = totalCleanTimes
                }
            }

            val ledSwitch = newProperty.ledSwitch
            if (ledSwitch != null) {
                val timeValue = property.ledSwitch?.time ?: 0
                if (timeValue < ledSwitch.time) { //判断大小防止并发获取到的值覆盖
                    property.ledSwitch = ledSwitch
                }
            }

            val workStationLed = newProperty.workStationLed
            if (workStationLed != null) {
                val timeValue = property.workStationLed?.time ?: 0
                if (timeValue < workStationLed.time) {//判断大小防止并发获取到的值覆盖
                    property.workStationLed = workStationLed
                }
            }

            val forbidMode = newProperty.forbidMode
            if (forbidMode != null) {
                val timeValue = property.forbidMode?.time ?: 0
                if (timeValue < forbidMode.time) {//判断大小防止并发获取到的值覆盖
                    property.forbidMode = forbidMode
                }
            }

            val countDown = newProperty.countDown
            if (countDown != null) {
                val timeValue = property.countDown?.time ?: 0
                if (timeValue < countDown.time) {//判断大小防止并发获取到的值覆盖
                    property.countDown = countDown
                }
            }

            val hisPath = newProperty.hisPath
            if (hisPath != null) {
                val timeValue = property.hisPath?.time ?: 0
                if (timeValue < hisPath.time) { //判断大小防止并发获取到的值覆盖
                    property.hisPath = hisPath
                }
            }

            val timeTactics = newProperty.timeTactics
            if (timeTactics != null) {
                val timeValue = property.timeTactics?.time ?: 0
                if (timeValue < timeTactics.time) { //判断大小防止并发获取到的值覆盖
                    property.timeTactics = timeTactics
                }
            }

            val wifiIp = newProperty.wifiIp
            if (wifiIp != null) {
                val timeValue = property.wifiIp?.time ?: 0
                if (timeValue < wifiIp.time) { //判断大小防止并发获取到的值覆盖
                    property.wifiIp = wifiIp
                }
            }


            val sensorTime = newProperty.sensorTime
            if (sensorTime != null) {
                val timeValue = property.sensorTime?.time ?: 0
                if (timeValue < sensorTime.time) { //判断大小防止并发获取到的值覆盖
                    property.sensorTime = sensorTime
                }
            }

            val mainBrushTime = newProperty.mainBrushTime
            if (mainBrushTime != null) {
                val timeValue = property.mainBrushTime?.time ?: 0
                if (timeValue < mainBrushTime.time) { //判断大小防止并发获取到的值覆盖
                    property.mainBrushTime = mainBrushTime
                }
            }

            val sideBrushTime = newProperty.sideBrushTime
            if (sideBrushTime != null) {
                val timeValue = property.sideBrushTime?.time ?: 0
                if (timeValue < sideBrushTime.time) { //判断大小防止并发获取到的值覆盖
                    property.sideBrushTime = sideBrushTime
                }
            }

            val localTimer = newProperty.localTimer
            if (localTimer != null) {
                val timeValue = property.localTimer?.time ?: 0
                if (timeValue < localTimer.time) { //判断大小防止并发获取到的值覆盖
                    property.localTimer = localTimer
                }
            }

            val workMode = newProperty.workMode
            if (workMode != null) {
                val timeValue = property.workMode?.time ?: 0
                if (timeValue < workMode.time) { //判断大小防止并发获取到的值覆盖
                    property.workMode = workMode
                }
            }

            val nickname = newProperty.nickname
            if (nickname != null) {
                val timeValue = property.nickname?.time ?: 0
                if (timeValue < nickname.time) { //判断大小防止并发获取到的值覆盖
                    property.nickname = nickname
                }
            }

            val dustFreq = newProperty.dustFreq
            if (dustFreq != null) {
                val timeValue = property.dustFreq?.time ?: 0
                if (timeValue < dustFreq.time) { //判断大小防止并发获取到的值覆盖
                    property.dustFreq = dustFreq
                }
            }

            val workstationType = newProperty.workstationType
            if (workstationType != null) {
                val timeValue = property.workstationType?.time ?: 0
                if (timeValue < workstationType.time) { //判断大小防止并发获取到的值覆盖
                    property.workstationType = workstationType
                }
            }

            val countDownList = newProperty.countDownList
            if (countDownList != null) {
                val timeValue = property.countDownList?.time ?: 0
                if (timeValue < countDownList.time) { //判断大小防止并发获取到的值覆盖
                    property.countDownList = countDownList
                }
            }

            val wiFIRSSI = newProperty.wiFI_RSSI
            if (wiFIRSSI != null) {
                val timeValue = property.wiFI_RSSI?.time ?: 0
                if (timeValue < wiFIRSSI.time) { //判断大小防止并发获取到的值覆盖
                    property.wiFI_RSSI = wiFIRSSI
                }
            }

            val wIFIBand = newProperty.wIFI_Band
            if (wIFIBand != null) {
                val timeValue = property.wIFI_Band?.time ?: 0
                if (timeValue < wIFIBand.time) { //判断大小防止并发获取到的值覆盖
                    property.wIFI_Band = wIFIBand
                }
            }

            val updateMapProgress = newProperty.updateMapProgress
            if (updateMapProgress != null) {
                val timeValue = property.updateMapProgress?.time ?: 0
                if (timeValue < updateMapProgress.time) { //判断大小防止并发获取到的值覆盖
                    property.updateMapProgress = updateMapProgress
                }
            }

            val devMapSend = newProperty.devMapSend
            if (devMapSend != null) {
                val timeValue = property.devMapSend?.time ?: 0
                if (timeValue < devMapSend.time) { //判断大小防止并发获取到的值覆盖
                    // mapData is reparsed only when devMapSend itself was replaced, so an older or
                    // equal push does not change the parsed map.
                    property.devMapSend = devMapSend
                    //解析数据
                    parseDevMap(newProperty, deviceDTO)
                }
            }

            val mop = newProperty.mop
            if (mop != null) {
                val timeValue = property.mop?.time ?: 0
                if (timeValue < mop.time) { //判断大小防止并发获取到的值覆盖
                    property.mop = mop
                }
            }

            val cur_Path = newProperty.curPath
            if (cur_Path != null) {
                val timeValue = property.curPath?.time ?: 0
                if (timeValue < cur_Path.time) { //判断大小防止并发获取到的值覆盖
                    property.curPath = cur_Path
                }
            }

            val cleanRunTime = newProperty.cleanRunTime
            if (cleanRunTime != null) {
                val timeValue = property.cleanRunTime?.time ?: 0
                if (timeValue < cleanRunTime.time) { //判断大小防止并发获取到的值覆盖
                    property.cleanRunTime = cleanRunTime
                }
            }

            val lidarCollision = newProperty.lidarCollision
            if (lidarCollision != null) {
                val timeValue = property.lidarCollision?.time ?: 0
                if (timeValue < lidarCollision.time) { //判断大小防止并发获取到的值覆盖
                    property.lidarCollision = lidarCollision
                }
            }

            val vol = newProperty.vol
            if (vol != null) {
                val timeValue = property.vol?.time ?: 0
                if (timeValue < vol.time) { //判断大小防止并发获取到的值覆盖
                    property.vol = vol
                }
            }

            val gitCnt = newProperty.gitCnt
            if (gitCnt != null) {
                val timeValue = property.gitCnt?.time ?: 0
                if (timeValue < gitCnt.time) { //判断大小防止并发获取到的值覆盖
                    property.gitCnt = gitCnt
                }
            }

            val macAddress = newProperty.mACAddress
            if (macAddress != null) {
                val timeValue = property.mACAddress?.time ?: 0
                if (timeValue < macAddress.time) { //判断大小防止并发获取到的值覆盖
                    property.mACAddress = macAddress
                }
            }

            val cleanAreas = newProperty.cleanAreas
            if (cleanAreas != null) {
                val timeValue = property.cleanAreas?.time ?: 0
                if (timeValue < cleanAreas.time) { //判断大小防止并发获取到的值覆盖
                    property.cleanAreas = cleanAreas
                }
            }

            val subMode = newProperty.subMode
            if (subMode != null) {
                val timeValue = property.subMode?.time ?: 0
                if (timeValue < subMode.time) { //判断大小防止并发获取到的值覆盖
                    property.subMode = subMode
                }
            }

            val windPower = newProperty.windPower
            if (windPower != null) {
                val timeValue = property.windPower?.time ?: 0
                if (timeValue < windPower.time) { //判断大小防止并发获取到的值覆盖
                    property.windPower = windPower
                }
            }

            val quiet = newProperty.quiet
            if (quiet != null) {
                val timeValue = property.quiet?.time ?: 0
                if (timeValue < quiet.time) { //判断大小防止并发获取到的值覆盖
                    property.quiet = quiet
                }
            }

            val voicePackProgress = newProperty.voicePackProgress
            if (voicePackProgress != null) {
                val timeValue = property.voicePackProgress?.time ?: 0
                if (timeValue < voicePackProgress.time) { //判断大小防止并发获取到的值覆盖
                    property.voicePackProgress = voicePackProgress
                    // Lets observers tell from this flag that the voice pack progress changed in
                    // this merge.
                    deviceDTO.voiceDownUpdate = true
                }
            }

            val batteryState = newProperty.batteryState
            if (batteryState != null) {
                val timeValue = property.batteryState?.time ?: 0
                if (timeValue < batteryState.time) { //判断大小防止并发获取到的值覆盖
                    property.batteryState = batteryState
                }
            }

            val filterTime = newProperty.filterTime
            if (filterTime != null) {
                val timeValue = property.filterTime?.time ?: 0
                if (timeValue < filterTime.time) { //判断大小防止并发获取到的值覆盖
                    property.filterTime = filterTime
                }
            }


            val wIFI_Channel = newProperty.wIFI_Channel
            if (wIFI_Channel != null) {
                val timeValue = property.wIFI_Channel?.time ?: 0
                if (timeValue < wIFI_Channel.time) { //判断大小防止并发获取到的值覆盖
                    property.wIFI_Channel = wIFI_Channel
                }
            }


            val areaInfoArray = newProperty.areaInfoArray
            if (areaInfoArray != null) {
                val timeValue = property.areaInfoArray?.time ?: 0
                if (timeValue < areaInfoArray.time) { //判断大小防止并发获取到的值覆盖
                    // areaInfoProperty is reparsed only when areaInfoArray itself was replaced,
                    // the same rule used for devMapSend.
                    property.areaInfoArray = areaInfoArray
                    //解析数据
                    parseAreaInfoArray(newProperty, deviceDTO)
                }
            }

            val areaInfo = newProperty.areaInfo
            if (areaInfo != null) {
                val timeValue = property.areaInfo?.time ?: 0
                if (timeValue < areaInfo.time) { //判断大小防止并发获取到的值覆盖
                    property.areaInfo = areaInfo
                }
            }

            val mcuVersion = newProperty.mcuVersion
            if (mcuVersion != null) {
                val timeValue = property.mcuVersion?.time ?: 0
                if (timeValue < mcuVersion.time) { //判断大小防止并发获取到的值覆盖
                    property.mcuVersion = mcuVersion
                }
            }

            val totalCleanAreas = newProperty.totalCleanAreas
            if (totalCleanAreas != null) {
                val timeValue = property.totalCleanAreas?.time ?: 0
                if (timeValue < totalCleanAreas.time) { //判断大小防止并发获取到的值覆盖
                    property.totalCleanAreas = totalCleanAreas
                }
            }

            val multiMapData0 = newProperty.multiMapData0
            if (multiMapData0 != null) {
                val timeValue = property.multiMapData0?.time ?: 0
                if (timeValue < multiMapData0.time) { //判断大小防止并发获取到的值覆盖
                    property.multiMapData0 = multiMapData0
                }
            }

            val multiMapData1 = newProperty.multiMapData1
            if (multiMapData1 != null) {
                val timeValue = property.multiMapData1?.time ?: 0
                if (timeValue < multiMapData1.time) { //判断大小防止并发获取到的值覆盖
                    property.multiMapData1 = multiMapData1
                }
            }

            val multiMapData2 = newProperty.multiMapData2
            if (multiMapData2 != null) {
                val timeValue = property.multiMapData2?.time ?: 0
                if (timeValue < multiMapData2.time) { //判断大小防止并发获取到的值覆盖
                    property.multiMapData2 = multiMapData2
                }
            }

            val multiMapsInfo = newProperty.multiMapsInfo
            if (multiMapsInfo != null) {
                val timeValue = property.multiMapsInfo?.time ?: 0
                if (timeValue < multiMapsInfo.time) { //判断大小防止并发获取到的值覆盖
                    // saveMultiFloor reads its list of saved floors from this field.
                    property.multiMapsInfo = multiMapsInfo
                }
            }

            deviceDTO.property = property

        } else {
            //设备属性为空
            deviceDTO.property = newProperty

            //解析数据
            parseDevMap(newProperty, deviceDTO)

            //解析数据
            parseAreaInfoArray(newProperty, deviceDTO)

        }
    }

    /**
     * The envelope of the getProperties reply as parsed in getProperty. Only data is read there;
     * code is never checked.
     */
    data class DeviceRequestResult(
        val code: Int,
        val data: IotProperty?
    )

}
