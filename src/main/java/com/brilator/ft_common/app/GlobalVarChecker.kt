/*
 * Keeps the signed-in user's session data in GlobalData filled in, in the background.
 * checkGlobalVarValue starts a coroutine on the Default dispatcher and stops if there is no region
 * base URL or no login. Otherwise it runs push-id sync, the model list query, the JWT fetch, the
 * user STS fetch and the identity and avatar sync, each only while GlobalData still lacks that
 * result. Each routine uses its own running flag or AtomicBoolean so an overlapping call returns
 * early, and it stores its result in GlobalData, MMKV or OssManagerApi, which lets later passes
 * skip the work. The other functions fetch widget actions, device info and device STS, and the
 * bound device list; they also change the nickname and upload and prune the debug logs.
 */
package com.brilator.ft_common.app

import android.os.Build
import android.os.Looper
import android.text.TextUtils

import cody.bus.ElegantBus

import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl
import com.aliyun.iot.aep.sdk.framework.AApplication
import com.google.gson.reflect.TypeToken
import com.brilator.arouter.ali_sdk.AliServiceRef
import com.brilator.arouter.widget.ActionItemDto
import com.brilator.arouter.widget.WidgetServiceRef
import com.brilator.ft_common.adapter.ModelPriorityComparator
import com.brilator.ft_common.data.global.BaseUrlManager
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.STS
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isSupportModel
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.http.OssTools
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.IotDeviceInfo
import com.brilator.ft_common.data.model.PairModelWrapItem
import com.brilator.ft_common.data.model.oss.AutoRefreshCredentialProvider
import com.brilator.ft_common.data.model.oss.FileUploadCallback
import com.brilator.ft_common.data.model.oss.OSSCallBack
import com.brilator.ft_common.data.model.oss.OSSManager
import com.brilator.ft_common.data.model.oss.TimestampTool
import com.brilator.ft_common.data.model.oss.version_control.LanPackagePullUtil
import com.brilator.ft_common.data.result.GetDeviceListDTO
import com.brilator.ft_common.data.user.AliUserResult
import com.brilator.ft_common.data.user.AppConst
import com.brilator.ft_common.data.user.HttpResult
import com.brilator.ft_common.data.user.JHUser
import com.brilator.ft_common.jpush.JPushServiceRef
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.XLogger
import com.brilator.ft_common.util.kt_util.ApplicationConst
import com.brilator.ft_common.util.kt_util.ZipTools
import com.brilator.ft_common.util.okhttp.HttpRequest
import com.brilator.lib_crypto.MD5
import com.tencent.mmkv.MMKV

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.time.ZoneId
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex

/**
 * Returns at once; the work runs in a fresh CoroutineScope with no parent job, so nothing cancels
 * it. Calling it again is how missing pieces get filled in, because each step is skipped once its
 * result is stored.
 */
fun checkGlobalVarValue(){
    CoroutineScope(Dispatchers.Default).launch {
        // Without a region base URL no request URL can be built, so the whole pass is skipped.
        if (TextUtils.isEmpty(JHApi.get().regionBaseURL)){
            return@launch
        }

        // The login test depends on Ali SDK initialisation: if it is initialised, its login state
        // counts; otherwise cached user info counts.
        val isAuth = if (GlobalData.get().isAliInit) {
            AliServiceRef.getInstance().isLogin
        } else {
            GlobalData.get().user?.userInfo != null
        }
        if (!isAuth){
            return@launch
        }
        //ali sdk注册ok，但是JH用户信息不完整，不发起后续步骤

        val areaCode = GlobalData.get().user?.userInfo?.areaCode?:1
        if (areaCode!=86){
            syncFcmPushRegisterId()
        }else{
            syncPushRegisterId()
        }


        // The model list is only queried while it is unset; queryModelList also drops overlapping
        // calls itself.
        if (GlobalData.get().pairModelList == null) {
            queryModelList()
        }

        if (GlobalData.get().jwtToken == null) {
            // Here a missing area code defaults to 0, so users without a code also fetch a JWT
            // token; only area code 86 skips it.
            if (
                (GlobalData.get().user?.userInfo?.areaCode?:0)!=86
            ) {
                getJWTToken()
            }
        }

        // The return after getUserSts means synchronizeAppInfo and asyncAliUserInfo run only on a
        // later pass, once sts has been stored. If the fetch fails, sts stays null and the next
        // pass tries again.
        if (GlobalData.get().sts == null) {
            getUserSts()
            return@launch
        }

        // synchronizeAppInfo uses java.time.ZoneId, which needs API 26 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!GlobalData.get().isSyncAliInfo) {
                synchronizeAppInfo()
            }
        }
        // Runs on every pass that reaches here; its own checks (Ali init, portrait already pulled,
        // running flag) end it early.
        asyncAliUserInfo()

    }
}


