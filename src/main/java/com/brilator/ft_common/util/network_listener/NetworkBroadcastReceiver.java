package com.brilator.ft_common.util.network_listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * The connectivity broadcast (for systems before Lollipop), turned into the same callback as the
 * network callbacks give: whether a network is up, and which kind.
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    public interface BroadcastCallback {
        void onNetworkBroadcastCallback(boolean isNetworkAvailable, NetworkStatus networkStatus);
    }

    private BroadcastCallback broadcastCallback;

    public void setBroadcastCallback(BroadcastCallback callback) {
        this.broadcastCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || broadcastCallback == null) return;
        NetworkStatus status = NetworkUtils.getNetWorkState(context);
        broadcastCallback.onNetworkBroadcastCallback(status != NetworkStatus.NONE, status);
    }
}
