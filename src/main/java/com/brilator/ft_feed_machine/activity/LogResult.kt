/*
 * Carries a list of DpFeedLog entries, an optional dpc list, a hasNext flag and a total count.
 */
package com.brilator.ft_feed_machine.activity

data class LogResult(
    val dpc: List<String>?,
    val dps: List<DpFeedLog>,
    val hasNext: Boolean,
    val total: Int
)
