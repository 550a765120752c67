/*
 * Backs the user account screen. Logout goes through LoginBusiness, and its outcome is published
 * on logoutStatus. Avatar upload takes one of two routes chosen by the API environment, and either
 * route reports to the caller through a (code, msg) callback where 0 means success. After a legacy
 * upload succeeds, asyncAliUserInfo refetches the user record and spreads the new avatar to the
 * event bus, GlobalData and the MMKV cache. uploadOssPathToGoLangServer separately sends an avatar
 * OSS path to the server with an AES-encrypted token.
 */
package com.brilator.neakasa.activity.vm

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.aliyun.iot.aep.sdk.login.ILogoutCallback
import com.aliyun.iot.aep.sdk.login.LoginBusiness
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.http.JHApi
import com.brilator.neakasa.data.http.OssManagerApi
import com.brilator.neakasa.data.http.OssTools
import com.brilator.neakasa.data.model.oss.AppConst
import com.brilator.neakasa.data.model.oss.FileUploadCallback
import com.brilator.neakasa.data.model.oss.OSSManager
import com.brilator.neakasa.data.model.oss.TimestampTool
import com.brilator.neakasa.data.user.AliUserResult
import com.brilator.neakasa.data.user.HttpResult
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.bus.ElegantBus
import com.brilator.neakasa.util.crypto.AES
import com.brilator.neakasa.util.okhttp.HttpRequest
import com.tencent.mmkv.MMKV
import java.io.IOException
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class UserAccountInfoVm : ViewModel() {

    /**
     * Observers read the logout outcome through logoutStatus. Only this class can post to the
     * backing field.
     */
    private val mutableLogoutStatus by lazy { MutableLiveData<HttpResult<String>>() }
    val logoutStatus: LiveData<HttpResult<String>>
        get() = mutableLogoutStatus

    fun doLogout() {
        LoginBusiness.logout(object : ILogoutCallback {
            override fun onLogoutSuccess() {
                val result = HttpResult<String>()
                // Success posts code 0. postValue works from any thread, so the SDK callback can
                // deliver the result whatever thread it runs on.
                result.code = 0
                mutableLogoutStatus.postValue(result)
            }

            override fun onLogoutFailed(error: Int, message: String?) {
                val result = HttpResult<String>()
                // Failure also posts code 0, so observers receive the same value whatever the
                // logout outcome.
                result.code = 0
                mutableLogoutStatus.postValue(result)
            }
        })
    }

    fun uploadAvatar(picUrl: String, cb : (code : Int, msg: String ) -> Unit) {
        // The OSS route runs in the test environment or whenever baseUrl differs from
        // oldProdBaseUrl. Only the old production URL uses the multipart upload in the else
        // branch.
        if (JHApi.get().isTestEnv ||
            JHApi.get().baseUrl != JHApi.get().oldProdBaseUrl) {
            // 测试环境 或者  使用新的生产环境
            val aliUserId = GlobalData.get().user?.userInfo?.aliUserId ?: -1
            val avatarDir = "${OSSManager.DIR_USER}$aliUserId/"
            OssManagerApi.getInstance().uploadFileToOssUserDir(avatarDir, "$aliUserId.png",
                picUrl, object : FileUploadCallback {
                    override fun onUploadFile(
                        ossFilePathList: List<String>,
                        localFilePathList: List<String>
                    ) {
                    }

                    override fun onProgress(progress: Long, max: Long) {
                    }

                    override fun success() {
                        // On success the caller gets back its own local picUrl, not an OSS path.
                        // Failure reports -1 with an empty message, and the progress and list
                        // callbacks do nothing.
                        cb(0, picUrl)
                    }

                    override fun onFailure(msg: String, exception: String) {
                        cb(-1, "")
                    }

                    override fun uploadFinish(
                        ossFilePathList: List<String>,
                        localFilePathList: List<String>
                    ) {
                    }
                })
        } else {
            val uploadUrl = OssTools.createUploadAvatarURL()
            viewModelScope.launch(Dispatchers.IO) {
                // cb is called straight from the OkHttp Callback methods, with no switch of
                // dispatcher.
                HttpRequest.get().fileUpload(picUrl, "avatarFile", uploadUrl, object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        println(e.localizedMessage ?: "")
                        cb(-1, e.localizedMessage ?: "")
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // An empty or missing body, a body that cannot be parsed, and a transport
                        // failure all end in a callback with a nonzero code.
                        val body = response.body?.string() ?: ""
                        if (!TextUtils.isEmpty(body)) {
                            val respond = GsonUtils.objFromJson(body, UploadAvatarRespond::class.java)
                            if (null != respond) {
                                if (respond.code == 0) {
                                    // The user-info refresh is launched before cb runs, and cb
                                    // receives the server's data field as the message.
                                    asyncAliUserInfo()
                                    cb(0, respond.data)
                                } else {
                                    cb(respond.code, respond.message)
                                }
                            } else {
                                cb(-1, "")
                            }
                        } else {
                            cb(-1, "")
                        }
                    }
                })
            }
        }
    }

    fun uploadOssPathToGoLangServer(avatarOssPath : String, cb : (code : Int, msg: String ) -> Unit) {
        // The token is the AES ciphertext of "userToken@timestamp", built from the key and IV held
        // in AppConst.
        val text = AES.encrypt(AppConst.get().userToken + "@" + TimestampTool.getTimestamp(), AppConst.get().aesKey, AppConst.get().aesIv)
        URLEncoder.encode(text, "UTF-8")
        val uploadUrl = JHApi.get().uploadAvatarFileUrl()
        val goDataMap = mutableMapOf(
            Pair("userId", AppConst.get().userId),
            Pair("avatar", avatarOssPath)
        )
        // The server receives two parameters: data, which is JSON holding userId and avatar, and
        // token.
        val goMaps = mapOf(
            Pair("data", GsonUtils.objToJson(goDataMap)),
            Pair("token", text)
        )
        // viewModelScope runs on the main dispatcher, so only the request moves to IO, and cb runs
        // on the main thread.
        viewModelScope.launch {
            val jsonData = withContext(Dispatchers.IO) {
                return@withContext HttpRequest.get().sentGoLangGlobalGet(uploadUrl, goMaps)
            }
            if (!TextUtils.isEmpty(jsonData)) {
                val goResult = GsonUtils.objFromJson(jsonData, GoLangResult::class.java)
                if (null != goResult) {
                    cb(goResult.code, goResult.message)
                } else {
                    cb(-1, "")
                }
            } else {
                cb(-1, "")
            }
        }
    }

    fun asyncAliUserInfo() {
        //获取头像
        val map = OssTools.createAliIdentityParams(GlobalData.get().user?.userInfo?.aliIdentityId ?: "")
        val url = JHApi.get().userInfoByAliIdentityIdsUrl
        viewModelScope.launch {
            val jsonData = withContext(Dispatchers.IO) {
                return@withContext HttpRequest.get().sentGoLangNormalGet(url, map, false)
            }
            println(jsonData)
            if (!TextUtils.isEmpty(jsonData)) {
                val aliResult = GsonUtils.objFromJson(jsonData, AliUserResult::class.java)
                if (null != aliResult && aliResult.code == 0) {
                    // Only the first returned record is used, and an empty list changes nothing.
                    // The !! throws if GlobalData's user is null by the time the response arrives.
                    // The avatar is cached in MMKV under the aliUserId as a string.
                    aliResult.data?.firstOrNull()?.also {
                        ElegantBus.getDefault("QueryAvatarSuccess").post(it.avatar)
                        GlobalData.get().aliUser.value = it
                        MMKV.defaultMMKV()
                            .encode("${GlobalData.get().user!!.userInfo.aliUserId}", it.avatar)
                    }
                }
            }
        }
    }
}