//region 用户必备模块

private var queryModelRunning = false
/**
 * Plain boolean flags, each marking its request as in flight so that a second call returns early;
 * the owning function resets it when the request ends.
 */
private var syncAliInfoRunning = false
private var syncAppInfoRunning = false
private var syncFcmPushRunning = false
private var syncPushRunning = false
private var lockObj = Mutex()
/**
 * Monitor for the check-and-set of queryModelRunning.
 */
private var lockAny = Any()
/**
 * Guards getUserSts against overlapping calls.
 */
private var getStsRunning: AtomicBoolean = AtomicBoolean(false)
private var isGlobalRequesting: AtomicBoolean = AtomicBoolean(false)

/**
 * 查询机型配对列表，过滤出支持的机型并排序
 */
private suspend fun queryModelList() {
    // A flag, checked and set under lockAny, stops a second query while one is pending. It is
    // cleared after the request whether or not a list was stored.
    synchronized(lockAny) {
        if (queryModelRunning) {
            return
        }
        queryModelRunning = true
    }
    // The arguments are the request parameters, the API path and the API version; the reply's msg
    // holds the JSON body.
    AliHttps.post(
        mapOf("productStatusEnv" to "release"),
        "/thing/productInfo/getByAppKey",
        "1.1.7"
    ).apply {
        // An empty msg leaves pairModelList null, so the next checkGlobalVarValue pass queries
        // again.
        if (!TextUtils.isEmpty(msg)) {
            var pairModelTypes =
                object : TypeToken<List<PairModelWrapItem>>() {}.type
            var result: List<PairModelWrapItem>? =
                GsonUtils.objFromJson(msg, pairModelTypes)
            // Keeps only products that isSupportModel accepts, then orders them with
            // ModelPriorityComparator; for example, 5 items with 2 unsupported give a sorted
            // 3-item list.
            result = result?.filter {
                isSupportModel(it.productKey)
            }?.sortedWith(ModelPriorityComparator())
            result?.apply {
                // A list filtered down to empty is still stored, which stops later passes from
                // querying; only a null parse result leaves it unset.
                GlobalData.get().pairModelList = this.toMutableList()
            }
        }
    }
    queryModelRunning = false
}

/**
 * 查询快捷操作设置,并且校正和本地的设备名称一致性
 *
 */
suspend fun queryWidgetActions() {
    // Actions are matched against the device list, so nothing is fetched until that list exists.
    if (GlobalData.get().deviceList == null) {
        return
    }
    // Cached actions are revalidated against the current devices and written back, without a new
    // fetch.
    GlobalData.get().widgetActions
        .apply {
            if (this != null) {
                validateActionWithDevice(this)
                return
            }
        }
    val param = mapOf(
        "type" to "widget",
        "sort" to "asc"
    )
    val url = JHApi.get().cmdFuncList
    // Runs the GET on the IO dispatcher, asking for the widget-type actions in ascending order.
    val response = withContext(Dispatchers.IO) {
        HttpRequest.get().sentGetV2(url, param, true)
    }
    if (TextUtils.isEmpty(response)) {
        return
    }
    // A reply that fails to parse or carries any code other than JHSuccessCode leaves the cache as
    // it was.
    var t = object : TypeToken<HttpResult<List<ActionItemDto>>>() {}.type
    var act =
        GsonUtils.objFromJson(response, t) as HttpResult<List<ActionItemDto>>?
    if (act == null || act.code != JHSuccessCode) {
        return
    }

    (act.data).apply {
        // A non-null empty list from the server also clears the widget's actions; null data only
        // resets the cache.
        if (this == null || this.isEmpty()) {
            if (this != null) {
                WidgetServiceRef.getInstance().clearActions(MainApplication.getInstance())
            }
            GlobalData.get().widgetActions = null
            return
        }

        validateActionWithDevice(this)
    }
}

