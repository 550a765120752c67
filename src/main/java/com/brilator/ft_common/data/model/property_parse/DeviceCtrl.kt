/*
 * Wraps the Aliyun panel SDK and the cloud HTTP API to read properties from IoT devices, set them
 * and invoke services on them, and dispatches the devices' downstream messages. The one shared
 * instance holds at most one current PanelDevice, set by setDevice and cleared by destroyDevice.
 * invokeService and setProperty create a PanelDevice without init when none is current, while the
 * LocalAndRemote variants and getPropertyLocal act on a PanelDevice the caller passes in, such as
 * one from getDevice. Suspend methods turn SDK callbacks into AliResult values, where 200 means
 * success. When the MQTT channel is down, a successful write triggers an HTTP property fetch that
 * is parsed into GlobalData's device list. processMsg routes topic messages to ParserRouter,
 * GlobalData updates and ElegantBus events.
 */
package com.brilator.ft_common.data.model.property_parse

import android.text.TextUtils
import android.widget.Toast

import cody.bus.ElegantBus

import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice
import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum
import com.aliyun.alink.linksdk.tools.AError
import com.brilator.ft_common.app.GlobalToast
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isSupportModel
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.AliResult
import com.brilator.ft_common.data.http.checkNetwork
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.cat.CatProperty
import com.brilator.ft_common.data.model.iot_property.IotProperty
import com.brilator.ft_common.data.model.topic.EventTopic
import com.brilator.ft_common.data.model.topic.InvokeServiceReply
import com.brilator.ft_common.data.model.topic.NotifyTopic
import com.brilator.ft_common.data.model.topic.RemoteInfo
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.XLogger
import com.brilator.ft_common.util.mqtt.ChannelManager
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.tencent.mmkv.MMKV

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the current panel device for the whole app; the constructor is private, so the only
 * instance comes from get().
 */
class DeviceCtrl private constructor() {
    /**
     * Null until setDevice runs, or until invokeService or setProperty create one; destroyDevice
     * uninitialises it and resets it to null.
     */
    private var device: PanelDevice? = null

    fun isDeviceNull(): Boolean = device == null

    fun getErrorEvent() {
        device?.getDetailInfoByCache(object : IPanelCallback {
            override fun onComplete(success: Boolean, data: Any?) {
                TODO("Not yet implemented")
            }
        })
    }

    /**
     * Fetches the current PanelDevice's properties over the cloud channel only and parses them
     * into the device returned by curDevice(), not into this field; nothing happens when there is
     * no current device, the call fails or the data is not a String.
     */
    fun getProperty() {
        device?.getProperties(object : IPanelCallback {
            override fun onComplete(success: Boolean, data: Any?) {
                val propertyStr = data as? String
                if (success && curDevice() != null && propertyStr != null) {
                    curDevice()?.let { ParserRouter.parsePanelDevicePropertyStr(propertyStr, it) }
                }
            }
        }, PanelMethodExtraData(TmpEnum.ChannelStrategy.CLOUD_CHANNEL_ONLY))
    }

    fun getCurDevice(): PanelDevice? = device

    /**
     * Returns a fresh PanelDevice without calling init and without storing it; the caller owns it
     * and releases it through destroyDevice(devicePanel), which leaves the current device
     * untouched.
     */
    fun getDevice(iotId:String): PanelDevice {
        return PanelDevice(iotId)
    }
    fun destroyDevice(devicePanel:PanelDevice) {
        devicePanel.uninit()
    }

    /**
     * Suspends until the SDK answers, then resumes with the data part of the parsed reply, or with
     * null when the call fails, the reply is not a String or it does not parse; no channel
     * strategy is passed, so the SDK default applies.
     */
    suspend fun getPropertyLocal(panelDevice:PanelDevice): IotProperty? {
        return suspendCoroutine { continuation ->
            panelDevice.getProperties(object : IPanelCallback {
                override fun onComplete(success: Boolean, data: Any?) {
                    val propertyStr = data as? String
                    if (success && propertyStr != null) {
                        val deviceRequestResult = GsonUtils.objFromJson(propertyStr, DeviceRequestResult::class.java)
                        continuation.resume(deviceRequestResult?.data)
                    } else {
                        continuation.resume(null)
                    }
                }
            })
        }
    }

