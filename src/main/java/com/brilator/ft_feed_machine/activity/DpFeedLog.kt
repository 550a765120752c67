/*
 * Immutable record that pairs a data point id and an integer value with a timestamp and a
 * preformatted text form of that time.
 */
package com.brilator.ft_feed_machine.activity

data class DpFeedLog(
    val dpId: Int,
    val timeStamp: Long,
    val timeStr: String,
    val value: Int
)
