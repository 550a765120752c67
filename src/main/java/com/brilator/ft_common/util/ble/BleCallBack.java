/*
 * Receives data read from the BLE device and connection state changes.
 */
package com.brilator.ft_common.util.ble;

public interface BleCallBack {
    /**
     * 接受消息回调
     */
    void onReceiver(String data);

    /**
     * 连接状态
     */
    void onConnectState(int state);
}
