/*
 * Keeps the app's login-dependent shared state in GlobalData filled in by re-running a batch of
 * background checks each time checkGlobalVarValue is called. For a logged-in user it starts three
 * tracks side by side: loading the supported device model list, syncing the IoT identity with the
 * app server, and fetching STS credentials to build the user's OSS client. When credentials
 * already exist, it also starts config pulls, the debug-log switch check and the avatar lookup.
 * Each track reports through isFinishTask, and only the third report reopens the gate, so calls
 * made while a batch runs are dropped. Results go into GlobalData, MMKV and "QueryAvatarSuccess"
 * bus posts rather than return values.
 */
package com.brilator.neakasa.app

import android.app.Application
import android.text.TextUtils
import android.util.Log
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl
import com.aliyun.iot.aep.sdk.framework.AApplication
import com.aliyun.iot.aep.sdk.login.LoginBusiness
import com.google.gson.reflect.TypeToken
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.isSupportModel
import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.http.JHApi
import com.brilator.neakasa.data.http.OssManagerApi
import com.brilator.neakasa.data.http.OssTools
import com.brilator.neakasa.data.model.oss.AppConst
import com.brilator.neakasa.data.model.oss.AutoRefreshCredentialProvider
import com.brilator.neakasa.data.model.oss.FileUploadCallback
import com.brilator.neakasa.data.model.oss.OSSCallBack
import com.brilator.neakasa.data.model.oss.OSSManager
import com.brilator.neakasa.data.model.oss.STS
import com.brilator.neakasa.data.model.oss.version_control.AppFunctionPullUtil
import com.brilator.neakasa.data.model.oss.version_control.HomeConfigPullUtil
import com.brilator.neakasa.data.model.oss.version_control.LanPackagePullUtil
import com.brilator.neakasa.data.result.DevicePairModel
import com.brilator.neakasa.data.user.AliUserResult
import com.brilator.neakasa.data.user.HttpResult
import com.brilator.neakasa.data.user.JHUser
import com.brilator.neakasa.util.ApplicationConst
import com.brilator.neakasa.util.CrashWriter
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.ZipTools
import com.brilator.neakasa.util.bus.ElegantBus
import com.brilator.neakasa.util.okhttp.HttpRequest
import com.tencent.mmkv.MMKV
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Held only while a batch decides which tracks to start; the tracks run in later coroutines, so
 * the lock does not cover their network work.
 */
private val lockObj = Object()
/**
 * True when a new batch may start; cleared at batch start and set again once three tracks finish
 * or the user turns out not to be logged in.
 */
private val isExecutable = AtomicBoolean(true)
/**
 * Counts finished tracks of the current batch and is reset to 0 at each start; only the step to
 * exactly 3 reopens the gate, so further calls that push it to 4 or more change nothing.
 */
private val taskFinishCount = AtomicInteger(0)

/**
 * Each of the three logged-in tracks calls this once, in any order, because the counter is atomic:
 * model list, then STS, then app-info sync still reaches 3 on the last call.
 */
