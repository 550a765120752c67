package com.brilator.ft_common.util.kt_util

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import java.util.Locale

/**
 * The phone's brand, and its battery optimisation settings page.
 */
object BatteryOptimizer {
    /** The lower-case brand, e.g. "huawei". */
    @JvmStatic
    fun getBrandName(): String = (Build.BRAND ?: "").lowercase(Locale.ROOT)

    @JvmStatic
    fun isHuawei(): Boolean = getBrandName() == "huawei" || getBrandName() == "honor"

    /** The system list of battery optimisations, else the app's details page. */
    @JvmStatic
    fun goToSettings(context: Context) {
        try {
            context.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(android.net.Uri.fromParts("package", context.packageName, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
