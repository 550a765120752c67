/*
 * Carries an iotId string and a categoryKey string together.
 */
package com.brilator.neakasa.data.result

data class BindDeviceResult(
    val iotId: String,
    val categoryKey: String
)
