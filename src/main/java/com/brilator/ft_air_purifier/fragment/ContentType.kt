/*
 * Picks the title, list rows and key mapping that ModeSelectFragment uses.
 */
package com.brilator.ft_air_purifier.fragment

enum class ContentType {
    FanMode,
    ShutdownTimer
}
