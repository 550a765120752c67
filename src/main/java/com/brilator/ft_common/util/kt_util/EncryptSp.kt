/*
 * Creates one EncryptSp through a synchronized lazy delegate, and every get() call returns that
 * same instance.
 */
package com.brilator.ft_common.util.kt_util

import android.content.SharedPreferences

class EncryptSp private constructor() {
    private lateinit var sp: SharedPreferences

    companion object {
        private val obj: EncryptSp by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            EncryptSp()
        }
        fun get(): EncryptSp {
            return obj
        }
    }



}
