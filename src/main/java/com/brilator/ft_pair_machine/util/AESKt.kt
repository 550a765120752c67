/*
 * Encrypts and decrypts strings with AES in CBC mode without padding, using Base64 as the text
 * form. The key and IV constants supply the key and IV (as their UTF-8 bytes), except in the
 * encrypt overload that takes its own pair. Before encryption, plaintext is UTF-8 encoded and
 * zero-filled up to a multiple of the block size; aesDecrypt and Decrypt remove trailing NUL
 * characters afterwards, and aesDecrypt2 does not. The lowercase methods return null when doFinal
 * throws. sha256 stands apart: it hex-decodes its input, hashes the bytes and keeps the first 32
 * characters of the hex digest.
 */
package com.brilator.ft_pair_machine.util

import com.brilator.lib_crypto.Base64
import com.brilator.lib_crypto.StringUtil
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets

object AESKt {

    /**
     * The UTF-8 bytes of these strings are the AES key and CBC IV. AES accepts 16, 24 or 32-byte
     * keys and CBC needs a 16-byte IV, so any replacement must keep a valid length.
     */
    const val key = "AES_KEY_16_BYTES"
    const val iv = "AES_IV_16_BYTES_"

    fun encrypt(str: String): String? {
        val keySpec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
        val ivSpec = IvParameterSpec(iv.toByteArray(Charsets.UTF_8))
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        var raw = str.toByteArray(Charsets.UTF_8)
        // NoPadding needs the input length to be a multiple of blockSize, which is 16 for AES.
        // Example: "hello" is 5 bytes, 5 % 16 = 5, so 11 zero bytes are appended to reach 16. A
        // 32-byte input is left as it is.
        if (raw.size % cipher.blockSize != 0) {
            val newRaw = ByteArray(raw.size + (cipher.blockSize - (raw.size % cipher.blockSize)))
            for (i in newRaw.indices) {
                newRaw[i] = 0
            }
            System.arraycopy(raw, 0, newRaw, 0, raw.size)
            raw = newRaw
        }
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
        var result: ByteArray? = null
        // A failure in doFinal is swallowed and becomes a null return.
        try {
            result = cipher.doFinal(raw)
        } catch (ignored: Exception) {
        }
        return if (result == null) null else Base64.encode(result)
    }

    /**
     * Follows the same steps as encrypt(str), but with a caller's key and IV strings. cipher.init
     * runs outside the try, so a key or IV of the wrong UTF-8 length throws instead of returning
     * null.
     */
    fun encrypt(str: String, keyStr: String, ivStr: String): String? {
        val keySpec = SecretKeySpec(keyStr.toByteArray(Charsets.UTF_8), "AES")
        val ivSpec = IvParameterSpec(ivStr.toByteArray(Charsets.UTF_8))
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        var raw = str.toByteArray(Charsets.UTF_8)
        if (raw.size % cipher.blockSize != 0) {
            val newRaw = ByteArray(raw.size + (cipher.blockSize - (raw.size % cipher.blockSize)))
            for (i in newRaw.indices) {
                newRaw[i] = 0
            }
            System.arraycopy(raw, 0, newRaw, 0, raw.size)
            raw = newRaw
        }
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
        var result: ByteArray? = null
        try {
            result = cipher.doFinal(raw)
        } catch (ignored: Exception) {
        }
        return if (result == null) null else Base64.encode(result)
    }


    /**
     * Uses the fixed key and IV. A decoded length that is not a block multiple is zero-extended so
     * doFinal accepts it. Example: "hello" encrypted to 16 bytes decrypts to "hello" plus 11 NULs,
     * and the trim leaves "hello".
     */
    fun aesDecrypt(base64Str: String): String? {
        val keySpec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
        val ivSpec = IvParameterSpec(iv.toByteArray(Charsets.UTF_8))
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        val base64Bytes = Base64.decode(base64Str)
        var raw = base64Bytes
        if (base64Bytes.size % cipher.blockSize != 0) {
            val newRaw = ByteArray(base64Bytes.size + (cipher.blockSize - (base64Bytes.size % cipher.blockSize)))
            for (i in newRaw.indices) {
                newRaw[i] = 0
            }
            System.arraycopy(base64Bytes, 0, newRaw, 0, base64Bytes.size)
            raw = newRaw
        }
        var originalBytes: ByteArray? = null
        try {
            originalBytes = cipher.doFinal(raw)
        } catch (e: Exception) {
        }
        return if (originalBytes == null) {
            null
        } else {
            // Only base64Bytes.size bytes are decoded, which drops the output of the extension.
            // Example: 20 decoded bytes are extended to 32, and the first 20 decrypted bytes are
            // kept.
            String(originalBytes, 0, base64Bytes.size, Charsets.UTF_8).trimEnd('\u0000')
        }
    }

