/*
 * Turns screen actions for a cleaning robot (cleaning, map partitions, rotation, settings, error
 * history, voice packs) into coroutine launches that build parameter maps and hand them to suspend
 * *Job helpers, which report back through the caller's callbacks. Most launches use viewModelScope
 * and are cancelled when the ViewModel is cleared, while saveMultiFloor uses its own scope.
 * getDeviceSTS starts a chain: it loads device info, then fetches STS credentials, then configures
 * the device OSS client, and only then checks the voice version. That check can lead to
 * queryVoicePacket and queryVoiceList. State is shared through GlobalData, AppConst and MMKV.
 */
package com.brilator.ft_sweep_robot.vm

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.STS
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliResult
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.IotDeviceInfo
import com.brilator.ft_common.data.model.iot_property.AreaInfoProperty
import com.brilator.ft_common.data.model.iot_property.MultiFloorInfo
import com.brilator.ft_common.data.model.iot_property.StringListValue
import com.brilator.ft_common.data.model.oss.AutoRefreshCredentialProvider
import com.brilator.ft_common.data.model.oss.OSSCallBack
import com.brilator.ft_common.data.model.oss.OSSManager
import com.brilator.ft_common.data.model.oss.TimestampTool
import com.brilator.ft_common.data.model.oss.VoiceBean
import com.brilator.ft_common.data.user.AppConst
import com.brilator.ft_common.data.user.HttpResult
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_sweep_robot.activity.CleanMode
import com.brilator.lib_crypto.MD5
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max

class MapActivityVm: ViewModel() {

