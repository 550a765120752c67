/*
 * Holds a notification as an identifier string plus a nested Value of device and product fields.
 */
package com.brilator.ft_common.data.model.topic

data class NotifyTopic(
    val identifier: String,
    val value: Value,
) {
    data class Value(
        val deviceName: String,
        val identityId: String,
        val iotId: String,
        val operation: String,
        val owned: Int,
        val productKey: String
    )
}
