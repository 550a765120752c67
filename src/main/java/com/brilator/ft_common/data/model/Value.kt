/*
 * Holds two nullable integer codes; either may be null, so readers must check.
 */
package com.brilator.ft_common.data.model

data class Value(
    val EventCode :Int? ,
    val ErrorCode :Int? ,
)
