/*
 * Holds an automatic partition outcome: result text, numeric error code, info text.
 */
package com.brilator.ft_common.data.result

data class AutoPartitionData(
    val ExeResult : String,
    val ErrorCode : Int,
    val Info : String
)
