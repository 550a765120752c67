/*
 * Adapts a BreezeDevice to the BaseBleDevice interface that MixBleDevice works with. Outgoing
 * calls pass through to the BreezeDevice, with a MixMessage unwrapped back into its BreezeMessage
 * first. Results come back through three small adapter classes that turn Breeze and channel
 * callbacks into MixBleDevice callbacks. Message listeners are tracked in a map from the caller's
 * callback to its adapter, so the same adapter can later be unregistered. Connection-state events
 * are taken from the device channel's root GATT callback rather than from the Breeze message
 * layer.
 */
package com.aliyun.iot.breeze.mix.breeze;

import android.bluetooth.BluetoothGatt;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ble.IChannel;
import com.aliyun.iot.ble.NoopBluetoothGattCallback;
import com.aliyun.iot.breeze.BreezeDevice;
import com.aliyun.iot.breeze.BreezeDeviceDescriptor;
import com.aliyun.iot.breeze.api.IBreezeDevice;
import com.aliyun.iot.breeze.api.SendConfig;
import com.aliyun.iot.breeze.fragment.BreezeMessage;
import com.aliyun.iot.breeze.mix.BaseBleDevice;
import com.aliyun.iot.breeze.mix.ConnectStateChangeCallback;
import com.aliyun.iot.breeze.mix.MixBleDevice;
import com.aliyun.iot.breeze.mix.MixMessage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 包装类
 */
public class BreezeDeviceWrapper implements BaseBleDevice {
    /**
     * Shared with the static nested adapters below, which log under it when they have no target
     * callback.
     */
    private static final String TAG = "BreezeDeviceWrapper";

    private BreezeDevice mBreezeDevice;

    /**
     * Held weakly, so this wrapper does not keep the MixBleDevice reachable; it points at null
     * until setMixBleDevice is called.
     */
    private WeakReference<MixBleDevice> mMixBleDeviceRef;

    public BreezeDeviceWrapper(IBreezeDevice breezeDevice) {
        // The cast means only BreezeDevice instances are accepted; any other IBreezeDevice
        // implementation fails here with ClassCastException.
        mBreezeDevice = (BreezeDevice) breezeDevice;
        mMixBleDeviceRef = new WeakReference<MixBleDevice>(null);
    }

    /**
     * BreezeWrapper calls this during open, right after building the MixBleDevice around this
     * wrapper; its close paths never call it.
     */
    public void setMixBleDevice(MixBleDevice mixBleDevice) {
        mMixBleDeviceRef = new WeakReference<MixBleDevice>(mixBleDevice);
    }

    @Override
    public MixMessage newMessage(boolean needAck, int type, byte[] data) {
        BreezeMessage breezeMessage = mBreezeDevice.newMessage(needAck, type, data);
        return new MixMessage(breezeMessage);
    }

    @Override
    public MixMessage newMessage(int type, byte[] data) {
        BreezeMessage breezeMessage = mBreezeDevice.newMessage(type, data);
        return new MixMessage(breezeMessage);
    }

    @Override
    public void sendMessage(MixMessage mixMessage, MixBleDevice.ResponseCallback responseCallback) {
        // A MixMessage built by newMessage above wraps a BreezeMessage, which is taken back out
        // here and sent as is.
        BreezeMessage message = mixMessage.GetBreezeMessage();
        mBreezeDevice.sendMessage(message, new ResponseCallbackWrapper(responseCallback));
    }

    @Override
    public void sendProvisionMessage(byte[] data, MixBleDevice.ResponseCallback responseCallback) {
        // Builds a Breeze message with the fixed type 13 through the two-argument newMessage, then
        // sends it with the response adapter.
        BreezeMessage message = mBreezeDevice.newMessage(13, data);
        mBreezeDevice.sendMessage(message, new ResponseCallbackWrapper(responseCallback));
    }

    @Override
    public void sendMessage(byte[] data, MixBleDevice.OperationCallback operationCallback) {
        // Raw-byte sends with an OperationCallback, which reports only success or an error code,
        // go through OperationCallbackWrapper; the ResponseCallback overloads below use
        // ResponseCallbackWrapper to pass back a code and payload.
        mBreezeDevice.sendMessage(data, new OperationCallbackWrapper(operationCallback));
    }

    @Override
    public void sendMessage(byte[] data, MixBleDevice.OperationCallback operationCallback, SendConfig sendConfig) {
        mBreezeDevice.sendMessage(data, new OperationCallbackWrapper(operationCallback), sendConfig);
    }

    @Override
    public void sendMessage(byte[] data, final MixBleDevice.ResponseCallback responseCallback) {
        mBreezeDevice.sendMessage(data, new ResponseCallbackWrapper(responseCallback));
    }

    @Override
    public void sendMessage(byte[] data, MixBleDevice.ResponseCallback responseCallback, SendConfig sendConfig) {
        mBreezeDevice.sendMessage(data, new ResponseCallbackWrapper(responseCallback), sendConfig);
    }