private fun isFinishTask() {
    if (taskFinishCount.incrementAndGet() == 3){
        isExecutable.compareAndSet(false, true)
        Log.i("BaseActivity", "执行检查Lock块操作结束===")
        Log.i("BaseActivity", "执行检查操作结束===" + System.currentTimeMillis())
    }
}
fun checkGlobalVarValue() {
    // A batch already running makes this call a no-op rather than queuing it.
    if (!isExecutable.get()) {
        return
    }
    isExecutable.compareAndSet(true, false)
    taskFinishCount.set(0)
    CoroutineScope(Dispatchers.IO).launch {
        synchronized(lockObj) {
            // Login state comes from the Aliyun login adapter when one is registered; without it,
            // a cached user with userInfo counts as logged in.
            val isLogin = if (LoginBusiness.getLoginAdapter() != null) {
                LoginBusiness.getLoginAdapter().isLogin()
            } else {
                GlobalData.get().user?.userInfo != null
            }
            if (isLogin) {
                // An existing model list counts as an immediately finished track, so each of the
                // three branches below adds exactly one completion.
                if (GlobalData.get().pairModelList == null) {
                    queryModelList {
                        isFinishTask()
                    }
                } else {
                    isFinishTask()
                }
                if (GlobalData.get().isAliInit && isLogin) {
                    synchronizeAppInfo(){
                        isFinishTask()
                    }
                } else {
                    isFinishTask()
                }
                // isRequestSts stops a second STS request while one is in flight; getUserSts
                // clears it only on failure, since success sets sts and makes this condition false
                // next time.
                if (GlobalData.get().sts == null && isLogin && !GlobalData.get().isRequestSts) {
                    GlobalData.get().isRequestSts = true
                    getUserSts()
                } else {
                    // With credentials present or a request pending, the follow-up pulls start
                    // here, each only if its data is still missing.
                    isFinishTask()
                    checkDebugLogState()
                    if (HomeConfigPullUtil.getInstance().homeGuideList.value == null) {
                        CoroutineScope(Dispatchers.IO).launch {
                            HomeConfigPullUtil.getInstance().getHomeGuideVersionUrl()
                        }
                    }

                    if (!LanPackagePullUtil.getInstance().isPullSuccess) {
                        CoroutineScope(Dispatchers.IO).launch {
                            LanPackagePullUtil.getInstance().getLanguageVersionUrl()
                        }
                    }

                    if (GlobalData.get().appFunction == null) {
                        CoroutineScope(Dispatchers.IO).launch {
                            AppFunctionPullUtil.getInstance().getAppFunctionVersionUrl()
                        }
                    }
                    CoroutineScope(Dispatchers.IO).launch {
                        asyncAliUserInfo()
                    }
                }
            } else {
                // Not logged in: no track is started, so the gate is reopened here instead of by
                // isFinishTask.
                isExecutable.compareAndSet(false, true)
                taskFinishCount.set(0)
            }
        }
    }
}

/**
 * Fetches STS credentials for AppConst's userId and, on success, stores them in GlobalData and
 * builds the user's OSS client with an auto-refreshing credential provider; every path calls
 * isFinishTask once as the STS track's completion.
 */
private fun getUserSts() {
    Log.i("BaseActivity", "check sts start ===" + System.currentTimeMillis())
    CoroutineScope(Dispatchers.IO).launch {
       val map = mapOf(Pair("userId", AppConst.get().userId))
        val result = withContext(Dispatchers.IO){
           HttpRequest.get().sentGoLangNormalGet(JHApi.get().userSTS, map,false)
        }
        // Responses that are empty or under 20 characters count as failures without parsing, e.g.
        // a bare "{}" of length 2; clearing isRequestSts lets the next check retry.
        if (TextUtils.isEmpty(result) || (result?.length ?: 0) < 20) {
            isFinishTask()
            GlobalData.get().isRequestSts = false
            CrashWriter.get().writeErrorToXLog("GetStsError", "get user sts error,return info empty")
            Log.i("BaseActivity", "check sts start false ===" + System.currentTimeMillis())
        } else {
            val type = object : TypeToken<HttpResult<STS>>() {}.type
            val response = GsonUtils.objFromJson<HttpResult<STS>>(result, type)
            if (response == null || response.data == null) {
                isFinishTask()
                CrashWriter.get().writeErrorToXLog("GetStsError", "get user sts error,return data empty")
                GlobalData.get().isRequestSts = false
                Log.i("BaseActivity", "check sts start false ===" + System.currentTimeMillis())
            } else {
                // A non-zero code is only logged; the data is still used because it was present.
                if (response.code!= 0){
                    CrashWriter.get().writeErrorToXLog("GetStsError", "get user sts error,return code: ${response.code}")
                }
                GlobalData.get().sts = response.data
                val accessKeyId = response.data!!.accessKeyId
                val accessKeySecret = response.data!!.accessKeySecret
                val securityToken = response.data!!.securityToken
                val expirationTime = response.data!!.expiration
                val credentialProvider = AutoRefreshCredentialProvider(accessKeyId, accessKeySecret, securityToken, expirationTime, null, null)
                OssManagerApi.getInstance().setUserOssClient(MainApplication.getInstance(), response.data!!.endpoint, response.data!!.bucketName, credentialProvider)
                Log.i("BaseActivity", "check sts start success ===" + System.currentTimeMillis())
                isFinishTask()
                // After new credentials, the avatar, function list, language package and home
                // guide are refreshed unconditionally, unlike the missing-only checks in
                // checkGlobalVarValue.
                CoroutineScope(Dispatchers.IO).launch {
                    asyncAliUserInfo()
                } //更新ioTIdentity
                CoroutineScope(Dispatchers.IO).launch {
                    AppFunctionPullUtil.getInstance().getAppFunctionVersionUrl()
                } //更新功能列表
                CoroutineScope(Dispatchers.IO).launch {
                    LanPackagePullUtil.getInstance().getLanguageVersionUrl()
                } //更新语言包
                CoroutineScope(Dispatchers.IO).launch {
                    HomeConfigPullUtil.getInstance().getHomeGuideVersionUrl()
                }//更新首页引导
            }
        }
    }
}

