/*
 * Mutable holder pairing an alias, an encrypted string and IV bytes.
 */
package com.brilator.neakasa.util.crypto

class EncryptData(          //设备别名
    var alias: String,          //AES加密后base64
    var encryptString: String, var iv: ByteArray
)
