/*
 * Holds an ExeResult string, an integer ErrorCode and Info text.
 */
package com.brilator.neakasa.data.result

data class AutoPartitionData(
    val ExeResult: String,
    val ErrorCode: Int,
    val Info: String
)
