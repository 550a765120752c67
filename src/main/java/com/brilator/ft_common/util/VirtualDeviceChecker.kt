package com.brilator.ft_common.util

import android.content.Context
import android.os.Build

object VirtualDeviceChecker {
    /** True on an emulator, judged by the build's fingerprint, model and hardware. */
    @JvmStatic
    fun isEmulator(context: Context): Boolean {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk")
    }
}
