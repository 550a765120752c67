/*
 * Backs a map screen by turning user actions on a cleaning device into parameter maps and starting
 * device requests, most of them on viewModelScope with results reported through an (Int, String)
 * callback. Clean and partition commands are built here as keyed maps and then handed, with the
 * device iotId, to separate task functions. getDeviceSTS fetches device info, signs a token from
 * the device secret and the current time, and puts the returned temporary credentials into
 * GlobalData and the OSS client. Voice-pack checks run as a chain: pullVoiceVersionUrl compares a
 * remote version with one stored in MMKV, queryVoicePacket reads the pack name in use, and
 * queryVoiceList passes the version file url to OssManagerApi. saveMultiFloor uses a per-device
 * MMKV flag to decide whether a floor map still needs saving.
 */
package com.brilator.neakasa.activity.vm

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.brilator.neakasa.activity.device_settings.VoiceSetActivity
import com.brilator.neakasa.activity.home.CleanMode
import com.brilator.neakasa.app.MainApplication
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.OssManagerApi
import com.brilator.neakasa.data.model.IotDeviceDTO
import com.brilator.neakasa.data.model.IotDeviceInfo
import com.brilator.neakasa.data.model.iot_property.AreaInfoArray
import com.brilator.neakasa.data.model.iot_property.AreaInfoProperty
import com.brilator.neakasa.data.model.iot_property.MultiFloorInfo
import com.brilator.neakasa.data.model.iot_property.SweepArea
import com.brilator.neakasa.data.model.oss.AppConst
import com.brilator.neakasa.data.model.oss.AutoRefreshCredentialProvider
import com.brilator.neakasa.data.model.oss.OSSCallBack
import com.brilator.neakasa.data.model.oss.OSSManager
import com.brilator.neakasa.data.model.oss.STS
import com.brilator.neakasa.data.model.oss.TimestampTool
import com.brilator.neakasa.data.model.oss.VoiceBean
import com.brilator.neakasa.data.user.HttpResult
import com.brilator.neakasa.util.CrashWriter
import com.brilator.neakasa.util.GsonIgnoreNullUtils
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.crypto.MD5
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Holds no fields of its own; the state it reads and writes lives in GlobalData, AppConst and
 * MMKV, so any other instance sees the same values.
 */
class MapActivityVm : ViewModel() {
    /**
     * Chooses StartMode, RegionId and ExtraAreas for the clean mode and passes the map to
     * startCleanTask; the map is null for any mode not matched below and is still passed on.
     * splitAreaId, sweepAreaId and pointCleanVertex are read only by their own modes, and a null
     * list becomes empty.
     */
    fun startClean(mode: CleanMode, mapId: Int, iotId: String, splitAreaId: List<Int>?, sweepAreaId: List<Int>?, pointCleanVertex: List<List<Int>>?, cb: (Int, String) -> Unit) {
        val paramsMap: Map<String, Any?>? = when (mode) {
            CleanMode.MapClean -> mutableMapOf(
                "MapId" to mapId,
                "StartMode" to 0,
                "RegionId" to listOf(-1, -3),
                "ExtraAreas" to emptyList<SweepArea>(),
            )
            CleanMode.SplitAreaClean -> mutableMapOf(
                "MapId" to mapId,
                "StartMode" to 3,
                "SegmentId" to (splitAreaId ?: emptyList()),
                "RegionId" to listOf(0, -3),
                "ExtraAreas" to emptyList<SweepArea>(),
            )
            // The selected zone ids are copied and -3 is appended, so sweepAreaId [2, 5] gives
            // RegionId [2, 5, -3] and null gives [-3].
            CleanMode.ZoneClean -> {
                val list = ArrayList<Int>()
                list.addAll(sweepAreaId ?: emptyList())
                list.add(-3)
                mutableMapOf(
                    "MapId" to mapId,
                    "StartMode" to 3,
                    "RegionId" to list,
                    "ExtraAreas" to emptyList<SweepArea>(),
                )
            }
            // ExtraAreas carries a single JSON string of a SweepArea built from pointCleanVertex,
            // not a SweepArea object.
            CleanMode.PointClean -> mutableMapOf(
                "MapId" to mapId,
                "StartMode" to 3,
                "RegionId" to listOf(-3),
                "ExtraAreas" to listOf(GsonIgnoreNullUtils.objToJson(SweepArea("normal", null, 100, "point", "tmp","", null, pointCleanVertex ))),
            )
            CleanMode.CurPointClean -> mutableMapOf(
                "MapId" to mapId,
                "StartMode" to 5,
                "RegionId" to listOf(-1, -3),
                "ExtraAreas" to emptyList<SweepArea>(),
            )
            else -> null
        }

        viewModelScope.launch {
            startCleanTask(cb,iotId,paramsMap)
        }
    }

