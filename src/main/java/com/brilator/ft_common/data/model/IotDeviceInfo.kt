/*
 * Immutable data class of device fields; every property is nullable, so callers must handle null.
 */
package com.brilator.ft_common.data.model

/**
 * netAddress and statusLast are typed Any?, so they need a type check before specific use.
 */
data class IotDeviceInfo(
    val activeTime: Long?,
    val deviceSecret: String?,
    val firmwareVersion: String?,
    val gmtCreate: Long?,
    val gmtModified: Long?,
    val iotId: String?,
    val mac: String?,
    val name: String?,
    val netAddress: Any?,
    val nickname: String?,
    val productKey: String?,
    val productId: String?,
    val rbacTenantId: String?,
    val sdkVersion: String?,
    val sn: String?,
    val status: Int?,
    val statusLast: Any?,
    val thingType: String?,
    val region: String?,
)
