/*
 * Translates between string keys and list row positions for two pickers: the six fan speed modes
 * map to 0–5, and the shutdown timer keys "cancel" and "1h" to "12h" map to 0–12. Within range,
 * each pair of functions undoes the other. Unknown keys fall back to "auto" (index 4) or "cancel"
 * (index 0).
 */
package com.brilator.ft_air_purifier.fragment

object AirKeyMap {
    
    // 风速模式映射
    fun getModeIndex(mode: String): Int {
        return when (mode) {
            "low" -> 0
            "mid" -> 1
            "high" -> 2
            "turbo" -> 3
            "auto" -> 4
            "sleep" -> 5
            else -> 4
        }
    }
    
    /**
     * Any index outside 0–5, including -1, yields "auto", the same default getModeIndex uses, so a
     * round trip settles on auto.
     */
    fun getModeByIndex(index: Int): String {
        return when (index) {
            0 -> "low"
            1 -> "mid"
            2 -> "high"
            3 -> "turbo"
            4 -> "auto"
            5 -> "sleep"
            else -> "auto"
        }
    }
    
    // 定时关机映射
    fun getTimerIndex(mode: String): Int {
        return when (mode) {
            "cancel" -> 0
            "1h" -> 1
            "2h" -> 2
            "3h" -> 3
            "4h" -> 4
            "5h" -> 5
            "6h" -> 6
            "7h" -> 7
            "8h" -> 8
            "9h" -> 9
            "10h" -> 10
            "11h" -> 11
            "12h" -> 12
            else -> 0
        }
    }
    
    fun getTimerByIndex(index: Int): String {
        return when (index) {
            0 -> "cancel"
            1 -> "1h"
            2 -> "2h"
            3 -> "3h"
            4 -> "4h"
            5 -> "5h"
            6 -> "6h"
            7 -> "7h"
            8 -> "8h"
            9 -> "9h"
            10 -> "10h"
            11 -> "11h"
            12 -> "12h"
            else -> "cancel"
        }
    }
}