/**
 * Loads the product list for the app key in the release environment and keeps only models whose
 * product key passes isSupportModel. The callback runs right after the request returns and before
 * parsing, so the track counts as finished even for an empty or unparsable reply; pairModelList
 * then stays null and the next check requests it again.
 */
private fun queryModelList(cb: () -> Unit) {
    CoroutineScope(Dispatchers.IO).launch {
        val parameterTwo = mapOf(Pair("productStatusEnv", "release"))
        val response = AliHttps.post(parameterTwo, "/thing/productInfo/getByAppKey", "1.1.5")
        cb()
        if (!TextUtils.isEmpty(response.msg)) {
            val type = object : TypeToken<List<DevicePairModel>>() {}.type
            val modelList = GsonUtils.objByType<List<DevicePairModel>>(response.msg, type)
            if (modelList != null) {
                val filterModelList = ArrayList<DevicePairModel>()
                for (pairModel in modelList) {
                    val productKey: String = pairModel.getProductKey()
                    if (productKey.isSupportModel()) {
                        filterModelList.add(pairModel)
                    }
                }
                GlobalData.get().pairModelList = filterModelList
            }
        }
    }
}

/**
 * Reports the current IoT identity to the app server with the user id and app version, recording
 * success in syncAliInfo. With no identity yet the callback fires at once and syncAliInfo keeps
 * its old value; otherwise the callback fires after the request, whatever its outcome.
 */
private fun synchronizeAppInfo(cb: () -> Unit) {
    val identityId = IoTCredentialManageImpl.getInstance(AApplication.getInstance() as Application).ioTIdentity
    if (TextUtils.isEmpty(identityId)) {
        cb()
        return
    }
    GlobalData.get().user?.userInfo?.aliIdentityId = identityId
    // The avatar lookup starts in parallel and does not wait for the sync request.
    CoroutineScope(Dispatchers.IO).launch {
        asyncAliUserInfo()
    }
    val url = JHApi.get().synchronizeAppInfo()
    val params = mapOf(Pair("userId", AppConst.get().userId), Pair("identityId", identityId), Pair("appVersion", ApplicationConst.appVersion))
    CoroutineScope(Dispatchers.IO).launch {
        val result =  withContext(Dispatchers.IO) {
            HttpRequest.get().sentGoLangNormalGet(url, params,false)
        }
        cb()
        if (!TextUtils.isEmpty(result)) {
            val jhResult = GsonUtils.objFromJson(result, JHResult::class.java)
            if (jhResult != null) {
                val code = jhResult.code
                // Only an explicit code of 0 marks the sync as done; a missing code, an unparsable
                // body or an empty response all set it to false.
                GlobalData.get().syncAliInfo = code != null && code == 0
            } else {
                GlobalData.get().syncAliInfo = false
            }
        } else {
            GlobalData.get().syncAliInfo = false
        }
    }
}

