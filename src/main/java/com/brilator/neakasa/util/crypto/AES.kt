/*
 * AES-CBC helpers that zero-pad text to whole 16-byte blocks, encrypt it with a fixed or
 * caller-given key and IV, and Base64-encode the result, plus decryptors that strip trailing zero
 * bytes. Each cipher method builds its own Cipher, so calls share only the two constants.
 * Decryption round-trips only with text encrypted under the same key and IV bytes.
 */
package com.brilator.neakasa.util.crypto

import com.brilator.neakasa.util.Base64
import com.brilator.neakasa.util.ble.StringUtil

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 加密工具类
 */
object AESKt {
    /**
     * Its byte length must be a valid AES key size of 16, 24 or 32, or Cipher.init throws.
     */
    const val key = "AES_KEY_16_BYTES"   //系统沟通密码
    /**
     * Used as the CBC IV, which must be exactly 16 bytes, or init throws.
     */
    const val iv  = "AES_IV_16_BYTES_"    //系统沟通密码

    /**
     * 加密
     *
     * @param str
     * 需要加密的内容
     */
    fun encrypt(str: String): String? {
        val enKey = SecretKeySpec(key.toByteArray(), "AES")
        val enIv = IvParameterSpec(iv.toByteArray())
        // NoPadding makes doFinal reject input that is not whole blocks, so the code pads by hand;
        // input already a multiple of 16, including empty input, is left as is.
        val c: Cipher = Cipher.getInstance("AES/CBC/NoPadding")

        var byteContent: ByteArray = str.toByteArray()
        val blockSize = c.blockSize//获取块的大小，如果数据长度不够，则需要填充
        if (byteContent.size % blockSize != 0) {
            // A 20-byte input with block size 16 gives 20 + (16 - 4) = 32 bytes, the last 12 zero.
            val plaintext = ByteArray(byteContent.size + (blockSize - byteContent.size % blockSize))//按照最大的长度重新定义一个字节数组
            (0 until plaintext.size).forEach { plaintext[it] = '\u0000'.code.toByte() }// 零字节填充
            System.arraycopy(
                byteContent,
                0,
                plaintext,
                0,
                byteContent.size
            )
            byteContent = plaintext
        }
        c.init(Cipher.ENCRYPT_MODE, enKey, enIv)
        var result: ByteArray? = null
        result = try {
            c.doFinal(byteContent)
        } catch (e: Exception) {
            null
        }

        return if (result == null) null else Base64.encode(result)
    }

    /**
     * 加密
     *
     * @param str
     * 需要加密的内容
     * @param keyStr
     * 加密密码
     * @param ivStr
     * 初始向量
     */
    fun encrypt(str: String, keyStr: String, ivStr: String): String? {
        // Works like the one-argument encrypt but takes the key and IV from the caller; a
        // wrong-length keyStr or ivStr makes init throw, outside the try.
        val enKey = SecretKeySpec(keyStr.toByteArray(), "AES")
        val enIv = IvParameterSpec(ivStr.toByteArray())
        val c: Cipher = Cipher.getInstance("AES/CBC/NoPadding")
        var byteContent: ByteArray = str.toByteArray()
        val blockSize = c.blockSize//获取块的大小，如果数据长度不够，则需要填充
        if (byteContent.size % blockSize != 0) {
            val plaintext = ByteArray(byteContent.size + (blockSize - byteContent.size % blockSize))//按照最大的长度重新定义一个字节数组
            (0 until plaintext.size).forEach { plaintext[it] = '\u0000'.code.toByte() }// 零字节填充
            System.arraycopy(
                byteContent,
                0,
                plaintext,
                0,
                byteContent.size
            )
            byteContent = plaintext
        }
        c.init(Cipher.ENCRYPT_MODE, enKey, enIv)
        var result: ByteArray? = null
        result = try {
            c.doFinal(byteContent)
        } catch (e: Exception) {
            null
        }

        return if (result == null) null else Base64.encode(result)
    }

