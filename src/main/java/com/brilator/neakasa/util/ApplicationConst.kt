/*
 * Exposes the installed package's versionName, read from PackageManager again on every access to
 * appVersion.
 */
package com.brilator.neakasa.util

import com.brilator.neakasa.app.MainApplication

object ApplicationConst {
    private val version : String
        get() {
            val packageManager = MainApplication.getInstance().packageManager
            var version = "未知版本"
            // If the lookup throws, CrashWriter records the exception and the fixed fallback label
            // is returned.
            try {
                val info = packageManager.getPackageInfo(MainApplication.getInstance().packageName, 0)
                version = info.versionName
            } catch (e : Exception) {
                CrashWriter.get()
                    .writeExceptionFile(e)
            }
            return version
        }

    val appVersion: String
        get() = this.version
}
