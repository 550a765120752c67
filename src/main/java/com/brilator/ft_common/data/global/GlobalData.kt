/*
 * Keeps the app's process-wide session state in one lazily created GlobalData instance. It holds
 * the signed-in user and storage credentials, the device lists and the devices being controlled,
 * pairing progress, widget actions, cats and a remote address. Device data enters through
 * setDeviceListObj or setDeviceItemUnderThread, which update the held objects and post named
 * ElegantBus events so screens refresh. State is written to the default MMKV store by
 * copyDeviceInfoToMMKV and saveUserCopyToMMKV. The two restore methods read it back only into
 * fields that are still null or empty. On logout, clearUserData resets memory and cleanGlobalMMKV
 * removes the stored keys.
 */
package com.brilator.ft_common.data.global

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import cody.bus.ElegantBus
import com.google.gson.reflect.TypeToken
import com.brilator.arouter.host_service.HostServiceRef
import com.brilator.arouter.widget.ActionItemDto
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.app.getDeviceSTS
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.PairModelWrapItem
import com.brilator.ft_common.data.model.TwinDto
import com.brilator.ft_common.data.model.oss.AutoRefreshCredentialProvider
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_common.data.user.AliUserDto
import com.brilator.ft_common.data.user.UserBean
import com.brilator.ft_common.tuya.TuYaUser
import com.brilator.ft_common.util.GsonUtils
import com.tencent.mmkv.MMKV
import com.calverex.smart.sdk.bean.DeviceBean
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun curDevice(): IotDeviceDTO? = GlobalData.get().currentDevice

fun curAirDevice(): DeviceBean? = GlobalData.get().currentAir

fun curFeedBotDevice(): DeviceBean? = GlobalData.get().currentFeedBot

fun curPairDevice(): PairModelWrapItem? = GlobalData.get().currentPairModel

/**
 * Linear search of the home device list by iotId; returns the first match, or null when the list
 * is null or nothing matches.
 */
fun curDevice(iotId: String): IotDeviceDTO? {
    val deviceList = GlobalData.get().deviceList ?: return null
    var curDevice: IotDeviceDTO? = null
    for (deviceDTO in GlobalData.get().deviceList!!) {
        if (deviceDTO.iotId == iotId) {
            curDevice = deviceDTO
            break;
        }
    }
    return curDevice
}

/**
 * The constructor is private, so every caller shares the instance handed out by get(). Fields are
 * plain vars with no locking; only catList is a copy-on-write list, and the restore methods write
 * some fields from an IO thread.
 */
class GlobalData private constructor() {

    //海外版，区别处理
    var isOverSea = HostServiceRef.getInstance().isOversea

    var isAdEverClosed = false

    /**
     * Both maps are saved as JSON only when non-empty and merged back on restore only when still
     * empty, so entries already in memory are kept.
     */
    var deviceEverCheckFirmware: MutableMap<String, Boolean> = mutableMapOf()

    var deviceErrorDto: MutableMap<String, ErrorDto> = mutableMapOf()

    var isAliInit = false

    var isJPushInit = false

    var isSyncAliInfo = false

    var isUMInit = false

    var isRegisterIdPushed = false

    var isFcmRegisterIdPushed = false

    var isHasNewWidgetLaunchTask = false

    /**
     * Unlike fcmToken, this token is not written by saveUserCopyToMMKV, so it is empty again after
     * a process restart.
     */
    var huaweiToken =""

    var fcmToken = ""

    // 用户相关
    var user: UserBean? = null
    // for callers that write getUser() / getSts(); renamed on the JVM, where the properties' getters have those names
    @JvmName("userOrNull") fun getUser() = user
    /**
     * Restore fills this with postValue because it runs on an IO thread, while clearUserData
     * assigns value directly, which LiveData allows only on the main thread.
     */
    val aliUser = MutableLiveData<AliUserDto>()
    /**
     * Restoring sts also rebuilds the user storage client through restoreUserSts, before user
     * itself is restored.
     */
    var sts: STS? = null
    @JvmName("stsOrNull") fun getSts() = sts
    /**
     * copyDeviceInfoToMMKV saves this, but after a restart restoreDeviceInfoFromMMKV requests it
     * again with getDeviceSTS instead of reading the stored copy.
     */
    var deviceSTS: STS? = null
    var isHaveNewMessage = false

