/*
 * Immutable data class of seventeen message fields: only extData may be null, gmtCreate,
 * gmtModified and id are Long, and isRead and tag are Int.
 */
package com.brilator.neakasa.data.model

data class PushMessageDTO(
    val body: String,
    val deviceType: String,
    val eventId:String,
    val extData:ExtData?,
    val gmtCreate: Long,
    val gmtModified: Long,
    val id: Long,
    val iotId: String,
    val isRead: Int,
    val keyId: String,
    val messageId: String,
    val messageType: String,
    val tag: Int,
    val target: String,
    val targetValue: String,
    val title: String,
    val type: String
)