/**
 * 使用缓存的设备列表校正操作快捷设置
 */
private suspend fun validateActionWithDevice(widgetActions: List<ActionItemDto>) {
    // Keeps the actions whose iot_id is among deviceIotIds and refreshes device_nickname and
    // deviceSort from the matching device. An action whose device is bound but missing from
    // deviceList is kept unchanged.
    val validActions = mutableListOf<ActionItemDto>()

    val devices = GlobalData.get().deviceList
    val deviceIDs = GlobalData.get().deviceIotIds

    for (action in widgetActions) {
        // A null iot_id becomes "", which only passes if deviceIotIds contains "".
        val deviceId = action.iot_id ?: ""
        if (deviceIDs.contains(deviceId)) {
            //发现动作所使用的设备提存在
            //利用action关联的id，拿到设备的最新名称
            devices?.forEach { device ->
                val deviceNickName = if (TextUtils.isEmpty(device.nickName))
                    device.deviceName else device.nickName
                if (device.iotId == action.iot_id) {
                    if (action.device_nickname != deviceNickName) {
                        //对比设备名称如果不一致，更新
                        action.device_nickname = deviceNickName
                    }
                    // The sort key is the device's gmtModified converted to Long.
                    action.deviceSort = device.gmtModified.toLong()
                }
            }
            validActions.add(action)
        }
    }

    if (addActions(validActions)) { // 追加到后端失败的话，就用整个列表追加到本地缓存
        // On success only the filtered list becomes the cache and is pushed to the widget service.
        GlobalData.get().widgetActions = validActions
        WidgetServiceRef.getInstance().insertActions(MainApplication.getInstance(), validActions)
    } else {
        GlobalData.get().widgetActions = widgetActions
        WidgetServiceRef.getInstance().insertActions(MainApplication.getInstance(), widgetActions)
    }


}

/**
 * 用本地过虑过的列表，追加回云端.
 */
private suspend fun addActions(validActions: List<ActionItemDto>): Boolean {
    // Sends the whole filtered list under "funcs", with cmd_id 0 and an empty mark_id and name.
    val param = mapOf(
        "type" to "widget",
        "cmd_id" to 0,
        "mark_id" to "",
        "name" to "",
        "funcs" to validActions
    )
    val url = JHApi.get().addCmdFunc()
    val response = withContext(Dispatchers.IO) {
        HttpRequest.get().sentPostV2(url, param, true)
    }
    if (TextUtils.isEmpty(response)) {
        return false
    }
    var addRet = GsonUtils.objFromJson(
        response,
        JHResult::class.java
    )

    // True only when the reply parses and its code equals JHSuccessCode; an empty or unparsable
    // reply gives false.
    return addRet?.code == JHSuccessCode
}

/**
 * Uploads one of XLogger's current-day files to the logs folder under the user's OSS directory.
 * Every callback is empty, so the result of the upload is not observed.
 */
