/*
 * Immutable record pairing two IoT id strings under one integer id.
 */
package com.brilator.ft_common.data.model

data class TwinDto(val id: Int, val iot_id_a: String, val iot_id_b: String)
