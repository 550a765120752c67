/*
 * Converts the device's raw strings into display text and between number bases: seven-character
 * day-flag strings become repeat labels, and hex, binary and decimal values convert into each
 * other, with hex output kept to two characters.
 */
package com.brilator.ft_feed_machine.utils

import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import java.math.BigInteger

object RawConverter {

    /**
     * 解析获取 repeat 字符串
     */
    fun getRepeatStr(repeatModeArray: Array<String>, weekArray: List<String>, period: String): String {
        // Known patterns pick a fixed label; any other string lists the weekArray entries whose
        // flag is 1, e.g. "1010000" gives weekArray[0] and weekArray[2] joined by a comma.
        if (period == RepeatMode.Once.rawValue) {
            return repeatModeArray[0]
        } else if (period == RepeatMode.Weekday.rawValue) {
            return Res.string(R.string.workday)
        } else if (period == RepeatMode.Weekend.rawValue) {
            return repeatModeArray[3]
        } else if (period == RepeatMode.Week.rawValue) {
            return repeatModeArray[1]
        } else {
            // 0000000 换成星期显示
            return period.toCharArray()
                .map { it.toString().toInt() }
                .mapIndexedNotNull { index, i -> if (i == 1) weekArray[index] else null }
                .joinToString(separator = ",")
        }
    }

    /**
     * 16进制转2进制
     */
    fun hexStrToBitStr(hexStr: String): String {
        val bigInteger = BigInteger(hexStr, 16)
        val bit = bigInteger.toString(2)
        // The pad length is bitLength plus seven, so "03" (bits "11") pads to "000000011" and the
        // last seven characters, "0000011", are returned.
        val paddedLength = (bigInteger.bitLength() + 7) * 8 / 8
        //左边补 0，保证长度至少为 7 位
        val bitToString = bit.padStart(paddedLength, '0')
        //只要最后7位有效
        return bitToString.substring(bitToString.length - 7, bitToString.length)
    }

    /**
     * 16进制转10进制
     */
    fun hexStrToInt(hexStr: String): Int {
        return hexStr.toInt(radix = 16)
    }


    /**
     * 二进制转16进制
     */
    fun bitStrToHexStr(bitStr: String): String {
        val hexStr = bitStr.toInt(radix = 2).toString(radix = 16).lowercase()
        // A single digit gets a leading zero and longer results keep only their first two
        // characters, e.g. "0000011" gives "03".
        return if (hexStr.length < 2) "0$hexStr" else hexStr.substring(0, 2)
    }

    /**
     * 十进制转16进制
     */
    fun decimalToHexStr(decimal: Int): String {
        val hexStr = decimal.toString(radix = 16).lowercase()
        return if (hexStr.length < 2) "0$hexStr" else hexStr.substring(0, 2)
    }
}
