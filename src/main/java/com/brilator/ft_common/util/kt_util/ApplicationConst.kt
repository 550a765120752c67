/*
 * Exposes the app's version name, read again from the package manager on every access of the
 * property.
 */
package com.brilator.ft_common.util.kt_util

import android.content.pm.PackageManager

import com.brilator.ft_common.app.MainApplication

object ApplicationConst {
    val appVersion: String get() {
        val packageManager: PackageManager = MainApplication.getInstance().packageManager
        return try {
            // A null versionName gives an empty string, and any lookup exception gives the fixed
            // fallback text.
            packageManager.getPackageInfo(MainApplication.getInstance().packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            "未知版本"
        }
    }
}
