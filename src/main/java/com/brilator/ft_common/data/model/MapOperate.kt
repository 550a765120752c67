/*
 * Immutable data class pairing two private strings, operate and extra.
 */
package com.brilator.ft_common.data.model

data class MapOperate(
    private val operate:String,
    private val extra:String
)