    /**
     * Launched on the scope's default main dispatcher, unlike stopClean, startFastClean,
     * startCleanNative, resumeSweep and saveMap, which launch on Dispatchers.IO.
     */
    fun queryOtaByUser(iotId: String, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            queryOtaByUserJob(iotId, cb)
        }
    }

    /**
     * The continuation is resumed exactly once with requestDeviceInfoJob's result, null when the
     * request fails.
     */
    suspend fun requestDeviceInfo(): IotDeviceInfo? = suspendCoroutine {
        // The request runs as a child of viewModelScope rather than in the caller's coroutine, and
        // the caller stays suspended until that child resumes it.
        viewModelScope.launch {
            it.resume(requestDeviceInfoJob())
        }
    }

    /**
     * Sends a fixed SaveType of 0 for the current device, using an empty iotId when there is none;
     * the caller gets no result.
     */
    fun saveMap() {
        val args = mapOf(
            "SaveType" to 0
        )
        val iotDevice = curDevice()
        val params = mapOf(
            "iotId" to (iotDevice?.iotId?: ""),
            "identifier" to "SaveMap",
            "args" to args
        )
        viewModelScope.launch(Dispatchers.IO) {
            saveMapJob(params)
        }
    }

    fun getDeviceSTS() {
        viewModelScope.launch {
            val deviceInfo = withContext(Dispatchers.IO) {
                // Stops the whole credential chain when device info cannot be loaded.
                loadDeviceInfo(this@MapActivityVm)
            }?: return@launch
            val iotDevice = curDevice()
            val name = iotDevice?.deviceName?: ""
            val secret = deviceInfo.deviceSecret?: ""
            // productId is preferred, and productKey is used only when productId is null.
            val pk = deviceInfo.productId?: deviceInfo.productKey
            AppConst.get().deviceName = name
            AppConst.get().deviceSecret = secret  //保存设备信息
            // Current time in whole seconds, used both inside the hash and as a plain suffix.
            val tokenTime = TimestampTool.getCurrentTime() / 1000
            val map = mapOf(
                "userId" to AppConst.get().userId,
                "deviceName" to name,
                "verificationToken" to MD5.md5(secret + tokenTime) + tokenTime,
            )

            val response = withContext(Dispatchers.IO) {
                loadDeviceSts(map)
            }

            // 长度不足50的返回不是有效的STS数据
            if (response != null && response.length >= 50) {
                val res = GsonUtils.objFromJson<HttpResult<STS>>(response, object : TypeToken<HttpResult<STS>>() {}.type)
                // A response that fails to parse or has no data is dropped silently, so no
                // credentials are stored.
                if (res == null || res.data == null) return@launch
                val code = res.code
                val data = res.data!!
                // Stored globally before the OSS client is built, so other readers of GlobalData
                // see the same credentials.
                GlobalData.get().deviceSTS = data
                // The provider also gets the device name and secret alongside the temporary keys
                // and expiration.
                val deviceStsInfo = AutoRefreshCredentialProvider(
                    data.accessKeyId, data.accessKeySecret, data.securityToken, data.expiration, name, secret
                )
                OssManagerApi.getInstance()
                    .setDeviceOssClient(MainApplication.getInstance(), data.endpoint, data.bucketName, pk, deviceStsInfo)
                // Must run after setDeviceOssClient, because the version lookup goes through the
                // OSS client that was just configured.
                pullVoiceVersionUrl()
            }
        }
    }

    /**
     * Launched on Dispatchers.IO.
     */
    fun stopClean(cb: (Int, String) -> Unit) {
        viewModelScope.launch (Dispatchers.IO){
            stopCleanJob(cb)
        }
    }

    /**
     * Launched on Dispatchers.IO.
     */
    fun startFastClean(cb: (Int, String) -> Unit) {
        viewModelScope.launch (Dispatchers.IO){
            startFastCleanJob(cb)
        }
    }

    fun startClean(
        mode: CleanMode,
        curMapId: Int,
        iotId: String,
        splitAreaId: List<Int>?,
        sweepAreaId: List<Int>?,
        pointCleanVertex: List<List<Int>>?,
        startCleanTime: Long,
        isNeedReArrangeTask: Boolean,
        cb: (Int, String, Long) -> Unit
    ) {
        // Negative map ids are clamped, so -1 becomes 0 and 5 stays 5.
        val realMapId = max(0, curMapId)
        viewModelScope.launch {
            startCleanJob(
                cb, startCleanTime, mode, realMapId, splitAreaId,
                sweepAreaId, pointCleanVertex, iotId
            )
        }
    }

    fun startCleanNative(
        mode: CleanMode,
        curMapId: Int,
        iotId: String,
        splitAreaId: List<Int>?,
        sweepAreaId: List<Int>?,
        pointCleanVertex: List<List<Int>>?,
        startCleanTime: Long,
        isNeedReArrangeTask: Boolean,
        cb: (Int, String, Long) -> Unit
    ) {
        val realMapId = max(0, curMapId)
        viewModelScope.launch(Dispatchers.IO) {
            startCleanNativeJob(
                mode, realMapId, if (isNeedReArrangeTask) 4 else 3,
                splitAreaId, sweepAreaId, pointCleanVertex , iotId, cb, startCleanTime
            )
        }
    }

    /**
     * Selects which Operate string and Extra payload autoPartition builds.
     */
    enum class PartitionAction {
        MERGE, SPLIT, CLEAR, RESET
    }

    fun autoPartition(
        action: PartitionAction,
        autoAreaId: Int,
        mapId: Int,
        p1: List<Int>?,
        p2: List<Int>?,
        mergeAutoAreaId: List<Int>?,
        iotId: String,
        cb: (Int, String) -> Unit
    ) {
        // Every branch sends AutoAreaId, MapId and Operate, and Extra is always a JSON string
        // rather than a nested object.
        val params = when (action) {
            PartitionAction.CLEAR, PartitionAction.RESET -> {
                // clear and reset differ only in the Operate value, and both send an empty JSON
                // object as Extra.
                mapOf(
                    "AutoAreaId" to autoAreaId,
                    "MapId" to mapId,
                    "Operate" to (if (action == PartitionAction.CLEAR) "clear" else "reset"),
                    "Extra" to GsonUtils.objToJson(emptyMap<String, Any>()),
                )
            }
            PartitionAction.MERGE -> {
                // Reads the first two ids of mergeAutoAreaId; a null list gives null pixels, and a
                // list shorter than two throws.
                val extra = mapOf(
                    "pixel1" to mergeAutoAreaId?.get(0),
                    "pixel2" to mergeAutoAreaId?.get(1)
                )
                mapOf(
                    "AutoAreaId" to autoAreaId,
                    "MapId" to mapId,
                    "Operate" to "merge",
                    "Extra" to GsonUtils.objToJson(extra),
                )
            }
            PartitionAction.SPLIT -> {
                // Sends the two split points, plus the first id of mergeAutoAreaId as pixel.
                val extra = mapOf(
                    "p1" to p1,
                    "p2" to p2,
                    "pixel" to mergeAutoAreaId?.get(0)
                )
                mapOf(
                    "AutoAreaId" to autoAreaId,
                    "MapId" to mapId,
                    "Operate" to "split",
                    "Extra" to GsonUtils.objToJson(extra),
                )
            }
            else -> null
        }
        viewModelScope.launch {
            autoPartitionJob(cb, iotId, params)
        }
    }

    /**
     * Hands the degree and iotId straight to rotateMapJob.
     */
    fun rotateMap(degree: Int, iotId: String, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            rotateMapJob(iotId, degree, cb)
        }
    }

    /**
     * Always requests a 90 degree rotation and takes no angle from the caller.
     */
    fun mapOperate(cb: (Int, String) -> Unit) {
        val degrees = 90f
        val extra = mapOf(
            "angle" to degrees
        )
        val params = mapOf(
            "operate" to "rotateMap",
            "extra" to GsonUtils.objToJson(extra),
        )

        viewModelScope.launch {
            mapOperateJob(params, cb)
        }
    }

    fun getErrorEvent(cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            getErrorEventJob(cb)
        }
    }

    fun getErrorTimeLineEvent(cb: (Int, List<EventItem>) -> Unit) {
        // The window ends 2 seconds before now.
        val timeStamp = System.currentTimeMillis() - 2000
        viewModelScope.launch {
            // The window starts 24 hours (86,400,000 ms) before its end.
            getErrorTimeLineEventJob(timeStamp-24*60*60*1000, timeStamp, cb)
        }
    }

    fun getBrushErrorTimeLineEvent(cb: (Int, List<EventItem>) -> Unit) {
        val timeStamp = System.currentTimeMillis() - 2000
        viewModelScope.launch {
            // The window covers 7 days (604,800,000 ms), which still fits in Int arithmetic.
            getBrushErrorTimeLineEventJob(cb, timeStamp-7*24*60*60*1000, timeStamp)
        }
    }

    fun startCharge(iotDevice: IotDeviceDTO?, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            startChargeJob(iotDevice, cb)
        }
    }

    fun pauseSweep(iotDevice: IotDeviceDTO?, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            pauseSweepJob(iotDevice, cb)
        }
    }

    fun continueSweep(iotDevice: IotDeviceDTO?, workMode: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            continueSweepJob(cb, iotDevice)
        }
    }

    /**
     * Launched on Dispatchers.IO.
     */
    fun resumeSweep(iotDevice: IotDeviceDTO?, cb: (Int, String) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            resumeSweepJob(iotDevice, cb)
        }
    }


    fun setArrayInfoArray(areaInfo: AreaInfoProperty?, cb: (Int, String) -> Unit) {
        // The whole area info is serialized with fastjson and sent as a one-element string list.
        val map = JSON.toJSONString(areaInfo)
        viewModelScope.launch {
            setArrayInfoArrayJob(listOf(map), cb)
        }
    }

    /**
     * Records nowMapId as a new floor only when the device's multi-floor switch is on, the device
     * is in the global list, and the map is neither already listed nor the list full.
     */
    fun saveMultiFloor(iotId: String, nowMapId: Int, multiFloorInfoStr: StringListValue?) {
        if (multiFloorInfoStr == null) {
            return
        }
        //多楼层开关：true-开，false-关
        val multiFloorSwitch = MMKV.defaultMMKV().decodeBool(iotId, false)
        if (multiFloorSwitch) {
            val deviceList = GlobalData.get().deviceList
            if (deviceList == null || deviceList.isEmpty()) {
                return
            }
            // Does nothing when the device is not in GlobalData's device list.
            val iotDeviceDTO = deviceList.find { it.iotId == iotId }
            if (iotDeviceDTO != null) {
                //判断是否需要将当前地图ID保存到多楼层信息内
                val info = parseMultiFloorInfo(multiFloorInfoStr)
                // If the floor info cannot be parsed, the save still goes ahead.
                if (info != null) {
                    val maps = info.maps
                    var flag = false
                    //最多三张地图
                    var flag2 = false
                    if (!maps.isNullOrEmpty()) {
                        // Each entry's mapId is compared with the current map id.
                        flag = maps.any { it.mapId == nowMapId }
                        // Three maps count as full; with more than three, flag2 stays false.
                        flag2 = maps.size == 3
                    }
                    if (flag || flag2) {
                        //地图ID已存在或地图数量已满，无需保存
                        MMKV.defaultMMKV().encode(iotId, false)
                        return
                    }
                }
                // Uses a standalone scope, so the save is not cancelled when the ViewModel is
                // cleared.
                CoroutineScope(Dispatchers.IO).launch {
                    saveMultiFloorJob(nowMapId, iotId)
                }
            }
        }
    }

    /**
     * Parses only the first string of the list, after turning escaped quotes back into plain
     * quotes; for example, {\"maps\":[]} becomes {"maps":[]}. A null or empty list, or an empty
     * first string, yields null.
     */
    private fun parseMultiFloorInfo(areaInfoArray: StringListValue?): MultiFloorInfo? {
        val value = areaInfoArray?.value
        if (value.isNullOrEmpty() || TextUtils.isEmpty(value[0])) {
            return null
        }
        val right = value[0].replace("\\\"", "\"")
        return GsonUtils.objFromJson(right, MultiFloorInfo::class.java)
    }

    fun modifyVoiceLevel(progress: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            modifyVoiceLevelJob(progress, cb)
        }
    }

    fun setWindPower(level: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            setWindPowerJob(level, cb)
        }
    }

    fun setWater(level: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            setWaterJob(cb, level)
        }
    }

    fun setMopCleanMode(mode: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            setMopCleanModeJob(cb, mode)
        }
    }

    fun setLight(isChecked: Boolean, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            setLightJob(cb, if (isChecked) 1 else 0)
        }
    }

    fun setRequestHisPath(value: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            setRequestHisPathJob(cb, value)
        }
    }

    /**
     * 拉取语音版本信息，有新版本时查询语音包
     */
    private fun pullVoiceVersionUrl() {
        // The result is re-serialized to JSON and parsed as VersionDto; an empty HashMap ends the
        // check.
        OssManagerApi.getInstance().getVoiceVersionUrl(object : OSSCallBack {
            override fun result(t: Any?) {
                if (t != null) {
                    if (t is HashMap<*, *>) {
                        val hashMap = t
                        if (hashMap.size == 0) {
                            return
                        }
                    }
                    val versionData:VersionDto? = GsonUtils.objFromJson(GsonUtils.objToJson(t), VersionDto::class.java)
                    if (versionData != null) {
                        // With no stored version the default is -1, so any version of 0 or more
                        // triggers the query; stored 2 against server 3 also triggers it.
                        val currentVoiceVersion = MMKV.defaultMMKV().decodeInt("CurrentVoiceVersion", -1) // 不存在时为-1
                        if (currentVoiceVersion < versionData.version) {
                            //需要更新
                            queryVoicePacket(versionData)
                        }
                    }
                }
            }
        })
    }

    private fun queryVoicePacket(versionData: VersionDto) {
        val args = mapOf(
            "Voice" to 1
        )
        viewModelScope.launch {
            // Asks with Voice set to 1, and only a code of 200 leads on to the voice list query.
            val httpAnswer: AliResult = withContext(Dispatchers.IO) {
                loadVoicePacketRes(args)
            }
            if (httpAnswer.code == 200) {
                // msg holds the JSON body; if parsing fails, the chain stops there.
                val res = GsonUtils.objFromJson(httpAnswer.msg, VoiceResWrapper::class.java)?: return@launch
                // A null voice name is passed on as an empty string.
                val voiceName = res.data.Name?:""
                val state = res.data.State
                queryVoiceList(versionData.url, voiceName, versionData.version)
            }
        }
    }

    private fun queryVoiceList(url: String, currentVoiceName: String, currentVoiceVersion: Int) {
        // The version, the voice name and this ViewModel are handed to
        // MapActivityVmQueryVoiceList, which is the callback for the detail request.
        OssManagerApi.getInstance().getVoiceDetail(url, MapActivityVmQueryVoiceList(currentVoiceVersion, currentVoiceName, this))
    }

    /**
     * 更新设备语音包
     */
    fun updateVoicePack(voiceBean: VoiceBean.VoicePacketsBean) {
        // Missing device fields become empty strings, so the object path can still be built.
        val iotId = curDevice()?.iotId?:""
        val productKey = curDevice()?.productKey?:""
        // The path is DIR_DEVICE, then productKey and "/", then DIR_MUSIC, src_dir and "/", then
        // the first file's name; an empty lists throws NoSuchElementException.
        val objectName = OSSManager.DIR_DEVICE + productKey + "/" + OSSManager.DIR_MUSIC + voiceBean.src_dir + "/" + voiceBean.lists.first().name
        val params = mapOf(
            "ObjectName" to objectName,
        )
        viewModelScope.launch {
            updateVoicePackJob(iotId, params)
        }
    }
}
