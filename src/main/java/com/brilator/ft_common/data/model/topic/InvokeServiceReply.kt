/*
 * Immutable data record of string identifiers, an integer check level, an Output value and a Long
 * timestamp; equality, hashing and copy cover all sixteen constructor properties.
 */
package com.brilator.ft_common.data.model.topic

data class InvokeServiceReply(
    val batchId: String,
    val categoryKey: String,
    val checkLevel: Int,
    val deviceName: String,
    val invokeType: String,
    val iotId: String,
    val messageId: String,
    val namespace: String,
    val output: Output,
    val productKey: String,
    val serviceCode: String,
    val serviceName: String,
    val tenantId: String,
    val tenantInstanceId: String,
    val thingType: String,
    val timestamp: Long
)