private fun uploadXLogFile() {
    // A missing aliUserId gives the path segment -1.
    var aliId = GlobalData.get().user?.userInfo?.aliUserId ?: -1
    val uploadPath = OSSManager.DIR_USER + aliId + "/logs/"
    val needUploadFiles = XLogger.get().queryCurDayFile()
    if(needUploadFiles.isNullOrEmpty()){
        return
    }
    // Only the file at index 0 is uploaded, even when the query returns more.
    val shouldUploadFile = needUploadFiles[0]

    OssManagerApi.getInstance()
        .uploadFileToOssUserDir(uploadPath, shouldUploadFile.name, shouldUploadFile.absolutePath, object : FileUploadCallback{
            override fun onUploadFile(uploadedFiles: List<String?>?, failedFiles: List<String?>?) {
            }

            override fun success() {
            }

            override fun uploadFinish(uploadedFiles: List<String?>?, failedFiles: List<String?>?) {
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {

            }

            override fun onProgress(currentSize: Long, totalSize: Long) {
            }

        })
}

/**
 * 同步阿里的identity-id到自己的后台
 */
private suspend fun synchronizeAppInfo() {
    // An IoT identity only exists after the Ali SDK has been initialised.
    if (!GlobalData.get().isAliInit) {
        return
    }
    val identityId = IoTCredentialManageImpl.getInstance(AApplication.getInstance())
        .ioTIdentity
    // The identity is logged before the empty check, so empty identities are logged as well.
    XLogger.get().write(
        "ALI_IDENTITY_ID",
        "\nUsername: " + (GlobalData.get().user?.userInfo?.userName?:"") +
                ", userId:" + (GlobalData.get().user?.userInfo?.aliUserId?:-1)+
                ", identityId => ${identityId?:""} \n\n")
    if (TextUtils.isEmpty(identityId) ) {
        return
    }
    // The flag is checked after logging, so overlapping calls still write the log line.
    if (syncAppInfoRunning) {
        return
    }

    syncAppInfoRunning = true

    // The identity is stored on the user info before the request, whatever the request's outcome.
    GlobalData.get().user?.userInfo?.aliIdentityId = identityId

    val url = JHApi.get().synchronizeAppInfo()

    // The zone is the device's region id string, for example "Asia/Shanghai".
    val zoneId = ZoneId.systemDefault()
    val zone = zoneId.id

    val param = mapOf(
        "userId" to AppConst.get().userId,
        "identityId" to identityId,
        "appVersion" to ApplicationConst.appVersion,
        "zone" to zone
    )
    val response = withContext(Dispatchers.IO) {
        HttpRequest.get().sentGoLangNormalGet(url, param, false)
    }
    if (!TextUtils.isEmpty(response)) {
        var act =
            GsonUtils.objFromJson(response, JHResult::class.java)
        if (act != null) {
            // 3026 上传当天的日志文件
            act.code?.let {
                // Code 3026 triggers uploadXLogFile; afterwards the flag is set from the same
                // code.
                when (it) {
                    3026 -> {
                        uploadXLogFile()
                    }
                }
            }

            // isSyncAliInfo is true only when the code equals JHSuccessCode; empty or unparsable
            // replies set it false, so checkGlobalVarValue retries on its next pass.
            GlobalData.get().isSyncAliInfo = act.code == JHSuccessCode
        } else {
            GlobalData.get().isSyncAliInfo = false
        }
    } else {
        GlobalData.get().isSyncAliInfo = false
    }

    syncAppInfoRunning = false
}

/**
 * 异步查询aliUser头像和名称
 */
private suspend fun asyncAliUserInfo() {
    if (!GlobalData.get().isAliInit) {
        return
    }

    // Once the portrait has been pulled through OSS, this function does nothing more.
    if (OssManagerApi.getInstance().pullUserPortraitSuccess) {
        return
    }

    val identityId = IoTCredentialManageImpl.getInstance(AApplication.getInstance())
        .ioTIdentity
    // The identity is refreshed on every call, before the running-flag check.
    GlobalData.get().user?.userInfo?.aliIdentityId = identityId

    if (syncAliInfoRunning) {
        return
    }
    syncAliInfoRunning = true

    // Outside the old production environment, the avatar is fetched from OSS into the avatar root
    // as <aliUserId>.png (0.png when there is no id). The function then returns without the
    // identity lookup, and the flag is reset inside the callback.
    if (!BaseUrlManager.isNowOldProdEnv()) {
        var userId = GlobalData.get().user?.userInfo?.aliUserId ?: 0
        var avatarDirectory =
            ZipTools.getAvatarRoot(MainApplication.getInstance())
        val fileName = "$userId.png"
        var avatarFile = File(avatarDirectory, fileName)
        OssManagerApi.getInstance()
            .getUserPortrait(
                userId,
                fileName,
                avatarFile,
                avatarFile.absolutePath,
                object : OSSCallBack {
                    override fun result(any: Any?) {
                        // The callback prefers the path it is given and falls back to the local
                        // file if that exists; if neither exists, nothing is posted.
                        val newPath = any as? String
                        if (newPath != null && File(newPath).exists()) {
                            ElegantBus.getDefault("QueryAvatarSuccess").post(newPath)
                        } else if (avatarFile.exists()) {
                            ElegantBus.getDefault("QueryAvatarSuccess")
                                .post(avatarFile.absolutePath)
                        }

                        syncAliInfoRunning = false
                    }
                })
        return
    } else {
        // In the old environment an already-known aliUser has its avatar reposted and saved to
        // MMKV, and the function stops there. Otherwise it falls through to the identity lookup
        // below.
        if (GlobalData.get().aliUser.value != null) {
            ElegantBus.getDefault("QueryAvatarSuccess")
                .post(GlobalData.get().aliUser.value!!.avatar)
            val realAccessToken =
                com.tencent.mmkv.MMKV.defaultMMKV()
            realAccessToken.encode(
                if (GlobalData.get().user?.userInfo?.aliUserId == null) "" else GlobalData.get().user?.userInfo?.aliUserId.toString(),
                GlobalData.get().aliUser.value!!.avatar
            )
            syncAliInfoRunning = false
            return
        }
    }

    // The flag is reset before returning so that later calls can run.
    if (TextUtils.isEmpty(identityId) ) {
        syncAliInfoRunning = false
        return
    }

    var aliWXResultParam = OssTools.createAliIdentityParams(identityId)

    val userInfoByAliIdentityIdsUrl: String =
        JHApi.get().getUserInfoByAliIdentityIdsUrl()
    var response = withContext(Dispatchers.IO) {
        HttpRequest.get()
            .sentGoLangNormalGet(userInfoByAliIdentityIdsUrl, aliWXResultParam, false)
    }
    if (!TextUtils.isEmpty(response)) {
        val result =
            GsonUtils.objFromJson(response, AliUserResult::class.java)
        if (result != null && result.code == JHSuccessCode) {

            // Only the first user in the reply is used.
            result.data?.firstOrNull()?.apply {
                // LiveData's setValue may only be called on the main thread; postValue is used
                // from any other thread.
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    GlobalData.get().aliUser.setValue(this)
                } else {
                    GlobalData.get().aliUser.postValue(this)
                }
                ElegantBus.getDefault("QueryAvatarSuccess").post(this.avatar)
                // The avatar is cached in the default MMKV under the aliUserId as a string, or
                // under "" when there is no id.
                val realAccessToken =
                    com.tencent.mmkv.MMKV.defaultMMKV()
                realAccessToken.encode(
                    if (GlobalData.get().user?.userInfo?.aliUserId == null) "" else GlobalData.get().user?.userInfo?.aliUserId.toString(),
                    this.avatar
                )
            }
        }
    }

    syncAliInfoRunning = false
}
//endregion



