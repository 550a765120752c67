/*
 * Process-wide singleton that forwards phone-hotspot setup, device discovery and network switching
 * to one lazily created PhoneApConfigStrategy. The strategy is built from the ContextProvider
 * context when the singleton is first loaded. If that context was null, it is built later from the
 * context passed to setupWifiAP or recoverWiFiConnect. While no strategy exists, the query and
 * discovery calls return false, null or nothing. switchAP wraps the caller's listener so that only
 * the first success or failure from the strategy reaches it.
 */
package com.aliyun.alink.business.devicecenter.api.hotspot;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.ContextProvider;
import com.aliyun.alink.business.devicecenter.DCLogger;
import com.aliyun.alink.business.devicecenter.DeviceCenterInitializer;
import com.aliyun.alink.business.devicecenter.PhoneApConfigStrategy;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class HotspotHelper implements IHotspotHelper {

    private static final String TAG = "HotspotHelper";
    /**
     * Stays null until a non-null context is seen, and is then created once by
     * initPhoneApStrategy.
     */
    private PhoneApConfigStrategy phoneApConfigStrategy = null;
    /**
     * Reset before each switchAP and set by the first callback, so any later callbacks for that
     * switch are dropped.
     */
    private boolean isSwitchCallback = false;

    public static IHotspotHelper getInstance() {
        return HotspotHelper.SingletonHolder.instance;
    }

    private HotspotHelper() {
        initPhoneApStrategy(ContextProvider.getContext());
    }

    /**
     * The instance is built when getInstance first touches this holder class, and JVM class
     * initialisation makes that single construction thread-safe.
     */
    static class SingletonHolder {
        private static final IHotspotHelper instance = new HotspotHelper();

        private SingletonHolder() {}
    }

    private void initPhoneApStrategy(Context context) {
        // A null context leaves the strategy unset, and the null guards in the other methods then
        // apply.
        if (context == null) {
            return;
        }
        // Double-checked creation under the instance lock, so concurrent callers end up sharing
        // one strategy.
        if (phoneApConfigStrategy == null) {
            synchronized (this) {
                if (phoneApConfigStrategy == null) {
                    phoneApConfigStrategy = new PhoneApConfigStrategy(context);
                }
            }
        }
    }

    @Override
    public boolean isWifiApEnabled() {
        if (phoneApConfigStrategy == null) {
            return false;
        }
        return phoneApConfigStrategy.isWifiApEnabled();
    }

    @Override
    public void setupWifiAP(Context context, ISetupWifiAPListener apListener) {
        // A null context is rejected with an unchecked exception, not reported through the
        // listener.
        if (context == null) {
            throw new RuntimeException("startDiscoveryParamContextNull");
        }
        PhoneApConfigStrategy.setSetupWifiApFlag(true);
        // Because the context is non-null here, the strategy exists before the setup request is
        // forwarded to it.
        initPhoneApStrategy(context);
        DCLogger.i(TAG, "setupWifiAP() call.");
        DeviceCenterInitializer.getInstance().init(context);
        phoneApConfigStrategy.setupWifiAP(context, apListener);
    }

    @Override
    public void recoverWiFiConnect(Context context) {
        initPhoneApStrategy(context);
        DCLogger.i(TAG, "recoverWiFiConnect() call.");
        phoneApConfigStrategy.recoverWiFiConnect(context);
    }

    @Override
    public void discoveryDevices(final IPAPDiscoveryListener listener) {
        DCLogger.i(TAG, "discoveryDevices() call.");
        if (phoneApConfigStrategy == null) {
            return;
        }
        phoneApConfigStrategy.startDiscovery(listener);
    }

    @Override
    public ArrayList<LocalDevice> getDiscoveryDevices() {
        DCLogger.i(TAG, "getDiscoveryDevices() call.");
        if (phoneApConfigStrategy == null) {
            // Returns null, not an empty list, when no strategy exists.
            return null;
        }
        return phoneApConfigStrategy.getDiscoveryDevices();
    }

    @Override
    public void stopDiscovery() {
        DCLogger.i(TAG, "stopDiscovery() call.");
        if (phoneApConfigStrategy == null) {
            return;
        }
        phoneApConfigStrategy.stopDiscovery();
    }


    @Override
    @Deprecated
    public void getWiFiList(final LocalDevice device, final IGetWiFiListListener listenr) {
        // Only logs a warning, and the listener is never called.
        DCLogger.w(TAG, "getWiFiList is deprecated now.");
    }

    @Override
    public void switchAP(final LocalDevice device, final String ssid, final String passwd, final ISwitchApResultListenr listenr) {
        DCLogger.i(TAG, "switchAP() call. ssid=" + ssid);
        // A missing device, device IP or target SSID fails at once through the listener, while
        // passwd is passed on without a check.
        if (device == null || TextUtils.isEmpty(device.ip) || TextUtils.isEmpty(ssid)) {
            DCLogger.w(TAG, "getWiFiList(), device empty");
            if (listenr != null) {
                listenr.onFail("params error");
            }
            return;
        }
        if (phoneApConfigStrategy == null) {
            return;
        }
        isSwitchCallback = false;
        phoneApConfigStrategy.switchAP(device, ssid, passwd, 0, new PhoneApConfigStrategy.PhoneApConfigCallback() {
            @Override
            public void onSucc() {
                // Whichever of onSucc or onFail arrives first wins, and on success the LocalDevice
                // is converted to a DeviceInfo for the caller.
                if (isSwitchCallback) {
                    return;
                }
                isSwitchCallback = true;
                if (listenr != null) {
                    listenr.onSucc(DeviceInfo.convertLocalDevice(device));
                }
            }

            @Override
            public void onFail(String reason) {
                if (isSwitchCallback) {
                    return;
                }
                isSwitchCallback = true;
                if (listenr != null) {
                    listenr.onFail(reason);
                }
            }
        });
    }

    @Deprecated
    @Override
    public void stopGetWiFiList() {
        DCLogger.w(TAG, "stopGetWiFiList is deprecated now.");
    }

    /**
     * 发现phoneAP热点监听器
     */
    public interface IPAPDiscoveryListener {
        void onFound(LocalDevice device);
    }

    /**
     * 切换phoneAP的回调
     */
    public interface ISwitchApResultListenr {
        void onSucc(DeviceInfo device);

        void onFail(String reason);
    }

    /**
     * 开启WiFi硬件的监听器
     */
    public interface IWiFiAPEnableListener extends ISetupWifiAPListener {

        /**
         * Adds a failure callback that carries an error code, next to the inherited onFail that
         * takes no arguments.
         */
        void onFail(DCErrorCode errorCode);
    }

    /**
     * 启WiFi硬件的的监听器
     */
    public interface ISetupWifiAPListener {
        /**
         * Listener type that setupWifiAP takes and hands straight to the strategy.
         */
        void onEnable();

        void onFail();
    }

    /**
     * 获取热点WiFi信息列表
     */
    @Deprecated
    public interface IGetWiFiListListener {
        void onResult(List<WiFiModel> wifiList);

        void onTimeOut();
    }
}