    /**
     * Reports the current device's status through cb; cb is never invoked when there is no current
     * device.
     */
    fun getStatus(cb:(status:Int?) -> Unit) {
        device?.getStatus(object : IPanelCallback {
            override fun onComplete(success: Boolean, data: Any?) {
                val statusResult = data as? String
                var status: Int? = null
                // A reply like {"data":{"status":1}} gives 1; an empty reply, bad JSON or a
                // missing "data" object gives null, and a "data" object without "status" gives 0
                // from optInt.
                if (!TextUtils.isEmpty(statusResult)) {
                    try {
                        val jsonObject = JSONObject(statusResult!!).optJSONObject("data")
                        if (jsonObject != null) {
                            status = jsonObject.optInt("status")
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                cb.invoke(status)
            }
        })
    }

    //设置当前的设备
    fun setDevice(iotId: String) {
        try {
            // The previous device is uninitialised first, so at most one PanelDevice stored here
            // holds SDK subscriptions.
            destroyDevice()
            device = PanelDevice(iotId)
            // The init and subscription results are ignored, so setDevice returns before either
            // completes.
            device?.init(
                MainApplication.getInstance(), object : IPanelCallback {
                    override fun onComplete(success: Boolean, data: Any?) {
                    }
                })
            device?.subAllEvents(
                object : IPanelEventCallback {
                    override fun onNotify(iotId: String?, topic: String?, data: Any?) {
                        if (iotId != null && topic != null && data != null) {
                            // Panel events are routed with the "/app/down" prefix, so their topics
                            // must match "/app/down/thing/..." in processMsg.
                            processMsg("/app/down", topic, data as String)
                        }
                    }
                },
                object : IPanelCallback {
                    override fun onComplete(success: Boolean, data: Any?) {
                    }
                })
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    //查询属性
    fun getPropertyByIotId(iotId: String) {
        // Skips the request for an empty iotId or before the Ali SDK is initialised, so callers
        // need not check either.
        if (!TextUtils.isEmpty(iotId) && GlobalData.get().isAliInit) {
            val data = mapOf("iotId" to iotId)
            CoroutineScope(Dispatchers.IO).launch {
                // The request is sent one second after the call, on a new IO scope that nothing
                // here cancels.
                delay(1000)
                val aliResult: AliResult = AliHttps.post(data, "/thing/properties/get", "1.0.4")
                if (aliResult.code == 200) {
                    // Every entry in deviceList with this iotId gets the parsed properties; with
                    // no match or a null list, the reply is dropped.
                    GlobalData.get().deviceList?.forEach {
                        if (it.iotId == iotId) {
                            ParserRouter.parsePropertyStr(aliResult.msg, it)
                        }
                    }
                }
            }
        }
    }

    /**
     * With no current device, this only resets the field; afterwards invokeService and setProperty
     * create a new PanelDevice without init.
     */
    fun destroyDevice() {
        device?.uninit()
        device = null
    }

    /**
     * Calls a service over the cloud channel and resumes with 200 and the SDK data on success, or
     * with 100 on failure or when checkNetwork fails after the reply.
     */
    suspend fun invokeService(iotId: String, identifier: String, params: Map<String, Any>): AliResult {
        // When no device is current, a PanelDevice is created here without init(). When one is
        // current, it carries the request, which targets the iotId argument, as does the property
        // refresh.
        if (device == null) {
            device = PanelDevice(iotId)
        }
        // The coroutine resumes only from onComplete, so it stays suspended until the SDK calls
        // back.
        return suspendCoroutine {
            device?.invokeService(
                GsonUtils.objToJson(
                    mapOf(
                        "iotId" to iotId,
                        "identifier" to identifier,
                        "args" to params
                    )
                ),
                object : IPanelCallback {
                    override fun onComplete(success: Boolean, data: Any?) {
                        // The network check runs after the SDK has answered, so even a successful
                        // call is reported as code 100 with a toast when the network looks down at
                        // that moment.
                        if (!checkNetwork()) {
                            GlobalToast.get().showToast(Res.string(R.string.network_abnormal_alert), Toast.LENGTH_SHORT)
                            it.resume(AliResult(100, "", null))
                        } else {
                            if (success) {
                                // Without a connected MQTT channel, properties are refreshed by an
                                // HTTP fetch one second later; with it connected, no fetch is made
                                // here.
                                if (!ChannelManager.getInstance().isChannelConnected()) {
                                    getPropertyByIotId(iotId)
                                }
                                it.resume(AliResult(200, "", data))
                            } else {
                                val message = data as? String
                                // A failure maps to code 100, with data as the message when it is a
                                // String, else "".
                                it.resume(AliResult(100, message ?: "", null))
                            }
                        }

                    }
                },
                PanelMethodExtraData(TmpEnum.ChannelStrategy.CLOUD_CHANNEL_ONLY)
            )
        }
    }

    //本地+远程比调用
    suspend fun invokeServiceLocalAndRemote(dev: PanelDevice,identifier:String, params: Map<String, Any>):AliResult {
        // Works like invokeService on a caller-supplied PanelDevice and its own iotId, leaving the
        // current device untouched; a failure gives code 100 with an empty message, and the SDK
        // data is dropped.
        return suspendCoroutine {
            dev.invokeService(GsonUtils.objToJson(mapOf("iotId" to dev.iotId,"identifier" to identifier,"args" to params)), object : IPanelCallback{
                override fun onComplete(success: Boolean, data: Any?) {
                    if (!checkNetwork()) {
                        GlobalToast.get().showToast(Res.string(R.string.network_abnormal_alert), Toast.LENGTH_SHORT)
                        it.resume(AliResult(100, "", null))
                    }else {
                        if (success) {
                            if (!ChannelManager.getInstance().isChannelConnected()) {
                                getPropertyByIotId(dev.iotId)
                            }
                            it.resume(AliResult(200, "", data))
                        } else {
                            it.resume(AliResult(100, "", null))
                        }
                    }
                }
            },PanelMethodExtraData(TmpEnum.ChannelStrategy.CLOUD_CHANNEL_ONLY))
        }
    }

    /**
     * Writes properties through the current device, which is created without init when absent; the
     * result is 200 with data on success, 0 when the network check fails, and otherwise a code
     * taken from the failure data.
     */
    suspend fun setProperty(iotId: String, params: Map<String, Any>): AliResult {
        if (device == null) {
            device = PanelDevice(iotId)
        }
        return suspendCoroutine {
            // As in invokeService, the payload carries the iotId argument, not the current
            // device's iotId.
            device?.setProperties(GsonUtils.objToJson(mapOf("iotId" to iotId,"items" to params)), object : IPanelCallback {
                override fun onComplete(success: Boolean, data: Any?) {
                    if (!checkNetwork()) {
                        GlobalToast.get().showToast(Res.string(R.string.network_abnormal_alert), Toast.LENGTH_SHORT)
                        // Unlike invokeService, which reports 100, a failed network check here
                        // reports code 0.
                        it.resume(AliResult(0, "", null))
                    } else  {
                        if (success) {
                            if (!ChannelManager.getInstance().isChannelConnected()) {
                                getPropertyByIotId(iotId)
                            }
                            it.resume(AliResult(200, "", data))
                        } else {
                            val aError = data as? AError
                            // The failure code comes from the AError in data. It is 0 when data is
                            // not an AError.
                            it.resume(AliResult(aError?.code ?: 0, "", aError))
                        }
                    }
                }
            }, PanelMethodExtraData(TmpEnum.ChannelStrategy.CLOUD_CHANNEL_ONLY))
        }
    }

    //本地+远程 设置属性
    suspend fun setPropertyLocalAndRemote(dev: PanelDevice,params: Map<String, Any>):AliResult {
        // Same as setProperty, but on a caller-supplied PanelDevice keyed by that device's iotId;
        // the current device is neither used nor created.
        return suspendCoroutine {
            dev.setProperties(GsonUtils.objToJson(mapOf("iotId" to dev.iotId,"items" to params)), object : IPanelCallback {
                override fun onComplete(success: Boolean, data: Any?) {
                    if (!checkNetwork()) {
                        GlobalToast.get().showToast(Res.string(R.string.network_abnormal_alert), Toast.LENGTH_SHORT)
                        it.resume(AliResult(0, "", null))
                    } else  {
                        if (success) {
                            if (!ChannelManager.getInstance().isChannelConnected()) {
                                getPropertyByIotId(dev.iotId)
                            }
                            it.resume(AliResult(200, "", data))
                        } else {
                            val aError = data as? AError
                            it.resume(AliResult(aError?.code ?: 0, "", aError))
                        }
                    }
                }
            }, PanelMethodExtraData(TmpEnum.ChannelStrategy.CLOUD_CHANNEL_ONLY))
        }
    }

    //仅通过云端通道设置属性
    fun setPropertyCloud(iotId: String, params: Map<String, Any>) {
        // Writes over the cloud channel through the current device without waiting; it does
        // nothing when no device is current and ignores the result.
        device?.setProperties(GsonUtils.objToJson(mapOf("iotId" to iotId,"items" to params)), object : IPanelCallback {
            override fun onComplete(success: Boolean, data: Any?) {

            }
        }, PanelMethodExtraData(TmpEnum.ChannelStrategy.CLOUD_CHANNEL_ONLY))
    }

    /**
     * 处理mqtt的消息
     */
    fun processMsg(prefix: String, topic: String, msg: String) {
        // Every message is logged with its prefix before dispatch, including those whose topic
        // matches no branch.
        XLogger.get().write("MQTT", "prefix:$prefix, msg:$msg")
        // A topic must equal the prefix plus a fixed suffix exactly; any other topic is ignored.
        when (topic) {
            //属性
            "$prefix/thing/properties" -> {
                if (!TextUtils.isEmpty(msg)) {
                    // Property pushes go to ParserRouter as raw JSON; an empty message is dropped.
                    ParserRouter.parseTopicDownstream(msg)
                }
            }
            //猫砂盆固件进度
            "$prefix/ota/device/forward" -> {
                if (!TextUtils.isEmpty(msg)) {
                    // Firmware progress text is forwarded unparsed on the CatFwProgressStr bus.
                    ElegantBus.getDefault("CatFwProgressStr").post(msg)
                }
            }
            //事件
            "$prefix/thing/events" -> {
                if (TextUtils.isEmpty(msg)) {
                    return
                }
                // The parse result is posted on ErrorEventOccur before anything is checked, so
                // subscribers may receive a null event or one whose value is null.
                val eventTopic = GsonUtils.objFromJson(msg, EventTopic::class.java)
                ElegantBus.getDefault("ErrorEventOccur").post(eventTopic)
                if(eventTopic?.value!=null) {
                    when (eventTopic.identifier) {
                        "Event" -> {
                            // The matching device must share both productKey and iotId with the
                            // event; the variable stays null when none does.
                            var curDevice: IotDeviceDTO? = null
                            GlobalData.get().deviceList?.apply {
                                // The eventCode switch runs only when deviceList is non-null and
                                // non-empty, even for codes that need no device; codes not listed
                                // fall through with no action.
                                if (isNotEmpty()) {
                                    for (item in this) {
                                        if (item.productKey == eventTopic.productKey) {
                                            if (item.iotId == eventTopic.iotId) {
                                                curDevice = item
                                                break
                                            }
                                        }
                                    }
                                    when (eventTopic.value.eventCode) {
                                        0 -> {
                                        }
                                        // 6131 and 6132 both post on DustCollectionEvent as a Pair
                                        // of iotId and code, so subscribers tell them apart by the
                                        // second value.
                                        6131 -> {
                                            //灰尘收集开始
                                            ElegantBus.getDefault("DustCollectionEvent")
                                                .post(Pair(eventTopic.iotId, 6131))
                                        }
                                        // These codes, like 6052, trigger an immediate HTTP
                                        // property refresh for the matched device, without the
                                        // delay or the isAliInit check of getPropertyByIotId.
                                        6097, 6034, 6127, 6129, 6138 -> {
                                            curDevice?.let {
                                                updateDevicePropertyValue(eventTopic, curDevice!!)
                                            }
                                        }
                                        // The signal is posted sticky to the current process, so a
                                        // subscriber that registers later still receives it; the
                                        // multi-floor data is saved only when a matching device
                                        // was found.
                                        6130, 6023 -> {
                                            //清扫完成
                                            ElegantBus.getDefault("DeviceCleanFinished").postStickyToCurrentProcess("")
                                            curDevice?.let {
                                                SweepRobotParser.saveMultiFloor(eventTopic)
                                            }
                                        }
                                        //不需要处理
                                        6012, 6133 -> {
                                        }
                                        6132 -> {
                                            //灰尘收集结束
                                            ElegantBus.getDefault("DustCollectionEvent")
                                                .post(Pair(eventTopic.iotId, 6132))
                                        }
                                        //不需要处理
                                        6135, 6134, 6137, 6136 -> {
                                        }
                                        6052 -> {
                                            curDevice?.let {
                                                updateDevicePropertyValue(eventTopic, curDevice!!)
                                            }
                                        }
                                        //不需要处理
                                        6096, 6128, 6105, 6142 -> {
                                        }
                                        // FirmwareUpdateFinished and FirmwareDownloadFinished
                                        // carry an empty payload, so subscribers learn only that
                                        // the event occurred.
                                        6141 -> {
                                            //升级成功
                                            ElegantBus.getDefault("FirmwareUpdateFinished").post("")
                                        }
                                        6126 -> {
                                        }
                                        6140 -> {
                                            ElegantBus.getDefault("FirmwareDownloadFinished").post("")
                                        }
                                    }
                                }
                            }
                        }
                        "Error" -> {
                            eventTopic.value.errorCode?.toInt()
                            eventTopic.value.errorCode?.toInt()
                        }
                    }
                }
            }
            //状态
            "$prefix/thing/status" -> {
            }
            //解绑
            "$prefix/_thing/event/notify" -> {
                if (!TextUtils.isEmpty(msg)) {
                    val notifyTopic = GsonUtils.objFromJson(msg, NotifyTopic::class.java)
                    // The stored MMKV value keyed by the notified deviceName is removed for every
                    // notify message, whatever its operation.
                    MMKV.defaultMMKV().removeValueForKey(notifyTopic?.value?.deviceName?:"")
                    // Only an "Unbind" operation changes the device list and posts events.
                    if (notifyTopic != null && notifyTopic.value.operation == "Unbind") {
                        GlobalData.get().deviceList?.apply {
                            // deviceIotIds is rebuilt from scratch in the same pass that prunes
                            // deviceList.
                            GlobalData.get().deviceIotIds.clear()
                            // Iterating from the last index down lets removeAt run without
                            // shifting entries not yet visited; with three entries, removing index
                            // 2 leaves indexes 1 and 0 in place.
                            for (i in this.size-1 downTo 0) {
                                // An entry is removed as the unbound device only when its iotId,
                                // productKey and deviceName all match the notice.
                                if (this[i].iotId == notifyTopic.value.iotId && this[i].productKey == notifyTopic.value.productKey && this[i].deviceName == notifyTopic.value.deviceName) {
                                    this.removeAt(i)
                                } else {
                                    // The iotId is recorded before the model check, so an entry
                                    // then dropped as unsupported still appears in deviceIotIds.
                                    GlobalData.get().deviceIotIds.add(this[i].iotId)
                                    if (!isSupportModel(this[i].productKey)) {
                                        this.removeAt(i)
                                    }
                                }
                            }
                        }
                        // Both events fire after the list has changed; DeviceUnbound carries the
                        // iotId of the unbound device.
                        ElegantBus.getDefault("DeviceListChange").post("")
                        ElegantBus.getDefault("DeviceUnbound").post(notifyTopic.value.iotId)
                    }
                }
            }
            //指令返回
            "$prefix/thing/service/invoke/reply" -> {
                // Only replies to the "RemoteControl" service are handled; a reply without output
                // ends processing.
                val result = GsonUtils.objFromJson(msg, InvokeServiceReply::class.java)
                if (result != null && result.serviceCode == "RemoteControl") { //下发远程指令
                    val output = result.output ?: return
                    // The output value is turned back into JSON and parsed again so its map can be
                    // read as RemoteInfo; its Port and Ip are then stored in GlobalData.
                    val remoteInfo = GsonUtils.objFromJson(
                        GsonUtils.objToJson(output.value as Map<String, Any>),
                        RemoteInfo::class.java
                    )
                    remoteInfo?.let {
                        GlobalData.get().remotePort = it.Port
                        GlobalData.get().remoteIp = it.Ip
                    }
                }
            }
        }
    }

    /**
     * Fetches the event device's properties over HTTP at once on a new IO scope, and parses them
     * into curDevice when the reply code is 200.
     */
    private fun updateDevicePropertyValue(eventTopic: EventTopic, curDevice: IotDeviceDTO) {
        CoroutineScope(Dispatchers.IO).launch {
            val data = mapOf("iotId" to eventTopic.iotId)
            val aliResult: AliResult = AliHttps.post(data, "/thing/properties/get", "1.0.4")
            if (aliResult.code == 200) {
                ParserRouter.parsePropertyStr(aliResult.msg, curDevice)
            }
        }
    }


    data class CatBinRequestResult(val code: Int, val data: CatProperty?)
    /**
     * Shape of the getProperties reply that getPropertyLocal reads; only data is returned.
     */
    data class DeviceRequestResult(val code: Int, val data: IotProperty?)
    companion object {
         fun get() =  obj
        /**
         * SYNCHRONIZED lazy init creates the instance once, even when get() is first called from
         * several threads.
         */
        private val obj: DeviceCtrl by lazy(LazyThreadSafetyMode.SYNCHRONIZED){ DeviceCtrl() }
    }
}