    /**
     * Each value maps to one Operate string sent by autoPartition: merge, split, clear or reset.
     */
    enum class PartitionAction {
        MERGE,  //合并
        SPLIT,  //拆分
        CLEAR,  //清除地图分割
        RESET //恢复地图分割
    }

    /**
     * Builds the request for a map-partition edit, where Extra is always a JSON string. For MERGE,
     * mergeAutoAreaId supplies its first two entries as pixel ids, so [4, 7] gives
     * {"pixel1":4,"pixel2":7}. For SPLIT, it supplies its first entry as pixel, next to p1 and p2.
     */
    fun autoPartition(action: PartitionAction, autoAreaId: Int, mapId: Int, p1: List<Int>?, p2: List<Int>?, mergeAutoAreaId: List<Int>?, iotId: String, cb: (Int, String) -> Unit) {
        val paramsMap: Map<String, Any?> = when (action) {
            PartitionAction.MERGE -> mapOf(
                "AutoAreaId" to autoAreaId,
                "MapId" to mapId,
                "Operate" to "merge",
                "Extra" to GsonUtils.objToJson(
                    mapOf("pixel1" to mergeAutoAreaId?.get(0), "pixel2" to mergeAutoAreaId?.get(1))
                ),
            )
            PartitionAction.SPLIT -> mapOf(
                "AutoAreaId" to autoAreaId,
                "MapId" to mapId,
                "Operate" to "split",
                "Extra" to GsonUtils.objToJson(mapOf("p1" to p1, "p2" to p2, "pixel" to mergeAutoAreaId?.get(0))),
            )
            // Clear and reset differ only in the Operate string; their Extra is the JSON of an
            // empty map, {}.
            PartitionAction.CLEAR, PartitionAction.RESET -> {
                mapOf(
                    "AutoAreaId" to autoAreaId,
                    "MapId" to mapId,
                    "Operate" to if (action == PartitionAction.CLEAR) "clear" else "reset",
                    "Extra" to GsonUtils.objToJson(emptyMap<String, Any>())
                )
            }
        }
        viewModelScope.launch {
            autoPartitionTask(cb,iotId,paramsMap)
        }
    }