/**
 * 修改用户昵称，成功后更新本地缓存的用户信息
 */
private fun modifyUserNickname(newName: String){
    // An empty name is ignored without a request.
    if(TextUtils.isEmpty(newName)){
        return
    }

    CoroutineScope(Dispatchers.IO).launch {
        // Sex is sent as a string, or "" when it is unknown.
        val userSex = GlobalData.get().user?.userInfo?.sex?.toString()?:""
        val param = mapOf(
            "userId" to AppConst.get().userId,
            "sex" to userSex,
            "userName" to newName
        )

        val result = withContext(Dispatchers.IO){
            modifyNicknameResponse(param)
        }
        if (!TextUtils.isEmpty(result)) {
            val data =
                GsonUtils.objFromJson(result, object : TypeToken<HttpResult<Boolean?>>() {}.type) as HttpResult<Boolean?>?
            if (data != null && data.code == JHSuccessCode) {
                // On success the cached user gets the new name and the whole user object is
                // serialized again into MMKV under "USER_OBJ"; on failure the local name is
                // unchanged.
                GlobalData.get().user?.userInfo?.userName = newName
                MMKV.defaultMMKV().encode("USER_OBJ", GsonUtils.objToJson(GlobalData.get().user))
            }
        }
    }
}

/**
 * 检查debug日志上传状态
 */
private fun checkDebugLogState(){
    // A missing aliUserId falls back to the fixed id 271 in both paths built here.
    var aliId = GlobalData.get().user?.userInfo?.aliUserId ?: 271
    val fileDirectory = OSSManager.DIR_USER + aliId + "/Debug/"
    // Reads the "debug_enable" switch from the Debug folder; a null or non-Boolean result counts
    // as off.
    OssManagerApi.getInstance()
        .getDebugUploadSwitch(fileDirectory, "debug_enable", object :
            OSSCallBack{
            override fun result(any: Any?) {
                val isEnable = any as? Boolean ?: false
                val debugLogUploadDir = OSSManager.DIR_USER + aliId + "/XLog/"
                if(isEnable){
                    // Collects the names of failed files across callbacks so that
                    // deleteUploadedXLogFile keeps those files.
                    val uploadFailFiles = mutableListOf<String>()
                    OssManagerApi.getInstance()
                        .upLoadDebugLog(debugLogUploadDir, object : FileUploadCallback{
                            override fun onUploadFile(uploadedFiles: List<String?>?, failedFiles: List<String?>?) {
                                if(failedFiles?.isNotEmpty() == true){
                                    uploadFailFiles.addAll(failedFiles.filterNotNull())
                                }
                            }

                            override fun success() {
                                // Deletes using only the failures collected up to this point.
                                deleteUploadedXLogFile(uploadFailFiles)
                            }

                            override fun uploadFinish(uploadedFiles: List<String?>?, failedFiles: List<String?>?) {
                                // If any files failed, they are added and deletion is skipped; if
                                // none failed, the local logs are pruned.
                                if(failedFiles?.isNotEmpty() == true){
                                    uploadFailFiles.addAll(failedFiles.filterNotNull())
                                }else{
                                    deleteUploadedXLogFile(uploadFailFiles)
                                }
                            }

                            override fun onFailure(errorCode: String?, errorMessage: String?) {}

                            override fun onProgress(currentSize: Long, totalSize: Long) {
                            }
                        })
                }
            }
        })
}

