/*
 * Holds one device event message: device, product, tenant and group identifiers, timestamps and an
 * optional value.
 */
package com.brilator.neakasa.data.model.topic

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
     * Both codes are nullable, and the whole Value may be absent.
     */
    data class Value(
        val EventCode: Int?,
        val ErrorCode: Int?
    )
}
