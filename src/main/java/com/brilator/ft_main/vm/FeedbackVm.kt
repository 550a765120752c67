/*
 * Fetches feedback-related state from remote endpoints and hands each result to a callback
 * supplied by the caller. Each request runs on Dispatchers.IO inside viewModelScope, so callbacks
 * run on the main thread and are skipped if the ViewModel is cleared first. Both feedback queries
 * post the current user id from GlobalData, check the JSON code against JHSuccessCode, and turn
 * empty, failed or unparseable replies into false or 0.
 */
package com.brilator.ft_main.vm

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.brilator.arouter.data.FeedbackDto
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.okhttp.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class FeedbackVm: ViewModel() {

    fun queryConfigModel(cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val resp = withContext(Dispatchers.IO){
                AliHttps.post(mapOf("productStatusEnv" to "release"), "/thing/productInfo/getByAppKey", "1.1.7")
            }
            // Code and message are passed through unchecked, so the caller decides what counts as
            // success.
            cb.invoke(resp.code, resp.msg)
        }
    }

    private fun getUserAccount(): String {
        // Prefers phone, then userName, and yields an empty string when there is no user or no
        // userInfo.
        val user = GlobalData.get().user ?: return ""
        return user.userInfo?.phone ?: user.userInfo?.userName ?: ""
    }

    fun queryHaveNewMessage(cb: (Boolean) -> Unit) {
        // Without a logged-in user, the request still goes out with userId -1.
        val userId = GlobalData.get().user?.userId ?: -1
        val url = JHApi.get().readStatus
        viewModelScope.launch {
            val value = withContext(Dispatchers.IO) {
                val dataMap = mapOf("userId" to userId)
                HttpRequest.get().sentJHFeedbackPost(url, dataMap)
            }
            // isEmpty is also true for null, and the non-null assertion below depends on that.
            if (!TextUtils.isEmpty(value)) {
                try {
                    val jsonObject = JSONObject(value!!)
                    val code = jsonObject.optInt("code", -1)
                    if (code == JHSuccessCode) {
                        val data = jsonObject.optInt("data", 0)
                        // Only a data value of exactly 1 reports a new message; a missing field
                        // defaults to 0 and gives false.
                        cb.invoke(data==1)
                    } else {
                        cb.invoke(false)
                    }
                } catch (e : JSONException){
                    cb.invoke(false)
                }
            } else {
                cb.invoke(false)
            }
        }
    }


    fun getFeedbackListCount(cb: (Int) -> Unit) {
        val url = JHApi.get().feedbackList
        val userId = GlobalData.get().user?.userId ?: -1
        viewModelScope.launch {
            val value = withContext(Dispatchers.IO) {
                // Asks for one item on page one, so the count below is the size of that page, not
                // a total.
                val dataMap = mapOf("userId" to userId, "pageSize" to 1, "pageNum" to 1)
                HttpRequest.get().sentJHFeedbackPost(url, dataMap)
            }
            if (!TextUtils.isEmpty(value)) {
                try {
                    val jsonObject = JSONObject(value!!)
                    val code = jsonObject.optInt("code", -1)
                    if (code == JHSuccessCode) {
                        // optString turns a JSON array into its text for Gson to parse, and a null
                        // parse result counts as 0.
                        val data = jsonObject.optString("data", "")
                        val list = GsonUtils.objFromJson<List<FeedbackDto>>(data, object :
                            TypeToken<List<FeedbackDto>>() {}.type)
                        cb.invoke(list?.size ?: 0)
                    } else {
                        cb.invoke(0)
                    }
                } catch (e : JSONException){
                    cb.invoke(0)
                }
            } else {
                cb.invoke(0)
            }
        }
    }
}
