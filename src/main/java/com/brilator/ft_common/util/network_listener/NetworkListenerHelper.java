/*
 * Watches connectivity changes and passes them on to registered listeners. init creates one
 * instance and stores it in ObjectCachePool under its class name. obtain reads that instance back
 * and throws if init has not run first. registerNetworkListener picks a platform mechanism by SDK
 * level: a default-network callback from Android 7.0, a cellular-or-Wi-Fi request callback from
 * Lollipop, or a connectivity broadcast receiver below that. Each path ends in notifyAllListeners
 * with a connected flag and a NetworkStatus, and unregisterNetworkCallback releases whichever
 * mechanism was stored.
 */
package com.brilator.ft_common.util.network_listener;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkListenerHelper {
    private final String TAG = "NetworkListenerHelper";
    private final Context mContext;
    /**
     * The first addListener creates this list. Copy-on-write lets notifyAllListeners iterate from
     * a callback thread while listeners are added or removed, without a
     * ConcurrentModificationException. Volatile publishes the new list to those threads.
     */
    private volatile CopyOnWriteArrayList<NetworkConnectedListener> mListenerList = null;
    // Callback passed to the ConnectivityManager, kept so it can be unregistered
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    // Receiver registered below Lollipop, kept so it can be unregistered
    private NetworkBroadcastReceiver mNetworkBroadcastReceiver;


    /**
     * Static synchronized, so it shares the class lock with init. It throws NullPointerException
     * instead of returning null when init has never run or evictAll has cleared the cache.
     */
    public static synchronized NetworkListenerHelper obtain(){
        NetworkListenerHelper stateChangeHelper = (NetworkListenerHelper) ObjectCachePool.getInstance().getObj(NetworkListenerHelper.class);
        if(null == stateChangeHelper)throw new NullPointerException("The NetworkListenerHelper instance has not been initialized.");
        return stateChangeHelper;
    }

    /**
     * A cached instance is reused, so repeated calls return the same helper and ignore the new
     * context. The cache call stores it again under the same class-name key either way.
     */
    public static synchronized NetworkListenerHelper init(Context context){
        NetworkListenerHelper stateChangeHelper = (NetworkListenerHelper) ObjectCachePool.getInstance().getObj(NetworkListenerHelper.class);
        if(null == stateChangeHelper)stateChangeHelper = new NetworkListenerHelper(context);
        ObjectCachePool.getInstance().cache(stateChangeHelper);
        return stateChangeHelper;
    }

    private NetworkListenerHelper(Context context){
        // Keeping the application context instead of the caller's lets this long-lived helper
        // avoid holding on to an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Expected to run once after init. The callback and receiver fields hold only the most recent
     * registration, and that is what unregisterNetworkCallback releases.
     */
    public void registerNetworkListener(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(null == connectivityManager){
                LogUtils.el(TAG, "registerNetworkListener#return#connectivityManager="+connectivityManager);
                return;
            }
            mNetworkCallback = new MyNetworkCallback();
            // The default-network callback follows whichever network the system currently gives
            // the app, so onAvailable and onLost fire as that default switches.
            connectivityManager.registerDefaultNetworkCallback(mNetworkCallback);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(null == connectivityManager){
                LogUtils.el(TAG, "registerNetworkListener#return#connectivityManager="+connectivityManager);
                return;
            }
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // The request matches networks with either cellular or Wi-Fi transport, and the
            // callback fires for each matching network.
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            mNetworkCallback = new MyNetworkCallback();
            connectivityManager.registerNetworkCallback(builder.build(), mNetworkCallback);
        } else {
            final NetworkBroadcastReceiver networkBroadcastReceiver = new NetworkBroadcastReceiver();
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(networkBroadcastReceiver, intentFilter);
            mNetworkBroadcastReceiver = networkBroadcastReceiver;
            // On this path the receiver supplies both values itself, and they are forwarded
            // unchanged instead of being queried through NetworkUtils.
            networkBroadcastReceiver.setBroadcastCallback((isNetworkAvailable, netWorkState)-> {notifyAllListeners(isNetworkAvailable, netWorkState);});
        }
    }

    /**
     * Runs on the thread that delivers the platform callback. Null entries are skipped, and an
     * empty or never-created list means nothing is sent.
     */
    private void notifyAllListeners(boolean isConnectedToNetwork, NetworkStatus networkStatus){
        if(null != mListenerList && !mListenerList.isEmpty()){
            for (final NetworkConnectedListener listener : mListenerList) {
                if(null != listener)listener.onNetworkConnected(isConnectedToNetwork, networkStatus);
            }
        }
    }

    /**
     * Null is ignored, and a listener already present by equals is not added again, so each
     * listener is notified once per event.
     */
    public synchronized void addListener(NetworkConnectedListener listener){
        if(null == listener)return;
        if(null == mListenerList)mListenerList = new CopyOnWriteArrayList<>();
        if(!mListenerList.contains(listener))mListenerList.add(listener);
    }

    /**
     * Does nothing for a null listener, a list never created, an empty list or a listener not in
     * it.
     */
    public synchronized void removeListener(NetworkConnectedListener listener){
        if(null == listener || null == mListenerList || mListenerList.isEmpty())return;
        mListenerList.remove(listener);
    }

    /**
     * onAvailable and onLost ask NetworkUtils for the status instead of inspecting the Network
     * argument. The reported status is therefore that of the active network at that moment, so
     * after a loss it can still name another network that stays up.
     */
    private class MyNetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            LogUtils.d(TAG, "onAvailable#network="+network);
            final NetworkStatus networkStatus = NetworkUtils.getNetWorkState(mContext);
            LogUtils.d(TAG, "onAvailable#netWorkState="+networkStatus);
            notifyAllListeners(true, networkStatus);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            LogUtils.d(TAG, "onLost#network="+network);
            final NetworkStatus networkStatus = NetworkUtils.getNetWorkState(mContext);
            LogUtils.d(TAG, "onLost#netWorkState="+networkStatus);
            notifyAllListeners(false, networkStatus);
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            // Only logs the transport of a validated network; listeners are not notified from
            // here.
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    LogUtils.d(TAG, "onCapabilitiesChanged#网络类型为wifi");
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    LogUtils.d(TAG, "onCapabilitiesChanged#蜂窝网络");
                } else {
                    LogUtils.d(TAG, "onCapabilitiesChanged#其他网络");
                }
            }
        }
    }

    /**
     * Releases the receiver first, then the network callback, and clears each field after release
     * so a repeated call skips it. If no ConnectivityManager is returned, the receiver is still
     * released but the callback stays registered.
     */
    public void unregisterNetworkCallback(){
        if(null == mContext)return;
        if (null != mNetworkBroadcastReceiver) {
            mContext.unregisterReceiver(mNetworkBroadcastReceiver);
            mNetworkBroadcastReceiver = null;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(null == connectivityManager){
            LogUtils.el(TAG, "registerNetworkListener#return#connectivityManager="+connectivityManager);
            return;
        }
        // The ConnectivityManager callback is removed here. Clearing the field makes a second
        // call a no-op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && null != mNetworkCallback) {
            connectivityManager.unregisterNetworkCallback(mNetworkCallback);
            mNetworkCallback = null;
        }
    }

    /**
     * The flag is true from onAvailable, false from onLost, or the receiver's own value below
     * Lollipop.
     */
    public interface NetworkConnectedListener{
        void onNetworkConnected(boolean isConnectedToNetwork, NetworkStatus networkStatus);
    }


}
