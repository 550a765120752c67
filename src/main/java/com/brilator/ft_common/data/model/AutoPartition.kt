/*
 * Keeps AutoAreaId, MapId, Operate and Extra private, so they reach outside code only through
 * generated equals, hashCode and toString.
 */
package com.brilator.ft_common.data.model

data class AutoPartition(
    private val AutoAreaId: Int,
    private val MapId: Int,
    private val Operate: String,
    private val Extra: String
)
