package com.brilator.lib_crypto

import java.security.MessageDigest

/**
 * MD5 digest of a string's UTF-8 bytes, as 32 lower-case hex digits.
 */
object MD5 {
    @JvmStatic
    fun md5(str: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it.toInt() and 0xFF) }
    }
}
