/*
 * Named repeat schedules, each a seven-character string of per-day flags.
 */
package com.brilator.ft_feed_machine.utils

enum class RepeatMode(val rawValue: String) {
    Weekday("1111100"),
    Weekend("0000011"),
    Week("1111111"),
    Once("0000000")
}
