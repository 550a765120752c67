package com.brilator.ft_common.util

import android.content.Context
import android.net.wifi.WifiManager

object NetUtils {
    /** True when the phone's current Wi-Fi is on the 5 GHz band. */
    @JvmStatic
    fun is5GWifiConnected(context: Context): Boolean {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return false
        @Suppress("DEPRECATION")
        val frequency = wifi.connectionInfo?.frequency ?: return false
        return frequency in 4900..5900
    }
}
