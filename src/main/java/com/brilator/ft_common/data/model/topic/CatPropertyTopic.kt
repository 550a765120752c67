/*
 * Holds one device property record with its identifiers, tenancy, check level and creation time;
 * `items` carries the nested property data, and both it and `groupIdList` may be null.
 */
package com.brilator.ft_common.data.model.topic

import com.brilator.ft_common.data.model.cat.CatProperty

data class CatPropertyTopic(
    val batchId: String,
    val categoryKey: String,
    val checkLevel: Int,
    val deviceName: String,
    val gmtCreate: Long,
    val groupId: String,
    val groupIdList: List<String>?,
    val iotId: String,
    val items: CatProperty?,
    val namespace: String,
    val productKey: String,
    val tenantId: String,
    val tenantInstanceId: String,
    val thingType: String
)