fun deleteUploadedXLogFile(uploadFailFiles: List<String>){
    val debugLogPath = MainApplication.getInstance().getExternalFilesDir("log")?.absolutePath+ "/xLog/log"

    if (debugLogPath == "/xLog/log") {
        return
    }

    val directory = File(debugLogPath)
    // A missing path or one that is not a directory ends the cleanup.
    if (!directory.exists() || !directory.isDirectory) return
    val todayFile = directory.listFiles()
    if(todayFile.isNullOrEmpty()){
        return
    }
    // Files whose names start with the fixed prefix plus today's yyyyMMdd date, in the default
    // locale, are kept.
    val nowDate = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
    // 跳过上传失败的文件和当天的日志文件
    for (file in todayFile) {
        // Files are matched by name only, against the collected failure names.
        if(uploadFailFiles.contains(file.name)){
            continue
        }
        if(file.name.startsWith("Neakasa_${nowDate}")){
            continue
        }
        // A failed delete is ignored; the file simply stays.
        try {
            file.delete()
        } catch (e: SecurityException) {

        } catch (e: IOException) {

        }
    }
}

//region 极光推送

/**
 * 同步极光推送注册ID到自己后台
 */
suspend fun syncPushRegisterId() {
    // Six preconditions in turn: not yet pushed, JPush initialised, user and user info present, a
    // non-empty JPush id, no FCM token, and no sync in flight.
    if (GlobalData.get().isRegisterIdPushed) {
        return
    }
    if (!GlobalData.get().isJPushInit) {
        return
    }
    if (GlobalData.get().user == null) {
        return
    }
    if (GlobalData.get().user!!.userInfo == null) {
        return
    }

    val realJpushRegsiterId =
        JPushServiceRef.getInstance().getRegistrationId(MainApplication.getInstance())
    val realGoogleToken = GlobalData.get().fcmToken

    if (TextUtils.isEmpty(realJpushRegsiterId)) {
        return
    }
    if (!TextUtils.isEmpty(realGoogleToken)) {
        // 有谷歌就走谷歌推送，不走极光注册
        return
    }
    if (syncPushRunning) {
        return
    }

    syncPushRunning = true

    // pushType 1 sends the JPush id; syncFcmPushRegisterId sends 2 with the FCM token.
    var param = mapOf(
        "userId" to AppConst.get().userId,
        "pushType" to 1,
        "pushToken" to realJpushRegsiterId
    )

    // The URL is built inside the IO block together with the GET.
    val response = withContext(Dispatchers.IO) {
        val url = JHApi.get().syncPushId()
        HttpRequest.get().sentGoLangNormalGet(url, param, false)
    }

    if (!TextUtils.isEmpty(response)) {
        var response =
            GsonUtils.objFromJson(
                response,
                object : TypeToken<HttpResult<JHUser?>?>() {}.type
            ) as HttpResult<JHUser?>?

        if (response != null && response.code == JHSuccessCode) {
            // Only a success marks the id as pushed; any other outcome leaves the flag false, so
            // the next checkGlobalVarValue pass tries again.
            GlobalData.get().isRegisterIdPushed = true
        }
    }


    syncPushRunning = false
}

/**
 * Not suspending: it sets the running flag at once, then launches its own IO coroutine, so the
 * caller does not wait; the flag is cleared when that coroutine ends.
 */
