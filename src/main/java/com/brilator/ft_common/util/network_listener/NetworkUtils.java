package com.brilator.ft_common.util.network_listener;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Below M (API 23), the per-type NetworkInfo is used; from M on, the capabilities of the active
 * network decide.
 */
public class NetworkUtils {
    public static NetworkStatus getNetWorkState(Context context) {
        // Below M, availability is enough, not a live connection, and mobile wins when both are
        // available.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            final NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Check for mobile data
            if (mobileNetworkInfo != null && mobileNetworkInfo.isAvailable()) {
                return NetworkStatus.MOBILE;
            } else if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable()) {
                return NetworkStatus.WIFI;
            } else {
                return NetworkStatus.NONE;
            }
        }
        // Mobile is checked before wifi. An active network with neither transport, such as
        // ethernet, gives NONE.
        if (isMobileConnected(context)) {
            return NetworkStatus.MOBILE;
        } else if(isWifiConnected(context)) {
            return NetworkStatus.WIFI;
        }else{
            return NetworkStatus.NONE;
        }
    }

    /**
     * A null context gives false. From M on, the result is true only when the active network is
     * validated; below M, an available network is enough.
     */
    public static boolean isOnline(Context context) {
        if(null == context)return false;
        boolean isAvailable = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            isAvailable = networkInfo != null && networkInfo.isAvailable();
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = connectivityManager.getActiveNetwork();
            if(null == network)return false;
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            if (null != networkCapabilities)isAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        return isAvailable;
    }

    /**
     * From M on, only the active network counts, so this gives false when wifi is up but a
     * different network is active.
     */
    public static boolean isWifiConnected(Context context) {
        if(null == context)return false;
        boolean isWifiConnected = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                isWifiConnected = networkInfo.isAvailable();
            }
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = connectivityManager.getActiveNetwork();
            if(null == network)return false;
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            if (null != networkCapabilities)isWifiConnected = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }
        return isWifiConnected;
    }


    /**
     * Mirrors isWifiConnected, but for the cellular transport.
     */
    public static boolean isMobileConnected(Context context) {
        if(null == context)return false;
        boolean isMobileConnected = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null) {
                isMobileConnected = networkInfo.isAvailable();
            }
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = connectivityManager.getActiveNetwork();
            if(null == network)return false;
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            if (null != networkCapabilities)isMobileConnected = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        }
        return isMobileConnected;
    }



}
