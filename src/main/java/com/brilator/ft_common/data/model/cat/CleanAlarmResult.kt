/*
 * Bundles a code and message with an optional CleanAlarmDTO payload.
 */
package com.brilator.ft_common.data.model.cat

data class CleanAlarmResult(val code: Int, val data: CleanAlarmDTO?, val message: String)
