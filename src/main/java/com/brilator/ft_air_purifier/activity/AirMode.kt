/*
 * Lists the purifier's fan modes, each with its lowercase raw string value.
 */
package com.brilator.ft_air_purifier.activity

/**
 * 普遍空气净化器模式：自动模式、睡眠、低速、中速、高速、极速
 */
enum class AirMode(val raw: String) {

    Low("low"),
    Mid("mid"),
    High("high"),
    Turbo("turbo"),
    Auto("auto"),
    Sleep("sleep")

}
