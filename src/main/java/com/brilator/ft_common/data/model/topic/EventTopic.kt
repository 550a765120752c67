/*
 * Holds one device event record with its identifiers, tenancy, event name, type and time, plus an
 * optional nested `value`; `groupIdList` may also be null.
 */
package com.brilator.ft_common.data.model.topic

import com.google.gson.annotations.SerializedName

data class EventTopic(
    val batchId: String,
    val categoryKey: String,
    val checkLevel: Int,
    val deviceName: String,
    val gmtCreate: Long,
    val groupId: String,
    val groupIdList: List<String>?,
    val identifier: String,
    val iotId: String,
    val name: String,
    val namespace: String,
    val productKey: String,
    val tenantId: String,
    val tenantInstanceId: String,
    val thingType: String,
    val time: Long,
    val type: String,
    val value: Value?
){
    /**
     * Gson reads the capitalised JSON keys `EventCode` and `ErrorCode` into these fields, and
     * either one stays null when its key is absent.
     */
    data class Value(
        @SerializedName("EventCode") val eventCode: Int?,
        @SerializedName("ErrorCode") val errorCode: Int?   // 错误码
    )
}