    /**
     * AES 解密操作
     *
     * @param base64Str
     * 加密后的base64内容
     */
    fun aesDecrypt(base64Str: String): String? {
        val enKey = SecretKeySpec(key.toByteArray(), "AES")
        val enIv = IvParameterSpec(iv.toByteArray())
        val c: Cipher = Cipher.getInstance("AES/CBC/NoPadding")
        c.init(Cipher.DECRYPT_MODE, enKey, enIv)
        var byteContent = Base64.decode(base64Str)
        // Keeps the decoded size before any padding so the output can be cut back to it.
        val length = byteContent.size
        val blockSize = c.blockSize//获取块的大小，如果数据长度不够，则需要填充
        // Ciphertext from encrypt is already block-aligned, so this only runs for other lengths.
        if (byteContent.size % blockSize != 0) {
            val plaintext = ByteArray(byteContent.size + (blockSize - byteContent.size % blockSize))//按照最大的长度重新定义一个字节数组
            (0 until plaintext.size).forEach { plaintext[it] = '\u0000'.code.toByte() }// 零字节填充
            System.arraycopy(
                byteContent,
                0,
                plaintext,
                0,
                byteContent.size
            )
            byteContent = plaintext
        }

        var result: ByteArray? = null
        result = try {
            c.doFinal(byteContent)
        } catch (e: Exception) {
            null
        }

        // Takes the first length bytes, decodes them with the platform charset and drops the zero
        // padding; a plaintext that really ended in zero chars loses those too.
        return if (result == null) null else String(result, 0, length).trimEnd('\u0000')
    }

    //还有一个对应的解密方法
    fun Encrypt(sSrc: String): String? {
        val enKey = SecretKeySpec(key.toByteArray(), "AES")
        val enIv = IvParameterSpec(iv.toByteArray())
        val c: Cipher = Cipher.getInstance("AES/CBC/NoPadding")
        c.init(Cipher.ENCRYPT_MODE, enKey, enIv)
        var byteContent = sSrc.toByteArray()
        val blockSize = c.blockSize//获取块的大小，如果数据长度不够，则需要填充
        if (byteContent.size % blockSize != 0) {
            val plaintext = ByteArray(byteContent.size + (blockSize - byteContent.size % blockSize))//按照最大的长度重新定义一个字节数组
            (0 until plaintext.size).forEach {
                plaintext[it] = '\u0000'.code.toByte()// 零字节填充
            }
            System.arraycopy(
                byteContent,
                0,
                plaintext,
                0,
                byteContent.size
            )
            byteContent = plaintext
        }
        val encrypted = try {
            c.doFinal(byteContent)
        } catch (e: Exception) {
            null
        }

        return Base64.encode(encrypted)
    }

    /**
     * Does not pad the decoded bytes, so a length that is not a multiple of 16 fails in doFinal;
     * the inner catch handles cipher errors, the outer one handles setup and Base64 errors, and
     * both print and return null.
     */
    fun Decrypt(sSrc: String): String? {
        return try {
            val raw = key.toByteArray()
            val secretKeySpec = SecretKeySpec(raw, "AES")
            val iv = IvParameterSpec(iv.toByteArray())
            val cipher: Cipher = Cipher.getInstance("AES/CBC/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv)
                val encrypted1 = Base64.decode(sSrc)
                //先用base64解密
                try {
                    String(cipher.doFinal(encrypted1)).trimEnd('\u0000')
                } catch (e: Exception) {
                    println("aliRes $e")
                    null
                }
        } catch (e: Exception) {
            val api = "aliRes $e"
            println(api)
            null
        }

    }

    /**
     * Hashes the bytes parsed from a hex string, not its characters, and keeps the first 32
     * characters of the bytes2HexString text; a missing algorithm yields an empty string.
     */
    fun sha256(strSrc: String): String {

        val bs = toBytes(strSrc)
        var encodeStr = ""
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(bs)
            encodeStr = StringUtil.bytes2HexString(digest.digest())
            encodeStr = encodeStr.substring(0, 32)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return encodeStr
    }

    /**
     * Reads each character pair as one base-16 byte, e.g. "0aff" gives 0x0A, 0xFF; an odd trailing
     * character is ignored, and non-hex characters make parseInt throw.
     */
    private fun toBytes(str: String?): ByteArray {
        if (str == null || str.trim() == "") {
            return ByteArray(0)
        }
        val bytes = ByteArray(str.length / 2)
        for (i in 0 until str.length / 2) {
            val subStr = str.substring(i * 2, i * 2 + 2)
            bytes[i] = Integer.parseInt(subStr, 16).toByte()
        }
        return bytes
    }
}
