/*
 * Converts between bytes and standard Base64 text with the JDK coders. Null or empty input gives
 * an empty result instead of an error.
 */
package com.brilator.lib_crypto

/**
 * Standard Base64 (no line breaks) over bytes.
 */
object Base64 {
    @JvmStatic
    fun encode(data: ByteArray?): String {
        if (data == null) return ""
        return java.util.Base64.getEncoder().encodeToString(data)
    }

    @JvmStatic
    fun decode(str: String?): ByteArray {
        if (str.isNullOrEmpty()) return ByteArray(0)
        // The MIME decoder skips line breaks and other characters outside the alphabet, so wrapped
        // text still decodes.
        return java.util.Base64.getMimeDecoder().decode(str)
    }
}
