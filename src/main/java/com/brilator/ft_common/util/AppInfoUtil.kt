package com.brilator.ft_common.util

import android.content.Context
import com.brilator.ft_common.app.MainApplication

/**
 * The app's version, as MainApplication reads it.
 */
object AppInfoUtil {
    fun getVersionName(context: Context): String = MainApplication.getVersionName(context)
}
