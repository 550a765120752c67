/*
 * Keeps the shared device list fresh by polling the cloud API. Constructing a HeartBeat starts a
 * scheduled task that refreshes each device's status, ownership and nickname, fetches properties
 * for online devices, reports app state for the current device and posts an update event. Every
 * device object is changed in place, so all holders of GlobalData's list see the new values. The
 * companion functions run the same property fetch on demand. stopHeartbeatLoop ends the schedule,
 * and only init starts it, so a stopped instance cannot be restarted.
 */
package com.brilator.ft_common.activity

import android.text.TextUtils
import cody.bus.ElegantBus
import com.brilator.ft_common.app.TP
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isCatMachine
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.property_parse.ParserRouter
import com.brilator.ft_common.data.result.GetDeviceListDTO
import com.brilator.ft_common.util.GsonUtils
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HeartBeat {

    private var isStopped = false
    private var threadPoolExecutor: ThreadPoolExecutor? = null
    private var newScheduledThreadPool: ScheduledExecutorService? = null

    init {
        startHeartbeatLoop()
    }

    private fun startHeartbeatLoop() {
        // Only this executor's thread factory is used, to build the threads of the scheduled pool
        // below.
        threadPoolExecutor = ThreadPoolExecutor(
            2,
            2,
            0L, TimeUnit.MILLISECONDS,
            LinkedBlockingQueue()
        )
        newScheduledThreadPool =
            Executors.newScheduledThreadPool(2, threadPoolExecutor!!.threadFactory)
        // With a fixed delay, each run starts 90 000 ms (1000 * 60 * 1.5) after the previous one
        // ends, and the first run starts after 100 ms. An exception escaping this block cancels
        // all later runs of the scheduled task.
        newScheduledThreadPool?.scheduleWithFixedDelay({
            // When the list is null, no device work is done, but the AirTimelyUpdateParams event
            // below is still posted.
            GlobalData.get().deviceList?.let {
                updateDeviceList(it)
                for (device in it) {
                    requestProperty(device)
                    sendHeartbeat(device)
                }
            }
            ElegantBus.getDefault("AirTimelyUpdateParams").post("")
        }, 100, (1000 * 60 * 1.5).toLong(), TimeUnit.MILLISECONDS)
    }

    /**
     * Only page 1 with 20 entries is requested, so bindings beyond the first 20 leave their local
     * devices unchanged. Remote and local entries are matched by iotId in a nested loop.
     */
    private fun updateDeviceList(globalList: List<IotDeviceDTO>) {
        val map: Map<String, Any> = mapOf(
            "pageNo" to 1,
            "pageSize" to 20,
            "thingType" to "DEVICE",
            "nodeType" to "DEVICE"
        )
        AliHttps.postNative(map, "/uc/listBindingByAccount", "1.0.8") {
            if (it.code == 200) {
                val dto: GetDeviceListDTO? =
                    GsonUtils.objFromJson(
                        it.msg,
                        GetDeviceListDTO::class.java
                    )
                if (dto != null && dto.data != null) {
                    dto.data.forEach { remoteDevice ->
                        globalList.forEach { localDevice ->
                            if (remoteDevice.iotId == localDevice.iotId) {
                                localDevice.status = remoteDevice.status
                                localDevice.owned = remoteDevice.owned
                                localDevice.nickName = remoteDevice.nickName
                            }
                        }
                    }
                    // This is posted whenever the reply parses with data, even if no local device
                    // matched.
                    ElegantBus.getDefault("DeviceListUpdate").post("")
                }
            }
        }
    }

    private fun requestProperty(device: IotDeviceDTO) {
        // Offline devices are skipped entirely, so their properties are never requested here.
        if (device.status != DeviceState.Online.rawValue) return
        // A null iotId becomes an empty string, which the isEmpty check then rejects.
        val iotId: String = device.iotId ?: ""
        if (!TextUtils.isEmpty(iotId) && GlobalData.get().isAliInit) {
            val map: Map<String, String> = mapOf(
                "iotId" to iotId
            )
            // The new scope is not owned by this class, so stopHeartbeatLoop does not cancel
            // requests already launched.
            CoroutineScope(Dispatchers.IO).launch {
                val result = AliHttps.post(map, "/thing/properties/get", "1.0.4")
                if (result.code == 200) {
                    ParserRouter.parsePropertyStr(result.msg, device)
                }
            }
        }
    }

    private fun sendHeartbeat(device: IotDeviceDTO) {
        if (curDevice() == null) return
        val devIotId: String = curDevice()?.iotId ?: ""
        val deviceIotId: String = device.iotId ?: ""
        if (!TextUtils.isEmpty(deviceIotId) && !TextUtils.isEmpty(devIotId)) {
            // Only the currently selected device is reported. Every other device in the loop
            // returns here.
            if (devIotId != deviceIotId) return
            // setAppState is called only inside the status == 1 branch, so a status of 0 never
            // reaches it from this method.
            val status: Int = if (device.status == DeviceState.Online.rawValue) 1 else 0
            if (status == 1) {
                if (isCatMachine(device.productKey)) return

                AliHttps.setAppState(status, deviceIotId)
            }
        }
    }

    /**
     * shutdownNow interrupts a running tick and drops pending ones. The references are cleared
     * afterwards, so a second call does nothing.
     */
    fun stopHeartbeatLoop() {
        isStopped = true
        if (threadPoolExecutor != null) {
            threadPoolExecutor?.shutdownNow()
        }
        threadPoolExecutor = null
        if (newScheduledThreadPool != null) {
            newScheduledThreadPool?.shutdownNow()
        }
        newScheduledThreadPool = null
    }

    companion object {
        /**
         * Fetches properties for every online device that has a non-empty iotId, issuing one
         * pooled request per device. Only a NullPointerException from this traversal is caught.
         */
        fun requestAllDeviceProperty() {
            try {
                val list = GlobalData.get().deviceList
                if (!list.isNullOrEmpty()) {
                    for (device in list) {
                        if (device.status == DeviceState.Online.rawValue) {
                            val iotId: String = device.iotId ?: ""
                            if (!TextUtils.isEmpty(iotId) && GlobalData.get().isAliInit) {
                                val map: Map<String, String> = mapOf(
                                    "iotId" to iotId
                                )
                                TP.get().pool().execute {
                                    AliHttps.postNative(
                                        map,
                                        "/thing/properties/get",
                                        "1.0.4"
                                    ) {
                                        if (it.code == 200) {
                                            ParserRouter.parsePropertyStr(it.msg, device)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }

        /**
         * This acts only on a device that was not already online. The device is marked online
         * first, so when isAliInit is false its status still changes but no fetch happens.
         */
        fun updateDeviceOnline(iotId: String) {
            if (GlobalData.get().deviceList.isNullOrEmpty()) return
            GlobalData.get().deviceList?.forEach {
                if (it.iotId == iotId) {
                    if (it.status != DeviceState.Online.rawValue) {
                        it.status = DeviceState.Online.rawValue
                        val iot: String = it.iotId ?: ""
                        if (!TextUtils.isEmpty(iot)) {
                            // return@forEach moves on to the next list entry rather than leaving
                            // the function.
                            if (!GlobalData.get().isAliInit) return@forEach
                            val map: Map<String, String> = mapOf(
                                "iotId" to iot
                            )
                            TP.get().pool().execute {
                                AliHttps.postNative(
                                    map,
                                    "/thing/properties/get",
                                    "1.0.4"
                                ) { dto ->
                                    if (dto.code == 200) {
                                        // Here it is the matched device from the outer forEach,
                                        // because the callback names its own parameter dto.
                                        ParserRouter.parsePropertyStr(dto.msg, it)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