    // 投喂器相关
    var jwtToken:String? = null

    /** 设备列表相关 */
    // 首页设备列表
    var deviceList: MutableList<IotDeviceDTO>? = null

    // 已添加云端的设备列表
    var deviceIotIds = mutableListOf<String>()

    // 当前操作的设备
    var currentDevice: IotDeviceDTO? = null
    /**
     * currentAir and currentFeedBot are cleared together with currentDevice by cleanDeviceInfo and
     * clearUserData, and saved and restored under their own keys.
     */
    var currentAir: DeviceBean? = null
    var currentFeedBot: DeviceBean? = null

    // 双屏设备列表
    val twinList: MutableList<TwinDto> = mutableListOf()
    /**
     * twinA and twinB receive in-place updates from setDeviceItemUnderThread and are reset only by
     * cleanTwinDevice; clearUserData does not touch them.
     */
    var twinA: IotDeviceDTO? = null
    var twinB: IotDeviceDTO? = null

    /** 配网相关 */
    // 易联配网返回的设备
    var pairModelList: MutableList<PairModelWrapItem>? = null
    var currentPairModel: PairModelWrapItem? = null
    var isBluetoothConfig = false
    /**
     * A builder so pairing steps can append text; cleanPairInfo clears it, and it is saved only
     * when non-empty and restored only into an empty builder.
     */
    var pairStepError: StringBuilder = StringBuilder()

    //widget配置的快捷操控
    var widgetActions: List<ActionItemDto>? = null

    //猫列表
    var catList = CopyOnWriteArrayList<Cat>()

    //猫厕所配置信息
    var remoteIp: String? = null
    /**
     * Restore assigns it from decodeInt whenever it is null, so after a restore it holds a number
     * even when no port was ever saved.
     */
    var remotePort: Int? = null

    companion object {
        /**
         * SYNCHRONIZED lazy creates the instance once, on the first get(), even when several
         * threads call get() together.
         */
        private val obj: GlobalData by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GlobalData() }
        fun get(): GlobalData {
            return obj
        }

