/*
 * Timestamped quiet-mode setting carried as a non-null Int flag.
 */
package com.brilator.neakasa.data.model.iot_property

data class Quiet(
    val time: Long,
    val value: Int//0关闭,1开启
)
