/*
 * Writes info-level Logcat messages under one fixed tag.
 */
package com.brilator.neakasa.util

import android.util.Log

object NeaBot {
    fun log(str: String) {
        Log.i("aliRes",str)
    }

}
