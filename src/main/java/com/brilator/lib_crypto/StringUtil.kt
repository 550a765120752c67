/*
 * Converts strings to and from UTF-8 bytes, and formats bytes as spaced upper-case hex.
 */
package com.brilator.lib_crypto

object StringUtil {
    fun string2Bytes(str: String): ByteArray {
        return str.toByteArray(charset("utf-8"))
    }

    fun bytes2String(bytes: ByteArray): String {
        return String(bytes, charset("utf-8"))
    }

    fun bytes2HexString(b: ByteArray): String {
        var ret = ""
        for (aB in b) {
            // Masking with 0xFF reads the byte as unsigned, and a single digit gets a leading
            // zero. For example, bytes 0x0A and 0xFF give "0A FF " with a trailing space.
            var hex = Integer.toHexString(aB.toInt() and 0xFF)
            if (hex.length == 1) {
                hex = "0$hex"
            }
            ret += hex.uppercase() + " "
        }
        return ret
    }
}
