/*
 * Picks the newest cat error from a device's event list and records it. On code 200 it keeps the
 * events whose JSON ErrorCode passes JHError.filterCatErrorCode and takes the one with the largest
 * timestamp. It stores that event's ErrorCode, subCode and timestamp as an ErrorDto in GlobalData
 * under iotId, and saves the timestamp in MMKV under the event's own iotId plus "_ALERT". If
 * isPopErrorMsg is set, the error dialog is then posted to the UI handler.
 */
package com.brilator.ft_main.fragment

import com.brilator.ft_common.data.global.ErrorDto
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_main.vm.EventItem
import com.tencent.mmkv.MMKV

import org.json.JSONException
import org.json.JSONObject

internal class FailReasonCallback(
    private val iotId: String,
    private val isPopErrorMsg: Boolean,
    private val fragment: HomeFragment,
    private val iotDevice: IotDeviceDTO?
) : (Int, List<EventItem>?) -> Unit {

    override fun invoke(code: Int, errorList: List<EventItem>?) {
        if (code != 200) return
        if (errorList.isNullOrEmpty()) return

        val filtered = errorList.filter { eventItem ->
            try {
                // Unparseable bodies are dropped, and a missing ErrorCode is checked as -1.
                val code = JSONObject(eventItem.eventBody)
                    .optInt("ErrorCode", -1)

                JHError.filterCatErrorCode(code)
            } catch (e: JSONException) {
                false
            }
        }

        if (filtered.isEmpty()) return

        val latestAlertEvent = filtered.maxBy { it.timestamp }

        var errorCode = -1
        var subCode = -1
        var timeStamp = 0L

        try {
            val errorBody = JSONObject(latestAlertEvent.eventBody)
            errorCode = errorBody.optInt("ErrorCode", -1)
            subCode = errorBody.optInt("subCode", -1)
            timeStamp = latestAlertEvent.timestamp

        } catch (e: JSONException) { }

        // A failed parse leaves errorCode at -1, so nothing is stored.
        if (errorCode == -1 || timeStamp == 0L) return
        val key = "${latestAlertEvent.iotId}_ALERT"

        MMKV.defaultMMKV().decodeLong(key, 0L)

        val dto = ErrorDto(errorCode, subCode, timeStamp)
        GlobalData.get().deviceErrorDto[iotId] = dto
        MMKV.defaultMMKV().encode(key, timeStamp)
        if (isPopErrorMsg)
            fragment.mainActivity?.handler?.runOnUi(FailReasonPopupTask(fragment, dto, iotDevice))
    }
}