/**
 * Resolves the user's avatar and announces it on the "QueryAvatarSuccess" bus. Outside the test
 * environment with the old production base URL, the avatar comes from the cached aliUser or the
 * user-info-by-identity endpoint and is also stored in MMKV under the aliUserId string; otherwise
 * the portrait file is downloaded from OSS.
 */
private fun asyncAliUserInfo() {
    val ioTIdentity = IoTCredentialManageImpl.getInstance(AApplication.getInstance() as Application).ioTIdentity
    GlobalData.get().user?.userInfo?.aliIdentityId = ioTIdentity
    val baseUrl = JHApi.get().baseUrl
    val oldProdBaseUrl = JHApi.get().oldProdBaseUrl
    if (!JHApi.get().isTestEnv && baseUrl == oldProdBaseUrl) {
        val value = GlobalData.get().aliUser.value
        // A cached aliUser skips the network call; the MMKV key becomes an empty string when
        // aliUserId is missing.
        if (value != null) {
            ElegantBus.getDefault("QueryAvatarSuccess").post(value.avatar)
            MMKV.defaultMMKV().encode(GlobalData.get().user?.userInfo?.aliUserId?.toString() ?: "", GlobalData.get().aliUser.value!!.avatar)
            return
        }
        val map = OssTools.createAliIdentityParams(GlobalData.get().user?.userInfo?.aliIdentityId?.toString() ?: "")
        val url = JHApi.get().userInfoByAliIdentityIdsUrl
        // Only the request runs on IO; parsing, the aliUser update and the bus post run on the
        // main dispatcher.
        CoroutineScope(Dispatchers.Main).launch {
            val result = withContext(Dispatchers.IO){
                HttpRequest.get().sentGoLangNormalGet(url, map,false)
            }
            if (!TextUtils.isEmpty(result)) {
                val userResult = GsonUtils.objFromJson(result, AliUserResult::class.java)
                if (userResult != null && userResult.code == 0) {
                    // Only the first entry of the returned list is used; an empty list leaves
                    // aliUser unchanged and posts nothing.
                    val aliUserDto = userResult?.data?.firstOrNull()
                    if (aliUserDto != null) {
                        GlobalData.get().aliUser.value = aliUserDto
                        ElegantBus.getDefault("QueryAvatarSuccess").post(aliUserDto.avatar)
                        MMKV.defaultMMKV().encode(GlobalData.get().user?.userInfo?.aliUserId?.toString() ?: "", aliUserDto!!.avatar)
                    }
                }
            }
        }
    } else {
        // A missing aliUserId falls back to 0, so the file becomes 0.png in the avatar root.
        val userId = GlobalData.get().user?.userInfo?.aliUserId ?: 0
        val root: File = ZipTools.getAvatarRoot(MainApplication.getInstance())
        val icon = File(root, "$userId.png")
        OssManagerApi.getInstance().getUserPortrait(userId, "$userId.png", icon, icon.absolutePath, object : OSSCallBack {
            override fun result(result: Any?) {
                // The path reported by the download is posted if that file exists; otherwise a
                // previously saved local icon is posted, and with neither nothing is posted.
                if (result is String && File(result).exists()) {
                    ElegantBus.getDefault("QueryAvatarSuccess").post(result)
                } else {
                    if (icon.exists()) {
                        ElegantBus.getDefault("QueryAvatarSuccess").post(icon.absolutePath)
                    }
                }
            }
        })
    }
}

/**
 * Saves a new user name on the server and, when the reply code is 0, updates the cached user and
 * writes it to MMKV under "USER_OBJ". It also counts one finished task, on the empty-name return
 * or after the request.
 */
