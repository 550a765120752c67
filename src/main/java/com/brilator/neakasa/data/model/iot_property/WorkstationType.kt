/*
 * Holds one integer value together with its Long timestamp.
 */
package com.brilator.neakasa.data.model.iot_property

data class WorkstationType(
    val time: Long,
    val value: Int
)