fun syncFcmPushRegisterId() {
    if (GlobalData.get().isFcmRegisterIdPushed){
        return
    }

    // No user info means no user id to bind the token to, so nothing is sent.
    if (GlobalData.get().user?.userInfo==null){
        return
    }

    val realGoogleToken = GlobalData.get().fcmToken
    if (TextUtils.isEmpty(realGoogleToken)) {
        return
    }
    if (syncFcmPushRunning) {
        return
    }
    syncFcmPushRunning = true

    val param = mapOf(
        "userId" to AppConst.get().userId,
        "pushType" to 2,
        "pushToken" to realGoogleToken
    )
    CoroutineScope(Dispatchers.IO).launch {
        val data = withContext(Dispatchers.IO){
            syncPushIdResponse(param)
        }
        if (!TextUtils.isEmpty(data)) {
            var response =
                GsonUtils.objFromJson(
                    data,
                    object : TypeToken<HttpResult<JHUser?>?>() {}.type
                ) as HttpResult<JHUser?>?

            if (response != null && response.code == JHSuccessCode) {
                // Only a success marks the token as pushed; otherwise later passes retry.
                GlobalData.get().isFcmRegisterIdPushed = true
            }
        }
        syncFcmPushRunning = false
    }
}
//endregion




/**
 * 向后台请求云端设备详情
 */
suspend fun requestDeviceInfo() : IotDeviceInfo? = suspendCoroutine { cont ->
    CoroutineScope(Dispatchers.IO).launch {
        // Wraps the request in suspendCoroutine; each branch below resumes exactly once.
        val result = withContext(Dispatchers.IO) {
            iotDeviceInfoResponse()
        }
        // Only code 200 has its msg parsed into IotDeviceInfo; any other code, or a null result,
        // resumes with null.
        if(result?.code==200){
            cont.resume(GsonUtils.objFromJson(result.msg, IotDeviceInfo::class.java))
        } else {
            cont.resume(null)
        }
    }
}

/**
 * Fire-and-forget: device info is fetched first, then the current device and an existing deviceSTS
 * are checked before the STS request.
 */
fun getDeviceSTS(){
    CoroutineScope(Dispatchers.IO).launch {
        val iotInfo = withContext(Dispatchers.IO) {
            requestDeviceInfo()
        }?:return@launch
        if (curDevice()==null){
            return@launch
        }

        if (GlobalData.get().deviceSTS!=null){
            return@launch
        }

        val deviceName = curDevice()?.deviceName?:""
        val deviceSecret = iotInfo.deviceSecret?:""
        // productId is preferred, and productKey is used when productId is null.
        val productKey = iotInfo.productId ?: iotInfo.productKey

        AppConst.get().deviceName = deviceName
        AppConst.get().deviceSecret = deviceSecret


        // The token is md5(secret + seconds) followed by the seconds; for example, 5000123 ms
        // gives 5000 and the token md5("<secret>5000") + "5000".
        var currentTime = TimestampTool.getCurrentTime() / 1000L
        var token = MD5.md5("$deviceSecret$currentTime") + currentTime

        val param = mapOf(
            "userId" to AppConst.get().userId,
            "deviceName" to deviceName,
            "verificationToken" to token
        )

        val data = withContext(Dispatchers.IO){
            deviceStsResponse(param)
        }
        // Replies shorter than 50 characters are dropped without parsing.
        if (data!=null&& data.length>=50) {

            val json =
                GsonUtils.objFromJson(data, object : TypeToken<HttpResult<STS?>?>() {}.getType()) as HttpResult<STS?>?
            if (json == null || json.data == null){
                return@launch
            }
            val code = json.code
            val result = json.data!!

            // A reply with data is stored and used to build the device OSS client.
            GlobalData.get().deviceSTS = result
            // Unlike the user STS provider, this one also gets the device name and secret.
            var sessionCredentials =
                AutoRefreshCredentialProvider(
                    result.accessKeyId,
                    result.accessKeySecret,
                    result.securityToken,
                    result.expiration,
                    deviceName,
                    deviceSecret
                )

            OssManagerApi.getInstance()
                .setDeviceOssClient(
                    MainApplication.getInstance(),
                    result.endpoint,
                    result.bucketName,
                    productKey,
                    sessionCredentials
                )
        }
    }
}

/**
 * 获取该用户的sts
 */
