package com.brilator.ft_common.util

/**
 * The Base64 helper of lib_crypto, under the name some callers import.
 */
typealias Base64 = com.brilator.lib_crypto.Base64
