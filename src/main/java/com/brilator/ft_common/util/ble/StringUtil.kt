package com.brilator.ft_common.util.ble

import java.security.MessageDigest

object StringUtil {
    /** The UTF-8 bytes of a text as upper-case hex. */
    @JvmStatic
    fun toHex(str: String): String = str.toByteArray(Charsets.UTF_8).joinToString("") { "%02X".format(it) }

    /** SHA-256 of a text's UTF-8 bytes, as lower-case hex. */
    @JvmStatic
    fun shaEncrypt(str: String): String =
        MessageDigest.getInstance("SHA-256").digest(str.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