    /**
     * This method and the one-line wrappers that follow launch the matching task on
     * viewModelScope, so the work is cancelled when the ViewModel is cleared; results come back
     * only through cb.
     */
    fun getErrorEvent(cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            getErrorEventTask(cb)
        }
    }

    fun startCharge(iotDevice: IotDeviceDTO?, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            startChargeTask(cb,iotDevice)
        }
    }

    fun pauseSweep(iotDevice: IotDeviceDTO?, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            pauseSweepTask(cb,iotDevice)
        }
    }

    fun continueSweep(iotDevice: IotDeviceDTO?, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            continueSweepTask(cb,iotDevice)
        }
    }

    fun resumeSweep(iotDevice: IotDeviceDTO?, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            resumeSweepTask(cb,iotDevice)
        }
    }

    fun setArrayInfoArray(areaInfo: AreaInfoProperty?, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            setArrayInfoArrayTask(areaInfo,cb)
        }
    }

    /**
     * Goes on only when a floor-info value is given, the MMKV boolean stored under iotId is true,
     * and the device is in GlobalData's list. The flag is cleared once the current map is already
     * among the parsed maps or three maps exist.
     */
    fun saveMultiFloor(iotId: String, nowMapId: Int, multiFloorInfoStr: AreaInfoArray?) {
        if (multiFloorInfoStr == null)
            return
        if (!MMKV.defaultMMKV().decodeBool(iotId, false)) {
            return
        }
        val deviceList = GlobalData.get().deviceList.value ?: return
        if (deviceList.isEmpty())
            return
        deviceList.find { it.iotId == iotId }?.run {
            val multiFloorInfo = parseMultiFloorInfo(multiFloorInfoStr)
            // The == true makes a missing maps list count as false. Example: maps with ids 1 and 2
            // and nowMapId 3 give false for both checks, so the save is launched.
            val flag1 = multiFloorInfo?.maps?.any { nowMapId == it.mapId } == true
            val flag2 = multiFloorInfo?.maps?.size == 3
            if (!(flag1 || flag2)) {
                // This is a standalone IO scope, not viewModelScope, so the save is not cancelled
                // when this ViewModel is cleared.
                CoroutineScope(Dispatchers.IO).launch {
                    saveMultiFloorTask(nowMapId,iotId)
                }
            } else {
                MMKV.defaultMMKV().encode(iotId, false)
            }
        }
    }

    /**
     * Turns requestDeviceInfoTask into a suspending call: the caller stays suspended until that
     * task resumes the continuation, or until the caller is cancelled.
     */
    private suspend fun requestDeviceInfo(): IotDeviceInfo? = suspendCancellableCoroutine { continuation ->
        viewModelScope.launch {
            requestDeviceInfoTask(continuation)
        }
    }

    /**
     * The device name and secret are stored in AppConst before the request, so they stay set even
     * when fetching the STS fails later.
     */
    fun getDeviceSTS() {
        viewModelScope.launch {
            val deviceInfo = withContext(Dispatchers.IO){
                requestDeviceInfo()
            } ?: return@launch
            val dto = curDevice()
            val dName = dto?.deviceName ?: ""
            val dSec = deviceInfo.deviceSecret?:""
            // productId is preferred, and productKey is used only when productId is null.
            val productKey = deviceInfo.productId?:deviceInfo.productKey
            AppConst.get().run{
                deviceName = dName
                deviceSecret = dSec
            }
            // The token is the MD5 of the secret followed by the time in seconds, with those
            // seconds appended: secret abc at 1000 s gives md5("abc1000") + "1000".
            val nowSec = TimestampTool.getCurrentTime()/1000
            val map = mapOf("userId" to AppConst.get().userId,
                "deviceName" to dName,
                "verificationToken" to MD5.md5("$dSec$nowSec")+nowSec
            )
            val res = withContext(Dispatchers.IO) {
                fetchDeviceSts(map)
            }
            // Replies shorter than 50 characters are logged and dropped, leaving GlobalData and
            // the OSS client unchanged.
            if (res.isNullOrEmpty() || res.length < 50) {
                CrashWriter.get().writeErrorToXLog("GetStsError", "get device sts error,return info empty")
                return@launch
            }
            val data: HttpResult<STS>? = GsonUtils.objFromJson(res, object : TypeToken<HttpResult<STS>>() {}.type)
            if (data?.data == null) {
                CrashWriter.get().writeErrorToXLog("GetStsError", "get device sts error,return data empty")
                return@launch
            }
            if (data.code != 0) {
                CrashWriter.get().writeErrorToXLog("GetStsError", "get device sts error,return code: ${data.code} ,request params:${GsonUtils.objToJson(map)}")
            }
            val dSts = data.data!!
            // The credentials go into GlobalData and into a refreshing provider that also gets the
            // device name and secret. The OSS client is then rebuilt with the STS endpoint and
            // bucket.
            GlobalData.get().run {
                deviceSTS = dSts
                //刷新sts设置oss
                val autoRefreshCredentialProvider = AutoRefreshCredentialProvider(
                    dSts.accessKeyId,dSts.accessKeySecret,dSts.securityToken,dSts.expiration,dName,dSec
                )

                OssManagerApi.getInstance().setDeviceOssClient(
                    MainApplication.getInstance(), dSts.endpoint, dSts.bucketName,productKey, autoRefreshCredentialProvider
                )
            }
        }
    }

    /**
     * Only the first string of the array is parsed, after escaped quotes are turned into plain
     * ones, so {\"maps\":[]} becomes {"maps":[]}. A null value, an empty array or an empty first
     * string gives null.
     */
    private fun parseMultiFloorInfo(multiFloorStr: AreaInfoArray?): MultiFloorInfo? {
        if (multiFloorStr == null || multiFloorStr.value.isNullOrEmpty())
            return null
        val jsonStr = multiFloorStr.value?.get(0)
        if (TextUtils.isEmpty(jsonStr))
            return null
        return GsonUtils.objFromJson(jsonStr!!.replace("\\\"", "\""), MultiFloorInfo::class.java)
    }

    fun queryOtaByUser(iotId: String, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            queryOtaByUserTask(cb, iotId)
        }
    }

    fun modifyVoiceLevel(progress: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            modifyVoiceLevelTask(progress,cb)
        }
    }

    fun setWindPower(level: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            setWindPowerTask(cb,level)
        }
    }

    fun setWater(level: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            setWaterTask(cb,level)
        }
    }

    fun setLight(isChecked: Boolean, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            setLightTask(cb, isChecked)
        }
    }

    /**
     * Stops quietly on null or an empty map; otherwise the callback data is turned back into JSON
     * and read as VersionDto.
     */
    fun pullVoiceVersionUrl() {
        OssManagerApi.getInstance().getVoiceVersionUrl(object : OSSCallBack() {
            override fun result(ossData: Any?) {
                if (ossData == null) return
                if (ossData is HashMap<*, *> && ossData.size == 0) return
                val voiceResData = GsonUtils.objToJson(ossData)
                val versionData = GsonUtils.objFromJson(voiceResData, VoiceSetActivity.VersionDto::class.java)
                if (versionData == null) {
                    return
                }
                // The stored version defaults to -1, so with nothing saved any version of 0 or
                // more triggers a query. Stored 2 with remote 3 also triggers one, while equal
                // versions do not.
                val currentVersion = MMKV.defaultMMKV().decodeInt("CurrentVoiceVersion", -1)
                if (currentVersion < versionData.version) {
                    queryVoicePacket(versionData)
                }
            }
        })
    }

    /**
     * 查询当前使用的语音包的id
     */
    private fun queryVoicePacket(versionData: VoiceSetActivity.VersionDto) {
        val params = mapOf("Voice" to 1)
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO){
                fetchVoiceRes(params)
            }
            // Only code 200 goes on; msg holds the JSON naming the pack in use, and an absent name
            // is passed on as empty.
            if (res.code == 200) {
                val wrapper = GsonUtils.objFromJson(res.msg,VoiceResWrapper::class.java)
                wrapper?.run {
                    queryVoiceList(versionData.url,data.name ?: "",versionData.version)
                }
            }
        }
    }

    /**
     * 去拉取线上版本文件
     */
    private fun queryVoiceList(url:String,currentName:String,versionCode:Int) {
        // VoiceListCallback receives the remote version code, the current pack name and a
        // reference to this ViewModel.
        OssManagerApi.getInstance().getVoiceDetail(url, VoiceListCallback(versionCode,currentName,this))
    }

    /**
     * The object path is DIR_DEVICE, productKey, a slash, DIR_MUSIC, src_dir, a slash and the
     * first entry's name. lists must not be empty, because first() throws on an empty list. With
     * no current device, iotId and productKey are empty.
     */
    fun updateVoicePack(voiceBean: VoiceBean.VoicePacketsBean) {
        val iotId:String = curDevice()?.iotId ?: ""
        val productKey:String = curDevice()?.productKey ?: ""
        val targetName = "${voiceBean.src_dir}/${voiceBean.lists.first().name}"
        val params = mapOf("ObjectName" to "${OSSManager.DIR_DEVICE}$productKey/${OSSManager.DIR_MUSIC}$targetName")

        viewModelScope.launch {
            updateVoicePackTask(iotId,params)
        }
    }


}
