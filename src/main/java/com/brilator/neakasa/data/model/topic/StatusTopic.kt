/*
 * Holds a device status record: identity, network and tenant strings, a list of GroupId pairs and
 * a nested Status of time and value.
 */
package com.brilator.neakasa.data.model.topic

data class StatusTopic(
    val activeTime: Long,
    val aliyunCommodityCode: String,
    val categoryId: Int,
    val categoryKey: String,
    val deviceName: String,
    val groupIdList: List<GroupId>,
    val iotId: String,
    val ip: String,
    val namespace: String,
    val netType: String,
    val nodeType: String,
    val productKey: String,
    val status: Status?,
    val statusLast: Int,
    val tenantId: String,
    val tenantInstanceId: String,
    val thingType: String
) {

    data class GroupId(
        val groupId: String,
        val groupType: String
    )

    data class Status(
        val time: Long,
        val value: Int
    )
}