        /**
         * Device name marking a twin-group entry; setDeviceItemUnderThread never copies from or
         * into a device with this name.
         */
        const val TwinGroup = "TWIN_GROUP"
        const val isFactoryProductVersion = false//是否工厂生产版本
    }

    fun getUserName(): String {
        if (null == user?.userInfo) {
            return ""
        } else {
            //查看用户名
            val phoneNum = user?.userInfo?.phone ?: ""
            val email = user?.userInfo?.email ?: ""
            val userName = user?.userInfo?.userName ?: ""
            if (!TextUtils.isEmpty(phoneNum)) {
                return phoneNum
            } else if (!TextUtils.isEmpty(email)) {
                return email
            } else if (!TextUtils.isEmpty(userName)) {
                return userName
            } else {
                return ""
            }
        }
    }

    /**
     * Resets only the current pairing attempt; pairModelList is left as it is.
     */
    fun cleanPairInfo() {
        currentPairModel = null
        isBluetoothConfig = false
        pairStepError.clear()
    }

    fun cleanDeviceInfo() {
        currentDevice = null
        currentAir = null
        currentFeedBot = null
    }

    fun cleanTwinDevice() {
        twinA = null
        twinB = null
    }

    /**
     * Empties the list in place rather than nulling it. Because of this, setDeviceItemUnderThread
     * will not seed a new one, and any other holder of the list also sees it empty.
     */
    fun clearDeviceList() {
        deviceIotIds.clear()
        deviceList?.clear()
        deviceSTS = null
        //更新首页设备哪种状态
        ElegantBus.getDefault("DeviceListUpdate").post("")
    }

    /**
     * Same lookup as the top-level curDevice(iotId); null for a null or empty list or no match.
     */
    fun getDevice(iotId: String): IotDeviceDTO? {
        var device: IotDeviceDTO? = null
        if (!deviceList.isNullOrEmpty()) {
            for (d in deviceList!!) {
                if (d.iotId == iotId) {
                    device = d
                    break
                }
            }
        }
        return device
    }

    /**
     * The incoming list and force flag go to PropsSync.syncDeviceList, and the home screen is
     * notified only after that call returns.
     */
    fun setDeviceListObj(iotDeviceList: List<IotDeviceDTO>, isForceRefreshList: Boolean) {
        PropsSync.syncDeviceList(iotDeviceList, isForceRefreshList)
        //更新首页设备列表状态
        ElegantBus.getDefault("DeviceListUpdate").post("")
    }

    /**
     * Applies one device's fresh state. Devices failing isSupportModel are ignored. The list is
     * seeded with this device only when it is null; an existing list is not changed here. The
     * device is copied into currentDevice, twinA or twinB when the iotId matches and neither side
     * is named TwinGroup. Each copy posts its own event, so one update can refresh several
     * screens.
     */
    fun setDeviceItemUnderThread(iotDevice: IotDeviceDTO) {
        if (!isSupportModel(iotDevice.productKey)) return
        if (deviceList == null) {
            deviceList = mutableListOf(iotDevice)
        }
        //更新首页设备列表状态
        ElegantBus.getDefault("DeviceListUpdate").post("")
        //更新控制页面状态
        if (null != currentDevice && currentDevice!!.iotId == iotDevice.iotId && currentDevice!!.deviceName != TwinGroup
            && iotDevice.deviceName != TwinGroup) {
            currentDevice?.copy(iotDevice)
            ElegantBus.getDefault("CurDeviceUpdate").post("")
        }
        //双屏第一个设备更新状态
        if (null != twinA && twinA!!.iotId == iotDevice.iotId && iotDevice.deviceName != TwinGroup) {
            if (twinA?.deviceName != TwinGroup) {
                twinA?.copy(iotDevice)
                ElegantBus.getDefault("FirstDeviceUpdate").post("")
            }
        }
        //双屏第二个设备更新状态
        if (null != twinB && twinB!!.iotId == iotDevice.iotId && iotDevice.deviceName != TwinGroup) {
            if (twinB?.deviceName != TwinGroup) {
                twinB?.copy(iotDevice)
                ElegantBus.getDefault("SecondDeviceUpdate").post("")
            }
        }
    }

    /**
     * Resets in-memory session state; stored copies are removed separately by cleanGlobalMMKV.
     * Among others it leaves twinA, twinB, catList, isOverSea, the firmware and error maps and
     * pairStepError unchanged.
     */
    fun clearUserData() {
        user = null
        aliUser.value = null
        isSyncAliInfo = false
        currentDevice = null
        currentAir = null
        currentFeedBot = null
        // Cleared before being nulled so code still holding the same list object also sees it
        // empty.
        deviceList?.clear()
        deviceList = null
        deviceIotIds.clear()
        twinList.clear()
        jwtToken = null
        pairModelList = null
        currentPairModel = null
        isRegisterIdPushed = false
        isFcmRegisterIdPushed = false
        sts = null
        deviceSTS = null
        isHaveNewMessage = false
        isBluetoothConfig = false
        widgetActions = null

        //猫厕所相关信息
        remoteIp = null
        remotePort = null
    }

    fun cleanRemoteInfo(){
        remoteIp = null
        remotePort = null
    }

    /**
     * Each value is written only when non-null or non-empty, so a key from an earlier save keeps
     * its old content when the field is now empty; only cleanGlobalMMKV removes such keys.
     */
    fun copyDeviceInfoToMMKV() {
        //拷贝设备信息
        if (deviceSTS != null) {
            val deviceStsStr = GsonUtils.objToJson(deviceSTS!!)
            MMKV.defaultMMKV().putString("deviceStsDTO", deviceStsStr)
        }

        if (currentDevice != null) {
            val currentDeviceStr = GsonUtils.objToJson(currentDevice!!)
            MMKV.defaultMMKV().putString("currentDeviceDTO", currentDeviceStr)
        }

        if (currentAir != null) {
            val currentAirStr = GsonUtils.objToJson(currentAir!!)
            MMKV.defaultMMKV().putString("currentAirDeviceDTO", currentAirStr)
        }

        if (currentFeedBot != null) {
            val currentFeedBotStr = GsonUtils.objToJson(currentFeedBot!!)
            MMKV.defaultMMKV().putString("currentFeedBotDeviceDTO", currentFeedBotStr)
        }

        //猫厕所列表
        if (catList.isNotEmpty()) {
            val data = GsonUtils.objToJson(catList)
            MMKV.defaultMMKV().putString("catListDTO", data)
        }

        if (remoteIp != null) {
            MMKV.defaultMMKV().putString("remoteIp", remoteIp!!)
        }

        if (remotePort != null) {
            MMKV.defaultMMKV().putInt("remotePort", remotePort!!)
        }
    }

    /**
     * Booleans and fcmToken are always written; objects and collections are written only when
     * present, with the same stale-key effect as copyDeviceInfoToMMKV.
     */
    fun saveUserCopyToMMKV() {
        MMKV.defaultMMKV().putBoolean("isOverSea", isOverSea)
        MMKV.defaultMMKV().putBoolean("isAdEverClosed", isAdEverClosed)

        if (deviceEverCheckFirmware.isNotEmpty()) {
            val data = GsonUtils.objToJson(deviceEverCheckFirmware)
            MMKV.defaultMMKV().putString("deviceEverCheckFirmware", data)
        }

        if (deviceErrorDto.isNotEmpty()) {
            val data = GsonUtils.objToJson(deviceErrorDto)
            MMKV.defaultMMKV().putString("deviceErrorDto", data)
        }

        if (deviceIotIds.isNotEmpty()) {
            val data = GsonUtils.objToJson(deviceIotIds)
            MMKV.defaultMMKV().putString("deviceIotIds", data)
        }

        if (pairStepError.isNotEmpty()) {
            MMKV.defaultMMKV().putString("pairStepError", pairStepError.toString())
        }

        if (widgetActions != null) {
            val data = GsonUtils.objToJson(widgetActions!!)
            MMKV.defaultMMKV().putString("widgetActions", data)
        }


        MMKV.defaultMMKV().putBoolean("isAliInit", isAliInit)
        MMKV.defaultMMKV().putBoolean("isJPushInit", isJPushInit)
        MMKV.defaultMMKV().putBoolean("isSyncAliInfo", isSyncAliInfo)
        MMKV.defaultMMKV().putBoolean("isUMInit", isUMInit)
        MMKV.defaultMMKV().putBoolean("isRegisterIdPushed", isRegisterIdPushed)
        MMKV.defaultMMKV().putBoolean("isFcmRegisterIdPushed", isFcmRegisterIdPushed)
        MMKV.defaultMMKV().putBoolean("isHasNewWidgetLaunchTask", isHasNewWidgetLaunchTask)
        MMKV.defaultMMKV().putString("fcmToken", fcmToken)

        // user
        if (user != null) {
            val data = GsonUtils.objToJson(user!!)
            MMKV.defaultMMKV().putString("userDTO", data)
        }
        if (aliUser.value != null) {
            val data =
                GsonUtils.objToJson(aliUser.value!!)
            MMKV.defaultMMKV().putString("aliUserDTO", data)
        }
        if (sts != null) {
            val data = GsonUtils.objToJson(sts!!)
            MMKV.defaultMMKV().putString("stsDTO", data)
        }

        MMKV.defaultMMKV().putBoolean("isHaveNewMessage", isHaveNewMessage)

        // 投喂器
        MMKV.defaultMMKV().putString("jwtToken", jwtToken)

        if (deviceList != null) {
            val data = GsonUtils.objToJson(deviceList!!)
            MMKV.defaultMMKV().putString("deviceListDTO", data)
        }
        /** 配网相关 */
        if (pairModelList != null) {
            val data = GsonUtils.objToJson(pairModelList!!)
            MMKV.defaultMMKV().putString("pairModelList", data)
        }

        if (currentPairModel != null) {
            val data = GsonUtils.objToJson(currentPairModel!!)
            MMKV.defaultMMKV().putString("currentPairModelDTO", data)
        }
        MMKV.defaultMMKV().putBoolean("isBluetoothConfig", isBluetoothConfig)
    }

    /**
     * Runs on the calling thread and fills each field only while it is still null or empty, so
     * values already in memory take precedence over stored ones.
     */
    fun restoreDeviceInfoFromMMKV() {
        if (currentDevice == null) {
            val currentDeviceStr = MMKV.defaultMMKV().decodeString("currentDeviceDTO", "")
            if (!TextUtils.isEmpty(currentDeviceStr)) {
                currentDevice = GsonUtils.objFromJson<IotDeviceDTO>(
                    currentDeviceStr,
                    IotDeviceDTO::class.java
                )
                currentDevice?.let {
                    // The restored device's iotId is handed to DeviceCtrl as soon as the device is
                    // decoded.
                    DeviceCtrl.get().setDevice(it.iotId)
                }
            }
        }

        if (currentAir == null) {
            val currentAirStr = MMKV.defaultMMKV().decodeString("currentAirDeviceDTO", "")
            if (!TextUtils.isEmpty(currentAirStr)) {
                currentAir = GsonUtils.objFromJson<DeviceBean>(
                    currentAirStr,
                    DeviceBean::class.java
                )
            }
        }

        if (currentFeedBot == null) {
            val currentFeedBotStr = MMKV.defaultMMKV().decodeString("currentFeedBotDeviceDTO", "")
            if (!TextUtils.isEmpty(currentFeedBotStr)) {
                currentFeedBot = GsonUtils.objFromJson<DeviceBean>(
                    currentFeedBotStr,
                    DeviceBean::class.java
                )
            }
        }

        // Device credentials are requested only for a sweep-machine current device with none held.
        // This must follow the currentDevice restore because it reads that device's productKey.
        if (deviceSTS == null && currentDevice != null && isSweepMachine(currentDevice!!.productKey)) {
            getDeviceSTS()
        }

        if(this.remoteIp == null){
            this.remoteIp = MMKV.defaultMMKV().decodeString("remoteIp")
        }

        if(this.remotePort == null){
            this.remotePort = MMKV.defaultMMKV().decodeInt("remotePort")
        }

        if(catList.isEmpty()){
            val catListStr = MMKV.defaultMMKV().decodeString("catListDTO", "")
            if(!TextUtils.isEmpty(catListStr)){
                // The anonymous TypeToken keeps the List<Cat> element type that erasure would
                // drop, so Gson builds Cat objects. They are added to the existing copy-on-write
                // list instead of replacing it.
                GsonUtils.objFromJson<List<Cat>>(catListStr,
                    object : TypeToken<List<Cat>>() {}.type)?.apply {
                    this@GlobalData.catList.addAll(this)
                }
            }
        }
    }

    /**
     * sts and user are restored on the calling thread. Everything else is read in a coroutine on
     * Dispatchers.IO, so right after this returns those fields may still hold their previous
     * values.
     */
    fun restoreUserInfoFromMMKV() {
        if (sts == null) {
            val stsStr = MMKV.defaultMMKV().decodeString("stsDTO", "")
            if (!TextUtils.isEmpty(stsStr)) {
                sts = GsonUtils.objFromJson<STS>(stsStr, STS::class.java)
                // Called only after sts is assigned, since restoreUserSts reads it.
                restoreUserSts()
            }
        }

        if (null == user) {
            val userStr = MMKV.defaultMMKV().decodeString("userDTO", "")
            if (!TextUtils.isEmpty(userStr)) {
                user = GsonUtils.objFromJson<UserBean>(userStr, UserBean::class.java)
                // The re-login runs only when a stored user string was found, after user has been
                // assigned.
                TuYaUser.get().reLogin()
            }
        }

        CoroutineScope(Dispatchers.IO).launch {

            // The stored flag overrides the value taken from HostServiceRef at construction; with
            // no stored key it becomes false.
            isOverSea = MMKV.defaultMMKV().decodeBool("isOverSea", false)
            isAdEverClosed = MMKV.defaultMMKV().decodeBool("isAdEverClosed", false)
            isAdEverClosed = MMKV.defaultMMKV().decodeBool("isAdEverClosed", false)

            if (deviceEverCheckFirmware.isEmpty()) {
                val data = MMKV.defaultMMKV().decodeString("deviceEverCheckFirmware", "")
                if (!TextUtils.isEmpty(data)) {
                    GsonUtils.objFromJson<Map<String, Boolean>>(data,
                        object : TypeToken<Map<String, Boolean>>() {}.type)?.apply {
                            this@GlobalData.deviceEverCheckFirmware.putAll(this)
                        }
                }
            }

            if (deviceErrorDto.isEmpty()) {
                val data = MMKV.defaultMMKV().decodeString("deviceErrorDto", "")
                if (!TextUtils.isEmpty(data)) {
                    GsonUtils.objFromJson<Map<String, ErrorDto>>(data,
                        object : TypeToken<Map<String, ErrorDto>>() {}.type)?.apply {
                            this@GlobalData.deviceErrorDto.putAll(this)
                        }
                }
            }

            isSyncAliInfo = MMKV.defaultMMKV().decodeBool("isSyncAliInfo", false)

            isRegisterIdPushed = MMKV.defaultMMKV().decodeBool("isRegisterIdPushed", false)

            isFcmRegisterIdPushed = MMKV.defaultMMKV().decodeBool("isFcmRegisterIdPushed", false)

            isHasNewWidgetLaunchTask =
                MMKV.defaultMMKV().decodeBool("isHasNewWidgetLaunchTask", false)

            fcmToken = MMKV.defaultMMKV().decodeString("fcmToken") ?: ""


            // user
            if (aliUser.value == null) {
                val aliUserStr = MMKV.defaultMMKV().decodeString("aliUserDTO", "")
                if (!TextUtils.isEmpty(aliUserStr)) {
                    aliUser.postValue(
                        GsonUtils.objFromJson<AliUserDto>(
                            aliUserStr,
                            AliUserDto::class.java
                        )
                    )
                }
            }

            isHaveNewMessage = MMKV.defaultMMKV().decodeBool("isHaveNewMessage", false)

            // 投喂器
            jwtToken = MMKV.defaultMMKV().decodeString("jwtToken") ?: ""

            if (deviceList == null) {
                val deviceListStr = MMKV.defaultMMKV().decodeString("deviceListDTO", "")
                if (!TextUtils.isEmpty(deviceListStr)) {

                    // A new mutable list is built because the field needs a MutableList and the
                    // parsed result is a List.
                    val d = GsonUtils.objFromJson<List<IotDeviceDTO>>(deviceListStr,
                        object : TypeToken<List<IotDeviceDTO>>() {}.type)
                    val lst = mutableListOf<IotDeviceDTO>()
                    lst.addAll(d)
                    deviceList = lst
                }
            }

            if (deviceIotIds.isEmpty()) {
                val deviceIotIdsStr = MMKV.defaultMMKV().decodeString("deviceIotIds", "")
                if (!TextUtils.isEmpty(deviceIotIdsStr)) {
                    GsonUtils.objFromJson<List<String>>(
                        deviceIotIdsStr,
                        object : TypeToken<List<String>>() {}.type
                    )?.apply {
                        this@GlobalData.deviceIotIds.addAll(this)
                    }
                }
            }

            /** 配网相关 */
            if (pairModelList == null) {
                val pairModelsStr = MMKV.defaultMMKV().decodeString("pairModelList", "")
                if (!TextUtils.isEmpty(pairModelsStr)) {
                    pairModelList = GsonUtils.objFromJson<MutableList<PairModelWrapItem>>(
                        pairModelsStr,
                        object : TypeToken<MutableList<PairModelWrapItem>>() {}.type
                    )
                }
            }

            if (currentPairModel == null) {
                val currentPairModelStr =
                    MMKV.defaultMMKV().decodeString("currentPairModelDTO", "") ?: ""
                if (!TextUtils.isEmpty(currentPairModelStr)) {
                    currentPairModel = GsonUtils.objFromJson<PairModelWrapItem>(
                        currentPairModelStr,
                        PairModelWrapItem::class.java
                    )
                }
            }
            isBluetoothConfig = MMKV.defaultMMKV().decodeBool("isBluetoothConfig", false)

            // Appends the stored text only into an empty builder, so steps recorded since launch
            // are not mixed with older ones.
            if (pairStepError.isEmpty()) {
                val pairStepRecord: String =
                    MMKV.defaultMMKV().decodeString("pairStepError", "") ?: ""
                if (!TextUtils.isEmpty(pairStepRecord)) {
                    pairStepError.append(pairStepRecord)
                }
            }

            if (widgetActions == null) {
                val data = MMKV.defaultMMKV().decodeString("widgetActions", "")
                if (!TextUtils.isEmpty(data)) {
                    widgetActions = GsonUtils.objFromJson<MutableList<ActionItemDto>>(data,
                        object : TypeToken<MutableList<ActionItemDto>>() {}.type)
                }
            }
        }
    }

    /**
     * Builds an auto-refreshing credential provider from the stored key id, secret, token and
     * expiration. It then installs that provider as the user storage client for the stored
     * endpoint and bucket. Nothing happens when sts is null.
     */
    private fun restoreUserSts() {
        sts?.also {
            val credentialsProvider =
                AutoRefreshCredentialProvider(
                    it.accessKeyId, it.accessKeySecret,
                    it.securityToken, it.expiration, null, null
                )

            OssManagerApi.getInstance().setUserOssClient(
                MainApplication.getInstance(), it.endpoint, it.bucketName,
                credentialsProvider
            )
        }
    }

    /**
     * Removal runs on an IO coroutine, so the keys disappear some time after this returns. The
     * login-screen keys loginAreaCode and loginAbbrName are removed as well.
     */
    fun cleanGlobalMMKV() {
        // 将MMKV移到子线程
        CoroutineScope(Dispatchers.IO).launch {
            //广告界面
            MMKV.defaultMMKV().removeValueForKey("isOverSea")
            MMKV.defaultMMKV().removeValueForKey("isAdEverClosed")
            MMKV.defaultMMKV().removeValueForKey("deviceEverCheckFirmware")
            MMKV.defaultMMKV().removeValueForKey("deviceErrorDto")

            MMKV.defaultMMKV().removeValueForKey("isAliInit")
            MMKV.defaultMMKV().removeValueForKey("isJPushInit")
            MMKV.defaultMMKV().removeValueForKey("isSyncAliInfo")
            MMKV.defaultMMKV().removeValueForKey("isUMInit")
            MMKV.defaultMMKV().removeValueForKey("isRegisterIdPushed")
            MMKV.defaultMMKV().removeValueForKey("isHasNewWidgetLaunchTask")
            MMKV.defaultMMKV().removeValueForKey("fcmToken")
            //登录界面
            MMKV.defaultMMKV().removeValueForKey("loginAreaCode")
            MMKV.defaultMMKV().removeValueForKey("loginAbbrName")

            // user
            MMKV.defaultMMKV().removeValueForKey("userDTO")
            MMKV.defaultMMKV().removeValueForKey("aliUserDTO")
            MMKV.defaultMMKV().removeValueForKey("stsDTO")
            MMKV.defaultMMKV().removeValueForKey("deviceStsDTO")
            MMKV.defaultMMKV().removeValueForKey("isHaveNewMessage")

            // 投喂器
            MMKV.defaultMMKV().removeValueForKey("jwtToken")
            MMKV.defaultMMKV().removeValueForKey("deviceListDTO")
            MMKV.defaultMMKV().removeValueForKey("deviceIotIds")
            MMKV.defaultMMKV().removeValueForKey("currentDeviceDTO")
            MMKV.defaultMMKV().removeValueForKey("currentAirDeviceDTO")
            MMKV.defaultMMKV().removeValueForKey("currentFeedBotDeviceDTO")

            MMKV.defaultMMKV().removeValueForKey("pairModelList")
            MMKV.defaultMMKV().removeValueForKey("currentPairModelDTO")
            MMKV.defaultMMKV().removeValueForKey("isBluetoothConfig")
            MMKV.defaultMMKV().removeValueForKey("pairStepError")
            MMKV.defaultMMKV().removeValueForKey("widgetActions")

            MMKV.defaultMMKV().removeValueForKey("catListDTO")
            MMKV.defaultMMKV().removeValueForKey("remoteIp")
            MMKV.defaultMMKV().removeValueForKey("remotePort")
        }
    }
}
