/*
 * Holds the fields of one share record as plain values.
 */
package com.brilator.ft_common.data.model

data class ShareMessageDTO(
    val batchId: String,
    val categoryImage: String,
    val description: String,
    val deviceName: String,
    val gmtCreate: String,
    val gmtModified: String,
    val initiatorAlias: String?,
    val isReceiver: Int,
    val productName: String,
    val receiverAlias: String?,
    val recordId: String,
    var status: Int,
    val targetId: String,
    val targetType: String
)
