package com.brilator.ft_common.util.fastble.callback;

import com.brilator.ft_common.util.fastble.exception.BleException;

/**
 * Notification events of one characteristic, on the main thread.
 */
public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
