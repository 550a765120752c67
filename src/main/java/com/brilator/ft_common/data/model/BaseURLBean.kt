/*
 * Holds three nullable strings, web, op and fault, fixed once built.
 */
package com.brilator.ft_common.data.model

data class BaseURLBean(
    val web: String?,
    val op: String?,
    val fault: String?
)
