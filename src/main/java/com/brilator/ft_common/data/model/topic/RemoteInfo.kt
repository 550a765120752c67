/*
 * Holds an Ip string, an integer Port and a Protocol string together.
 */
package com.brilator.ft_common.data.model.topic

data class RemoteInfo(
    val Ip: String,
    val Port: Int,
    val Protocol: String
)
