/*
 * Repeat schedules, each stored as a seven-character string of 0/1 day flags.
 */
package com.brilator.ft_common.data.model.cat

enum class RepeatMode(val rawValue: String) {
    //每周一周五
    Weekday("0111110"),

    //每周周六周日
    Weekend("1000001"),

    //每天,周一到周日
    Week("1111111"),

    //仅一次
    Once("0000000");
}