    /**
     * Holds the adapter from the latest addOnMessageCallback call only; removal looks adapters up
     * in the map instead.
     */
    private OnMessageCallbackWrapper mOnMessageCallbackWrapper;

    /**
     * Keyed by the caller's callback, so removeOnMessageCallback can find the exact adapter object
     * that was registered with the BreezeDevice.
     */
    private final Map<MixBleDevice.OnMessageCallback, OnMessageCallbackWrapper> mOnMessageCallbackWrappers =
            new HashMap<MixBleDevice.OnMessageCallback, OnMessageCallbackWrapper>();

    @Override
    public void addOnMessageCallback(MixBleDevice.OnMessageCallback onMessageCallback) {
        // A new adapter is made on every call. Adding the same callback twice replaces its map
        // entry, so a later remove unregisters only the newest adapter and the first one stays
        // registered.
        mOnMessageCallbackWrapper = new OnMessageCallbackWrapper(onMessageCallback);
        mOnMessageCallbackWrappers.put(onMessageCallback, mOnMessageCallbackWrapper);
        mBreezeDevice.addOnMessageCallback(mOnMessageCallbackWrapper);
    }

    @Override
    public void removeOnMessageCallback(MixBleDevice.OnMessageCallback onMessageCallback) {
        OnMessageCallbackWrapper wrapper = mOnMessageCallbackWrappers.remove(onMessageCallback);
        // A callback that was never added, or was already removed, is ignored.
        if(wrapper == null) {
            return;
        }
        mBreezeDevice.removeOnMessageCallback(wrapper);
    }

    @Override
    public boolean ready() {
        return mBreezeDevice.ready();
    }

    @Override
    public void setDeviceStateChangeListener(final ConnectStateChangeCallback connectionCallback) {
        // Each call adds one more GATT listener to the channel's root callback, and none is
        // removed here, so every listener given so far receives each state change.
        NoopBluetoothGattCallback gattCallback = new NoopBluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                // The parent's handling runs first. Then status and newState are forwarded
                // unchanged and the BluetoothGatt object is dropped.
                super.onConnectionStateChange(gatt, status, newState);
                connectionCallback.onConnectionStateChange(status, newState);
            }
        };
        mBreezeDevice.getChannel().getRootCallback().addCallback(gattCallback);
    }

    @Override
    public BreezeDeviceDescriptor getDescriptor() {
        return mBreezeDevice.getDescriptor();
    }

    /**
     * Like the two adapters below, this one logs and drops the event when it was built with a null
     * target instead of throwing.
     */
    public static class ResponseCallbackWrapper implements IBreezeDevice.ResponseCallback {
        private MixBleDevice.ResponseCallback mResponseCallback;

        public ResponseCallbackWrapper(MixBleDevice.ResponseCallback responseCallback) {
            mResponseCallback = responseCallback;
        }

        @Override
        public void onResponse(int code, byte[] payload) {
            if(mResponseCallback == null) {
                ALog.e(TAG, "ResponseCallbackWrapper onResponse error mResponseCallback empty");
                return;
            }
            mResponseCallback.onResponse(code, payload);
        }
    }

    /**
     * Maps channel operation results one to one onto the MixBleDevice callback.
     */
    public static class OperationCallbackWrapper implements IChannel.OperationCallback {

        private MixBleDevice.OperationCallback mOperationCallback;

        public OperationCallbackWrapper(MixBleDevice.OperationCallback operationCallback) {
            mOperationCallback = operationCallback;
        }

        @Override
        public void onOpSuccess() {
            if(mOperationCallback == null) {
                ALog.e(TAG, "OperationCallbackWrapper onOpSuccess error mOperationCallback empty");
                return;
            }
            mOperationCallback.onOpSuccess();
        }

        @Override
        public void onOpError(int code, String error) {
            if(mOperationCallback == null) {
                ALog.e(TAG, "OperationCallbackWrapper onOpError error mOperationCallback empty");
                return;
            }
            mOperationCallback.onOpError(code, error);
        }
    }

    /**
     * Forwards each received byte array unchanged once it is registered through
     * addOnMessageCallback.
     */
    public static class OnMessageCallbackWrapper implements IBreezeDevice.OnMessageCallback {

        private MixBleDevice.OnMessageCallback mOnMessageCallback;

        public OnMessageCallbackWrapper(MixBleDevice.OnMessageCallback onMessageCallback) {
            mOnMessageCallback = onMessageCallback;
        }

        @Override
        public void onMessage(byte[] message) {
            if(mOnMessageCallback == null) {
                ALog.e(TAG, "OnMessageCallbackWrapper onMessage error mOnMessageCallback empty");
                return;
            }
            mOnMessageCallback.onMessage(message);
        }
    }

}