    /**
     * Works like aesDecrypt, except that the extension bytes hold the count of bytes added and
     * trailing NULs stay. Example: with 20 bytes, 20 % 16 = 4, so 12 bytes of value 12 follow.
     */
    fun aesDecrypt2(base64Str: String): String? {
        val keySpec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
        val ivSpec = IvParameterSpec(iv.toByteArray(Charsets.UTF_8))
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        val base64Bytes = Base64.decode(base64Str)
        var raw = base64Bytes
        val newRaw: ByteArray
        if (base64Bytes.size % cipher.blockSize != 0) {
            newRaw = ByteArray(base64Bytes.size + (cipher.blockSize - (base64Bytes.size % cipher.blockSize)))
            for (i in newRaw.indices) {
                newRaw[i] = (cipher.blockSize - (base64Bytes.size % cipher.blockSize)).toByte()
            }
            System.arraycopy(base64Bytes, 0, newRaw, 0, base64Bytes.size)
            raw = newRaw
        }
        var originalBytes: ByteArray? = null
        try {
            originalBytes = cipher.doFinal(raw)
        } catch (e: Exception) {
        }
        return if (originalBytes == null) {
            null
        } else String(originalBytes, 0, base64Bytes.size, Charsets.UTF_8)
    }


    //加密
    @Throws(Exception::class)
    fun Encrypt(sSrc: String): String? {
        val keySpec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
        val ivSpec = IvParameterSpec(iv.toByteArray(Charsets.UTF_8))
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
        val textBytes = sSrc.toByteArray(Charsets.UTF_8)
        val blockSize = cipher.blockSize
        val plaintextLength = textBytes.size
        // Rounds the length up arithmetically, and the new ByteArray starts zeroed. Whenever
        // doFinal succeeds, this matches encrypt(sSrc). Example: 17 bytes become 17 + 15 = 32.
        val plaintextLengthPlus0 =
            if (plaintextLength % blockSize != 0) plaintextLength + (blockSize - plaintextLength % blockSize) else plaintextLength
        val plaintext = ByteArray(plaintextLengthPlus0)
        System.arraycopy(textBytes, 0, plaintext, 0, plaintextLength)
        var encrypted: ByteArray? = null
        try {
            encrypted = cipher.doFinal(plaintext)
        } catch (e: Exception) {
        }
        return Base64.encode(encrypted)
    }


    //解密
    fun Decrypt(sSrc: String): String? {
        try {
            val keySpec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
            val ivSpec = IvParameterSpec(iv.toByteArray(Charsets.UTF_8))
            val cipher = Cipher.getInstance("AES/CBC/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
            // There is no length extension here: if the decoded length is not a block multiple,
            // doFinal throws, the exception is printed, and null is returned. The outer catch
            // covers setup and decoding.
            val encrypted1 = Base64.decode(sSrc)
            var original: ByteArray?
            try {
                original = cipher.doFinal(encrypted1)
                val originalString = String(original, Charsets.UTF_8).trimEnd('\u0000')
                return originalString
            } catch (e: Exception) {
                println("aliRes " + e)
            }
        } catch (ex: Exception) {
            println("aliRes " + ex)
        }
        return null
    }


    /**
     * 计算sha-256
     */
    fun sha256(strSrc: String): String {
        // The input is read as hex, so the decoded bytes are hashed; a blank input hashes zero
        // bytes. Only NoSuchAlgorithmException is caught, which returns "". A
        // NumberFormatException from non-hex input propagates, because toBytes runs before the
        // try.
        val bt = toBytes(strSrc)
        var des = ""
        try {
            val md = MessageDigest.getInstance("SHA-256")
            md.update(bt)
            des = StringUtil.bytes2HexString(md.digest())
            des = des.substring(0, 32) // 获取前32位
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return des
    }

    /**
     * 将十六进制字符串转为字节数组
     */
    private fun toBytes(str: String?): ByteArray {
        if (str == null || str.trim() == "") {
            return ByteArray(0)
        }
        // Each pair of characters becomes one byte, and an odd trailing character is ignored.
        // Example: "0aFF" gives 10 and 255, and toByte stores 255 as -1.
        val bytes = ByteArray(str.length / 2)
        var i = 0
        while (i < str.length / 2) {
            val subStr = str.substring(2 * i, 2 * i + 2)
            bytes[i] = subStr.toInt(16).toByte()
            i++
        }
        return bytes
    }
}
