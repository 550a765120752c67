/*
 * Pairs a messageId string with its AutoPartitionData payload.
 */
package com.brilator.neakasa.data.result

data class AutoPartitionResult(
    val messageId: String,
    val data: AutoPartitionData
)
