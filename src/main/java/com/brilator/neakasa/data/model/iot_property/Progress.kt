/*
 * Wraps a timestamped upgrade ProgressStatus; value may be null.
 */
package com.brilator.neakasa.data.model.iot_property

data class Progress(
    val time: Long,
    val value: ProgressStatus?
)
