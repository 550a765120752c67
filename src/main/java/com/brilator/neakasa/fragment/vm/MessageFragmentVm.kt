/*
 * Sends message-center and share-notice requests through AliHttps.post and hands only each
 * response's code and msg back to a caller-supplied callback. Each method builds a parameter map,
 * an API path and a version string. The blocking post runs on Dispatchers.IO, and the callback
 * then runs back on viewModelScope's main dispatcher. No state is shared between calls, and
 * clearing the ViewModel cancels pending work, so its callbacks are then skipped.
 */
package com.brilator.neakasa.fragment.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.model.PushMessageDTO
import com.brilator.neakasa.data.model.ShareMessageDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessageFragmentVm: ViewModel() {

    /**
     * The page argument is sent as nextToken, with a fixed batch size of 20.
     */
    fun getDeviceMessageList(
        iotIds: List<String>,
        page: Int,
        messageType: String,
        cb:(Int,String)->Unit
    ) {
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                AliHttps.post(
                    mapOf(
                        "nextToken" to page,
                        "maxResults" to 20,
                        "type" to "MESSAGE",
                        "sortType" to 0,
                        "messageType" to messageType,
                        "iotIds" to iotIds
                    ),
                    "/message/center/query/push/message",
                    "1.0.0"
                )
            }
            // Any payload in the response is not passed on, only its code and msg.
            cb(res.code,res.msg)
        }
    }

    /**
     * With a null message the request still goes out, carrying a null id inside ids and a null
     * keyid.
     */
    fun deleteMessage(message: PushMessageDTO?,cb:(Int,String)->Unit){
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                AliHttps.post(
                    mapOf(
                        "requestDTO" to mapOf(
                            "type" to "MESSAGE",
                            "ids" to listOf(message?.id),
                            "keyid" to message?.keyId
                        )
                    ),
                    "/message/center/record/delete",
                    "1.0.7"
                )
            }
            cb(res.code,res.msg)
        }
    }

    /**
     * Paging here uses pageNo and pageSize, also fixed at 20.
     */
    fun getSharedList(pageNum: Int, cb: (Int, String) -> Unit) {
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                AliHttps.post(
                    mapOf(
                        "pageNo" to pageNum,
                        "pageSize" to 20
                    ),
                    "/uc/getShareNoticeList",
                    "1.0.8"
                )
            }
            cb(res.code, res.msg)
        }
    }

    /**
     * A single recordId is wrapped in a one-item list, and agree is forwarded unchanged.
     */
    fun agreeShare(messageDTO: ShareMessageDTO,agree:Int,cb: (Int, String) -> Unit){
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                AliHttps.post(
                    mapOf(
                        "recordIdList" to listOf(messageDTO.recordId),
                        "agree" to agree
                    ),
                    "/uc/confirmShare",
                    "1.0.7"
                )
            }
            cb(res.code, res.msg)
        }

    }

}
