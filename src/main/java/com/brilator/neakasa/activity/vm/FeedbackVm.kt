package com.brilator.neakasa.activity.vm

import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.neakasa.app.MainApplication
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.http.JHApi
import com.brilator.neakasa.util.bus.ElegantBus
import com.brilator.neakasa.util.okhttp.HttpRequest
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class FeedbackVm : ViewModel() {
    /**
     * 获取反馈列表
     */
    fun getFeedbackList(pageNo: Int, cb: (Int, String) -> Unit) {
        val feedbackList = JHApi.get().feedbackList
        // When no user is signed in, -1 is sent as the user id. The value is typed Any so the map
        // can hold either.
        val userId: Any = GlobalData.get().getUser()?.userId ?: -1
        // viewModelScope runs the callback on the main thread after the IO request. The scope is
        // cancelled when the ViewModel is cleared, so the callback may never run.
        viewModelScope.launch {
            val map = mapOf(
                "userId" to userId,
                "pageSize" to 20,
                "pageNum" to pageNo
            )
            val jsonString =
                withContext(Dispatchers.IO) {
                    HttpRequest.get().sentJHFeedbackPost(feedbackList, map)
                }
            // An empty response and unparsable JSON both report -3, and a reply without "code"
            // reports -1, so callers can tell a transport or parse failure from a server reply.
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    val jsonObject = JSONObject(jsonString)
                    val code = jsonObject.optInt("code", -1)
                    // "data" is handed on as raw text. If it holds an object or array, optString
                    // gives its JSON text for the caller to parse.
                    val strJson = jsonObject.optString("data", "")
                    cb.invoke(code, strJson)
                } catch (e: JSONException) {
                    cb.invoke(-3, "")
                }
            } else {
                cb.invoke(-3, "")
            }
        }
    }

    /**
     * 查询设备configModel
     */
    fun queryConfigModel(
        cb: (Int, String) -> Unit
    ) {
        viewModelScope.launch {
            val bodyParam = mapOf(
                "productStatusEnv" to "release"
            )
            val bean = AliHttps.post(bodyParam, "/thing/productInfo/getByAppKey", "1.1.5")
            // The callback gets the response's msg field, not its data, together with its code.
            cb.invoke(bean.code, bean.msg)
        }
    }

    /**
     * 获取反馈内容详情
     */
    fun getFeedbackContentById(topicId: Long, cb: (Int, String) -> Unit) {
        val firstFbContent = JHApi.get().firstFbContent
        val userId: Any = GlobalData.get().getUser()?.userId ?: -1
        viewModelScope.launch {
            val map = mapOf(
                "fbId" to topicId,
                "userId" to userId
            )
            val jsonString =
                withContext(Dispatchers.IO) {
                    HttpRequest.get().sentJHFeedbackPost(firstFbContent, map)
                }
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    val jsonObject = JSONObject(jsonString)
                    val code = jsonObject.optInt("code", -1)
                    val strJson = jsonObject.optString("data", "")
                    cb.invoke(code, strJson)
                } catch (e: JSONException) {
                    cb.invoke(-3, "")
                }
            } else {
                cb.invoke(-3, "")
            }
        }
    }

    /**
     * 获取反馈回复信息
     */
    fun getFeedbackReplyInfo(pageNo: Int, topicId: Long, cb: (Int, String) -> Unit) {
        val contentList = JHApi.get().contentList
        viewModelScope.launch {
            val map = mapOf(
                "fbId" to topicId,
                "pageNum" to pageNo,
                "pageSize" to 20
            )
            val jsonString =
                withContext(Dispatchers.IO) {
                    HttpRequest.get().sentJHFeedbackPost(contentList, map)
                }
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    val jsonObject = JSONObject(jsonString)
                    val code = jsonObject.optInt("code", -1)
                    val strJson = jsonObject.optString("data", "")
                    cb.invoke(code, strJson)
                } catch (e: JSONException) {
                    cb.invoke(-3, "")
                }
            } else {
                cb.invoke(-3, "")
            }
        }
    }

    /**
     * 添加反馈意见
     */
    fun addFeedback(
        title: String,
        content: String,
        questionType: String,
        nickName: String?,
        sn: String?,
        productType: String?,
        files: List<String>,
        cb: (Int, String) -> Unit
    ) {
        val addFeedback = JHApi.get().addFeedback
        val userId: Any = GlobalData.get().getUser()?.userId ?: -1
        // Device details are read on the calling thread before the coroutine starts, so the
        // request map only holds ready values.
        val systemVersion = Build.VERSION.RELEASE
        val version = Build.VERSION.SDK_INT
        var deviceName = Settings.Secure.getString(
            MainApplication.getInstance().getContentResolver(),
            "bluetooth_name"
        ) ?: ""
        //手机型号替换的字符串
        deviceName = deviceName.replace("+", " ")
        // The brand is uppercased with Locale.ROOT so the result does not depend on the phone's
        // language. For brand "xiaomi", name "My Phone" and model "M2" the result is "XIAOMI_My
        // Phone_M2".
        val phoneInfo = Build.BRAND.uppercase(Locale.ROOT) + "_" + deviceName + "_" + Build.MODEL
        val versionName: String = MainApplication.getVersionName(MainApplication.getInstance())
        viewModelScope.launch {
            val map = mapOf(
                "product" to if (productType == null) "" else productType,
                "userId" to userId,
                "questionType" to questionType,
                "remarks" to "",
                "deviceNickname" to if (nickName == null) "" else nickName,
                "phoneModel" to phoneInfo,
                "devSysVer" to "Android$systemVersion,SDK:$version",
                "appVersion" to versionName,
                "SN" to if (sn == null) "" else sn,
                "title" to title,
                "desc" to content,
                "area" to (GlobalData.get().getUser()?.userInfo?.areaCode?.toString() ?: ""),
                "files" to java.lang.String.join(",", files)
            )
            val jsonString =
                withContext(Dispatchers.IO) {
                    HttpRequest.get().sentJHFeedbackPost(addFeedback, map)
                }
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    val jsonObject = JSONObject(jsonString)
                    val code = jsonObject.optInt("code", -1)
                    // This call returns the server's "msg" text, not "data", so the callback gets
                    // a message to show instead of a payload.
                    val strJson = jsonObject.optString("msg", "")
                    cb.invoke(code, strJson)
                } catch (e: JSONException) {
                    cb.invoke(-3, "")
                }
            } else {
                cb.invoke(-3, "")
            }
        }
    }

    /**
     * The phone number is preferred, then the user name, and "" is returned when neither is set or
     * no user is signed in.
     */
    private fun getUserAccount(): String {
        return if (GlobalData.get().getUser() != null) {
            GlobalData.get().getUser()?.userInfo?.phone
                ?: GlobalData.get().getUser()?.userInfo?.userName
                ?: ""
        } else {
            ""
        }
    }

    /**
     * 追加反馈内容
     */
    fun appendFeedback(topicId: Long, content: String, files: List<String>, cb: (Int, String) -> Unit) {
        val appendContent = JHApi.get().appendFeedbackContent
        val userId: Any = GlobalData.get().getUser()?.userId ?: -1
        viewModelScope.launch {
            val map = mapOf(
                "fbId" to topicId,
                "userId" to userId,
                "text" to content,
                "files" to java.lang.String.join(",", files)
            )
            val jsonString =
                withContext(Dispatchers.IO) {
                    HttpRequest.get().sentJHFeedbackPost(appendContent, map)
                }
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    val jsonObject = JSONObject(jsonString)
                    val code = jsonObject.optInt("code", -1)
                    val strJson = jsonObject.optString("msg", "")
                    cb.invoke(code, strJson)
                } catch (e: JSONException) {
                    cb.invoke(-3, "")
                }
            } else {
                cb.invoke(-3, "")
            }
        }
    }

    /**
     * 更新回复已读状态
     */
    fun updateReplyReadStatus(feedbackTopicId: Long) {
        val setReadStatus = JHApi.get().setReadStatus
        viewModelScope.launch {
            val map = mapOf(
                "fbId" to feedbackTopicId
            )
            val jsonString =
                withContext(Dispatchers.IO) {
                    HttpRequest.get().sentJHFeedbackPost(setReadStatus, map)
                }
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    val jsonObject = JSONObject(jsonString)
                    val code = jsonObject.optInt("code", -1)
                    if (code == 0) {
                        // The read event is posted only when the server answers code 0. Every
                        // failure is dropped, and no callback tells the caller.
                        ElegantBus.getDefault("FeedbackReplyRead")
                            .post(feedbackTopicId)
                    }
                } catch (e: JSONException) {
                }
            }
        }
    }

    /**
     * 查询是否还有未读消息
     */
    fun queryHaveNewMessage(cb: (Boolean) -> Unit) {
        val userId: Any = GlobalData.get().getUser()?.userId ?: -1
        val readStatus = JHApi.get().getReadStatus()
        viewModelScope.launch {
            val map = mapOf(
                "userId" to userId
            )
            val jsonString =
                withContext(Dispatchers.IO) {
                    HttpRequest.get().sentJHFeedbackPost(readStatus, map)
                }
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    val jsonObject = JSONObject(jsonString)
                    val code = jsonObject.optInt("code", -1)
                    if (code == 0) {
                        // Only a "data" value of 1 means there are unread replies. Any other
                        // value, an error code, an empty reply or bad JSON all report false.
                        val isHaveNewMessage = jsonObject.optInt("data", 0) == 1
                        cb.invoke(isHaveNewMessage)
                    } else {
                        cb.invoke(false)
                    }
                } catch (e: JSONException) {
                    cb.invoke(false)
                }
            } else {
                cb.invoke(false)
            }
        }
    }

}
