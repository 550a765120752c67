/*
 * Uploads a user's avatar and syncs account data with several servers, and binds or unbinds
 * third-party logins. Each network call runs in viewModelScope, does its I/O on Dispatchers.IO,
 * and reports back through a callback. Callbacks that parse a response pass the server's code and
 * message. They pass -1 and an empty string when the response is empty or can't be parsed. A
 * successful upload on the old environment starts asyncAliUserInfo, which shares the fetched user
 * through the "QueryAvatarSuccess" bus channel, GlobalData and MMKV.
 */
package com.brilator.ft_common.data.model

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cody.bus.ElegantBus
import com.brilator.arouter.ali_sdk.AliServiceRef
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.data.global.BaseUrlManager
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.http.OssTools
import com.brilator.ft_common.data.model.oss.FileUploadCallback
import com.brilator.ft_common.data.model.oss.OSSManager
import com.brilator.ft_common.data.model.oss.TimestampTool
import com.brilator.ft_common.data.user.AliUserResult
import com.brilator.ft_common.data.user.AppConst
import com.brilator.ft_common.data.user.BaseResult
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.okhttp.HttpRequest
import com.brilator.lib_crypto.AES
import com.tencent.mmkv.MMKV
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserAccountInfoVm : ViewModel(){

    /**
     * Picks one of two upload routes, based on whether the old production environment is active.
     */
    fun uploadAvatar(picUrl : String, cb : (Int , String) -> Unit){
       val isOldEnv = BaseUrlManager.isNowOldProdEnv()
        if(isOldEnv){
            val requestURL = OssTools.createUploadAvatarURL()
            // This coroutine is launched on Dispatchers.IO, so every cb call in this branch runs
            // off the main thread.
            viewModelScope.launch(Dispatchers.IO) {
                val result = withContext(Dispatchers.IO) {
                    HttpRequest.get().fileUpload(picUrl , "avatarFile" ,requestURL)
                }
                if (!TextUtils.isEmpty(result)) {
                    val respond = GsonUtils.objFromJson(result, UploadAvatarRespond::class.java)
                    respond?.let {
                        if (it.code == JHSuccessCode) {
                            //将结果通知UI主界面
                            asyncAliUserInfo()
                            cb(JHSuccessCode, it.data)
                        }
                        else{
                            cb(it.code , it.message)
                        }
                    } ?: kotlin.run {
                        cb(-1 , "")
                    }
                } else {
                    cb(-1 , "")
                }
            }
            // The return keeps the old-environment upload from also going to OSS.
            return
        }
        // With no logged-in user, the id falls back to -1. The file then goes to DIR_USER + "-1/"
        // as "-1.png". For id 42 the target is DIR_USER + "42/" with file "42.png", so each upload
        // for one user uses the same name.
        val userId = GlobalData.get().user?.userInfo?.aliUserId ?: -1
        val dir = OSSManager.DIR_USER + userId + "/"
        val fileName = "$userId.png"
        OssManagerApi.getInstance().uploadFileToOssUserDir(dir, fileName, picUrl, object :
            FileUploadCallback {
            override fun success() {
                // Success reports code 0, not JHSuccessCode, and echoes the caller's picUrl rather
                // than a server value.
                cb(0, picUrl)
            }
            override fun onFailure(errorCode: String?, errorMessage: String?) {
                cb(-1 , "")
            }
            override fun onProgress(currentSize: Long, totalSize: Long) {}
            override fun onUploadFile(uploadedList: MutableList<String>?, failedList: MutableList<String>?) {
            }
            override fun uploadFinish(uploadedList: MutableList<String>?, failedList: MutableList<String>?) {}
        })
    }

    /**
     * Sends an avatar path to the Go server. The payload is a JSON "data" field, such as
     * {"userId":…,"avatar":…}, plus an AES token. The callback gets the server's code and message
     * whether or not the call succeeded.
     */
    fun uploadOssPathToGoLangServer(avatarOssPath : String , cb: (Int, String) -> Unit){
        // The token text is "<userToken>@<timestamp>". It is encrypted with the app's AES key and
        // IV, so each call carries its own time.
        val judgeTokenStr = AppConst.get().userToken + "@" + TimestampTool.getTimestamp()
        val aesToken = AES.encrypt(judgeTokenStr,
            AppConst.get().aesKey, AppConst.get().aesIv)
        val tokenE = URLEncoder.encode(aesToken , "UTF-8")
        val dataMap : MutableMap<String, Any>  = mutableMapOf()
        dataMap["userId"] = AppConst.get().userId
        dataMap["avatar"] = avatarOssPath

        val baseParams : MutableMap<String, String> = mutableMapOf()
        baseParams["data"] = GsonUtils.objToJson(dataMap)
        baseParams["token"] = aesToken
        val url : String = JHApi.get().uploadAvatarFileUrl()
        // This launch has no dispatcher, so it uses viewModelScope's main dispatcher and cb runs
        // on the main thread.
        viewModelScope.launch {
            val result =  withContext(Dispatchers.IO){
                HttpRequest.get().sentGoLangGlobalGet(url, baseParams)
            }
            if(!TextUtils.isEmpty(result)){
                val resObj = GsonUtils.objFromJson(result , GoLangResult::class.java)
                resObj?.let {
                    cb(it.code , it.message)
                }?:kotlin.run {
                    cb(-1 ,"")
                }
            }else{
                cb(-1 ,"")
            }
        }
    }

    /**
     * Looks up user info by the identity id from the Ali service. It has no callback and returns
     * early when the id is empty. Results show up only through the bus, GlobalData and MMKV.
     */
    fun asyncAliUserInfo(){
        val aliIdentityId = AliServiceRef.getInstance().getIdentityId(MainApplication.getInstance())
        if(TextUtils.isEmpty(aliIdentityId)) return //如果身份id为空则直接跳过
        val baseParams = OssTools.createAliIdentityParams(aliIdentityId)
        val url = JHApi.get().getUserInfoByAliIdentityIdsUrl()
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO){
                HttpRequest.get().sentGoLangNormalGet(url , baseParams,false)
            }
            println(result)
            if(!TextUtils.isEmpty(result)){
                val resObj = GsonUtils.objFromJson(result , AliUserResult::class.java)
                if(resObj != null){
                    if(resObj.code == JHSuccessCode){
                        // Only the first entry of data is used. A null or empty list, or a code
                        // other than JHSuccessCode, changes nothing.
                        resObj.data?.firstOrNull()?.let {
                            ElegantBus.getDefault("QueryAvatarSuccess").post(it.avatar)
                            GlobalData.get().aliUser.setValue(it)
                            // The avatar is cached under the user's aliUserId as a string. This
                            // needs GlobalData's user to be set, because the !! throws otherwise.
                            MMKV.defaultMMKV().encode(GlobalData.get().user!!.userInfo.aliUserId.toString() ,it.avatar )
                        }
                    }
                }

            }
        }
    }

    /**
     * Returns the raw response string, which may be empty, with no parsing. The caller must read
     * the result itself.
     */
    fun unbindThird(userId : Int, type : Int , thirdId : String , cb : (String) -> Unit){
        viewModelScope.launch {
            val baseParams : MutableMap<String , Any> = mutableMapOf()
            baseParams["user_id"] = userId
            baseParams["type"] = type
            baseParams["third_id"] = thirdId
            val url = JHApi.get().unbindThird()
            val result = withContext(Dispatchers.IO){
                HttpRequest.get().sentPostV2(url , baseParams ,true)
            }
            cb(result)
        }
    }

    /**
     * Sends the login code to the server, which links the WeChat account to userId. Like the other
     * bind calls, it hands back the raw response.
     */
    fun bindWechat(userId : Int ,  code : String , cb: (String) -> Unit){
        viewModelScope.launch {
            val baseParams : MutableMap<String, Any> = mutableMapOf()
            baseParams["user_id"] = userId
            baseParams["appid"] = "YOUR_WECHAT_APP_ID"
            baseParams["code"] = code
            val url  = JHApi.get().bindWechat()
            val result = withContext(Dispatchers.IO){
                HttpRequest.get().sentPostV2(url , baseParams ,true )
            }
            cb(result)
        }
    }

    /**
     * Sends both the Google user id and the id token. The caller gets the raw response string.
     */
    fun bindGoogle(userId : Int , googleId : String ,  idToken : String , cb : (String) -> Unit){
        viewModelScope.launch {
            val baseParams : MutableMap<String , Any> = mutableMapOf()
            baseParams["user_id"] = userId
            baseParams["google_user_id"] = googleId
            baseParams["id_token"] = idToken
            val url = JHApi.get().bindGoogle()
            val result  =withContext(Dispatchers.IO){
                HttpRequest.get().sentPostV2(url ,  baseParams,  true)
            }
            cb(result)
        }
    }

    /**
     * Posts the new avatar path for userId and parses the reply as BaseResult. It passes -1 and an
     * empty string when the body is empty or isn't valid JSON.
     */
    fun updateUserInfo(userId: Int , avatarOssPath: String , cb: (Int, String) -> Unit){
        viewModelScope.launch {
            val paramsMap : MutableMap<String, Any> = mutableMapOf()
            paramsMap["user_id"] = userId
            paramsMap["avatar"] = avatarOssPath
            val url : String = JHApi.get().updateUserInfo()
            val result = withContext(Dispatchers.IO){
                HttpRequest.get().sentPostV2(url , paramsMap , true)
            }
            if(!TextUtils.isEmpty(result)){
                val resObj = GsonUtils.objFromJson(result , BaseResult::class.java)
                resObj?.let {
                    cb(it.code , it.message)
                }?: kotlin.run {
                    cb(-1 , "")
                }
            }else{
                cb(-1 , "")
            }
        }
    }



}