suspend fun getUserSts() {
    // getStsRunning marks a request in flight; every exit path below resets it.
    if (getStsRunning.get()) {
        return
    }
    getStsRunning.set(true)
    val param = mapOf(
        "userId" to AppConst.get().userId
    )
    var data: String? = withContext(Dispatchers.IO) {
        HttpRequest.get().sentGoLangNormalGet(
            JHApi.get().userSTS, param, false
        )
    }
    // Elvis binds tighter than <, so this reads (length ?: 0) < 20; for example, a 15-character
    // reply is treated as a failure.
    if (TextUtils.isEmpty(data)||data?.length?:0<20) {
        getStsRunning.set(false)
        return
    }
    val json = GsonUtils.objFromJson<HttpResult<STS?>?>(data,object : TypeToken<HttpResult<STS?>?>() {}.type)
    if (json == null || json.data == null){
        getStsRunning.set(false)
        return
    }
    if (json.code != JHSuccessCode) {
        getStsRunning.set(false)
        return
    }
    val result = json.data!!

    // A stored sts lets checkGlobalVarValue move past the STS step on later passes.
    GlobalData.get().sts = result
    var sessionCredentials = AutoRefreshCredentialProvider(
        result.accessKeyId, result.accessKeySecret, result.securityToken,
        result.expiration, null, null
    )
    OssManagerApi.getInstance()
        .setUserOssClient(
            MainApplication.getInstance(),
            result.endpoint,
            result.bucketName, sessionCredentials
        )

    // The flag is cleared before the language-version pull, which runs only after a successful STS
    // setup.
    getStsRunning.set(false)
    LanPackagePullUtil.getInstance().getLanguageVersionUrl()
}

suspend fun getJWTToken(){
    // Without user info there is nothing to send, so the token stays null.
    val userInfo :JHUser = GlobalData.get().user?.userInfo?:return
    // external_id is the aliUserId converted to a string.
    val phoneNumber  = userInfo.aliUserId.toString()

    val param = mapOf(
        "external_id" to phoneNumber,
        "email" to (userInfo.email?:""),
        "name" to (userInfo.nickName?:"")
    )
    val data: String? = withContext(Dispatchers.IO) {
        HttpRequest.get().sentGetV2(JHApi.get().jwtToken, param, true )
    }
    if (!TextUtils.isEmpty(data)) {
        var result = GsonUtils.objFromJson(
            data,
            object : TypeToken<HttpResult<String>?>() {}.type
        ) as HttpResult<String>?
        if (result != null && !TextUtils.isEmpty(result.data)) {
            // Stored only when non-empty; otherwise jwtToken stays null and checkGlobalVarValue
            // retries.
            GlobalData.get().jwtToken = result!!.data
        }
    }
}

suspend fun queryBindDeviceByAccount(cb: (()->Unit)?) {
    // With a cached device list the callback runs at once, with no request.
    if (GlobalData.get().deviceList != null) {
        cb?.invoke()
        return
    }

    // Only the first page of 20 bindings is requested.
    AliHttps.post(mapOf("pageNo" to 1,
        "pageSize" to 20,
        "thingType" to "DEVICE",
        "nodeType" to "DEVICE"
        ), "/uc/listBindingByAccount", "1.0.8")
        .apply {
            // On any code other than 200 the stored lists stay unchanged, but the callback below
            // still runs.
            if (code != 200) {
                return@apply
            }
            var deviceListResult = GsonUtils.objFromJson<GetDeviceListDTO>(
                this.msg,
                GetDeviceListDTO::class.java
            )
            GlobalData.get().apply {
                // The id set is cleared even when parsing fails or the data is empty; in those
                // cases the device list itself is not replaced.
                deviceIotIds.clear()
                deviceListResult?.apply {
                    if (this.data.isNotEmpty()) {
                        var result = mutableListOf<IotDeviceDTO>()

                        for (device in this.data) {
                            // Every bound device's iotId is recorded, including unsupported ones,
                            // while the device list gets only the supported devices.
                            GlobalData.get().deviceIotIds.add(device.iotId)
                            val isS = isSupportModel(device.productKey)
                            if (isS) {
                                result.add(device)
                            }
                        }
                        GlobalData.get().setDeviceListObj(result, true)
                    }
                }
            }
        }
    // Runs after the request on every path, whether it succeeded or not.
    cb?.invoke()
}