private fun modifyUserNickname(newName: String) {
    if (TextUtils.isEmpty(newName)) {
        isFinishTask()
        return
    }
    CoroutineScope(Dispatchers.IO).launch {
        val map = mapOf(Pair("userId", AppConst.get().userId), Pair("sex", GlobalData.get().user?.userInfo?.sex?.toString() ?: ""), Pair("userName", newName))
        val result = withContext(Dispatchers.IO){
            HttpRequest.get().sentGoLangNormalGet(JHApi.get().editUserInfoUrl(), map, false)
        }
        isFinishTask()
        if (!TextUtils.isEmpty(result)) {
            val type = object : TypeToken<HttpResult<JHUser?>?>() {}.type
            val httpResult = com.brilator.common_lib.util.GsonUtils.objFromJson<HttpResult<JHUser?>?>(result, type)
            if (httpResult?.code == 0) {
                GlobalData.get().user?.userInfo?.userName = newName
                MMKV.defaultMMKV().encode("USER_OBJ", com.brilator.common_lib.util.GsonUtils.objToJson(GlobalData.get().user))
            }
        }
    }
}

/**
 * Reads the "debug_enable" switch from the user's Debug folder in OSS until
 * isSyncOssDebugSwitchState is set; for aliUserId 42 the folder is DIR_USER + "42/Debug/". A
 * missing aliUserId returns without reading or marking anything.
 */
private fun checkDebugLogState() {
    if (!GlobalData.get().isSyncOssDebugSwitchState) {
        val aliUserId = GlobalData.get().user?.userInfo?.aliUserId ?: return
        val switchFilePath: String = OSSManager.DIR_USER + aliUserId + "/Debug/"

        OssManagerApi.getInstance().getDebugUploadSwitch(switchFilePath, "debug_enable") { value ->
            GlobalData.get().isSyncOssDebugSwitchState = true
            // The flag is set as soon as any reply arrives, so the switch is not read again;
            // anything but a Boolean true counts as disabled.
            val debugEnable = (value as? Boolean) ?: false
            val homeDir: String = OSSManager.DIR_USER + aliUserId + "/XLog/"
            if (debugEnable) {
                // Collects names reported by onFailure; deleteUploadedXLogFile keeps every local
                // file whose name appears here.
                val uploadFailFiles: MutableList<String?> = ArrayList<String?>()
                OssManagerApi.getInstance().upLoadDebugLog(homeDir, object : FileUploadCallback {
                    override fun success() {}
                    override fun onFailure(s: String?, s1: String?) {
                        if (s != null) {
                            uploadFailFiles.add(s)
                        }
                    }

                    override fun onUploadFile(mutableList: MutableList<String?>?, objectList: MutableList<String?>?) {}
                    // Deletion runs only after the whole upload finishes and uses the failures
                    // gathered so far, not the uploadFiles list.
                    override fun uploadFinish(uploadFiles: MutableList<String?>, cacheFiles: MutableList<String?>) {
                        deleteUploadedXLogFile(uploadFailFiles)
                    }

                    override fun onProgress(p0: Long, p1: Long) {}
                })
            }
        }
    }
}
/**
 * 清理已上传的日志文件
 */
private fun deleteUploadedXLogFile(uploadFailFiles: MutableList<String?>) {
    // Local XLog files are read from xLog/log inside the app's external "log" files directory.
    val xlogPath: String = MainApplication.getInstance().getExternalFilesDir("log")?.getAbsolutePath() + "/xLog/log"
    if (xlogPath != "/xLog/log") {
        val xlogDirFile = File(xlogPath)
        if (xlogDirFile.exists() && xlogDirFile.isDirectory()) {
            val fileArray = xlogDirFile.listFiles()
            if (fileArray != null && fileArray.size > 0) {
                // A file is deleted only if its bare name is absent from the failure list and does
                // not start with "Neakasa_" followed by this yyyyMMdd string for the current date
                // in the default locale.
                val today = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
                val files: Array<File> = fileArray
                val fileCount = fileArray.size
                for (index in 0..<fileCount) {
                    val file: File = files[index]
                    if (!uploadFailFiles.contains(file.getName()) && !file.getName()
                            .startsWith("Neakasa_" + today)  // 只删除非当日且上传成功的文件
                    ) {
                        try {
                            // A failed delete is ignored and the loop moves on to the next file.
                            file.delete()
                        } catch (e: SecurityException) {
                            // 静默处理删除异常
                        } catch (e: IOException) {
                        }
                    }
                }
            }
        }
    }
}
