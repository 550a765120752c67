/*
 * Enumerates two alarm kinds, each tagged with a distinct integer raw code.
 */
package com.brilator.ft_cat_bin.activity

enum class AlarmType(val raw: Int) {
    SandBoxCleanAlarm(1),
    BuyCatLitterAlarm(2),
}
