/*
 * Sends message-center and sharing requests for a message screen: device push messages are queried
 * and deleted, community flow content is paged by tag, and share notices are listed and confirmed.
 * Each method launches in viewModelScope, runs its network call on the IO dispatcher, then reports
 * through its callback back on the scope's main dispatcher. The AliHttps calls hand the raw code
 * and msg to the caller, while getFlowList parses the JSON itself into FlowData. No state is kept
 * between calls, so the caller supplies the paging position every time.
 */
package com.brilator.ft_main.vm

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.GoLangResult
import com.brilator.ft_common.data.model.PushMessageDTO
import com.brilator.ft_common.data.model.ShareMessageDTO
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.okhttp.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessageFragmentVm : ViewModel() {

    /**
     * The page argument is sent as nextToken, with a fixed page size of 20 and only device-type
     * messages requested.
     */
    fun getDeviceMessageList(page: Int, endCreateTime: Long, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                AliHttps.post(
                    mapOf(
                        "nextToken" to page,
                        "maxResults" to 20,
                        "type" to "MESSAGE",
                        "endCreateTime" to endCreateTime,
                        "sortType" to 0,
                        "messageType" to "device",
                    ), "/message/center/query/push/message", "1.0.1"
                )
            }
            // Runs after the IO call returns; if the ViewModel is cleared first, the coroutine is
            // cancelled and the callback never fires.
            cb(result.code, result.msg)
        }
    }

    fun deleteMessage(message: PushMessageDTO?, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                AliHttps.post(
                    mapOf(
                        "requestDTO" to mapOf(
                            "type" to "MESSAGE",
                            "ids" to listOf(message?.id),
                            "keyid" to message?.keyId,
                        )
                    ), "/message/center/record/delete", "1.0.8"
                )
            }
            cb(result.code, result.msg)
        }
    }


    fun getFlowList(page: Int, tags: String?, cb: (Int, FlowData?) -> Unit) {
        // The endpoint is read on the calling thread, before the coroutine starts.
        val communityContentList = JHApi.get().communityContentList
        viewModelScope.launch {
            val map = mutableMapOf<String, Any>("page" to page, "page_size" to 20)
            // The tag is added to the query map when present
            tags?.let { map["tag"] = it }
            val json = withContext(Dispatchers.IO) {
                HttpRequest.get().sentGetV2(communityContentList, map, true)
            }
            val arrayType = object : TypeToken<GoLangResult<FlowData>>() {}.type
            // A null or empty response, a parse that yields null, and a code other than
            // JHSuccessCode all report -1 with null data.
            if (!TextUtils.isEmpty(json)) {
                val result = GsonUtils.objFromJson<GoLangResult<FlowData>>(json, arrayType)
                if (result != null && result.code == JHSuccessCode) {
                    cb(result.code, result.data)
                } else {
                    cb(-1, null)
                }
            } else {
                cb(-1, null)
            }
        }
    }

    /**
     * pageNum is passed through unchanged as pageNo, with the page size fixed at 20.
     */
    fun getSharedList(pageNum: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                AliHttps.post(
                    mapOf(
                        "pageNo" to pageNum,
                        "pageSize" to 20
                    ), "/uc/getShareNoticeList", "1.0.9"
                )
            }
            cb(result.code, result.msg)
        }
    }

    fun agreeShare(messageDTO: ShareMessageDTO, agree: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                AliHttps.post(
                    mapOf(
                        "recordIdList" to listOf(messageDTO.recordId),
                        "agree" to agree
                    ), "/uc/confirmShare", "1.0.7"
                )
            }
            cb(result.code, result.msg)
        }
    }

}
