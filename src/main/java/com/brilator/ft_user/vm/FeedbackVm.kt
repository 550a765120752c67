/*
 * Runs the feedback requests of the user screen: topic list, a topic's first content, its replies,
 * new topics, appended messages, read marking, the unread check and a product config query. Each
 * method reads the user id from GlobalData on the calling thread, sends the request on
 * Dispatchers.IO inside viewModelScope, then parses the reply and calls back on the main thread.
 * Most callbacks get the JSON "code" and either "data" or "msg". They get -1 when "code" is absent
 * and -3 when the body is empty or not valid JSON. When the ViewModel is cleared, viewModelScope
 * is cancelled, so pending callbacks may never run.
 */
package com.brilator.ft_user.vm

import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cody.bus.ElegantBus
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.util.okhttp.HttpRequest
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class FeedbackVm : ViewModel() {


    /**
     * Asks for page pageNo with a fixed page size of 20. "data" is handed on as raw text: if it is
     * a JSON object or array, optString returns its JSON string, which the caller parses.
     */
    fun getFeedbackList(pageNo: Int, cb: (Int, String) -> Unit) {
        val url = JHApi.get().feedbackList
        // Read before launch, so the id stays the same even if the global user changes
        // mid-request; -1 is sent when nobody is logged in.
        val userId = GlobalData.get().user?.userId ?: -1
        viewModelScope.launch {
            val string = withContext(Dispatchers.IO){
                HttpRequest.get().sentJHFeedbackPost(
                    url, mapOf(
                        "userId" to userId,
                        "pageSize" to 20,
                        "pageNum" to pageNo
                    )
                )
            }
            if (!TextUtils.isEmpty(string)) {
                try {
                    val json = JSONObject(string)
                    // The default of -1 keeps a reply with no "code" apart from the -3 used for
                    // empty or unparsable bodies.
                    val code = json.optInt("code", -1)
                    val data = json.optString("data", "")
                    cb(code, data)
                } catch (e: JSONException) {
                    cb(-3, "")
                }
            } else {
                cb(-3, "")
            }
        }
    }

    /**
     * No JSON parsing here; the code and message of the AliHttps response are forwarded as they
     * are, so the message may be null.
     */
    fun queryConfigModel(cb: (Int, String?) -> Unit){
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO){
              AliHttps.post(mapOf("productStatusEnv" to "release"),"/thing/productInfo/getByAppKey","1.1.7")
            }
            cb(response.code,response.msg)
        }
    }

    /**
     * 获取反馈话题的具体内容
     */
    fun getFeedbackContentById(topicId: Long, cb: (Int, String) -> Unit) {
        // Same parsing as getFeedbackList; the topic is picked by fbId together with the current
        // user id.
        val url = JHApi.get().firstFbContent
        val userId = GlobalData.get().user?.userId ?: -1
        viewModelScope.launch {
            val string = withContext(Dispatchers.IO){
                HttpRequest.get().sentJHFeedbackPost(
                    url, mapOf(
                        "fbId" to topicId,
                        "userId" to userId
                    )
                )
            }
            if (!TextUtils.isEmpty(string)) {
                try {
                    val json = JSONObject(string)
                    val code = json.optInt("code", -1)
                    val data = json.optString("data", "")
                    cb(code, data)
                } catch (e: JSONException) {
                    cb(-3, "")
                }
            } else {
                cb(-3, "")
            }
        }
    }

    fun getFeedbackReplyInfo(pageNo: Int, topicId: Long, cb: (Int, String?) -> Unit) {
        // No user id is sent; replies are selected only by topic id and page, with 20 per page.
        val url = JHApi.get().contentList
        viewModelScope.launch {
            val string = withContext(Dispatchers.IO){
                HttpRequest.get().sentJHFeedbackPost(
                    url, mapOf(
                        "fbId" to topicId,
                        "pageNum" to pageNo,
                        "pageSize" to 20
                    )
                )
            }
            if (!TextUtils.isEmpty(string)) {
                try {
                    val json = JSONObject(string)
                    val code = json.optInt("code", -1)
                    val data = json.optString("data", "")
                    cb(code, data)
                } catch (e: JSONException) {
                    cb(-3, "")
                }
            } else {
                cb(-3, "")
            }
        }
    }

    fun addFeedback(
        title: String, content: String, questionType: String,
        nickName: String?, sn: String?,
        productType: String?, files: List<String>, cb: (Int, String) -> Unit
    ) {
        val url = JHApi.get().addFeedback()
        val user = GlobalData.get().user
        val userId = user?.userId ?: -1
        val sysVersion = Build.VERSION.RELEASE
        var deviceName: String? = Build.DISPLAY
        val sdkVersion: Int = Build.VERSION.SDK_INT
        // Up to API 31 (S) the name comes from the "bluetooth_name" secure setting; on newer
        // releases Build.DISPLAY stays. That lookup may return null, which is handled next.
        if (sdkVersion <= Build.VERSION_CODES.S){
            deviceName = Settings.Secure.getString(
                MainApplication.getInstance().contentResolver,
                "bluetooth_name"
            )
        }
        // Null becomes an empty string and every '+' becomes a space, e.g. "My+Phone" gives "My
        // Phone".
        deviceName = (deviceName ?: "").replace("+"," ")
        // Brand is upper-cased with Locale.ROOT so the result does not depend on the device
        // language; e.g. brand "google", name "My Phone", model "Pixel 7" give "GOOGLE_My
        // Phone_Pixel 7".
        val phoneMode: String = "${Build.BRAND.uppercase(Locale.ROOT)}_${deviceName}_${Build.MODEL}"
        val appVersion: String = MainApplication.getVersionName(MainApplication.getInstance())
        viewModelScope.launch {
            val string = withContext(Dispatchers.IO){
                // Nullable inputs are sent as empty strings; files is one comma-joined string,
                // e.g. ["a.jpg","b.jpg"] gives "a.jpg,b.jpg" and an empty list gives "". devSysVer
                // reads like "Android14,SDK:34".
                HttpRequest.get().sentJHFeedbackPost(
                    url, mapOf(
                        "product" to (productType ?: ""),
                        "userId" to userId,
                        "questionType" to questionType,
                        "remarks" to "",
                        "deviceNickname" to (nickName ?: ""),
                        "phoneModel" to phoneMode,
                        "devSysVer" to "Android$sysVersion,SDK:$sdkVersion",
                        "appVersion" to appVersion,
                        "SN" to (sn ?: ""),
                        "title" to title,
                        "desc" to content,
                        "area" to (GlobalData.get().user?.userInfo?.areaCode?.toString() ?: ""),
                        "files" to files.joinToString(",")
                    )
                )
            }
            if (!TextUtils.isEmpty(string)) {
                try {
                    val json = JSONObject(string)
                    val code = json.optInt("code", -1)
                    // Unlike the query methods, this callback gets the server's "msg" text rather
                    // than "data".
                    val data = json.optString("msg", "")
                    cb(code, data)
                } catch (e: JSONException) {
                    cb(-3, "")
                }
            } else {
                cb(-3, "")
            }
        }
    }

    /**
     * Returns the phone number if set, else the user name, else an empty string; with no user it
     * is empty too.
     */
    private fun getUserAccount(): String {
        return if (GlobalData.get().user != null) {
            (GlobalData.get().user?.userInfo?.phone
                ?: (GlobalData.get().user?.userInfo?.userName ?: ""))
        } else {
            ""
        }
    }

    /**
     * 添加反馈的聊天内容
     */
    fun appendFeedback(topicId: Long, content: String, files: List<String>, cb: (Int, String) -> Unit) {
        // Files are comma-joined as in addFeedback; the callback receives "msg" rather than
        // "data".
        val url = JHApi.get().appendFeedbackContent()
        val userId = GlobalData.get().user?.userId ?: -1
        viewModelScope.launch {
            val string = withContext(Dispatchers.IO){
                HttpRequest.get().sentJHFeedbackPost(
                    url, mapOf(
                        "fbId" to topicId,
                        "userId" to userId,
                        "text" to content,
                        "files" to files.joinToString(",")
                    )
                )
            }
            if (!TextUtils.isEmpty(string)) {
                try {
                    val json = JSONObject(string)
                    val code = json.optInt("code", -1)
                    val msg = json.optString("msg", "")
                    cb(code, msg)
                } catch (e: JSONException) {
                    cb(-3, "")
                }
            } else {
                cb(-3, "")
            }
        }
    }

    /**
     * 设置当前用户已查看该问题
     */
    fun updateReplyReadStatus(feedbackTopicId: Long?) {
        // A null topic id sends nothing and posts no event.
        if (feedbackTopicId == null) {
            return
        }
        val url = JHApi.get().setReadStatus()
        viewModelScope.launch {
            val string = withContext(Dispatchers.IO){
                HttpRequest.get().sentJHFeedbackPost(
                    url, mapOf(
                        "fbId" to feedbackTopicId,
                    )
                )
            }
            if (!TextUtils.isEmpty(string)) {
                try {
                    val json = JSONObject(string)
                    val code = json.optInt("code", -1)
                    // Only a success code posts the topic id on the "FeedbackReplyRead" bus. Other
                    // codes, empty bodies and parse errors end silently, because this method has
                    // no callback.
                    if (code == JHSuccessCode) {
                        ElegantBus.getDefault("FeedbackReplyRead").post(feedbackTopicId)
                    }
                } catch (e: JSONException) {
                }
            }
        }
    }

    /**
     * 查询是否有未读消息
     */
    fun queryHaveNewMessage(cb: (Boolean) -> Unit) {
        // The callback gets true only when the code equals JHSuccessCode and "data" is exactly 1.
        // A missing "data" reads as 0, and any other value, error code, empty body or bad JSON
        // gives false.
        val userId = GlobalData.get().user?.userId ?: -1
        val url = JHApi.get().readStatus
        viewModelScope.launch {
            val string = withContext(Dispatchers.IO){
                HttpRequest.get().sentJHFeedbackPost(url, mapOf("userId" to userId))
            }
            if (!TextUtils.isEmpty(string)) {
                try {
                    val json = JSONObject(string)
                    val code = json.optInt("code", -1)
                    if (code == JHSuccessCode) {
                        val data = json.optInt("data", 0)
                        cb(data == 1)
                    } else {
                        cb(false)
                    }
                } catch (e: JSONException) {
                    cb(false)
                }
            } else {
                cb(false)
            }
        }
    }
}
