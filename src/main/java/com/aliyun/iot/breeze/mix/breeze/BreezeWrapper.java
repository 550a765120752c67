/*
 * Opens and closes Breeze BLE connections, sets the auth callback and queries device state,
 * turning results into MixBleDevice objects. Every open or close hands the call to the IBreeze
 * given at construction, addressing the device by Breeze descriptor or by MAC address. Each
 * connection-state event is passed on to the caller after the Breeze device is wrapped in a
 * BreezeDeviceWrapper and a MixBleDevice. When no IBreeze was supplied, open and close report at
 * once a null device with status and state 0, and getDeviceState returns 0.
 */
package com.aliyun.iot.breeze.mix.breeze;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.breeze.api.ConnectConfig;
import com.aliyun.iot.breeze.api.IAuthCallback;
import com.aliyun.iot.breeze.api.IBreeze;
import com.aliyun.iot.breeze.api.IBreezeDevice;
import com.aliyun.iot.breeze.mix.ConnectionCallback;
import com.aliyun.iot.breeze.mix.MixBleDescriptor;
import com.aliyun.iot.breeze.mix.MixBleDevice;

public class BreezeWrapper {
    private static final String TAG = "BreezeDelegate";

    /**
     * May be null. Every method checks it before use and falls back as described at each check.
     */
    private IBreeze mBreeze;

    public BreezeWrapper(IBreeze breeze) {
        mBreeze = breeze;
    }

    public void open(boolean asyncConnect, final MixBleDescriptor mixDeviceDescriptor, final ConnectionCallback connectionCallback, ConnectConfig connectConfig) {
        ALog.d(TAG, "open autoConnect:" + asyncConnect + " mixDeviceDescriptor:" + mixDeviceDescriptor + " connectionCallback:" + connectionCallback + " connectConfig:" + connectConfig);
        // Without an IBreeze the caller still gets one callback, with a null device and status and
        // state 0. Here connectionCallback must be non-null, although the event path below accepts
        // null.
        if(mBreeze == null) {
            ALog.e(TAG, "open mBreeze empty");
            connectionCallback.onConnectionStateChange(null, 0, 0);
            return;
        }

        // The MixBleDescriptor is reduced to its Breeze descriptor, so mixDeviceDescriptor must be
        // non-null.
        mBreeze.open(asyncConnect, mixDeviceDescriptor.getBreezeDeviceDescriptor(), new IBreeze.ConnectionCallback() {
            @Override
            public void onConnectionStateChange(IBreezeDevice device, int status, int newState) {
                if(connectionCallback != null) {
                    // A new wrapper pair is built for every state change, so successive events
                    // hand out distinct MixBleDevice objects for the same link. The back-reference
                    // is set before the caller sees the device.
                    BreezeDeviceWrapper breezeDeviceWrapper = new BreezeDeviceWrapper(device);
                    MixBleDevice mixBleDevice = new MixBleDevice(breezeDeviceWrapper);
                    breezeDeviceWrapper.setMixBleDevice(mixBleDevice);
                    connectionCallback.onConnectionStateChange(mixBleDevice, status, newState);
                }
            }
        }, connectConfig);
    }

    public void open(boolean asyncConnect, final String mac, final ConnectionCallback connectionCallback, ConnectConfig connectConfig) {
        ALog.d(TAG, "open autoConnect:" + asyncConnect + " mac:" + mac + " connectionCallback:" + connectionCallback + " connectConfig:" + connectConfig);
        if(mBreeze == null) {
            ALog.e(TAG, "open mBreeze empty");
            connectionCallback.onConnectionStateChange(null, 0, 0);
            return;
        }
        // Same flow as the descriptor overload, but the device is addressed by its MAC string.
        mBreeze.open(asyncConnect, mac, new IBreeze.ConnectionCallback() {
            @Override
            public void onConnectionStateChange(IBreezeDevice device, int status, int newState) {
                if(connectionCallback != null) {
                    BreezeDeviceWrapper breezeDeviceWrapper = new BreezeDeviceWrapper(device);
                    MixBleDevice mixBleDevice = new MixBleDevice(breezeDeviceWrapper);
                    breezeDeviceWrapper.setMixBleDevice(mixBleDevice);
                    connectionCallback.onConnectionStateChange(mixBleDevice, status, newState);
                }
            }
        }, connectConfig);
    }

    public void close(MixBleDescriptor mixBleDescriptor, final ConnectionCallback connectionCallback) {
        ALog.d(TAG, "close mixBleDescriptor:" + mixBleDescriptor + " ConnectionCallback:" + connectionCallback);
        if(mBreeze == null) {
            ALog.e(TAG, "close mBreeze empty");
            connectionCallback.onConnectionStateChange(null, 0, 0);
            return;
        }

        mBreeze.close(mixBleDescriptor.getBreezeDeviceDescriptor(), new IBreeze.ConnectionCallback() {
            @Override
            public void onConnectionStateChange(IBreezeDevice device, int status, int newState) {
                if(connectionCallback != null) {
                    // Unlike open, this path never sets the wrapper's MixBleDevice back-reference,
                    // so the wrapper keeps the null weak reference from its constructor.
                    BreezeDeviceWrapper breezeDeviceWrapper = new BreezeDeviceWrapper(device);
                    MixBleDevice mixBleDevice = new MixBleDevice(breezeDeviceWrapper);
                    connectionCallback.onConnectionStateChange(mixBleDevice, status, newState);
                }
            }
        });
    }

    public void close(String mac, final ConnectionCallback connectionCallback) {
        ALog.d(TAG, "close mac:" + mac + " ConnectionCallback:" + connectionCallback);
        if(mBreeze == null) {
            ALog.e(TAG, "close mBreeze empty");
            connectionCallback.onConnectionStateChange(null, 0, 0);
            return;
        }

        // MAC-addressed form of the close above, with the same wrapping on each event and no
        // ConnectConfig.
        mBreeze.close(mac, new IBreeze.ConnectionCallback() {
            @Override
            public void onConnectionStateChange(IBreezeDevice device, int status, int newState) {
                if(connectionCallback != null) {
                    BreezeDeviceWrapper breezeDeviceWrapper = new BreezeDeviceWrapper(device);
                    MixBleDevice mixBleDevice = new MixBleDevice(breezeDeviceWrapper);
                    connectionCallback.onConnectionStateChange(mixBleDevice, status, newState);
                }
            }
        });
    }

    public void setAuthCallback(IAuthCallback iAuthCallback) {
        ALog.d(TAG, "setAuthCallback iAuthCallback:" + iAuthCallback);
        // With no IBreeze the callback is dropped without notice. mBreeze is set only in the
        // constructor, so it can never be applied later.
        if(mBreeze != null) {
            mBreeze.setAuthCallback(iAuthCallback);
        }
    }

    public int getDeviceState(String mac) {
        ALog.d(TAG, "getDeviceState mac:" + mac);
        if(mBreeze == null) {
            // Returns 0 without an IBreeze, the same value the open and close fallbacks report as
            // state; otherwise the IBreeze's value is passed through.
            return 0;
        }
        return mBreeze.getDeviceState(mac);
    }
}
