/*
 * Pairs a Long time with a value of any non-null type.
 */
package com.brilator.ft_common.data.model.topic

data class Output(
    val time: Long,
    val value: Any,
)
