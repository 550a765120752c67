package com.brilator.lib_crypto

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC with zero padding, Base64 text outside; by default with the app's key and IV (the ones
 * ft_pair_machine's AESKt holds too). The support channel key is not in the source: it is read from
 * the system property crypto.channel.key.
 */
object AES {
    private const val key = "AES_KEY_16_BYTES"   //系统沟通密码
    private const val iv = "AES_IV_16_BYTES_"    //系统沟通密码

    @JvmStatic
    fun encrypt(str: String): String = encrypt(str, key, iv)

    @JvmStatic
    fun encrypt(str: String, keyStr: String?, ivStr: String?): String {
        val cipher = cipher(Cipher.ENCRYPT_MODE, keyStr, ivStr) ?: return ""
        var content = str.toByteArray(Charsets.UTF_8)
        val blockSize = cipher.blockSize
        if (content.size % blockSize != 0) {
            content = content.copyOf(content.size + blockSize - content.size % blockSize)
        }
        return try {
            Base64.encode(cipher.doFinal(content))
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun desEncrypt(str: String): String = desEncrypt(str, key, iv)

    @JvmStatic
    fun desEncrypt(str: String, keyStr: String?, ivStr: String?): String {
        val cipher = cipher(Cipher.DECRYPT_MODE, keyStr, ivStr) ?: return ""
        return try {
            val plain = cipher.doFinal(Base64.decode(str))
            var end = plain.size
            while (end > 0 && plain[end - 1] == 0.toByte()) end--
            String(plain, 0, end, Charsets.UTF_8)
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getChannelKey(): String = System.getProperty("crypto.channel.key") ?: ""

    /** A key or IV of another length than AES takes is zero-padded (or cut) to 16 bytes. */
    private fun cipher(mode: Int, keyStr: String?, ivStr: String?): Cipher? {
        if (keyStr.isNullOrEmpty() || ivStr.isNullOrEmpty()) return null
        val key = keyStr.toByteArray().let { if (it.size == 16 || it.size == 24 || it.size == 32) it else it.copyOf(16) }
        return try {
            Cipher.getInstance("AES/CBC/NoPadding").apply {
                init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(ivStr.toByteArray().copyOf(16)))
            }
        } catch (e: Exception) {
            null
        }
    }
}
