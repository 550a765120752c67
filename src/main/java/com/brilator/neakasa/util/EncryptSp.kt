/*
 * Lazily created process-wide singleton, reached through get(), holding a nullable sp field.
 */
package com.brilator.neakasa.util

import android.content.SharedPreferences

class EncryptSp private constructor() {
    companion object {
        private val obj by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { EncryptSp() }
        fun get() = obj
    }

    private var sp: SharedPreferences? = null
}
