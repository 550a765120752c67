package com.brilator.ft_common.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * Location service state, which Wi-Fi pairing needs.
 */
public class NetworkUtils {
    /** Whether the location service is on (GPS or network provider). */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
