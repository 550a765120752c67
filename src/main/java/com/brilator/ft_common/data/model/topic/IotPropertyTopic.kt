/*
 * Immutable data record whose checkFailedData, groupIdList and items may be null, while every
 * other property must be given at construction.
 */
package com.brilator.ft_common.data.model.topic

import com.brilator.ft_common.data.model.iot_property.IotProperty

data class IotPropertyTopic(
    val batchId: String,
    val categoryKey: String,
    val checkFailedData: CheckFailedData?,
    val checkLevel: Int,
    val deviceName: String,
    val gmtCreate: Long,
    val groupId: String,
    val groupIdList: List<String>?,
    val iotId: String,
    val items: IotProperty?,
    val namespace: String,
    val productKey: String,
    val tenantId: String,
    val tenantInstanceId: String,
    val thingType: String
 ){
     /**
      * Has no members and no equals override, so the outer class's generated equality compares
      * these instances by identity.
      */
     class CheckFailedData {

     }
 }
