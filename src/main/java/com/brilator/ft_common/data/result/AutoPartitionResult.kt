/*
 * Pairs a message id with its automatic partition payload.
 */
package com.brilator.ft_common.data.result

data class AutoPartitionResult(
    val messageId : String,
    val data : AutoPartitionData
)
